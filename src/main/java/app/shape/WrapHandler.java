/*
 * Scans the text in bufs[0] for the next point where the shared LineBuilder must lay out what it
 * has gathered, adding ordinary characters to its pendingText along the way. Each call handles one
 * such point, leaves the unread rest in bufs[0] and returns 1. At line breaks, '&' and width
 * overflow it also switches the builder's pool to its wrapPolicy.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.pdf.DrawingUtils;
import app.pdf.FontStyle;
import app.pdf.TextBox;
import app.chart2.Units;

public final class WrapHandler extends ObjectPool {

    public WrapHandler(LineBuilder lb) {
        super(0);
        this.pool = lb;
    }

    @Override
    public final int parse(String[] bufs) {
        for (int i = 0; i < bufs[0].length(); i++) {
            char b = bufs[0].charAt(i);
            // The break or '&' character stays at the start of bufs[0] for whatever reads it next.
            if (b == '\n' || b == '\r') {
                ((LineBuilder) pool).layoutText();
                ((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
                bufs[0] = bufs[0].substring(i);
                return 1;
            } else if (b == '&') {
                ((LineBuilder) pool).layoutText();
                ((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
                bufs[0] = bufs[0].substring(i);
                return 1;
            } else {
                // When wrapping is on, a hyphen, a space or a character in the listed ranges is
                // laid out as a run of its own after the pending text, and reading resumes after
                // it.
                if (!((LineBuilder) pool).noWrap && ((bufs[0].charAt(i) == '-') ||
                        (bufs[0].charAt(i) == ' ') ||
                        (bufs[0].charAt(i) >= 0x2E80 && bufs[0].charAt(i) <= 0x9FFF) ||
                        (bufs[0].charAt(i) >= 0xF900 && bufs[0].charAt(i) <= 0xFAFF) ||
                        (bufs[0].charAt(i) >= 0xFF00 && bufs[0].charAt(i) <= 0xFFEF))) {
                    ((LineBuilder) pool).layoutText();
                    ((LineBuilder) pool).pendingText = Character.toString(bufs[0].charAt(i));
                    ((LineBuilder) pool).layoutText();
                    bufs[0] = bufs[0].substring(i + 1);
                    return 1;
                }
                ((LineBuilder) pool).pendingText += bufs[0].charAt(i);
                // Only reached for a hyphen or space when noWrap is set, since otherwise those
                // characters returned above.
                if (bufs[0].charAt(i) == '-' || bufs[0].charAt(i) == ' ') {
                    // 用当前格式的字体测量已累计文本的宽度
                    float size = Math.max(0.1F, app.util.AngleMath.scaledSize(((LineBuilder) pool).cellStyle.getSize(),
                            ((LineBuilder) pool).zoom));
                    // Style bits are bold 1, italic 2, underline 4 and strikeout 8; the size is
                    // floored at 0.1.
                    int style = (((LineBuilder) pool).cellStyle.isBold() ? 1 : 0)
                            | (((LineBuilder) pool).cellStyle.isItalic() ? 2 : 0)
                            | (((LineBuilder) pool).cellStyle.isStrikeout() ? 8 : 0)
                            | (((LineBuilder) pool).cellStyle.getUnderline() != 0 ? 4 : 0);
                    FontStyle font = FontStyle.create(size, ((LineBuilder) pool).cellStyle.fontName, style);
                    TextBox tb = new TextBox(font, Color2.black(), new FloatPoint(0, 0),
                            ((LineBuilder) pool).pendingText,
                            ((LineBuilder) pool).cellStyle.isSubscript(),
                            ((LineBuilder) pool).cellStyle.isSuperscript());
                    float textWidth = tb.getTextSize().width;
                    // When the text is wider than scaledSize, the pending text is flushed and the
                    // rest continues after a newline placed before the unread text.
                    if (textWidth > ((LineBuilder) pool).scaledSize) {
                        ((LineBuilder) pool).layoutText();
                        ((LineBuilder) pool).pool = ((LineBuilder) pool).wrapPolicy;
                        bufs[0] = DrawingUtils.newBuilder("\n")
                                .append(bufs[0].substring(i + 1)).toString();
                        return 1;
                    }
                }
            }
        }
        ((LineBuilder) pool).layoutText();
        // End of input: everything pending has been laid out, so the buffer is emptied.
        bufs[0] = "";
        return 1;
    }
}
