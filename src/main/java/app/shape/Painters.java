/*
 * Static helpers that lay out and draw a shape's text, compute bounding boxes for shapes and their
 * line markers, and build the paints that fill them. The first drawText has two modes: it places
 * single-character TextChunks in vertical columns, or it draws one rotated, fitted or wrapped
 * string and hands paragraph layouts to renderPage. In the column mode, wrapText splits words and
 * layoutLine places characters, appending MAXWIDTH and ENDLINE marker chunks that carry line
 * heights. drawString and renderPage draw through the second drawText, which can add a blurred
 * shadow and a double-line decoration. getShapeBoundsDefault gathers corner and marker points,
 * rotates them and reduces them with computeBounds. The buildShape methods pick a plain paint or
 * an override renderer and recolour it through applyShapeFlip when the state is dirty.
 */
package app.shape;

import androidx.activity.n_2;
import androidx.fragment.app.z_2;
import app.imaging.Bitmap;
import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.ImageCodec;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.RectF2;
import app.chart.geom.Size3;
import app.chart2.NameUtil;
import app.chart2.PieChartRenderer;
import app.chart2.Units;
import imaging.RasterImage;
import app.match.MatchList;
import app.matching.MatchItem;
import app.draw.AngleMath;
import app.math.Polar;
import app.paint.ColorBlend;
import app.paint.ColorPaint;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.paint.Transform;
import app.regex.RegexMatcher;
import app.regex.RegexPattern;
import app.pdf.BitmapPainter;
import app.pdf.DrawingUtils;
import app.pdf.FontDescriptor;
import app.pdf.FontStateCopy;
import app.pdf.PairLayer;
import app.pdf.RasterSource;
import app.pdf.RasterWriter;
import app.pdf.StrokeStyle;
import app.pdf.TimeSource;
import app.pdf.WrappedShape;
import app.util.ListUtil;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import paint.BoxLineCap;

public final class Painters {
    /**
     * Marker text for the chunk that closes a run laid out without a forced column break; drawText
     * compares chunk text against this field while layoutLine writes maxWidthTag, so the two
     * fields must keep the same text.
     */
    public static String MAXWIDTH = "MAXWIDTH";
    /**
     * Marker text for the chunk that ends a column because the next character would overflow it;
     * drawText compares against this field and layoutLine writes endLineTag, so both must hold the
     * same text.
     */
    public static String ENDLINE = "ENDLINE";

    /**
     * One character of the vertical layout, or a marker chunk whose text is MAXWIDTH, ENDLINE or a
     * newline. In this layout x is the column's position across the rect and y the position along
     * the column; marker chunks use only text, x and lineHeight.
     */
    public static final class TextChunk {
        public String text;
        public float x;
        public float y;
        public float width;
        public float height;
        public Font font;
        public Color2 color;
        /**
         * Width of the column the chunk belongs to; marker chunks carry it so drawText can step to
         * the next column by this amount.
         */
        public float lineHeight;
        /**
         * Distance the chunk moves the position along the column, already floored to whole units
         * by layoutLine; column lengths are sums of these values.
         */
        public float advance;
    }

