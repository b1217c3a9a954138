/*
 * Measures text for a TextMetrics layout. Single characters take their width from the font
 * descriptor. Whole segments first try a width lookup by the style's font size and name, and defer
 * to the inherited measurement when the lookup returns -1 or less.
 */
package app.shape;

import app.pdf.FontDescriptor;
import app.util.ListUtil;
import app.util.StringUtil;

public final class ScaledRun extends TextMetrics
{
    @Override
    public final float measureString(final FontDescriptor fontDescriptor, final String s, final float p) {
        throw null;
    }

    @Override
    public final float measureChar(final FontDescriptor font, final int code, final float size) {
        return font.getCharWidth(size, code);
    }

    @Override
    public final float measureText(final FontDescriptor f, final TextSegment pdProperties) {
        final String b = pdProperties.style.getFontName();
        final float width = StringUtil.lookupWidth(pdProperties.style.getSize(), b);
        // Any lookup result above -1, including 0, is taken as the width.
        return width > -1f ? width : super.measureText(f, pdProperties);
    }

    @Override
    public final float computeCoordinate(final double x, final float fontWidth)
    {
        throw null;
    }

    public ScaledRun(final boolean bl, final boolean[] fontModding, final float fontSize, final float currentVisualY, final CellLayoutNode treeNode, final float d_1, final double[] ds)
    {
        super(bl, fontModding, fontSize, currentVisualY, treeNode, d_1, ds);
    }
}
