package app.shape;

import app.core.Disposable;
import app.chart.geom.Font;

/**
 * A sized node with name, visibility, selection and focus state. The context and target accessors
 * must be overridden before use.
 */
public class LayoutNode implements Disposable
{

    public String name;
    public boolean visible;
    public int size;
    public boolean selected;
    public boolean focused;
    public int offset;
    public boolean defaultValue;
    public int index;
    public int depth;
    public Color2 parent;
    public Font target;
    public CellStyle config;
    
    public LayoutNode()
    {
        name = "";
        visible = true;
        size = 0;
        selected = false;
        focused = false;
        offset = 0;
        // Because this starts true, getSize() returns 0 until setSize is called.
        defaultValue = true;
        index = 0;
    }
    
    public final boolean isFocused()
    {
        return focused;
    }

    public final boolean isSelected()
    {
        return selected;
    }
    
    /**
     * defaultValue is cleared whatever flag is passed.
     */
    public final void resetDefault(boolean flag)
    {
        defaultValue = false;
    }
    
    public final boolean isDefault()
    {
        return defaultValue;
    }
    public ChartOptions getContext()
    {
        // Both accessors throw NullPointerException here, so getPixelSize fails unless a subclass
        // overrides them.
        throw null;
    }
    public Font getTarget()
    {
        throw null;
    }
    
    public final float getPixelSize()
    {
        // The measured value is rounded up, so 12.2 becomes 13, and it is returned as a float.
        double d = getTarget().getPixelSize();
        int i = MathUtil.mode;
        return (int)Math.ceil(d);
    }
    
    /** Returns 1 when selected, 2 when focused, otherwise 0. */
    public final int getStateCode() {
      int i;
          // Selection is checked first, so a node that is both selected and focused yields 1.
          if(isSelected()) {
              i = 1;
          } else {
              if(isFocused())
                  i = 2;
              else
                  i = 0;
          }
		return i;
    }

    public final String getName()
    {
       return name;
    }
    
    public final int getSize()
    {   
        if(isDefault())
            return 0;
        
        return size;
        
    }

    public final void setSize(int value)
    {
        size = value;
        resetDefault(false);
    }
   

    public final boolean isVisible() {
        return visible;
    }
    public final int getDepth()
    {
        return depth;
    }
	/**
	 * These setters throw NullPointerException unless overridden.
	 */
	public void setTarget(Font windowcell1) {
		throw null;
	}
	public void setParent(Color2 w) {
		throw null;
	}

    /*
     * An axis' tick label settings (moved up from FontSlot, so both families' label nodes hold
     * them; ChartConverter sets them): the number format code and whether it follows the source
     * cells, the text direction (0 horizontal; any other value lays the text out wrapped or
     * stacked) and the stacked-letters flag.
     */
    public String numberFormat = "General";
    public boolean linkedToSource = true;
    public int textDirection;
    public boolean stacked;
}
