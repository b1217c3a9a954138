/*
 * Stores a color as hue, saturation and value, clamping hue to 0..360 and the other two to 0..1 in
 * the setters and the three-argument constructor; a hue of 400 becomes 360 and a saturation of
 * -0.2 becomes 0.
 */
package app.shape;

public final class HsvColor {
	public double hue;
	public double saturation;
	public double value;

	/**
	 * Equal only to another HsvColor whose three components compare exactly equal; null or any
	 * other type gives false.
	 */
	@Override
	public final boolean equals(Object obj) {
		HsvColor objHSV = (HsvColor) (!HsvColor.class.isInstance(obj) ? null : obj);
		return objHSV == null ? false
				: objHSV.hue == this.hue && objHSV.saturation == this.saturation
						&& objHSV.value == this.value;
	}

	@Override
	public final int hashCode() {
		return (new Double(this.hue)).hashCode() ^ 
				(new Double(this.saturation)).hashCode() ^ 
				(new Double(this.value)).hashCode();
	}

	public final void setHue(double h) {
		// NaN fails both comparisons, so it is stored unchanged.
		if (h > 360) {
			h = 360;
		} else if (h < 0) {
			h = 0;
		}
		this.hue = h;
	}
	
	public final void setSaturation(double s) {
		if (s > 1) {
			s = 1;
		} else if (s < 0) {
			s = 0;
		}
		this.saturation = s;
	}
	
	public final void setValue(double v) {
		if (v > 1) {
			v = 1;
		} else if (v < 0) {
			v = 0;
		}
		this.value = v;
	}
	
	static {
		new HsvColor();
	}

	public HsvColor () {
		this.hue = this.saturation = this.value = 0.0;
	}
	
	public HsvColor(double h, double s, double v) {
		if (h > 360) {
			h = 360;
		} else if (h < 0) {
			h = 0;
		}
		this.hue = h;
		
		if (s > 1) {
			s = 1;
		} else if (s < 0) {
			s = 0;
		}
		this.saturation = s;
		
		if(v > 1) {
			v = 1;
		} else if (v < 0) {
			v = 0;
		}
		this.value = v;
	}
}
