/*
 * Holds shape settings packed into bits, plus two objects built on first use: a render cache
 * seeded from the owner's area and an extras group. setDirection and getMode share the 0x40 and
 * 0x80 bits, and each other setter toggles one bit.
 */
package app.shape;

import app.util.StringUtil2;

public final class ShapeOptions
{
    public int bits;
    public String description = null;
    public int index = -1;
    public int size = 16;
    public int rowIndex = -1;
    public int columnIndex = -1;
    public int defaultSize = 23;
    public int offsetX = 0;
    public int offsetY = 0;
    public int markerIndex = -1;
    public Object owner;
    public boolean hidden = false;
    public boolean rotated = false;
    public String formula;
    public ShapeGroup2 extras;
    public ShapeGroup2 chartRef;
    public RenderCache cache;
    public byte[] data;

    /**
     * Needs formula to be set. Spaces and opening parentheses become underscores and closing
     * parentheses are dropped, so "SUM(A1 B1)" gives "SUM_A1_B1".
     */
    public final String sanitizedFormula()
    {
        StringBuilder sb = new StringBuilder();
        char[] arr = formula.toCharArray();

        for(int i = 0; i < arr.length; ++i)
        {
            switch(arr[i])
            {
                default:
                    sb.append(arr[i]);
                    break;
                case ' ':
                case '(':
                    sb.append('_');
                    break;
                case ')':
                    break;
            }
        }

        return StringUtil2.asString(sb);
    }

    public String label;

    /**
     * Built once. When the owner is an AttributeOwner, the new cache takes that owner's area, is
     * marked as having an area and has its entries cleared.
     */
    public final RenderCache getCache()
    {
        if(cache == null)
        {
            cache = new RenderCache(this);
            AttributeOwner l = (AttributeOwner)(owner instanceof AttributeOwner ? owner : null);
            if(l != null)
            {
                CellArea area = l.getArea();
                cache.areaSet = true;
                cache.area = area;
                cache.entries.clear();
            }
        }

        return cache;
    }

    /**
     * The extra flags ORed in are already part of 0x2101a49, so bits starts as 0x2101a49. That
     * value includes 0x40, so getMode returns 1 until setDirection runs.
     */
    public ShapeOptions(Object owner)
    {
        this.owner = owner;
        // default flag set
        bits = 0x2101a49 | 1 | 0x800 | 0x1000 | 0x200 | 8;
    }

    /**
     * Both direction bits are cleared first; 1 sets 0x40, 2 sets 0x80, and any other value leaves
     * both clear, so getMode returns 0.
     */
    public final void setDirection(int direction)
    {
        bits &= ~0xC0;
        switch(direction)
        {
            default:
                break;
            case 1:
                bits |= 0x40;
                break;
            case 2:
                bits |= 0x80;
                break;
        }
    }

    public final ShapeGroup2 getExtras()
    {
        if(extras == null)
            extras = new ShapeGroup2();
        return extras;
    }

    public final void setLocked(boolean v) { bits = v ? bits | 0x4000 : bits & ~0x4000; }
    public final void setSelected(boolean v) { bits = v ? bits | 0x8000 : bits & ~0x8000; }
    public final void setRotated(boolean v) { bits = v ? bits | 0x10000 : bits & ~0x10000; }
    public final void setFlipped(boolean v) { bits = v ? bits | 0x20000 : bits & ~0x20000; }
    /**
     * 0x40 is tested first, so bits holding both flags read as mode 1.
     */
    public final int getMode() { return (bits & 0x40) != 0 ? 1 : (bits & 0x80) != 0 ? 2 : 0; }
    public final void setHorizontal(boolean v) { bits = v ? bits | 0x40000 : bits & ~0x40000; }
    public final void setAutoSized(boolean v) { bits = v ? bits | 0x1000000 : bits & ~0x1000000; }
}
