/*
 * Lays out two rows of text for a Worksheet2 as positioned TilingElement groups. Each row is a
 * fixed prefix with a label to its right: row one's label comes from NameUtil.format on the
 * CellComment's index and flags, row two's from its options' labelText. The constructor turns
 * workbook metrics and the screen DPI into field widths and wrap limits. buildLine picks the rows
 * and calls layoutText for each part; layoutText wraps the text with font fallback and leaves
 * lineWidth and textWidth set, and buildLine uses those to advance x and y, so the calls must keep
 * buildLine's order.
 */
package app.shape;

import app.paint.Transform;
import app.pdf.NodeVisitor;
import app.pdf.TilingElement;
import app.pdf.TimeSource;
import app.shape.TextMetrics2;
import java.util.ArrayList;
import java.util.Iterator;
import app.util.ListUtil;

public final class LineLayout {
    public float lineHeight;
    public float baseY;
    public float startY = 0.0f;
    public float yOffset;
    public CellComment layout;
    public Worksheet2 context;
    public double[] scales;
    public float baseline;
    public int alignMode;
    public float maxWidth;
    public CellStyle fontRun;
    public float xScale;
    public float fontSize2;
    public float yScale;
    public float contentHeight;
    public float pageHeight;
    public float lineWidth;
    public NodeVisitor frame;
    public String prefix;
    public String suffix;
    public TilingElement result;
    public int count;
    public float textWidth;

    public LineLayout(float lineHeight, CellComment layout, Worksheet2 context, double[] scales,
               float baseline, float extra, NodeVisitor frame, float maxWidth) {
        this.count = 0;
        this.lineHeight = lineHeight;
        this.layout = layout;
        this.context = context;
        this.scales = scales;
        this.baseline = baseline;
        this.frame = frame;
        this.maxWidth = maxWidth;
        this.prefix = androidx.lifecycle.s_2.b(0) + ":";
        this.suffix = androidx.lifecycle.s_2.b(1) + ":";
        this.fontRun = this.context.workbook.book.getFormatTableA().getDefaultFormat();
        // The screen resolution, truncated to an int.
        int fontSize = (int)TimeSource.getDpi();
        Workbook3 book = context.workbook;
        // Integer division: book.fontHeight 11 and defaultStyleIndex 3 give (88 + 3) / 8 + 1 = 12,
        // so charHeight is 96.
        int fontHeight = (book.fontHeight * 8 + book.defaultStyleIndex) / 8 + 1;
        int charHeight = fontHeight * 8;
        // defaultColumnWidth 1440 at 96 DPI gives 1440 / 20 * 96 / 72 = 96.
        float textWidth = (int)book.defaultColumnWidth / 20.0f * fontSize / 72.0f;
        float textHeight = charHeight;
        this.fontSize2 = textWidth;
        this.contentHeight = textHeight;
        // The DPI cancels here, so xScale is about defaultColumnWidth / 20 * scales[1] (72 *
        // scales[1] in the example), and yScale is charHeight * 72 / DPI * scales[0].
        this.xScale = textWidth / fontSize * 72.0f * (float)scales[1];
        this.yScale = textHeight / fontSize * 72.0f * (float)scales[0];
        // baseline 720 at 96 DPI gives pageHeight 960.
        this.pageHeight = baseline / 72.0f * fontSize;
    }

    public final TilingElement buildLine(int align) {
        // Every call starts a fresh result and resets both running widths, so repeated calls do
        // not accumulate.
        this.result = new TilingElement();
        this.textWidth = 0.0f;
        this.lineWidth = 0.0f;
        this.baseY = this.startY;
        this.yOffset = this.lineHeight;
        int count = 0;
        // align 0 emits row one, 1 row two and 2 both; any other value returns an empty result and
        // leaves count unchanged.
        if (align == 0 || align == 2) {
            this.alignMode = 8;
            int[] ref = new int[1];
            // The prefix goes into a field yScale wide with alignMode 8. Its wrap limit is
            // contentHeight * scales[0] + 100.
            TilingElement leftPart = this.layoutText(this.prefix, this.yScale, this.contentHeight * (float)this.scales[0] + 100.0f, ref);
            count = ref[0];
            this.result.append(leftPart);
            // layoutText has just set lineWidth to yScale, so the label starts right after the
            // prefix field.
            this.baseY += this.lineWidth;
            this.alignMode = 7;
            String label = NameUtil.format(this.layout.index, this.layout.flags);
            ref[0] = count;
            // The label takes the remaining baseline - yScale and wraps at pageHeight -
            // contentHeight * scales[0].
            TilingElement rightPart = this.layoutText(label, this.baseline - this.yScale, this.pageHeight - this.contentHeight * (float)this.scales[0], ref);
            count = ref[0];
            this.result.append(rightPart);
            if (align == 0) {
                return this.result;
            }
        }
        if (align == 1 || align == 2) {
            this.baseY = this.startY;
            // textWidth still holds the row-one label's height (xScale times its line count), so
            // row two sits below it. With align 1 it is 0 and row two starts at lineHeight.
            this.yOffset += this.textWidth;
            this.alignMode = 8;
            int[] ref = new int[]{count};
            TilingElement leftPart = this.layoutText(this.suffix, this.yScale, this.contentHeight * (float)this.scales[0] + 100.0f, ref);
            count = ref[0];
            this.result.append(leftPart);
            this.baseY += this.lineWidth;
            this.alignMode = 7;
            String text = this.layout.getOptions().labelText;
            ref[0] = count;
            TilingElement rightPart = this.layoutText(text, this.baseline - this.yScale, this.pageHeight - this.contentHeight * (float)this.scales[0], ref);
            count = ref[0];
            this.result.append(rightPart);
            // count is set only on this path: the lines of every part laid out, plus one.
            this.count = count + 1;
            if (align == 1) {
                return this.result;
            }
        }
        return this.result;
    }