    /**
     * Draws text into rect. Direction 3 lays the text into vertical columns of single characters
     * and draws each one. Otherwise, with no paragraphs and an alignment other than 3 or 6, one
     * string is drawn, rotated for direction 0 or 1; any other case goes to renderPage. The
     * context state is saved once before the branches and restored once at the end.
     */
    public static void drawText(
            BaseDrawingContext context, AnnotationState state, RectF2 rect, String text, int direction, Font font, Color2 color, int horizontalAlignment, int verticalAlignment, int flow) {
        RectF2 originalRect = rect;
        int verticalOverflow = state.body.getVerticalOverflow();
        float alignOffset = 0.0F;
        float scaleX = 1.0F;
        // The early return comes before saveState, so the closing restoreState never runs without
        // its save. It only applies when vertical overflow is 0; for example a rect 0.5 wide is
        // then skipped, while with another overflow mode it is still drawn.
        if (verticalOverflow == 0 && state.body.getVerticalOverflow() == 0 && (rect.width <= 1.0F || rect.height <= 0.0F)) {
            return;
        }
        context.saveState();
        // Rotation used for direction 0 in the single-string branch; direction 1 uses 90 and every
        // other direction 0.
        int counterClockwise = -90;
        if (direction == 3) {
            boolean wrap = state.wrap;
            Font defaultFont = state.font;
            // Size of a reference capital in the state's font, floored to whole units; the floored
            // width later offsets the decoration box of glyphs drawn without rotation.
            Size3 glyphSize = context.measureText("H", defaultFont);
            glyphSize.width = (int) Math.floor(glyphSize.width);
            glyphSize.height = (int) Math.floor(glyphSize.height);
            String content = StringUtil.sanitize(state.text);
            float left = rect.x;
            float top = rect.y;
            float width = rect.width;
            float height = rect.height;
            // [0] column start y, [1] current column x, [2] total width of the columns, [3] longest column
            float[] layout = {top, flow == 2 ? left + width : left, 0.0F, 0.0F};
            ArrayList chunks = new ArrayList<>();
            PackageNameProvider spans = new PackageNameProvider(state.body.getDocument());
            // Matches runs of one or more newlines, so a blank line such as "\n\n" is one match
            // whose characters each become a column break.
            RegexPattern lineBreaks = new RegexPattern("(\\n){1,}", 32);
            MatchList breaks = new MatchList();
            // collect every run of line breaks in the text
            int length = content.length();
            int position = 0;
            // Each search starts where the previous run ended; the start == end test stops the
            // loop on an empty match so it cannot repeat the same position forever.
            while (position < length) {
                RegexMatcher matcher = new RegexMatcher(lineBreaks, content);
                if (!matcher.find(position)) {
                    break;
                }
                MatchItem match = new MatchItem(matcher);
                breaks.items.add(match);
                position = matcher.end();
                if (position == matcher.start()) {
                    break;
                }
            }
            // The document's first span is the default; wrapText receives it, and its style type
            // later decides whether columns are centred or pushed to the end of the rect.
            FormNode span = state.body.getDocument().getFirstSpan();
            int lineIndex = 0;
            TextDocument firstDocument = (TextDocument) spans.getVisibleItem(0).parent;
            if (firstDocument != null) {
                firstDocument.getFormat();
            }
            int decorate;
            int chunkIndex;
            // With breaks present, the text between consecutive breaks is wrapped segment by
            // segment, every break character becomes its own chunk, and the text after the last
            // break is wrapped at the end. Without breaks the whole content is wrapped as one
            // segment.
            if (breaks.size() > 0) {
                while (lineIndex < breaks.size()) {
                    TextDocument document = (TextDocument) spans.source;
                    int spanIndex = -1;
                    int markerCount = 0;
                    // The loop counts the spans of kind 1 into markerCount. When the spans run
                    // out, the break at lineIndex takes the visible item with that index as its
                    // span if enough kind-1 spans exist; otherwise the previous span is kept.
                    while (true) {
                        spanIndex++;
                        int found;
                        if (spanIndex < document.size()) {
                            if (document.getSpan(spanIndex).getKind() != 1) {
                                continue;
                            }
                            found = 1;
                        } else {
                            found = 0;
                        }
                        if (found == 0) {
                            if (lineIndex < markerCount) {
                                span = spans.getVisibleItem(lineIndex);
                                TextDocument spanDocument = (TextDocument) span.parent;
                                if (spanDocument != null) {
                                    spanDocument.getFormat();
                                }
                            }
                            // The text before the first break is wrapped only when the content
                            // does not start with a break, since that segment would be empty.
                            if (lineIndex == 0) {
                                if (breaks.get(lineIndex).getStart() != 0) {
                                    wrapText(context, content, 0, breaks.get(lineIndex).getStart(), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                                            state.body.getAttributes().getBoolean(1, true));
                                }
                            } else {
                                // The segment runs from the end of the previous break to the start
                                // of this one; wrapText takes a start and a length. Example: a
                                // previous break at 5 of length 2 and the current one at 10 give
                                // start 7 and length 3.
                                int previous = lineIndex - 1;
                                int previousStart = breaks.get(previous).getStart();
                                int segmentStart = breaks.get(previous).getLength() + previousStart;
                                int currentStart = breaks.get(lineIndex).getStart();
                                int previousStart2 = breaks.get(previous).getStart();
                                wrapText(context, content, segmentStart, currentStart - (breaks.get(previous).getLength() + previousStart2), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                                        state.body.getAttributes().getBoolean(1, true));
                            }
                            MatchItem lineBreak = breaks.get(lineIndex);
                            TextDocument lineDocument = state.body.getDocument();
                            float lineHeight;
                            // The break chunks take the line height of the last chunk. A trailing
                            // MAXWIDTH marker is removed here, so the break chunk takes its place
                            // as the column terminator. With no chunks yet, the height is measured
                            // from a fixed reference character in the break's own font, taking its
                            // floored width.
                            if (chunks.size() > 0) {
                                TextChunk last = (TextChunk) RecordUtil.fromEnd(chunks, 1);
                                lineHeight = last.lineHeight;
                                if (StringUtil.equalsText(MAXWIDTH, last.text)) {
                                    chunks.remove(last);
                                }
                            } else {
                                int[] entryIndex = {0};
                                CellRecord entry = findEntryAt(lineDocument, lineBreak.getStart(), entryIndex);
                                Font breakFont = MathUtil.resolveFont(lineBreak.getText().substring(0, 1), entry.getStyle(), null);
                                FloatPoint origin = new FloatPoint();
                                DrawOptions defaults = DrawOptions.defaults();
                                lineHeight = (int) Math.floor(context.measureTextPoint("\u6211", breakFont, origin, new DrawOptions(defaults)).width);
                            }
                            int next;
                            // One chunk per newline character, each at the current column x and at
                            // the top. For example, a run of two newlines adds two chunks, and
                            // each later steps the layout by one column.
                            for (int charIndex = 0; charIndex < lineBreak.getLength(); charIndex = next) {
                                layout[0] = top;
                                TextChunk chunk = new TextChunk();
                                String breakText = lineBreak.getText();
                                next = charIndex + 1;
                                chunk.text = breakText.substring(charIndex, next);
                                chunk.x = layout[1];
                                chunk.y = layout[0];
                                chunk.lineHeight = lineHeight;
                                ListUtil.append(chunk, chunks);
                            }
                            lineIndex++;
                            break;
                        }
                        markerCount++;
                    }
                }
                // The tail segment runs from the end of the last break to the end of the content.
                // Example: content length 20 and a last break at 12 of length 1 give start 13 and
                // length 7.
                int lastStart = breaks.get(breaks.size() - 1).getStart();
                int tailStart = breaks.get(breaks.size() - 1).getLength() + lastStart;
                int contentLength = content.length();
                int lastStart2 = breaks.get(breaks.size() - 1).getStart();
                wrapText(context, content, tailStart, contentLength - (breaks.get(breaks.size() - 1).getLength() + lastStart2), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                        state.body.getAttributes().getBoolean(1, true));
                // Decoration starts enabled and is switched off later unless the body's decoration
                // mode is 1; it gates the double line drawn under each glyph.
                decorate = 1;
                chunkIndex = 0;
            } else {
                wrapText(context, content, 0, content.length(), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout, state.body.getAttributes().getBoolean(1, true));
                decorate = 1;
                chunkIndex = 0;
            }
            // The style type of the last span chosen decides column alignment: 1 centres each
            // column in the rect's height, 8 pushes it to the end, and any other value leaves it
            // at the top.
            int spanAlignment = span.getStyleType();
            ArrayList column = new ArrayList<>();
            ArrayList placed = new ArrayList<>();
            // Chunks gather into a column until a marker or newline chunk arrives. The column is
            // then stepped one lineHeight leftwards, its chunks get the new x, the alignment shift
            // and the marker's lineHeight, and layout[3] keeps the longest column length seen.
            if (flow == 2) {
                int columnIndex = 0;
                float columnLength = 0.0F;
                while (chunkIndex < chunks.size()) {
                    TextChunk chunk = (TextChunk) chunks.get(chunkIndex);
                    if (!StringUtil.equalsText(MAXWIDTH, chunk.text) && !StringUtil.equalsText(ENDLINE, chunk.text) && !"\n".equals(chunk.text)) {
                        columnLength += chunk.advance;
                        ListUtil.append(chunk, column);
                    } else {
                        if (columnLength > layout[3]) {
                            layout[3] = columnLength;
                        }
                        float lineHeight = chunk.lineHeight;
                        layout[1] -= lineHeight;
                        float shift = 0.0F;
                        // columnIndex is reset to 0 after every chunk, so each finished column is
                        // walked from its first chunk.
                        for (; columnIndex < column.size(); columnIndex++) {
                            TextChunk placedChunk = (TextChunk) column.get(columnIndex);
                            if (columnIndex == 0) {
                                // The shift is the free space below the column, measured from the
                                // first chunk's offset from top. Example: height 100, top 10,
                                // first chunk at y 10 and column length 60 give 40. Alignment 1
                                // halves it to 20, alignment 8 keeps 40, any other value drops it
                                // to 0, and a column longer than the height always gets 0.
                                shift = height - columnLength + top - placedChunk.y;
                                if (shift > 0.0F) {
                                    if (spanAlignment == 1) {
                                        shift /= 2.0F;
                                    } else if (spanAlignment != 8) {
                                        shift = 0.0F;
                                    }
                                } else {
                                    shift = 0.0F;
                                }
                            }
                            placedChunk.y += shift;
                            placedChunk.lineHeight = lineHeight;
                            placedChunk.x = layout[1];
                            ListUtil.append(placedChunk, placed);
                        }
                        column = new ArrayList<>();
                        // The last column's shift is added to layout[3], which later decides the
                        // alignOffset for horizontal alignments 1 and 8.
                        layout[3] += shift;
                        // Only a MAXWIDTH marker that is the final chunk adds a column width to
                        // layout[2]; ENDLINE and newline markers always add one. A newline chunk
                        // is kept in the placed list with the column position, while MAXWIDTH and
                        // ENDLINE markers are dropped.
                        if (StringUtil.equalsText(MAXWIDTH, chunk.text) && chunks.size() - 1 == chunkIndex) {
                            layout[2] += lineHeight;
                        } else if (StringUtil.equalsText(ENDLINE, chunk.text)) {
                            layout[2] += lineHeight;
                        } else if ("\n".equals(chunk.text)) {
                            layout[2] += lineHeight;
                            chunk.lineHeight = lineHeight;
                            chunk.x = layout[1];
                            ListUtil.append(chunk, placed);
                        }
                        columnLength = 0.0F;
                    }
                    chunkIndex++;
                    columnIndex = 0;
                }
            } else {
                // In the other flows a chunk takes the current column x as it is collected, and x
                // moves rightwards only on ENDLINE or newline markers. A MAXWIDTH marker closes
                // the run without moving to a new column.
                float columnLength = 0.0F;
                for (int i = 0; i < chunks.size(); i++) {
                    TextChunk chunk = (TextChunk) chunks.get(i);
                    if (!StringUtil.equalsText(MAXWIDTH, chunk.text) && !StringUtil.equalsText(ENDLINE, chunk.text) && !"\n".equals(chunk.text)) {
                        columnLength += chunk.advance;
                        chunk.x = layout[1];
                        ListUtil.append(chunk, column);
                    } else {
                        if (columnLength > layout[3]) {
                            layout[3] = columnLength;
                        }
                        float lineHeight = chunk.lineHeight;
                        float shift = 0.0F;
                        for (int j = 0; j < column.size(); j++) {
                            TextChunk placedChunk = (TextChunk) column.get(j);
                            if (j == 0) {
                                shift = height - columnLength + top - placedChunk.y;
                                if (shift > 0.0F) {
                                    if (spanAlignment == 1) {
                                        shift /= 2.0F;
                                    } else if (spanAlignment != 8) {
                                        shift = 0.0F;
                                    }
                                } else {
                                    shift = 0.0F;
                                }
                            }
                            placedChunk.y += shift;
                            placedChunk.lineHeight = lineHeight;
                            ListUtil.append(placedChunk, placed);
                        }
                        column = new ArrayList<>();
                        layout[3] += shift;
                        if (StringUtil.equalsText(MAXWIDTH, chunk.text) && chunks.size() - 1 == i) {
                            layout[2] += lineHeight;
                        } else if (StringUtil.equalsText(ENDLINE, chunk.text)) {
                            layout[1] += lineHeight;
                            layout[2] += lineHeight;
                        } else if ("\n".equals(chunk.text)) {
                            float newX = layout[1] += lineHeight;
                            layout[2] += lineHeight;
                            chunk.lineHeight = lineHeight;
                            chunk.x = newX;
                            ListUtil.append(chunk, placed);
                        }
                        columnLength = 0.0F;
                    }
                }
            }
            // After this copy the chunk list holds only placed characters and newline chunks;
            // MAXWIDTH and ENDLINE markers are gone.
            chunks.clear();
            for (int i = 0; i < placed.size(); i++) {
                ListUtil.append(placed.get(i), chunks);
            }
            // offsetX moves all columns across the rect according to verticalAlignment. Example:
            // width 100 and total column width 40 give 60 for alignment 0 and 30 for alignment 1.
            // In flow 2, where columns grow leftwards from the right edge, the same numbers give
            // -60 and -30.
            float offsetX;
            if (flow == 2) {
                if (verticalAlignment == 0) {
                    offsetX = layout[2] - width;
                } else if (verticalAlignment == 1) {
                    offsetX = (layout[2] - width) / 2.0F;
                } else {
                    offsetX = 0.0F;
                }
            } else if (verticalAlignment == 0) {
                offsetX = width - layout[2];
            } else if (verticalAlignment == 1) {
                offsetX = (width - layout[2]) / 2.0F;
            } else {
                offsetX = 0.0F;
            }
            // Alignments 8 and 1 move every chunk down the column by all or half of the space the
            // longest column leaves free. Example: height 100 and longest column 70 give 30 or 15.
            if (horizontalAlignment == 8) {
                float longest = layout[3];
                if (height > longest) {
                    alignOffset = height - longest;
                }
            } else if (horizontalAlignment == 1) {
                float longest = layout[3];
                if (height > longest) {
                    alignOffset = (height - longest) / 2.0F;
                }
            } else if (horizontalAlignment == 3) {
                // Justified columns: a chunk whose y is not below the previous chunk's y starts a
                // new column, and runStart is moved to it. Spacing runs only when the final chunk
                // is reached, so it only ever applies to the last column. That column's final
                // chunk is pinned to the bottom and the others are spaced from the top. Example:
                // height 100, three chunks of height 10 with runStart 0 gives gap
                // (100-10-10-10)/max(2,2) = 35, so y = top, top+45 and top+90.
                int runStart = 0;
                // previousChunk is the chunk before the current index; a chunk whose y is not
                // greater than it marks the start of a new column.
                TextChunk previousChunk = null;
                int newColumn = 0;
                int index = 0;
                while (index < chunks.size()) {
                    TextChunk current = (TextChunk) chunks.get(index);
                    if (index > 0 && current.y <= previousChunk.y) {
                        index--;
                        newColumn = 1;
                    }
                    if (index == chunks.size() - 1) {
                        TextChunk lastChunk = (TextChunk) chunks.get(index);
                        lastChunk.y = top + height - lastChunk.height;
                        float inner = 0.0F;
                        for (int j = runStart + 1; j < index; j++) {
                            inner += ((TextChunk) chunks.get(j)).height;
                        }
                        float gap = (height - inner - ((TextChunk) chunks.get(index)).height - ((TextChunk) chunks.get(runStart)).height)
                                / Math.max(2, index - runStart);
                        float nextY = top;
                        for (int j = runStart; j < index; j++) {
                            TextChunk item = (TextChunk) chunks.get(j);
                            item.y = nextY;
                            nextY = nextY + item.height + gap;
                        }
                    }
                    // Undoes the earlier index step-back and makes the chunk that started the new
                    // column the first chunk of the next run.
                    if (newColumn != 0) {
                        index++;
                        newColumn = 0;
                        runStart = index;
                    }
                    index++;
                    previousChunk = current;
                }
            }
            // decorate stays 1 only for decoration mode 1; it then draws the double line under
            // every glyph that is not white space.
            if (state.body.getSettings().getDecorationMode() != 1) {
                decorate = 0;
            }
            // Each chunk receives both offsets before drawing. A chunk without a font uses the
            // state's font. Newline chunks are only positional and draw nothing.
            for (int i = 0; i < chunks.size(); i++) {
                TextChunk chunk = (TextChunk) chunks.get(i);
                chunk.x += offsetX;
                chunk.y += alignOffset;
                Color2 chunkColor = chunk.color;
                Paint2 paint = new Paint2(chunkColor);
                String character = chunk.text;
                Font chunkFont = chunk.font;
                if (chunkFont == null) {
                    chunkFont = defaultFont;
                }
                if ('\n' != character.charAt(0)) {
                    // Characters that need rotation are drawn inside their own saved state, so
                    // their transform does not leak into later chunks.
                    if (AngleMath.needsRotation(character.charAt(0))) {
                        context.saveState();
                        // For this character the transform mirrors x about the chunk's own span
                        // (scale -1, translate 2x + width), then rotates 90 degrees about the
                        // chunk's centre. The inset of half the width-height difference keeps a
                        // non-square glyph box centred after the turn.
                        if ('\u3002' == character.charAt(0)) {
                            Transform transform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, chunk.x * 2.0F + chunk.width, 0.0F);
                            float chunkX = chunk.x;
                            float centerX = chunk.width / 2.0F + chunkX;
                            float chunkY = chunk.y;
                            float centerY = chunk.height / 2.0F + chunkY;
                            transform.delegate.matrix.postRotate((float) 90, centerX, centerY);
                            context.applyTransform(transform, 0);
                            float startX = chunk.x;
                            float inset = (chunk.width - chunk.height) / 2.0F;
                            context.drawTextAtCoords(character, chunkFont, paint, startX + inset, chunk.y - inset);
                        } else {
                            // Other rotated characters turn by 90 degrees, or by -90 for the
                            // single character tested below. The origin is moved to the glyph's
                            // centre and the text is drawn at minus half its size, so it rotates
                            // about its own centre.
                            int angle = 90;
                            if ('\uff70' == character.charAt(0)) {
                                angle = -90;
                            }
                            float chunkX = chunk.x;
                            float chunkY = chunk.y;
                            float chunkWidth = chunk.width;
                            float originX = android.support.v4.media.a_2.d(chunkWidth, chunk.lineHeight, 2.0F, chunkX);
                            float chunkHeight = chunk.height;
                            context.setTextPosition(chunkWidth / 2.0F + originX, chunkHeight / 2.0F + android.support.v4.media.a_2.d(chunkHeight, chunkWidth, 2.0F, chunkY), 0);
                            context.rotate(angle, 0);
                            context.drawTextAtCoords(character, chunkFont, paint, -chunk.width / 2.0F, -chunk.height / 2.0F);
                            float glyphWidth = chunk.width;
                            float glyphHeight = chunk.height;
                            RectF2 glyphRect = new RectF2(-glyphWidth / 2.0F, -glyphHeight / 2.0F, glyphWidth, glyphHeight);
                            // White space gets no decoration even when decoration is on.
                            if (decorate != 0 && !Character.isWhitespace(character.charAt(0))) {
                                drawAlignedText(context, character, chunkFont, paint, glyphRect, null);
                            }
                        }
                        context.restoreState();
                    } else {
                        // The glyph is centred across its column by drawing it half the difference
                        // between its width and the column width to the left. Example: width 6 in
                        // a column 10 wide is drawn at x + 2.
                        float chunkX = chunk.x;
                        float chunkWidth = chunk.width;
                        float boxX = android.support.v4.media.a_2.d(chunkWidth, glyphSize.width, 2.0F, chunkX);
                        float chunkY = chunk.y;
                        float chunkHeight = chunk.height;
                        RectF2 glyphRect = new RectF2(boxX, chunkY, chunkWidth, chunkHeight);
                        context.drawTextAtCoords(character, chunkFont, paint, chunkX - (chunkWidth - chunk.lineHeight) / 2.0F, chunkY);
                        if (decorate != 0 && !Character.isWhitespace(character.charAt(0))) {
                            drawAlignedText(context, character, chunkFont, paint, glyphRect, null);
                        }
                    }
                }
            }
        } else if (state.paragraphs.size() <= 0 && horizontalAlignment != 3 && horizontalAlignment != 6) {
            // Blank text or a single newline draws nothing in this branch, though the saved state
            // is still restored.
            if (!StringUtil.isBlank(text) && !text.equals("\n")) {
                String content = StringUtil.sanitize(text);
                // Direction 0 maps to -90, direction 1 to 90 and every other direction to 0; the
                // state's own rotation is then subtracted. Example: direction 1 with a state
                // rotation of 30 gives 60.
                int rotation = (direction != 0 ? direction != 1 ? 0 : 90 : counterClockwise) - state.rotation;
                DrawOptions defaults = DrawOptions.defaults();
                DrawOptions options = new DrawOptions(defaults);
                // With both overflows set to 2 the line limit and black-box fitting are cleared.
                // With both set to 0 and wrapping on, the no-clip flag is cleared. Switching
                // clipping off sets NO_WRAP.
                if (state.body.getHorizontalOverflow() == 2 && state.body.getVerticalOverflow() == 2) {
                    options.flags = options.flags & ~DrawOptions.LINE_LIMIT & ~DrawOptions.FIT_BLACK_BOX;
                } else if (state.body.getHorizontalOverflow() == 0 && state.body.getVerticalOverflow() == 0 && state.wrap) {
                    options.flags = options.flags & ~DrawOptions.NO_CLIP;
                }
                if (!state.clipText) {
                    options.flags |= DrawOptions.NO_WRAP;
                }
                int verticalValue;
                // Stacked text longer than one character is drawn with alignment 0 both ways; any
                // other text maps its alignments through mapAlignment.
                if (state.isStacked() && state.text.length() > 1) {
                    verticalValue = 0;
                    options.alignment = 0;
                } else {
                    options.alignment = mapAlignment(horizontalAlignment);
                    verticalValue = mapAlignment(verticalAlignment);
                }
                options.verticalAlign = verticalValue;
                // Stacked text never keeps the line limit flag, whatever its length.
                if (state.isStacked()) {
                    options.flags &= ~DrawOptions.LINE_LIMIT;
                }
                RectF2 textRect = RectF2.create();
                DisplaySettings settings = state.body.getDocument().getFormat();
                // Without a cached format the geometry falls back to 202, which is not one of the
                // fitted values, so the text is drawn unscaled.
                int geometry;
                if (settings.cache == null) {
                    geometry = 202;
                } else {
                    geometry = settings.getData().count;
                }
                // These geometries measure the text on its own and derive scale factors to the
                // rect. Example: rect width 200 with measured width 100 gives scaleX 2. The
                // measured box sits at the rect's origin divided by the scale, so the scaled
                // drawing lays it over the rect.
                boolean fitted = geometry == 170 || geometry == 171 || geometry == 169 || geometry == 168;
                // scaleY stays 1 for geometries that are not fitted; scaleX keeps its initial 1 in
                // that case too.
                float scaleY;
                if (fitted) {
                    boolean wrap = state.wrap;
                    Size3 measured = MathUtil.measureText(font, context, state.text, wrap);
                    float left = rect.x;
                    float top = rect.y;
                    float measuredWidth = measured.width;
                    float measuredHeight = measured.height;
                    textRect = new RectF2(left * measuredWidth / rect.width, top * measuredHeight / rect.height, measuredWidth, measuredHeight);
                    scaleX = rect.width / measuredWidth;
                    scaleY = rect.height / measuredHeight;
                } else {
                    scaleY = 1.0F;
                }
                int absRotation = Math.abs(rotation);
                // Rotated text saves state, optionally applies the fitted scale, moves the origin
                // to the rect's centre, rotates by minus the rotation and draws into a box centred
                // on the origin. At 90 degrees the rect's width and height swap places. At 180 the
                // rect keeps its size. Other angles use the text's measured size, limited to the
                // rect's diagonal; for example a 30 by 40 rect allows 50.
                if (absRotation != 0) {
                    RectF2 drawRect;
                    PaintContext fill;
                    Paint2 paint;
                    if (absRotation != 90) {
                        context.saveState();
                        if (absRotation != 180) {
                            if (fitted) {
                                context.scale(scaleX, scaleY);
                            } else {
                                textRect = originalRect;
                            }
                            double widthSquared = Math.pow(textRect.width, 2.0);
                            double diagonal = DrawingUtils.sqrtOfPowerPlus(textRect.height, 2.0, widthSquared);
                            options.flags = DrawOptions.NO_WRAP;
                            Size3 measured = context.measureTextWidth(content, font, (int) diagonal, options);
                            float rectX = textRect.x;
                            float centerX = textRect.width / 2.0F + rectX;
                            float rectY = textRect.y;
                            context.setTextPosition(centerX, textRect.height / 2.0F + rectY, 0);
                            context.rotate(-rotation, 0);
                            float measuredWidth = measured.width;
                            float measuredHeight = measured.height;
                            drawRect = new RectF2(-measuredWidth / 2.0F, -measuredHeight / 2.0F, measuredWidth, measuredHeight);
                            fill = state.effect;
                            paint = new Paint2(color);
                        } else {
                            if (fitted) {
                                context.scale(scaleX, scaleY);
                            } else {
                                textRect = originalRect;
                            }
                            float rectX = textRect.x;
                            float centerX = textRect.width / 2.0F + rectX;
                            float rectY = textRect.y;
                            context.setTextPosition(centerX, textRect.height / 2.0F + rectY, 0);
                            context.rotate(-rotation, 0);
                            float rectWidth = textRect.width;
                            float rectHeight = textRect.height;
                            drawRect = new RectF2(-rectWidth / 2.0F, -rectHeight / 2.0F, rectWidth, rectHeight);
                            fill = state.effect;
                            paint = new Paint2(color);
                        }
                    } else {
                        context.saveState();
                        if (fitted) {
                            context.scale(scaleX, scaleY);
                        } else {
                            textRect = originalRect;
                        }
                        float rectX = textRect.x;
                        float centerX = textRect.width / 2.0F + rectX;
                        float rectY = textRect.y;
                        context.setTextPosition(centerX, textRect.height / 2.0F + rectY, 0);
                        context.rotate(-rotation, 0);
                        float rectHeight = textRect.height;
                        float rectWidth = textRect.width;
                        drawRect = new RectF2(-rectHeight / 2.0F, -rectWidth / 2.0F, rectHeight, rectWidth);
                        fill = state.effect;
                        paint = new Paint2(color);
                    }
                    drawString(context, fill, content, font, paint, drawRect, options);
                    context.restoreState();
                } else if (state.wrap && content.length() > 20) {
                    InputState paragraphStyle = state.textStyle;
                    int styleLevel = state.horizontalAlignment;
                    ShapeProperties paragraph = new ShapeProperties(content, font, color, paragraphStyle, 2, styleLevel);
                    paragraph.effects = state.effect;
                    state.paragraphs.clear();
                    ListUtil.append(paragraph, state.paragraphs);
                    renderPage(context, state, rect);
                    state.paragraphs.clear();
                } else {
                    drawString(context, state.effect, content, font, new Paint2(color), rect, options);
                }
            }
        } else {
            // Text with paragraphs, or with horizontal alignment 3 or 6, is laid out and drawn
            // entirely by renderPage.
            renderPage(context, state, rect);
        }
        // Balances the single saveState made after the early return, whichever branch ran.
        context.restoreState();
    }

    /**
     * Returns the axis-aligned box around a width-by-height rectangle rotated by state.rotation
     * degrees: the box is |h sin r| + |w cos r| wide and |h cos r| + |w sin r| tall. Example: w
     * 100, h 50 and r 90 give 50 by 100. A nonzero line top then moves it by 4 cos r, it is scaled
     * by the line zoom, and a nonzero line width or top adds 4 to its shorter side.
     */
    public static RectF2 computeBounds(AnnotationState state) {
        new RectF2();
        double radians = Math.toRadians(state.rotation);
        double complementRadians = Math.toRadians(90 - state.rotation);
        float widthSin = (float) (Math.sin(radians) * state.width);
        float widthCos = (float) (Math.cos(radians) * state.width);
        float heightCos = (float) (Math.cos(complementRadians) * state.height);
        float heightSin = (float) (Math.sin(complementRadians) * state.height);
        float boundsWidth = Math.abs(heightCos) + Math.abs(widthCos);
        float boundsHeight = Math.abs(heightSin) + Math.abs(widthSin);
        float left = state.left;
        float top = state.top;
        if (state.line.top != 0) {
            boolean vertical = state.shiftsVertically();
            float shift = (float) (Math.cos(radians) * 4.0);
            if (vertical) {
                top += shift;
            } else {
                left += shift;
            }
        }
        RectF2 bounds = new RectF2(left, top, boundsWidth, boundsHeight);
        float zoom = state.line.zoom;
        bounds.scale(zoom, zoom);
        ShapeStyle style = state.line;
        if (style.width != 0 || style.top != 0) {
            float currentWidth = bounds.width;
            float currentHeight = bounds.height;
            if (currentWidth < currentHeight) {
                bounds.width = currentWidth + 4.0F;
            } else {
                bounds.height = currentHeight + 4.0F;
            }
        }
        return bounds;
    }


    /**
     * Despite their names, maxX and maxY track the smallest coordinates and minX and minY the
     * largest. The size is ceil(range - 0.00001), so float noise does not round up, and a zero
     * size becomes 1. Example: x values 2 and 5.000001 give width 3. An empty array gives (0, 0,
     * 1, 1).
     */
    public static Rect2 computeBounds(FloatPoint[] points) {
        float minX;
        float maxX;
        float minY;
        float maxY;
        float x;
        float y;
        if (points.length > 0) {
            FloatPoint point = points[0];
            maxX = point.x;
            minX = maxX;
            maxY = point.y;
            minY = maxY;
        } else {
            maxX = 0.0f;
            minX = 0.0f;
            maxY = 0.0f;
            minY = 0.0f;
        }
        for (int i = 1; i < points.length; i++) {
            FloatPoint point2 = points[i];
            float floatValue = point2.x;
            float floatValue2 = point2.y;
            if (floatValue < maxX) {
                maxX = floatValue;
            }
            if (floatValue > minX) {
                minX = floatValue;
            }
            if (floatValue2 < maxY) {
                maxY = floatValue2;
            }
            if (floatValue2 > minY) {
                minY = floatValue2;
            }
        }
        float ceil = (float) Math.ceil((minX - maxX) - 1.0E-5d);
        if (ceil == 0.0f) {
            x = 1.0f;
        } else {
            x = ceil;
        }
        float ceil2 = (float) Math.ceil((minY - maxY) - 1.0E-5d);
        if (ceil2 == 0.0f) {
            y = 1.0f;
        } else {
            y = ceil2;
        }
        return new Rect2(maxX, maxY, x, y);
    }

    /**
     * Offsets come from the first two adjustment values when adjustments exist, otherwise from
     * fixed fractions of the width and height. Each size is half the shape plus the absolute
     * offset when that exceeds the shape, else the shape's bounds. Example: width 100 and the
     * default x offset -20.473 give 70.473, so the bounds width is used. A negative
     * half-plus-offset moves the origin only when scale or hidden is set, and the result is inset
     * by half the line zoom.
     */
    public static Rect2 getTextBoundsDefault(AnnotationState state, boolean scale) {
        float abs;
        float abs2;
        float f;
        float f2;
        if (state.adjustments != null) {
            abs = androidx.activity.l_2.c((ArrayList) state.adjustments.target, 0, state.width, 100000.0f);
            abs2 = androidx.activity.l_2.c((ArrayList) state.adjustments.target, 1, state.height, 100000.0f);
        } else {
            abs = state.width * (-0.20473f);
            abs2 = state.height * 0.61957f;
        }
        float f5 = (state.width / 2.0f) + Math.abs(abs);
        float abs3 = (state.height / 2.0f) + Math.abs(abs2);
        float scaleBuffer = (state.width / 2.0f) + abs;
        float scaleBuffer2 = (state.height / 2.0f) + abs2;
        Rect2 rect2 = new Rect2(state.x, state.y, f5, abs3);
        if (f5 > state.width) {
            f = f5;
        } else {
            f = state.getBounds().width;
        }
        rect2.width = f;
        if (abs3 > state.height) {
            f2 = abs3;
        } else {
            f2 = state.getBounds().height;
        }
        rect2.height = f2;
        if (scaleBuffer < 0.0f && (scale || state.hidden)) {
            rect2.x += scaleBuffer;
        }
        if (scaleBuffer2 < 0.0f && (scale || state.hidden)) {
            rect2.y += scaleBuffer2;
        }
        float f6 = state.line.zoom;
        rect2.inset(f6 / 2.0f, f6 / 2.0f);
        return rect2;
    }

    /**
     * Collects the line's two end corners, chosen by orientation, then adds points for the start
     * and end markers and returns the box of all points after rotating them with the shape.
     */
    public static Rect2 getShapeBoundsDefault(AnnotationState state) {
        ShapeStyle style = state.line;
        ArrayList points = new ArrayList();
        if (state.orientation != 1 && state.orientation != 4) {
            ListUtil.add(new FloatPoint(state.x, state.getBounds().y + state.getBounds().height), points);
            ListUtil.add(new FloatPoint(state.getBounds().x + state.getBounds().width, state.y), points);
        } else {
            ListUtil.add(new FloatPoint(state.x, state.y), points);
            ListUtil.add(new FloatPoint(state.getBounds().x + state.getBounds().width, state.getBounds().y + state.getBounds().height), points);
        }
        // Marker points are only added when the line style is not enabled; an enabled style keeps
        // just the two end corners.
        if (!style.isEnabled()) {
            float f = style.zoom;
            // Start marker
            float length;
            float height;
            // Marker sizes come from fillSizes when a start marker type is set and the zoom is at
            // most 1. Otherwise they come from a size table times the zoom: length 3, 4 or 6 and
            // height 2.5, 4 or 6 for sizes 0, 1 or 2, and 0 for others. Type 5 adds 2 × zoom to
            // both. Example: zoom 2, length size 1, height size 0 and type 5 give length 12 and
            // height 9.
            if (state.line.width != 0 && f <= 1.0f) {
                float[] fArr = {0.0f};
                float[] fArr2 = {0.0f};
                fillSizes(state.line.width, state.line.height, state.line.left, state.line, fArr, fArr2);
                height = fArr[0];
                length = fArr2[0];
            } else {
                switch (style.left) {
                    case 0:
                        length = f * 3.0f;
                        break;
                    case 1:
                        length = f * 4.0f;
                        break;
                    case 2:
                        length = f * 6.0f;
                        break;
                    default:
                        length = 0.0f;
                        break;
                }
                switch (style.height) {
                    case 0:
                        height = f * 2.5f;
                        break;
                    case 1:
                        height = f * 4.0f;
                        break;
                    case 2:
                        height = f * 6.0f;
                        break;
                    default:
                        height = 0.0f;
                        break;
                }
                if (style.width == 5) {
                    length += f * 2.0f;
                    height += f * 2.0f;
                }
            }
            double pow = Math.pow(state.width, 2.0d);
            double sqrtOfPowerPlus = DrawingUtils.sqrtOfPowerPlus(state.height, 2.0d, pow);
            double offsetX;
            double offsetY;
            // Marker types 2 and 5 pull the marker's centre back along the line by its length,
            // split over x and y by the line's direction. Example: a 30 by 40 line (diagonal 50)
            // with length 10 gives offsetX 6.
            if (style.width != 2 && style.width != 5) {
                offsetX = 0.0d;
                offsetY = 0.0d;
            } else {
                offsetX = (state.width * length) / sqrtOfPowerPlus;
                offsetY = (state.height * height) / sqrtOfPowerPlus;
            }
            double x2;
            if (state.orientation != 1 && state.orientation != 2) {
                x2 = (state.getBounds().x + state.getBounds().width) - offsetX;
            } else {
                x2 = state.x + offsetX;
            }
            double y2;
            if (state.orientation != 1 && state.orientation != 4) {
                y2 = (state.getBounds().y + state.getBounds().height) - offsetY;
            } else {
                y2 = state.y + offsetY;
            }
            double x1;
            double y1;
            double baseX;
            double baseY;
            // The first point and the base point are the line's start corner and its opposite
            // corner, chosen by orientation; the marker segment is built perpendicular to the line
            // between them.
            switch (state.orientation) {
                case 2:
                    x1 = state.getBounds().x;
                    y1 = state.getBounds().y + state.getBounds().height;
                    baseX = state.getBounds().x + state.getBounds().width;
                    baseY = state.getBounds().y;
                    break;
                case 3:
                    x1 = state.getBounds().x + state.getBounds().width;
                    y1 = state.getBounds().y + state.getBounds().height;
                    baseX = state.getBounds().x;
                    baseY = state.getBounds().y;
                    break;
                case 4:
                    x1 = state.getBounds().x + state.getBounds().width;
                    y1 = state.getBounds().y;
                    baseX = state.getBounds().x;
                    baseY = state.getBounds().y + state.getBounds().height;
                    break;
                default:
                    x1 = state.getBounds().x;
                    y1 = state.getBounds().y;
                    baseX = state.getBounds().x + state.getBounds().width;
                    baseY = state.getBounds().y + state.getBounds().height;
                    break;
            }
            // Text segments use a horizontal marker running from (x, y) by the marker length, with
            // its base on the same row.
            if (isTextSegment(state)) {
                x1 = state.x;
                y1 = state.y;
                x2 = state.x + length;
                y2 = state.y;
                baseX = state.getBounds().x + state.getBounds().width;
                baseY = state.y;
            }
            double stroke = height;
            // Type 0 replaces the marker with a cross segment as long as the zoom, centred on the
            // start point itself.
            if (style.width == 0) {
                stroke = f;
                x2 = x1;
                y2 = y1;
            }
            // Adds the two ends of a segment of length stroke, centred on (x2, y2) and
            // perpendicular to the line from (x1, y1) to the base point.
            ListUtil.addAll(points, perpendicularPoints(x1, y1, x2, y2, stroke, baseX, baseY));
            // Types 3 and 4 add one more point beyond the start corner: half the marker length
            // along x, and half the marker height along y, scaled by the line's direction.
            if (style.width == 3 || style.width == 4) {
                double halfLength = length / 2.0f;
                double tailX = state.width * halfLength / sqrtOfPowerPlus;
                double tailY = state.height * height / 2.0f / sqrtOfPowerPlus;
                double pointX;
                if (state.orientation != 1 && state.orientation != 2) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.orientation != 1 && state.orientation != 4) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
            }
            // End marker
            float endHeight;
            // The end marker repeats the start-marker steps using the line's top, right and bottom
            // fields, with the orientation tests mirrored so the marker sits at the other end of
            // the line.
            float endLength;
            if (state.line.top != 0 && f <= 1.0f) {
                float[] fArr3 = {0.0f};
                float[] fArr4 = {0.0f};
                fillSizes(state.line.top, state.line.right, state.line.bottom, state.line, fArr3, fArr4);
                endHeight = fArr3[0];
                endLength = fArr4[0];
            } else {
                switch (style.bottom) {
                    case 0:
                        endLength = f * 3.0f;
                        break;
                    case 1:
                        endLength = f * 4.0f;
                        break;
                    case 2:
                        endLength = f * 6.0f;
                        break;
                    default:
                        endLength = 0.0f;
                        break;
                }
                switch (style.right) {
                    case 0:
                        endHeight = f * 2.5f;
                        break;
                    case 1:
                        endHeight = f * 4.0f;
                        break;
                    case 2:
                        endHeight = f * 6.0f;
                        break;
                    default:
                        endHeight = 0.0f;
                        break;
                }
                if (style.top == 5) {
                    endLength += f * 2.0f;
                    endHeight += f * 2.0f;
                }
            }
            double pow2 = Math.pow(state.width, 2.0d);
            double sqrtOfPowerPlus2 = DrawingUtils.sqrtOfPowerPlus(state.height, 2.0d, pow2);
            double endOffsetX;
            double endOffsetY;
            if (style.top != 2 && style.top != 5) {
                endOffsetX = 0.0d;
                endOffsetY = 0.0d;
            } else {
                endOffsetX = (state.width * endLength) / sqrtOfPowerPlus2;
                endOffsetY = (state.height * endHeight) / sqrtOfPowerPlus2;
            }
            double endX2;
            if (state.orientation != 3 && state.orientation != 4) {
                endX2 = (state.getBounds().x + state.getBounds().width) - endOffsetX;
            } else {
                endX2 = state.x + endOffsetX;
            }
            double endY2;
            if (state.orientation != 3 && state.orientation != 2) {
                endY2 = (state.getBounds().y + state.getBounds().height) - endOffsetY;
            } else {
                endY2 = state.y + endOffsetY;
            }
            double endX1;
            double endY1;
            double endBaseX;
            double endBaseY;
            switch (state.orientation) {
                case 1:
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endBaseX = state.x;
                    endBaseY = state.y;
                    break;
                case 2:
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.y;
                    endBaseX = state.x;
                    endBaseY = state.getBounds().y + state.getBounds().height;
                    break;
                case 4:
                    endX1 = state.x;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endBaseX = state.getBounds().x + state.getBounds().width;
                    endBaseY = state.y;
                    break;
                default:
                    endX1 = state.x;
                    endY1 = state.y;
                    endBaseX = state.getBounds().x + state.getBounds().width;
                    endBaseY = state.getBounds().y + state.getBounds().height;
                    break;
            }
            // For text segments the first adjustment value picks the end marker's direction. A
            // value within 200 of 100000 places it vertically at the right edge; any other value,
            // or no adjustments, places it horizontally along the bottom edge.
            if (isTextSegment(state)) {
                long guideValue = 0L;
                Sink sink = state.adjustments;
                if (sink != null) {
                    guideValue = n_2.s(((ArrayList) sink.target).get(0));
                }
                float endY;
                if (99800L <= guideValue && guideValue <= 100200L) {
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.y;
                    endX2 = state.getBounds().x + state.getBounds().width;
                    endY = state.getBounds().y + state.getBounds().height - endLength;
                } else {
                    endX1 = state.x;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endX2 = state.getBounds().x + state.getBounds().width - endLength;
                    endY = state.getBounds().y + state.getBounds().height;
                }
                endY2 = endY;
                endBaseX = state.getBounds().x + state.getBounds().width;
                endBaseY = state.getBounds().y + state.getBounds().height;
            }
            double endStroke = endHeight;
            perpendicularPoints(endX1, endY1, endX2, endY2, endStroke, endBaseX, endBaseY);
            if (style.top == 0) {
                endStroke = f;
                endY2 = endY1;
                endX2 = endX1;
            }
            // As at the start, end type 0 reduces the marker to a cross segment as long as the
            // zoom, centred on the end point.
            ListUtil.addAll(points, perpendicularPoints(endX1, endY1, endX2, endY2, endStroke, endBaseX, endBaseY));
            // End type 3 adds one point beyond the end corner. Type 4 adds that point and four
            // more at half the marker length and height on each side of the end point, enclosing
            // the marker's full extent.
            if (style.top == 3) {
                double tailX = (double) state.width * (endLength / 2.0f) / sqrtOfPowerPlus2;
                double tailY = state.height * endHeight / 2.0f / sqrtOfPowerPlus2;
                double pointX;
                if (state.orientation != 3 && state.orientation != 4) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.orientation != 3 && state.orientation != 2) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
            } else if (style.top == 4) {
                double halfLength = endLength / 2.0f;
                double tailX = state.width * halfLength / sqrtOfPowerPlus2;
                double tailY = state.height * halfLength / sqrtOfPowerPlus2;
                double pointX;
                if (state.orientation != 3 && state.orientation != 4) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.orientation != 3 && state.orientation != 2) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
                ListUtil.add(new FloatPoint((float) (endX1 - halfLength), (float) endY1), points);
                ListUtil.add(new FloatPoint((float) (halfLength + endX1), (float) endY1), points);
                double halfHeight = endHeight / 2.0f;
                ListUtil.add(new FloatPoint((float) endX1, (float) (endY1 - halfHeight)), points);
                ListUtil.add(new FloatPoint((float) endX1, (float) (endY1 + halfHeight)), points);
            }
        }
        // Null entries are dropped first. The points are rotated about the bounds' centre only for
        // a visible, rotated shape that is not a text segment.
        FloatPoint[] pointArray = toPointArray(points);
        if (!state.hidden && state.rotation != 0 && !isTextSegment(state)) {
            Transform transform = new Transform();
            transform.rotateAround((float) state.rotation, state.getBounds().x + (state.getBounds().width / 2.0f), state.getBounds().y + (state.getBounds().height / 2.0f));
            transform.mapPoints(pointArray);
        }
        return computeBounds(pointArray);
    }

    /**
     * An active state gets a default Color2 paint. An override builds its renderer for a fresh
     * path with the given bounds; otherwise a plain paint of the settings colour is used. A dirty
     * state is recoloured to white when not ready and to black when ready, keeping alpha.
     */
    public static Buffer2 buildShape(RenderState state, Rect2 bounds) {
        boolean isTextSegment = false;
        if (state.isActive()) {
            return new Paint2(new Color2());
        }
        Buffer2 shape = null;
        if (state.override != null) {
            isTextSegment = true;
        }
        if (isTextSegment) {
            ShapeFactory overrideOrDefault = state.getOverrideOrDefault();
            Path2 path = new Path2();
            path.setBounds(bounds);
            shape = overrideOrDefault.createRenderer(path);
        } else {
            shape = new Paint2(state.settings);
        }
        if (state.dirty) {
            return applyShapeFlip(shape, !state.ready);
        }
        return shape;
    }

    /**
     * With an override of type 0 the fill comes from buildShapeInContext and its colour blend is
     * adjusted by adjustX and adjustY. A fill of an unexpected kind, or an override of another
     * type, yields null. Without an override a plain paint of the adjusted settings colour is
     * built, with the same active and dirty handling as buildShape.
     */
    public static Buffer2 buildShapeAdjusted(RenderState state, Path2 path, float adjustX, float adjustY) {
        Buffer2 shape = null;
        Buffer2 shape2;
        if (state.override != null) {
            if (state.getOverrideOrDefault().type == 0) {
                Buffer2 shape3 = buildShapeInContext(state, path);
                // Gradient mode 0 expects a GradientPaint and any other mode a WrappedShape; the
                // matching blend is replaced by its adjusted copy.
                if (state.getOverrideOrDefault().getFallback().gradientMode == 0) {
                    GradientPaint gradientPaint = null;
                    if (shape3 instanceof GradientPaint) {
                        gradientPaint = (GradientPaint) shape3;
                    }
                    shape = gradientPaint;
                    if (gradientPaint != null) {
                        gradientPaint.setColorBlend(adjustPalette(gradientPaint.colorBlend, adjustX, adjustY));
                    }
                } else {
                    WrappedShape wrappedShape = null;
                    if (shape3 instanceof WrappedShape) {
                        wrappedShape = (WrappedShape) shape3;
                    }
                    shape = wrappedShape;
                    if (wrappedShape != null) {
                        wrappedShape.colorPaint.colorBlend = adjustPalette(wrappedShape.colorPaint.colorBlend, adjustX, adjustY);
                    }
                }
            }
        } else {
            Rect2 bounds = path.getBounds(new Transform());
            if (state.isActive()) {
                shape = new Paint2(new Color2());
            } else {
                boolean z = false;
                if (state.override != null) {
                    z = true;
                }
                if (z) {
                    ShapeFactory overrideOrDefault = state.getOverrideOrDefault();
                    Path2 path2 = new Path2();
                    path2.setBounds(bounds);
                    shape2 = overrideOrDefault.createRenderer(path2);
                } else {
                    shape2 = new Paint2(adjustColor(state.settings, adjustX, adjustY));
                }
                if (state.dirty) {
                    return applyShapeFlip(shape2, !state.ready);
                }
                return shape2;
            }
        }
        return shape;
    }

    /**
     * Like buildShape, except that the plain paint applies the style's colour to the settings, and
     * an override builds its renderer for the caller's path instead of a fresh one.
     */
    public static Buffer2 buildShapeInContext(RenderState state, Path2 path) {
        Buffer2 shape;
        if (state.isActive()) {
            return new Paint2(new Color2());
        }
        if (!(state.override != null)) {
            shape = new Paint2(state.getStyle().getColor().applyTo(state.settings));
        } else {
            shape = state.getOverrideOrDefault().createRenderer(path);
        }
        if (state.dirty) {
            return applyShapeFlip(shape, !state.ready);
        }
        return shape;
    }

    /**
     * Colour filter that keeps each colour's alpha and replaces the rest with white when flip is
     * set, or black otherwise; applyShapeFlip uses it for dirty shapes.
     */
    public static final class ColorMapper extends z_2 {
        public boolean flip;

        public ColorMapper(boolean z) {
            this.flip = z;
        }

        @Override
        public final Color2 p(Color2 color) {
            return Color2.withAlphaFrom(color.alphaByte() & 255, this.flip ? Color2.white() : Color2.black());
        }
    }

    /**
     * Recolours a fill through the filter, changing Paint2, GradientPaint, ColorPaint and
     * WrappedShape fills in place and returning them. BitmapPainter and FontStateCopy fills are
     * returned as new objects, other kinds unchanged, and null stays null.
     */
    public static Buffer2 applyShapeTransform(Buffer2 shape, z_2 filter) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof Paint2) {
            Paint2 colorPaint = (Paint2) shape;
            colorPaint.color = filter.p(colorPaint.color);
        } else if (shape instanceof GradientPaint) {
            GradientPaint gradientPaint = (GradientPaint) shape;
            Color2[] colors = filter.E(gradientPaint.getColors());
            // Start and end colours are replaced only when the filter returns at least two colours
            // for the gradient.
            if (colors != null && colors.length >= 2) {
                gradientPaint.startColor = colors[0];
                gradientPaint.endColor = colors[1];
            }
            ColorBlend colorBlend = gradientPaint.colorBlend;
            if (colorBlend != null) {
                colorBlend.colors = filter.E((Color2[]) colorBlend.colors);
                gradientPaint.setColorBlend(colorBlend);
            }
        } else if (shape instanceof ColorPaint) {
            ColorPaint colorPaint2 = (ColorPaint) shape;
            colorPaint2.color = filter.p(colorPaint2.color).copy();
            colorPaint2.colors = filter.E(colorPaint2.colors);
            ColorBlend colorBlend2 = colorPaint2.colorBlend;
            if (colorBlend2 != null) {
                colorBlend2.colors = filter.E((Color2[]) colorBlend2.colors);
                colorPaint2.colorBlend = colorBlend2;
            }
        } else if (shape instanceof WrappedShape) {
            WrappedShape wrappedShape = (WrappedShape) shape;
            Color2 p2 = filter.p(wrappedShape.colorPaint.color);
            ColorPaint colorPaint3 = wrappedShape.colorPaint;
            colorPaint3.color = p2.copy();
            wrappedShape.colorPaint.colors = filter.E(wrappedShape.colorPaint.colors);
            ColorBlend colorBlend3 = wrappedShape.colorPaint.colorBlend;
            if (colorBlend3 != null) {
                colorBlend3.colors = filter.E((Color2[]) colorBlend3.colors);
                wrappedShape.colorPaint.colorBlend = colorBlend3;
            }
        } else if (shape instanceof BitmapPainter) {
            BitmapPainter bitmapPainter = (BitmapPainter) shape;
            // Every pixel is passed through the filter's p, row by row, and written into the
            // canvas bitmap, which then backs a new BitmapPainter with the original flags.
            Canvas canvas = new Canvas(bitmapPainter.canvas);
            for (int i = 0; i < canvas.getHeight(); i++) {
                for (int i2 = 0; i2 < canvas.getWidth(); i2++) {
                    canvas.bitmap.setPixel(i2, i, filter.p(canvas.getPixel(i2, i)).argb);
                }
            }
            return new BitmapPainter(canvas, bitmapPainter.getFlags());
        } else if (shape instanceof FontStateCopy) {
            FontStateCopy fontStateCopy = (FontStateCopy) shape;
            return new FontStateCopy(fontStateCopy.data.positions, filter.p(fontStateCopy.data.startColor), filter.p(fontStateCopy.data.endColor));
        }
        return shape;
    }

    public static Buffer2 applyShapeFlip(Buffer2 shape, boolean z) {
        return applyShapeTransform(shape, new ColorMapper(z));
    }

	/**
	 * Font used when no font is supplied; it is independent of the default font drawText reads
	 * from the annotation state.
	 */
	public static Font defaultFont = new Font("Arial", 8.0F);
	/**
	 * Marker text that layoutLine writes for MAXWIDTH chunks; drawText checks the same text
	 * through MAXWIDTH.
	 */
	public static String maxWidthTag = "MAXWIDTH";
	public static String endLineTag = "ENDLINE";

	/**
	 * Draws a string through the second drawText. When the effect's node is both measured and laid
	 * out, the text is first laid out in a BoxLayout the size of the rect. If that layout yields
	 * more than one line, the font size is divided by the sheet's first scale factor. Empty text
	 * skips the measuring.
	 */
	public static void drawString(BaseDrawingContext paramg, PaintContext paramShape, String paramString, Font paramFont, Paint2 paramColor, Rect2 paramRectangle, DrawOptions paramInt) {
		Font font = paramFont;
		if (paramShape != null && paramShape.node != null && paramShape.node.measured && paramShape.node.laidOut) {
			LineLayoutRenderer localj1 = null;
			if (paramString != null && paramString.length() != 0) {
				if (paramFont == null) {
					throw new IllegalArgumentException("font");
				}
				// Bit 2 of the flags requests vertical text, which this path rejects with an
				// exception before measuring.
				boolean i = (paramInt.flags & 2) != 0;
				if (i) {
					throw new IllegalArgumentException("DrawString in Vertical not supported.");
				}

				String str = paramFont.name;
				// When the current context cannot render the text in the font, the name from
				// FontFallback, or else from a matching font descriptor, is used for measuring;
				// the drawn font keeps paramFont's name.
				if (!ContextHolder.getCurrent().supportsText(paramFont.getFlags(), str, paramString, false)) {
					String str1 = new FontFallback(null).resolveFont(paramFont.getFlags(), str, paramString);
					if (str1 == null) {
						FontDescriptor localFontDescriptor = ContextHolder.getCurrent().findFont(paramFont.getFlags(), paramString);
						if (localFontDescriptor != null) {
							str = localFontDescriptor.name;
						}
					} else {
						str = str1;
					}
				}

				ArrayList localArrayList = new ArrayList();
				TextSegment localTextSegment = new TextSegment();
				ListUtil.addTo(localTextSegment, localArrayList);
				localTextSegment.text = PieChartRenderer.reverseBidiText(StringUtil.replaceAll(paramString, " \n", "\n"));
				CellStyle fmt = new CellStyle(null, null, true);
				fmt.setName(str);
				float size;
				// Unit 3 is taken as a size in points; units 0 to 2 are converted through the
				// context's horizontal dpi, and any other unit throws. Example: size 24 at 96 dpi
				// gives 18 points.
				if (paramFont.unit == 3) {
					size = paramFont.getSize();
				} else if (paramFont.unit != 2 && paramFont.unit != 1 && paramFont.unit != 0) {
					throw new UnsupportedOperationException();
				} else {
					// convert device units to points
					size = (float)((double)paramFont.getSize() / paramg.dpiX * 72.0D);
				}

				fmt.setSize(size);
				fmt.setColor(Color2.black());
				// Font flag bits map to style: 1 bold, 2 italic, 4 underline, and 8 outline, which
				// also forces alignment 0.
				if ((paramFont.getFlags() & 1) != 0) {
					fmt.setBold(true);
				}

				if ((paramFont.getFlags() & 2) != 0) {
					fmt.setItalic(true);
				}

				if ((paramFont.getFlags() & 4) != 0) {
					fmt.setUnderline(1);
				}

				if ((paramFont.getFlags() & 8) != 0) {
					fmt.setOutline(true);
					fmt.setAlignment(0);
				}

				localTextSegment.style = fmt;
				TextMeasurer.prepare(localArrayList, false, false);
				CellLayoutNode localw = new CellLayoutNode();
				localw.style = new CellStyle2();
				// Flag bit 4096 disables the layout style and bit 8192 marks the node selected.
				localw.style.setEnabled((paramInt.flags & 4096) == 0);
				localw.selected = (paramInt.flags & 8192) != 0;
				// Bit 1 swaps the depth chosen for alignments 0 and 2. Alignment 1 gives depth 1;
				// alignment 2 gives 8, or 7 with the bit; alignment 0 gives 7, or 8 with the bit;
				// other alignments leave the depth unset.
				int j = (paramInt.flags & 1) != 0 ? 1 : 0;
				if (paramInt.alignment == 1) {
					localw.depth = 1;
				} else if (paramInt.alignment == 2) {
					if (j != 0) {
						localw.depth = 7;
					} else {
						localw.depth = 8;
					}
				} else if (paramInt.alignment == 0) {
					if (j == 0) {
						localw.depth = 7;
					} else {
						localw.depth = 8;
					}
				}

				localw.children = localArrayList;
				localw.locked = false;
				float f1 = paramRectangle.width;
				float f2 = paramRectangle.height;
				// arrange fills the layout's lines, and only their count is used below to decide
				// whether the font is scaled.
				BoxLayout localav = new BoxLayout(localw, f1, f2, new double[] { 1.0D, 1.0D });
				localav.arrange();
				localj1 = localav;
			}

			// text wrapping onto several lines is drawn with a font compensated for the sheet scale
			if (localj1 != null && localj1.lines != null && localj1.lines.size() > 1) {
				// The sheet's scale factors are computed once and cached on the worksheet; they
				// are used only when the node is laid out or the view mode is 2, otherwise the
				// divisor stays 1.
				boolean bool1 = paramShape.node.laidOut;
				Worksheet2 localWorksheet = paramShape.node.context.document.sheet;
				boolean bool2 = localWorksheet.getView().mode == 2;
				float f3 = 1.0F;
				if (bool1 || bool2) {
					if (localWorksheet.scaleFactors == null) {
						localWorksheet.scaleFactors = AngleMath.computeDefaults(localWorksheet);
					}

					f3 = (float)localWorksheet.scaleFactors[0];
				}

				font = new Font(paramFont.name, paramFont.getSize() / f3, paramFont.getFlags(), paramFont.unit);
			}
		}

		drawText(paramg, paramShape, paramString, font, null, paramColor, paramRectangle, paramInt);
	}

	/**
	 * Draws text into a rect with the optional shape effects. A rotated shape recolours the paint
	 * to black, keeping its alpha. A kind 2 effect first draws a blurred shadow image. The
	 * double-line decoration is drawn when flp holds. The text itself is drawn in every case.
	 */
	public static void drawText(BaseDrawingContext paramg, PaintContext paramShape, String paramString, Font paramFont, InputState paramc, Paint2 paramColor, Rect2 paramRectangle, DrawOptions paramInt) {
		Buffer2 styl = paramColor;
		if (paramShape != null) {
			if (paramShape.options.rotated) {
				// applyShapeFlip recolours a Paint2 in place and returns it, so the caller's paint
				// object is changed too.
				styl = applyShapeFlip(paramColor, false);
			}

			// flp comes from the input state's rightPressed when one is given; otherwise it holds
			// when the node context's state code is 1.
			boolean flp = true;
			if (paramc != null) {
				flp = paramc.rightPressed;
			} else {
				flp = paramShape.node.context.getState().getCode() == 1;
			}

			// shadow effect: render the text offscreen, clear the background, blur and draw it offset
			EffectSpec effect = paramShape.spec;
			// The distance is converted from points to pixels at the current dpi and halved; the
			// angle goes from degrees to radians. The blur radius is the blur in pixels divided by
			// 5 and rounded. Example: distance 6 points at 96 dpi gives 8 pixels, halved to 4. j
			// and k are the shadow's x and y offsets.
			if (effect != null && effect.kind() == 2) {
				ChartSpec localRange = paramShape.spec.range();
				double dpi = (int)TimeSource.getDpi();
				double d1 = Units.toPoints(localRange.distance) * dpi / 72.0D / 2.0D;
				double angle = Units.toDegrees(localRange.angle) * Math.PI / 180.0D;
				int j = (int)Polar.xOffset(angle, d1, 0.5D);
				int k = (int)com.itextpdf.text.pdf.a_2.offsetSine(angle, d1, 0.5D);
				double dpi2 = (int)TimeSource.getDpi();
				int n = (int)(Units.toPoints(localRange.blur) * dpi2 / 72.0D / 5.0D + 0.5D);
				Paint2 localColor = new Paint2(localRange.getFill().getArgb());
				int p;
				int q;
				// The offscreen canvas takes the rect's size, or twice the measured text size when
				// the rect is unbounded in either direction; a zero size skips the shadow.
				if (paramRectangle.width != Float.POSITIVE_INFINITY && paramRectangle.height != Float.POSITIVE_INFINITY) {
					p = (int)paramRectangle.width;
					q = (int)paramRectangle.height;
				} else {
					Size3 r = paramg.measureText(paramString, paramFont);
					p = (int)(r.width * 2.0F);
					q = (int)(r.height * 2.0F);
				}

				if (p != 0 && q != 0) {
					RasterDrawingContext pd = ChartUtils.createCanvas(p, q, CellType.NUMBER, paramg.options, null, (HostedShape) null, new FontFallback(null));
					Color2 white = Color2.white();
					Paint2 lastBg = new Paint2(white);
					float w = p;
					float h = q;
					pd.drawRectangle(null,
							lastBg, 0.0F, 0.0F, w, h);

					pd.drawStringBounded(paramString, paramFont, localColor, 0.0F, 0.0F,
							w == 0.0F ? Float.POSITIVE_INFINITY : w, h == 0.0F ? Float.POSITIVE_INFINITY : h, paramInt);

					Canvas o;
					if (pd.target.equals(CellType.NONE)) {
						o = null;
					} else {
						// The raster is created on first use at the canvas size scaled by dpi over
						// 96. Example: 200 pixels wide at a dpi scale of 144 gives 300.
						if (pd.raster == null) {
							int type = pd.target.equals(CellType.NUMBER) ? 2 : 5;
							DpiScale scale = pd.dpi;
							int width = scale == null ? pd.x : (int)Math.ceil(pd.x * scale.x / 96.0F);
							DpiScale scale2 = pd.dpi;
							int height = scale2 == null ? pd.y : (int)Math.ceil(pd.y * scale2.y / 96.0F);
							pd.raster = new RasterImage(width, height, type);
							pd.buffer = pd.raster.getBuffer();
						}

						RasterSource source = pd.getRasterSource();
						new RasterWriter(pd.environment).write(source, pd.buffer);
						o = new Canvas(pd.raster, pd.properties);
					}

					// pixels close to the white background become transparent
					for (int i1 = 0; i1 < o
							.getWidth(); i1++) {
						// Any pixel within 15 of the white background in each of the four compared
						// bytes becomes transparent, so only the text shape is blurred and drawn.
						for (int i2 = 0; i2 < o
								.getHeight(); i2++) {
							Color2 localColor2 = o
									.getPixel(i1, i2);
							if ((white.alphaByte() & 0xff) - (localColor2.alphaByte() & 0xff) < 15
									&& (white.redByte() & 0xff) - (localColor2.redByte() & 0xff) < 15
									&& (white.greenByte() & 0xff) - (localColor2.greenByte() & 0xff) < 15
									&& (white.argb & 0xff) - (localColor2.argb & 0xff) < 15) {
								Color2 clear = Color2.transparent();
								o.raster.setRgb(i1, i2, clear.argb);
							}
						}
					}

					// The blurred image is drawn at the rect moved by (j, k), with its size
					// reduced by the same offsets, and released after drawing.
					ImageCodec localIImage2 = new ChannelBlurFilter(o).toBitmap(n);

					float f1 = paramRectangle.x + j;
					float f2 = paramRectangle.y + k;
					float f3 = localIImage2.getWidth() - j;
					float f4 = localIImage2.getHeight() - k;
					paramg.drawImage(localIImage2, new IntRect((int)f1, (int)f2, (int)f3, (int)f4),
							0.0F, 0.0F, localIImage2.getWidth() - j, localIImage2.getHeight() - k);

					localIImage2.release();
				}
			}

			if (flp) {
				drawAlignedText(paramg, paramString, paramFont, styl, paramRectangle, paramInt);
			}
		}

		paramg.drawTextInRect(paramString, paramFont, styl, paramRectangle, paramInt);
	}

	/**
	 * Removes null entries from the caller's list in place; the index is stepped back after each
	 * removal so the element that moves into that slot is checked too. The remaining points are
	 * then copied into the array in order.
	 */
	public static FloatPoint[] toPointArray(ArrayList paramArrayList) {
		for (int i = 0; i < paramArrayList.size(); i++) {
			if (paramArrayList.get(i) == null) {
				paramArrayList.remove(i);
				i--;
			}
		}

		FloatPoint[] arrayOfPointF = new FloatPoint[paramArrayList.size()];
		for (int j = 0; j < paramArrayList.size(); j++) {
			arrayOfPointF[j] = ((FloatPoint)paramArrayList.get(j));
		}

		return arrayOfPointF;
	}

	/**
	 * Orientations 34 and 37 to 40 count as text segments, which use horizontal markers and are
	 * never rotated in getShapeBoundsDefault.
	 */
	public static boolean isTextSegment(AnnotationState paramkd) {
		switch (paramkd.orientation) {
			case 37:
			case 38:
			case 39:
			case 40:
				return true;
			case 34:
				return true;
		}

		return false;
	}

	public static float quarterSize(Font paramFont) {
		return paramFont.getSize() / 4.0F;
	}

	/**
	 * Alignment 1 maps to 1, alignments 0 and 8 map to 2, and every other value, including 7 and
	 * 9, maps to 0.
	 */
	public static int mapAlignment(int paramInt) {
		if (paramInt == 1) {
			return 1;
		}
		if (paramInt != 7 && paramInt != 9) {
			if (paramInt != 0 && paramInt != 8) {
				return 0;
			}
			return 2;
		}
		return 0;
	}

	public static ShapeOutline getOutline(ShapeElement paramShape) {
		return buildOutline(paramShape);
	}

	// end points of a segment of the given length, centred on (cx, cy) and perpendicular to the line (x1, y1)-(x2, y2)
	public static FloatPoint[] perpendicularPoints(double x1, double y1, double cx, double cy, double length, double x2, double y2) {
		// A horizontal line gets a vertical segment at cx, and a vertical line a horizontal one at
		// cy. Example: the line (0, 0)-(10, 0) with centre (5, 0) and length 4 gives (5, -2) and
		// (5, 2).
		if (y2 == y1) {
			float x = (float)cx;
			double half = length / 2.0D;
			return new FloatPoint[] { new FloatPoint(x, (float)(cy - half)),
					new FloatPoint(x, (float)(cy + half)) };
		}

		if (x2 == x1) {
			double half = length / 2.0D;
			float y = (float)cy;
			return new FloatPoint[] { new FloatPoint((float)(cx - half), y),
					new FloatPoint((float)(cx + half), y) };
		}

		// For a sloped line the perpendicular through (cx, cy) is intersected with a circle of
		// radius length/2 around that point; both roots of the quadratic in x give the segment's
		// ends, and y follows from the perpendicular line.
		double slope = -1.0D / ((y2 - y1) / (x2 - x1));
		double intercept = cy - slope * cx;
		double qa = slope * slope + 1.0D;
		double twoCy = cy * 2.0D;
		double qb = slope * 2.0D * intercept - cx * 2.0D - twoCy * slope;
		double negB = -qb;
		double disc = qb * qb - 4.0D * qa * (intercept * intercept + (cy * cy + cx * cx) - length / 2.0D * length / 2.0D - twoCy * intercept);
		double denom = qa * 2.0D;
		double first = (negB - Math.sqrt(disc)) / denom;
		double second = (Math.sqrt(disc) + negB) / denom;
		return new FloatPoint[] { new FloatPoint((float)first, (float)(slope * first + intercept)),
				new FloatPoint((float)second, (float)(slope * second + intercept)) };
	}

	/**
	 * Same mapping as ColorMapper: keeps each colour's alpha and sets the rest to white or black;
	 * as an inner class it needs an enclosing Painters instance.
	 */
	public final class MonoColorFilter extends androidx.fragment.app.z_2 {
		public boolean useWhite;

		public MonoColorFilter(boolean useWhite) {
			this.useWhite = useWhite;
		}

		// keeps the alpha of the colour, replaces the rest with white or black
		@Override
		public final Color2 p(Color2 color) {
			boolean white = useWhite;
			return Color2.fromArgb(color.alphaByte() & 0xff, white ? Color2.white() : Color2.black());
		}
	}

	public static final class TextItem {
		public String text;
		public float x;
		public float y;
		public float width;
		public float height;
		public Font font;
		public Color2 color;
		public float lineHeight;
		public float baseline;
	}


    public static final class LineChunk {
        public String text;
        public float paddingLeft;
        public float paddingTop;
        public float width;
        public float height;
        public Font font;
        public Color2 style;
        // line height stored on the line marker chunks
        public float lineHeight;
        // glyph advance in line
        public float advance;
    }

    /**
     * Draw a shape given the unit width and height previously calculated
     * @param context
     */
    public static void drawShape(StrokeStyle context, int shape, int unitWidth, int unitHeight, boolean isOutlined,
            ShapeStyle style) {
        // Size comes from computeBarcodeSize. Shapes 1 and 2 are boxes (2 with roundness 0.9), 3 a
        // diamond and 4 an ellipse, both centred on the origin, and 5 an open triangle shrunk by 1
        // with its apex at the origin. isOutlined picks stroke over fill, and any other shape
        // value sets neither.
        Size3 size = computeBarcodeSize(shape, unitWidth, unitHeight, style);
        float width = size.width;
        float height = size.height;
        switch (shape) {
            case 1:
                BoxLineCap plainRect = new BoxLineCap(width, height);

                if (isOutlined) {
                    context.setStroke(plainRect);
                }
                else {
                    context.setFill(plainRect);
                }
                break;
            case 2:
                BoxLineCap roundRect = new BoxLineCap(width, height);
                roundRect.roundness = 0.9f;

                if (isOutlined) {
                    context.setStroke(roundRect);
                }
                else {
                    context.setFill(roundRect);
                }
                break;
            case 3:
                Path2 diamondPath = new Path2();
                FloatPoint[] diamondPoints = {
                        new FloatPoint(-width / 2.0f, 0),
                        new FloatPoint(0, -height / 2.0f),
                        new FloatPoint(width / 2.0f, 0),
                        new FloatPoint(0, height / 2.0f)
                };
                diamondPath.addPolygon(diamondPoints);
                PairLayer diamondShape = new PairLayer(diamondPath, null, 0);
                if (isOutlined) {
                    context.setStroke(diamondShape);
                }
                else {
                    context.setFill(diamondShape);
                }
                break;
            case 4:
                Path2 ellipsePath = new Path2();
                ellipsePath.addEllipse(-width / 2.0f, -height / 2.0f, width,
                        height);
                PairLayer ellipseShape = new PairLayer(ellipsePath, null, 0);
                if (isOutlined) {
                    context.setStroke(ellipseShape);
                }
                else {
                    context.setFill(ellipseShape);
                }
                break;
            case 5:
                width -= 1.0f;
                height -= 1.0f;
                Path2 trianglePath = new Path2();
                trianglePath.addLine(width / 2.0f, -height, 0, 0);
                trianglePath.addLine(0, 0, -width / 2.0f, -height);
                PairLayer triangleShape = new PairLayer(null, trianglePath, 0);
                triangleShape.baseCap = 2;
                triangleShape.fillType = 2;
                triangleShape.strokeType = 2;
                if (isOutlined) {
                    context.setStroke(triangleShape);
                }
                else {
                    context.setFill(triangleShape);
                }
                break;
        }
    }

    /**
     * Splits the text into words and white-space runs and lays each out through layoutLine in
     * order. Each call gets its position in the paragraph, first plus its offset, so style lookups
     * find the right span. last is a length. Example: "ab  cd" at first 10 gives "ab" at 10, the
     * spaces at 12 and "cd" at 14.
     */
    public static void wrapText(BaseDrawingContext ru, String paragraphText, int first, int last, boolean autoEndLine,
            float lineWidth, int index, float lineStart, ArrayList currentLine, TextDocument model,
            FormNode editorChunk, float[] indent, boolean isWordWrap) {
        String lineStr = StringUtil.normalizeText(paragraphText.substring(first, first + last));
        RegexPattern splitter = new RegexPattern("(\\s){1,}", 32);
        MatchList wf = new MatchList();
        int length = lineStr.length();
        int searchFrom = 0;
        // collect every run of white space in the line
        while (searchFrom < length) {
            RegexMatcher matcher = new RegexMatcher(splitter, lineStr);
            if (!matcher.find(searchFrom)) {
                break;
            }
            MatchItem run = new MatchItem(matcher);
            wf.items.add(run);
            searchFrom = matcher.end();
            if (searchFrom == matcher.start()) {
                break;
            }
        }
        if (wf.size() > 0) {
            for (int q = 0; q < wf.size(); q++) {
                if (q == 0) {
                    if (wf.get(q).start() != 0) {
                        String fqq = lineStr.substring(0, wf.get(q).start());
                        layoutLine(ru, fqq, first, model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
                    }
                } else {
                    int prevEnd = wf.get(q - 1).start() + wf.get(q - 1).length();
                    String fqq = lineStr.substring(prevEnd, wf.get(q).start());
                    layoutLine(ru, fqq, first + prevEnd, model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
                }
                layoutLine(ru, wf.get(q).text(), first + wf.get(q).start(), model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
            }

            {
                //end
                int lastEnd = wf.get(wf.size() - 1).start() + wf.get(wf.size() - 1).length();
                // The text after the last run may be empty, which layoutLine ignores.
                String fqq = lineStr.substring(lastEnd);
                layoutLine(ru, fqq, first + lastEnd, model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
            }
        }
        else {
            layoutLine(ru, lineStr, first, model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
        }
    }

    /**
     *
     * @param ru BaseDrawingContext
     * @param paragraphText text to lay out
     * @param first position of the text in the paragraph
     * @param model  TextDocument
     * @param lineStart x where a line starts
     * @param lineWidth text line width
     * @param currentLine  save line text
     * @param editorChunk formNode
     * @param indent current x at index 0, y at index 1
     * @param isWordWrap wrap lines that get too wide
     */
    public static void layoutLine(BaseDrawingContext ru, String paragraphText, int first, TextDocument model,
                                  float lineStart, float lineWidth, ArrayList currentLine, FormNode editorChunk,
                                  float[] indent, boolean isWordWrap) {
        // Empty text returns at once, so no marker chunk is appended for it.
        TextChunk r_chunk;
        if (StringUtil.isEmpty(paragraphText)) {
            return;
        }
        currentLine.size();
        float lineHeight;
        boolean isBlankStartChunk;

        // A MAXWIDTH marker left by the previous call is removed and its line height carried over,
        // so this text continues the same column. isBlankStartChunk records whether the chunk
        // before this text, skipping a trailing ENDLINE marker, starts with a space; only then can
        // an overflowing word move to the next column whole.
        if (currentLine.size() > 0) {
            int chunkPos;
            r_chunk = (TextChunk) RecordUtil.fromEnd(currentLine, 1);

            if (StringUtil.equalsText(maxWidthTag, r_chunk.text)) {
                lineHeight = r_chunk.lineHeight;
                currentLine.remove(r_chunk);
                chunkPos = 1;
            } else {
                chunkPos = StringUtil.equalsText(endLineTag, r_chunk.text) ? 2 : 1;
                lineHeight = 0.0f;
            }

            String word = ((TextChunk) RecordUtil.fromEnd(currentLine, chunkPos)).text;
            isBlankStartChunk = ' ' == word.charAt(0);
        } else {
            lineHeight = 0.0f;
            isBlankStartChunk = false;
        }
        DrawOptions dopt = new DrawOptions(DrawOptions.defaults());
        int mLen = 0;
        int spaceGroupLength = 0;
        float lineAdvance = 0;
        boolean endedWithBreak = false;
        int spanIndex = 0;
        TextChunk chunk;
        String token;
        Font font;
        Size3 size;
        Size3 letterSize;
        CellRecord cellRecord;

        for (int paragraphPos = 0; paragraphPos < paragraphText.length(); paragraphPos++) {
            token = paragraphText.substring(paragraphPos, paragraphPos + 1);

            int[] spans = {spanIndex};
            // The one-element array passes spanIndex in and returns the updated value, which the
            // next character's lookup receives.
            cellRecord = findEntryAt(model, first + paragraphPos, spans);
            spanIndex = spans[0];
            font = MathUtil.resolveFont(token, cellRecord.getStyle(), null);
            size = ru.measureTextPoint(token, font, new FloatPoint(), dopt);

            // Characters that pass isHalfWidth advance by their measured width; all others advance
            // by the reference character's height. Either value is floored, so a width of 5.7
            // advances 5.
            letterSize = ru.measureText("\u6211", font);
            float letterHeight = letterSize.height;
            float glyphWidth = '\n' != token.charAt(0) && AngleMath.isHalfWidth(token.charAt(0))
                    ? size.width : letterHeight;

            letterSize.width = (int) Math.floor(letterSize.width);
            float advance = (int) Math.floor(glyphWidth);

            char ch = token.charAt(0);
            // mLen counts the ASCII letters ending at this character, the current one included,
            // and any other character resets it.
            if (('A' <= ch && ch <= 'Z')
                    || ('a' <= ch && ch <= 'z')) {
                mLen++;
            } else {
                mLen = 0;
            }

            // spaceGroupLength counts consecutive characters of the two space kinds tested here,
            // the current one included.
            if (' ' != token.charAt(0) && '\u3000' != token.charAt(0)) {
                spaceGroupLength = 0;
            }
            else {
                spaceGroupLength++;
            }

            float x = indent[0];
            // A new column starts only when the next advance would pass the column end, the column
            // already has content and word wrap is on; a single character wider than the column is
            // still placed.
            if (x + advance > lineStart + lineWidth && x != lineStart && isWordWrap) {
                // next line start.
                indent[0] = lineStart;

                // The current space is not yet in the line, so one is taken off the count and the
                // earlier trailing spaces are removed. Example: three spaces in a row give a count
                // of 2 here, so the last two chunks go. The column is then closed with ENDLINE and
                // the rest of this text is dropped; from wrapText that text is one white-space
                // run.
                if (' ' == token.charAt(0) || '\u3000' == token.charAt(0)) {
                    // remove all space that is last of substring.
                    spaceGroupLength--;
                    int endSpaceIndex = currentLine.size() - spaceGroupLength;
                    for (int k = endSpaceIndex; k < currentLine.size(); k++) {
                        float spaceAdvance = ((TextChunk) currentLine.get(k)).advance;
                    }
                    ListUtil.removeRange(currentLine, endSpaceIndex, spaceGroupLength);
                    r_chunk = new TextChunk();
                    r_chunk.text = endLineTag;
                    r_chunk.lineHeight = lineHeight;
                    ListUtil.add(r_chunk, currentLine);
                    endedWithBreak = true;
                    break;
                }
                // Steps back to the first letter of the word and removes its letters already
                // placed, mLen minus one of them, so the whole word restarts on the new column.
                // Example: overflow at the fourth letter removes three chunks. isBlankStartChunk
                // is cleared so a word moves only once.
                if (mLen > 0 && isBlankStartChunk) {
                    // move the started word to the next line
                    paragraphPos -= mLen;
                    mLen--;
                    for (int k = currentLine.size() - mLen; k < currentLine.size(); k++) {
                        float letterAdvance = ((TextChunk) currentLine.get(k)).advance;
                    }
                    ListUtil.removeRange(currentLine, currentLine.size() - mLen, mLen);
                    isBlankStartChunk = false;
                }
                else {
                    // word break.
                    float addWidth = (paragraphText.length() - paragraphPos) * letterSize.height;
                    // The remaining characters' length is estimated as their count times the
                    // reference height. For span style 1 or 8, when that is shorter than the
                    // finished column, the new column starts centred or pushed to the end.
                    // Example: style 8, lineAdvance 100 and 3 characters of height 10 start at
                    // lineStart plus 70. The character is then repeated on the new column.
                    if (editorChunk.getStyleType() == 1 && addWidth < lineAdvance) {
                        indent[0] = LayoutMath.centered(lineAdvance, addWidth, 2.0f, indent[0]);
                    }
                    else if (editorChunk.getStyleType() == 8 && addWidth < lineAdvance) {
                        indent[0] = lineAdvance - addWidth + indent[0];
                    }
                    paragraphPos--;
                }
                // The ENDLINE marker carries the finished column's width, and the new column's
                // width starts at the reference width.
                r_chunk = new TextChunk();
                r_chunk.text = endLineTag;
                r_chunk.lineHeight = lineHeight;
                ListUtil.add(r_chunk, currentLine);

                lineHeight = letterSize.width;
                mLen = 0;
                lineAdvance = 0;
                endedWithBreak = false;
            }
            else {
                // The column width is the largest reference width among its characters; newline
                // characters do not count.
                if (token.charAt(0) != '\n') {
                    float letterWidth = letterSize.width;
                    if (letterWidth > lineHeight) {
                        lineHeight = letterWidth;
                    }
                }

                chunk = new TextChunk();
                chunk.text = token;
                // indent[1] is the column's position across the rect and indent[0] the position
                // along it, matching drawText's layout array.
                chunk.x = indent[1];
                chunk.y = indent[0];
                chunk.font = font;
                chunk.color = cellRecord.getStyle().z();
                chunk.width = size.width;
                chunk.height = size.height;
                chunk.advance = advance;
                ListUtil.add(chunk, currentLine);
                indent[0] += advance;
                lineAdvance += advance;
                endedWithBreak = false;
            }
        }

        // endedWithBreak is true only after the space-overflow path; every other ending appends a
        // MAXWIDTH marker with the current column width, which the next call or drawText consumes.
        if (!endedWithBreak) {
            r_chunk = new TextChunk();
            r_chunk.text = maxWidthTag;
            r_chunk.lineHeight = lineHeight;
            ListUtil.add(r_chunk, currentLine);
        }
    }

    /**
     * Draws two horizontal lines as wide as the text. The first is 0.55 of the text height below
     * the area's top and the second two stroke widths lower; the stroke is a twentieth of the
     * height. Example: height 20 gives stroke 1 and lines at y + 11 and y + 13. Options align
     * them: 1 centres, 2 moves to the end.
     */
    public static void drawAlignedText(BaseDrawingContext ru, String text, Font font, Buffer2 lineColor, Rect2 textArea, DrawOptions dopt) {
        Size3 size = MathUtil.measureText(font, ru, text, false);
        float textHeight = size.height;
        // stroke width
        float score = textHeight / 20.0f;
        float inX = textArea.x;
        float ry = 0.55f * textHeight + textArea.y;
        if (null != dopt) {
            int horizontal = dopt.horizontalAlign;
            if (horizontal == 1) {
                inX += (textArea.width - size.width) / 2.0f;
            }
            else if (horizontal == 2) {
                inX += textArea.width - size.width;
            }
            int vertical = dopt.verticalAlign;
            if (vertical == 1) {
                ry += (textArea.height - textHeight) / 2.0f;
            }
            else if (vertical == 2) {
                ry += textArea.height - textHeight;
            }
        }
        ru.drawLine(new StrokeStyle(lineColor, score), inX, ry, inX + size.width, ry);

        StrokeStyle secondStroke = new StrokeStyle(lineColor, score);
        float secondY = score * 2.0f + ry;
        ru.drawLine(secondStroke, inX, secondY, inX + size.width, secondY);
    }

    /**
     * Lays the owner's runs out in TextFrameLayout and draws them on the layout's canvas. When the
     * last run ends below the area and font scaling applies to an auto-fit body, the layout is
     * rebuilt with reduced font sizes. Drawing is stretched for fitted geometries and rotated
     * about the area's centre. Embedded objects are stacked, and text runs inside the area are
     * drawn through the second drawText.
     */
    public static void renderPage(BaseDrawingContext ru, AnnotationState owner, Rect2 o) {
        RunOptions options = new RunOptions();
        int orientation = owner.orientation;

        options.horizontalAlign = mapAlignment(owner.horizontalAlignment);
        options.verticalAlign = mapAlignment(owner.verticalAlignment);

        int alignment = owner.horizontalAlignment;
        options.justified = alignment == 3;
        options.distributed = alignment == 6;

        boolean isVirtual;
        // Justified or distributed text with no runs gets one temporary run built from the whole
        // text; isVirtual marks it for removal at the end.
        if (owner.runs.size() == 0) {
            int runAlignment = owner.horizontalAlignment;
            if (runAlignment == 3 || runAlignment == 6) {
                // lay out the plain text as a single run
                ShapeProperties chunkProps = new ShapeProperties(owner.text, owner.font, owner.color,
                        owner.textStyle, 2, runAlignment);
                chunkProps.effects = owner.effect;
                owner.runs.clear();
                ListUtil.add(chunkProps, owner.runs);
                isVirtual = true;
            } else {
                isVirtual = false;
            }
        } else {
            isVirtual = false;
        }
        int verticalMode = owner.textDirection;
        int textRotation;
        if (verticalMode != 0) {
            if (verticalMode != 1) {
                textRotation = 0;
            } else {
                textRotation = 90;
            }
        } else {
            textRotation = -90;
        }

        // The layout area is the rect rotated back by the text rotation, so the text is laid out
        // unrotated and turned when drawn.
        Rect2 t3 = GeometryUtils.rotatedBounds(o, -textRotation);

        boolean wordWrap = owner.wrap;
        ArrayList runs = owner.runs;
        Font font = owner.font;
        String text = owner.text;
        int sharedValue = MathUtil.sharedValue;
        boolean complexLayout = NameUtil.needsComplexLayout(text);
        TextFrameLayout provider = new TextFrameLayout(ru, wordWrap, t3, options, runs, font, complexLayout);
        provider.horizontalOverflow = owner.body.getHorizontalOverflow();
        provider.verticalOverflow = owner.body.getVerticalOverflow();
        provider.autoFit = owner.body.getKind() == 1;
        provider.layout();

        int runCount = provider.runs.size();
        Rect2 graphic = ((ShapeProperties) provider.runs.get(runCount - 1)).bounds;

        // Scaling is considered only when the last run's bottom passes the area's height.
        boolean scale = graphic.y + graphic.getSize().height > provider.area.height;

        if (scale) {
            Worksheet2 v = owner.sheet;

            boolean scaleSymbols = owner.scaleSymbols;
            boolean isAutoFontSize = v.getView().mode == 2;

            float aut;
            if (!scaleSymbols && !isAutoFontSize) {
                aut = 1.0f;
            } else {
                if (v.scaleFactors == null) {
                    v.scaleFactors = AngleMath.computeScale(v);
                }
                aut = (float) v.scaleFactors[0];
            }
            // Font sizes are divided by the scale factor, for example 12 by 1.5 gives 8. The
            // rebuilt layout is laid out again by the layout call made just before drawing.
            if (aut != 1.0f && owner.body.getKind() == 1) {
                boolean scaledWordWrap = owner.wrap;
                ArrayList scaledRuns = owner.runs;
                Font scaledFont = owner.font;
                boolean scaledComplexLayout = NameUtil.needsComplexLayout(owner.text);
                provider = new TextFrameLayout(ru, scaledWordWrap, t3, options, scaledRuns, scaledFont, scaledComplexLayout);

                provider.horizontalOverflow = owner.body.getHorizontalOverflow();
                provider.verticalOverflow = owner.body.getVerticalOverflow();
                provider.autoFit = owner.body.getKind() == 1;

                for (int k = 0; k < provider.runs.size(); k++) {
                    ShapeProperties chunkProps = (ShapeProperties) provider.runs
                            .get(k);
                    float fontQ = chunkProps.font.getSize() / aut;
                    Font oldFont = chunkProps.font;
                    String data = oldFont.name;
                    int style = oldFont.getStyle();
                    int direction = chunkProps.font.unit;
                    chunkProps.font = new Font(data, fontQ,
                            style, direction);
                }
            }
        }

        // The canvas rotation is the owner's rotation minus the text direction's rotation; zero
        // skips the extra save, translate and rotate.
        float rotate = -(textRotation - owner.rotation);

        TextDocument txDoc = owner.body.document;
        DisplaySettings attrs;
        CountedElement astPrt;
        int orientationType;
        // Without a cached format the type falls back to 202, which is not one of the auto-size
        // values.
        if (txDoc != null && (attrs = txDoc.format) != null && (astPrt = attrs.cache) != null) {
            orientationType = astPrt.count;
        } else {
            orientationType = 202;
        }

        Rect2 layoutArea = provider.area;
        if (!(layoutArea.width <= 0.0f) && !(layoutArea.height <= 0.0f)) {
            ArrayList layoutRuns = provider.runs;
            if (layoutRuns != null && layoutRuns.size() > 0) {
                provider.layout();

                Rect2 o3 = Rect2.empty();
                boolean isSymbolAutoSize = orientationType == 170
                        || orientationType == 171
                        || orientationType == 169
                        || orientationType == 168;

                if (isSymbolAutoSize) {
                    // stretch the laid out text to fill the area
                    provider.canvas.save();
                    // The area is put back after measureBounds, then its origin is divided by the
                    // scale factors so the scaled drawing lands on the original area. Example:
                    // area 200 wide with measured width 100 gives factor 2, and x 40 becomes 20.
                    Rect2 area = provider.area;
                    o3 = provider.measureBounds();
                    provider.area = area;

                    float a = area.width / o3.width;
                    float b = area.height / o3.height;

                    area.x /= a;
                    area.y /= b;

                    provider.canvas.scale(a, b);
                }

                Rect2 center = provider.area;
                float shiftX = center.width / 2.0f + center.x;
                float shiftY = center.height / 2.0f + center.y;

                // The canvas origin moves to the area's centre before rotating, so text positions
                // later have that centre subtracted.
                if (rotate != 0.0f) {
                    provider.canvas.save();
                    provider.canvas.translate(shiftX, shiftY, 0);
                    provider.canvas.rotate(rotate, 0);
                }

                float top = provider.area.y;
                ShapeProperties chunkProps2 = null;

                for (int k = 0; k < provider.runs.size(); k++) {
                    ShapeProperties chunkProps = (ShapeProperties) provider.runs.get(k);

                    // Embedded objects are measured, then placed by alignment: 0 or 1 centred, 3
                    // at the right edge, others at the left. The first one starts a tenth of its
                    // own height below the top, and each later one starts below the previous
                    // embedded object's height.
                    if (chunkProps.hasEmbedded()) {
                        ArtishowUtils fh = new ArtishowUtils();
                        chunkProps.embedded.size = Size3.zero();
                        ArtishowUtils.measure(provider.canvas, chunkProps.embedded, 0, 0);
                        EmbeddedObject chart = chunkProps.embedded;
                        Size3 thumbBox = chart.size;
                        Rect2 area = provider.area;
                        float left = area.x;
                        int chartAlignment = chart.alignment;
                        if (chartAlignment != 0 && chartAlignment != 1) {
                            if (chartAlignment == 3) {
                                left = left + area.width - thumbBox.width;
                            }
                        } else {
                            left = LayoutMath.centered(area.width, thumbBox.width, 2.0f, left);
                        }
                        if (k == 0) {
                            top += thumbBox.height * 0.1f;
                        }
                        if (k > 0 && chunkProps2 != null) {
                            top += chunkProps2.embedded.size.height;
                        }
                        provider.canvas.save();
                        provider.canvas.translate(left, top, 0);
                        fh.draw(provider.canvas, chunkProps.embedded, 0, 0);
                        provider.canvas.restore();
                        chunkProps2 = chunkProps;
                    } else {
                        int ty = chunkProps.kind;
                        // Only runs of kind 2, or kind 1 whose font has glyphs, are drawn as text;
                        // other runs are skipped.
                        if (ty == 2 || ty == 1 && chunkProps.font.hasGlyphs()) {
                            Font runFont = chunkProps.font;
                            int fontHeight = (int) Math.ceil(provider.canvas.backend.measureWidth(runFont));
                            float ofsetB = fontHeight;
                            float ascent = runFont.family.ascent(runFont.getStyle()) * ofsetB;
                            // font metrics are given in units of 2048 per em
                            float unitsPerEm = 2048;
                            runFont.family.descent(runFont.getStyle());
                            float lineSpacing = runFont.family.leading(runFont.getStyle()) * ofsetB;
                            float baselineY = chunkProps.bounds.y - (lineSpacing / unitsPerEm - ofsetB) / 2.0f
                                    + ascent / unitsPerEm;
                            DrawOptions defaults = DrawOptions.defaults();
                            DrawOptions dopt = new DrawOptions(defaults);
                            float x = chunkProps.bounds.getLocation().x;
                            float y = chunkProps.bounds.getLocation().y;
                            if (isSymbolAutoSize) {
                                Rect2 area = provider.area;
                                x += area.x - o3.x;
                                y += area.y - o3.y;
                            }
                            // symbol font glyphs sit one unit lower
                            RegexPattern symbolPattern = new RegexPattern("([\\uF020-\\uF0FF]+)", 32);
                            String runText = chunkProps.text;
                            if (symbolPattern.pattern.matcher(runText).find()) {
                                y -= 1.0f;
                                if (chunkProps.text.length() == 1 && chunkProps.text.charAt(0) == '\uf0be') {
                                    x += 2.0f;
                                    y += 1.0f;
                                }
                            }
                            boolean visible;
                            // When overflow is clipped, a run is drawn only if its bounds stay
                            // within the area widened by 4 on each side. Example: with the area at
                            // x 10, a run at x 7 is drawn and one at x 5 is not.
                            if (provider.horizontalOverflow != 2
                                    && (provider.autoFit || provider.verticalOverflow != 2)) {
                                Rect2 runBounds = chunkProps.bounds;
                                float runX = runBounds.x;
                                Rect2 area = provider.area;
                                float areaX = area.x;
                                if (!(runX < areaX - 4.0f)) {
                                    float runY = runBounds.y;
                                    float areaY = area.y;
                                    visible = !(runY < areaY - 4.0f)
                                            && (!(runX + runBounds.width > areaX + area.width + 4.0f)
                                            && !(runY + runBounds.height > areaY + area.height + 4.0f));
                                } else {
                                    visible = false;
                                }
                            } else {
                                visible = true;
                            }
                            if (visible) {
                                InputState style = chunkProps.textFormat;
                                Paint2 paint;
                                String drawText;
                                Font drawFont;
                                Rect2 drawArea;
                                // An idle format draws the run as laid out. Otherwise jumpPressed
                                // or firePressed upper-cases the text, and upPressed or
                                // downPressed shrinks the font to 70% unless blocked. A nonzero
                                // velocity moves the text off the baseline by that percentage of
                                // the font height; example: velocity 30 and font height 20 give 6
                                // units.
                                if (style.isIdle()) {
                                    if (rotate != 0.0f) {
                                        x -= shiftX;
                                        y -= shiftY;
                                    }
                                    drawText = chunkProps.text;
                                    drawFont = chunkProps.font;
                                    paint = new Paint2(chunkProps.color);
                                    drawArea = new Rect2(x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
                                } else {
                                    drawText = chunkProps.text;
                                    if (style.jumpPressed || style.firePressed) {
                                        drawText = drawText.toUpperCase();
                                    }
                                    float fontSize = chunkProps.font.getSize();
                                    if (!style.blocked && (style.upPressed || style.downPressed)) {
                                        fontSize *= 0.7f;
                                    }
                                    Font baseFont = chunkProps.font;
                                    drawFont = new Font(baseFont.family, fontSize, baseFont.getStyle());
                                    if (style.getActiveVelocity() != 0.0) {
                                        float scaledHeight = (int) Math.ceil(provider.canvas.backend.measureWidth(drawFont));
                                        drawFont.family.descent(drawFont.getStyle());
                                        float scaledAscent = scaledHeight * drawFont.family.ascent(drawFont.getStyle());
                                        drawFont.family.leading(drawFont.getStyle());
                                        y = baselineY - scaledAscent / unitsPerEm
                                                - (float) (style.getActiveVelocity() / 100.0 * fontHeight);
                                    }
                                    if (rotate != 0.0f) {
                                        x -= shiftX;
                                        y -= shiftY;
                                    }
                                    paint = new Paint2(chunkProps.color);
                                    drawArea = new Rect2(x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
                                }
                                // Each run goes through the second drawText with its own effects
                                // and format, so shadows and decoration apply per run.
                                drawText(provider.canvas, chunkProps.effects, drawText, drawFont,
                                        chunkProps.textFormat, paint, drawArea, dopt);
                            }
                        }
                    }
                }
                // The restores undo the rotation save first and the auto-size save second, the
                // reverse of the order they were made.
                if (rotate != 0.0f) {
                    provider.canvas.restore();
                }
                if (isSymbolAutoSize) {
                    provider.canvas.restore();
                }
            }
        }
        // Only the temporary run made for justified or distributed text is removed; runs the owner
        // already had are left in place.
        if (isVirtual) {
            owner.runs.clear();
        }
    }

    /**
     * This helper and the four after it pass their arguments straight to ShapeBounds;
     * findEntryAt's startIndex array carries a span index that layoutLine reads back after each
     * call.
     */
    public static ColorBlend adjustPalette(ColorBlend blend, float shadow, float highlight) {
        return ShapeBounds.adjustPalette(blend, shadow, highlight);
    }

    public static Color2 adjustColor(Color2 color, float factor, float offset) {
        return ShapeBounds.adjustColor(color, factor, offset);
    }

    public static CellRecord findEntryAt(TextDocument spans, int pos, int[] startIndex) {
        return ShapeBounds.findEntryAt(spans, pos, startIndex);
    }

    public static void fillSizes(int bracketType, int lineType, int shadowType, ShapeStyle style, float[] widths, float[] heights) {
        ShapeBounds.fillSizes(bracketType, lineType, shadowType, style, widths, heights);
    }

    public static Size3 computeBarcodeSize(int barcodeType, int majorModules, int minorModules, ShapeStyle style) {
        return ShapeBounds.computeBarcodeSize(barcodeType, majorModules, minorModules, style);
    }

	/** The connector outline preset (ShapeOutline) for an element: drawn on the same context, at the same place, from the same state, with the element's variant as its mode. */
	public static ShapeOutline buildOutline(ShapeElement shape) {
		return new ShapeOutline(shape.context, shape.left, shape.top, shape.annotation, shape.variant);
	}
}
