package app.shape;

import app.pdf.FontDescriptor;
import app.util.ListUtil;
import units.AngleMath;
import app.util.StringUtil;

public final class ScaledRun extends TextMetrics
{
    @Override
    public final float measureString(final FontDescriptor fontDescriptor, final String s, final float p) {
        throw null;
    }

    @Override
    public final float measureText(final FontDescriptor f, final TextSegment pdProperties) {
        final String b = pdProperties.style.getFontName();
        final float width = StringUtil.lookupWidth(pdProperties.style.getSize(), b);
        // A looked-up width above -1 is used as is; -1 or less falls back to the superclass
        // measurement.
        return width > -1f ? width : super.measureText(f, pdProperties);
    }

    @Override
    public final float computeCoordinate(final double x, final float fontWidth)
    {
        throw null;
    }

    public final void layoutRun(final TextSegment segment, final float[] xy)
    {
        final FontDescriptor font = ContextHolder.getCurrent().getFont(segment.style.getFontName(), segment.style.getStyle());
        final float fontSize = AngleMath.scale(segment.style.getSize(), size);
        final float smallLen = adjustWidth(font, fontSize, segment);
        // Converts by 72/dpiScale, then scales by coefficients[1]. Example: 96 at a dpiScale of 96
        // gives 72 before scaling.
        final float measureStringWidth = measureText(font, segment) * 72.0F / TextMetrics.dpiScale * (float) coefficients[1];

        // Superscript and subscript text is measured at fontSize times scriptScale.
        final float scaledSize = (segment.style.isSuperscript() || segment.style.isSubscript()) ? fontSize * TextMeasurer.scriptScale : fontSize;
        final float width = font.measureScaled(segment.text, scaledSize);
        // ascent keeps the largest run width seen so far.
        if (width > this.ascent) {
            this.ascent = width;
        }
        // Advances the caller's xy[0] in place, so the recorded x is the run's right edge and the
        // next run starts there.
        final float x = xy[0] += measureStringWidth;

        ListUtil.add(new PathSegment2(segment, x, width, measureStringWidth, smallLen), items);
    }

    public ScaledRun(final boolean bl, final boolean[] fontModding, final float fontSize, final float currentVisualY, final LayoutNode3 treeNode, final float d_1, final double[] ds)
    {
        super(bl, fontModding, fontSize, currentVisualY, treeNode, d_1, ds);
    }
}