    /**
     * Side effects: sets lineWidth to fieldWidth and textWidth to xScale times the line count.
     * buildLine reads both afterwards. The number of lines is added to lineCount[0].
     */
    public final TilingElement layoutText(String text, float fieldWidth, float wrapWidth, int[] lineCount) {
        TextSegment segment = new TextSegment();
        segment.text = text;
        segment.style = this.fontRun;
        ArrayList segments = new ArrayList();
        ListUtil.add(segment, segments);
        this.context.workbook.book.getFormatTableA().getClass();
        Iterator iterator = segments.iterator();
        boolean missingFonts = false;
        while (iterator.hasNext()) {
            TextSegment seg = (TextSegment)iterator.next();
            androidx.fragment.app.z_2 fontChecker = ContextHolder.getCurrent();
            String family = seg.style.getFontName();
            if (!fontChecker.C(seg.style.getFontId(), family, seg.text, false)) {
                // The default format is copied before the font is swapped, so the shared fontRun
                // keeps its font for later calls.
                CellStyle newStyle = new CellStyle(this.context.workbook.book.styleSource, null, false);
                newStyle.copyFrom(seg.style, null);
                FontFallback fallback = this.frame.context;
                String curFont = seg.style.getFontName();
                String resolved = fallback.resolveFont(seg.style.getFontId(), curFont, seg.text);
                // If no fallback font is found, the loop stops and FontSubstitution is applied to
                // all segments instead.
                if (resolved == null) {
                    missingFonts = true;
                    break;
                }
                newStyle.setFontName(resolved);
                seg.style = newStyle;
            }
        }
        if (missingFonts) {
            FontSubstitution.apply(segments, this.context.workbook.book, this.frame.context);
        }
        // Segments are arranged and wrapped into a left-to-right block; the measurer gets the wrap
        // width, this width limit and maxWidth.
        float widthLimit = this.fontSize2 * (float)this.scales[1];
        float maxWidth = this.maxWidth;
        int alignment = this.alignMode;
        NodeVisitor frame = this.frame;
        TextMeasurer.arrange(segments, false, false);
        TextBlock block = new TextBlock();
        block.alignment = alignment;
        (block.attributes = new TextAttributes(null)).setWrapped(true);
        block.segments = segments;
        block.vertical = false;
        TextMeasurer measurer = TextMetrics2.createLineMeasure(block, wrapWidth, widthLimit, maxWidth, this.scales, frame, false, null);
        lineCount[0] += measurer.lines.size();
        this.lineWidth = fieldWidth;
        this.textWidth = this.xScale * measurer.lines.size();
        TilingElement content = new TilingElement();
        measurer.fill(content);
        float xPos;
        float textHeight = measurer.ascent;
        float descent = measurer.descent;
        // descent is subtracted here and added back in the transform, so the y offset is yOffset +
        // textWidth - scales[1]: yOffset 20 with two lines at xScale 12 and scales[1] 1 gives 43.
        float top = this.yOffset + this.textWidth - descent;
        top -= (float)(1.0 * this.scales[1]);
        // Mode 7 indents by scales[0] from baseY. Mode 8 right-aligns by the ascent: baseY 0,
        // field 50 and ascent 10 give 39. Any other mode acts like 7.
        if (this.alignMode == 7) {
            xPos = this.baseY + (float)(1.0 * this.scales[0]);
        } else if (this.alignMode == 8) {
            xPos = this.baseY + (this.lineWidth - textHeight - 1.0f);
        } else {
            xPos = this.baseY + (float)(1.0 * this.scales[0]);
        }
        Transform transform = new Transform(1.0f, 0.0f, 0.0f, 1.0f, xPos, top + descent);
        TilingElement container = new TilingElement();
        container.transform = transform;
        container.append(content);
        return container;
    }

    /**
     * count stays 0 until a layout with align 1 or 2, so the first call builds both rows and later
     * calls reuse the stored total.
     */
    public final int getLineCount() {
        if (this.count <= 0) {
            this.buildLine(2);
        }
        return this.count;
    }
}
