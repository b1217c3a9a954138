package app.shape;

import chart.render2.ChartUtils;

public final class ShapeFill 
{
	public boolean enabled;
    public Color2 properties;
    
    public DrawableFactory custom;
	
	public ShapeFill()
	{
		enabled = false;
        properties = new Color2();
        custom  = null;
	}
	
	public final boolean isEnabled() 
    {
        if (ChartUtils.isNullOrTransparent(properties) && this.custom == null) 
		{
			return true;
        }
        return enabled;
    }
	
	/**
	 * While custom is null, each call returns a new DrawableFactory without storing it, so
	 * hasCustom stays false.
	 */
	public final DrawableFactory getOrCreateCustom() 
    {
        return (custom == null) ? (new DrawableFactory()) : custom;
    }
	
	public final boolean hasCustom() {
        return custom != null;
    }

	/** True when the fill is a gradient (a custom fill of style 0). */
	public final boolean isGradient() {
		return this.custom != null && this.custom.style == 0;
	}

	/** The shaded fill follows each sub-path, not the whole shape box: a gradient (as CanShape picks it; IndicatorDrawable's eyes; weaker reading). */
	public final boolean usesShapeBounds() {
		return isGradient();
	}
}
