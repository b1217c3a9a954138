/*
 * Specializes TextMetrics by sending character and string widths to FontDescriptor and coordinates
 * to AngleMath.adjust. For a text run, it tries a width table lookup first and falls back to the
 * inherited measurement.
 */
package app.shape;

import app.draw.AngleMath;
import app.pdf.FontDescriptor;
import app.util.StringUtil;

public class GlyphWidthMeasure extends TextMetrics
{

    public GlyphWidthMeasure(boolean flag, boolean aflag[], float f, float f1, CellLayoutNode lineheightspan, float d, double ad[])
    {
        super(flag, aflag, f, f1, lineheightspan, d, ad);
    }

    @Override
    public final float measureChar(FontDescriptor fontmetric, int i, float f)
    {
        return fontmetric.getCharWidth(f, i);
    }

    @Override
    public final float measureString(FontDescriptor fontmetric, String s, float f)
    {
        return fontmetric.measureScaled(s, f);
    }
    @Override
    public float measureText(FontDescriptor fontdescriptor, TextSegment valuerun)
    {
        String s = valuerun.style.getFontName();
        // The lookup is keyed by the run's font size and font name.
        float f = StringUtil.lookupWidth(valuerun.style.getSize(), s);
        // A result above -1 counts as found and is returned as is; -1 or lower falls back to
        // super.measureText.
        if (f > -1F)
        {
            return f;
        } else
        {
            return super.measureText(fontdescriptor, valuerun);
        }
    }
    @Override
    public float computeCoordinate(double d, float f)
    {
        return AngleMath.adjust(d, f);
    }
}
