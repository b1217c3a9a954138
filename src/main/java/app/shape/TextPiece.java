package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;
import app.pdf.FontStyle;
import app.pdf.TextBox;
import app.pdf.TilingElement;

/**
 * A run of header or footer text placed on a line: its advance width (offsetY), its line height
 * (offsetX) and its ascent (scale), measured in the run's font at the layout's zoom. apply adds it
 * as a text node with its baseline at the given point.
 */
public final class TextPiece extends ModifierBase {
    public final TextSegment content;
    public final FontStyle font;
    public final double[] pageScale;

    public TextPiece(TextSegment content, float zoom, double[] pageScale) {
        this.content = content;
        this.pageScale = pageScale;
        CellStyle style = content.style;
        this.font = FontStyle.create(Math.max(0.1F, (float) style.getSize() * zoom), style.getFontName(), style.getStyle());
        Size3 measured = FontStyle.measure(content.text == null ? "" : content.text, this.font);
        this.offsetY = measured.width;
        this.offsetX = this.font.lineSpacing + this.font.leading;
        this.scale = this.font.lineSpacing;
    }

    @Override
    public final void apply(TilingElement[] output, FloatPoint base) {
        CellStyle style = this.content.style;
        Color2 color = style.workbook != null && style.workbook.book != null
                ? style.getColor().resolveColor(style.workbook.book) : Color2.black();
        TextBox box = new TextBox(this.font, color, new FloatPoint(base.x, base.y), this.content.text, style.isSubscript(), style.isSuperscript());
        // The underline kind draws the line under the text, as for cell text runs.
        box.kind = style.getUnderline();
        output[0].add(box);
    }
}
