package app.shape;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Paint2;
import app.chart.geom.RectF2;
import app.chart.geom.Size3;
import app.match.MatchList;
import app.match.MatchSpan;
import app.math.AngleMath;
import app.paint.Transform;
import app.pattern.RegexMatcher;
import app.pattern.RegexPattern;
import app.pdf.DrawingUtils;
import app.util.ListUtil;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;

public final class Painters {
    /**
     * Sentinel chunk texts that close a column. They are never drawn.
     */
    public static String MAXWIDTH = "MAXWIDTH";
    public static String ENDLINE = "ENDLINE";

    /**
     * One placed character. In vertical layout lineHeight holds the column width and advance the
     * length the character takes along the column.
     */
    public static final class TextChunk {
        public String text;
        public float x;
        public float y;
        public float width;
        public float height;
        public Font font;
        public Color2 color;
        public float lineHeight;
        public float advance;
    }

    /**
     * Vertical text (direction 3) is laid out character by character into columns. With no
     * paragraphs and horizontal alignment other than 3 or 6, the text is drawn as one string.
     * Everything else goes to the paragraph renderer.
     */
    public static void drawText(
            BaseDrawingContext context, AnnotationState state, RectF2 rect, String text, int direction, Font font, Color2 color, int horizontalAlignment, int verticalAlignment, int flow) {
        RectF2 originalRect = rect;
        int verticalOverflow = state.body.getVerticalOverflow();
        float alignOffset = 0.0F;
        float scaleX = 1.0F;
        // Returns before saveState, so no restore is owed. A degenerate rect is skipped only when
        // vertical overflow is 0.
        if (verticalOverflow == 0 && state.body.getVerticalOverflow() == 0 && (rect.width <= 1.0F || rect.height <= 0.0F)) {
            return;
        }
        context.saveState();
        int counterClockwise = -90;
        if (direction == 3) {
            boolean wrap = state.wrap;
            Font defaultFont = state.font;
            // Glyph box of "H" floored to whole units, used to centre upright characters in their
            // column.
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
            RegexPattern lineBreaks = new RegexPattern("(\\n){1,}", 32);
            MatchList breaks = new MatchList();
            // collect every run of line breaks in the text
            int length = content.length();
            int position = 0;
            // Collects every run of one or more newlines. The check on an empty match stops the
            // loop if the matcher ever fails to advance.
            while (position < length) {
                RegexMatcher matcher = new RegexMatcher(lineBreaks, content);
                if (!matcher.find(position)) {
                    break;
                }
                MatchSpan match = new MatchSpan(matcher);
                breaks.items.add(match);
                position = matcher.end();
                if (position == matcher.start()) {
                    break;
                }
            }
            FormNode span = state.body.getDocument().getFirstSpan();
            int lineIndex = 0;
            TextDocument firstDocument = spans.getVisibleItem(0).parent;
            if (firstDocument != null) {
                firstDocument.getFormat();
            }
            int decorate;
            int chunkIndex;
            // The text between breaks is laid out one segment at a time. Segment i runs from the
            // end of break i-1 to the start of break i. Example: "ab\n\ncd" has one break at 2 of
            // length 2, giving segment "ab" (0, 2) and tail "cd" (4, 2).
            if (breaks.size() > 0) {
                while (lineIndex < breaks.size()) {
                    TextDocument document = (TextDocument) spans.document;
                    int spanIndex = -1;
                    int markerCount = 0;
                    // Rescans the document's spans for every line. markerCount ends as the number
                    // of spans of type 1. The line switches to the lineIndex-th visible span only
                    // when at least that many exist; otherwise it keeps the span used for the
                    // previous line.
                    while (true) {
                        spanIndex++;
                        int found;
                        if (spanIndex < document.getSpanCount()) {
                            if (document.getSpan(spanIndex).getType() != 1) {
                                continue;
                            }
                            found = 1;
                        } else {
                            found = 0;
                        }
                        if (found == 0) {
                            if (lineIndex < markerCount) {
                                span = spans.getVisibleItem(lineIndex);
                                TextDocument spanDocument = span.parent;
                                if (spanDocument != null) {
                                    spanDocument.getFormat();
                                }
                            }
                            // The first segment is laid out only when the text does not start with
                            // a break, since its length would be zero.
                            if (lineIndex == 0) {
                                if (breaks.get(lineIndex).getStart() != 0) {
                                    wrapText(context, content, 0, breaks.get(lineIndex).getStart(), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                                            state.body.getAttributes().getBoolean(1, true));
                                }
                            } else {
                                int previous = lineIndex - 1;
                                int previousStart = breaks.get(previous).getStart();
                                int segmentStart = breaks.get(previous).getLength() + previousStart;
                                int currentStart = breaks.get(lineIndex).getStart();
                                int previousStart2 = breaks.get(previous).getStart();
                                wrapText(context, content, segmentStart, currentStart - (breaks.get(previous).getLength() + previousStart2), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                                        state.body.getAttributes().getBoolean(1, true));
                            }
                            MatchSpan lineBreak = breaks.get(lineIndex);
                            TextDocument lineDocument = state.body.getDocument();
                            float lineHeight;
                            // The line height comes from the last chunk produced by the segment. A
                            // trailing MAXWIDTH sentinel is dropped so that only the newline
                            // chunks added below close this column.
                            if (chunks.size() > 0) {
                                TextChunk last = (TextChunk) RecordUtil.fromEnd(chunks, 1);
                                lineHeight = last.lineHeight;
                                if (StringUtil.equalsText(MAXWIDTH, last.text)) {
                                    chunks.remove(last);
                                }
                            } else {
                                // The text opens with breaks and nothing has been laid out yet.
                                // The column width is measured from one full-width ideograph in
                                // the font resolved at the break, floored to whole units.
                                int[] entryIndex = {0};
                                CellRecord entry = findEntryAt(lineDocument, lineBreak.getStart(), entryIndex);
                                Font breakFont = MathUtil.resolveFont(lineBreak.getText().substring(0, 1), entry.getFontInfo(), null);
                                FloatPoint origin = new FloatPoint();
                                DrawOptions defaults = DrawOptions.defaults();
                                lineHeight = (int) Math.floor(context.measureTextPoint("\u6211", breakFont, origin, new DrawOptions(defaults)).width);
                            }
                            int next;
                            // Each newline character becomes its own chunk at the column top. Each
                            // of these later closes a column and adds one line height to the total
                            // width.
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
                // The tail after the last break is laid out even when it is empty.
                int lastStart = breaks.get(breaks.size() - 1).getStart();
                int tailStart = breaks.get(breaks.size() - 1).getLength() + lastStart;
                int contentLength = content.length();
                int lastStart2 = breaks.get(breaks.size() - 1).getStart();
                wrapText(context, content, tailStart, contentLength - (breaks.get(breaks.size() - 1).getLength() + lastStart2), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout,
                        state.body.getAttributes().getBoolean(1, true));
                decorate = 1;
                chunkIndex = 0;
            } else {
                wrapText(context, content, 0, content.length(), wrap, height, flow, top, chunks, state.body.getDocument(), span, layout, state.body.getAttributes().getBoolean(1, true));
                decorate = 1;
                chunkIndex = 0;
            }
            // Shift is the free space left in a column: height - columnLength + top -
            // firstChunk.y. Alignment 1 takes half of it, 8 takes all of it, and any other value
            // or a non-positive shift leaves the column at the top.
            int spanAlignment = span.getStyleType();
            ArrayList column = new ArrayList<>();
            ArrayList placed = new ArrayList<>();
            // Columns run right to left. The column position steps left by one line height before
            // the finished column's chunks are placed. Chunks gather until a MAXWIDTH, ENDLINE or
            // newline chunk closes the column.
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
                        for (; columnIndex < column.size(); columnIndex++) {
                            TextChunk placedChunk = (TextChunk) column.get(columnIndex);
                            if (columnIndex == 0) {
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
                        layout[3] += shift;
                        // MAXWIDTH adds a column's width to the total only when it is the last
                        // chunk. ENDLINE and newline always do, and newline chunks are kept as
                        // placeholders.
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
                // Columns run left to right. Each chunk takes the current column position as it is
                // collected, and the position moves right only after an ENDLINE or newline chunk.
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
            // Only placed chunks survive. Sentinels are dropped, and newline placeholders are
            // skipped when drawing.
            chunks.clear();
            for (int i = 0; i < placed.size(); i++) {
                ListUtil.append(placed.get(i), chunks);
            }
            float offsetX;
            // verticalAlignment places the whole block of columns across the width. Flow 2 starts
            // at the right edge, so the sign flips. Example: width 100 and columns 60 wide shift
            // by -40 or 40 for 0, and by -20 or 20 for 1.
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
            // Alignment 8 pushes the columns to the bottom and 1 centres them, using the longest
            // column. Nothing moves when the columns do not fit.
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
                // (100-10-10-10)/max(2,1) = 35, so y = top, top+45 and top+90.
                int runStart = 0;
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
                        float gap = (height - inner - ((TextChunk) chunks.get(0)).height - ((TextChunk) chunks.get(runStart)).height)
                                / Math.max(2, index - runStart - 1);
                        float nextY = top;
                        for (int j = runStart; j < index; j++) {
                            TextChunk item = (TextChunk) chunks.get(j);
                            item.y = nextY;
                            nextY = nextY + item.height + gap;
                        }
                    }
                    if (newColumn != 0) {
                        index++;
                        newColumn = 0;
                        runStart = index;
                    }
                    index++;
                    previousChunk = current;
                }
            }
            // Decoration is drawn only in decoration mode 1.
            if (state.body.getSettings().getDecorationMode() != 1) {
                decorate = 0;
            }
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
                // Newline placeholders hold position only. Every chunk text is expected to be
                // non-empty here.
                if ('\n' != character.charAt(0)) {
                    // Rotated characters get their own saved state so the rotation does not leak
                    // into later chunks.
                    if (AngleMath.needsRotation(character.charAt(0))) {
                        context.saveState();
                        if ('\u3002' == character.charAt(0)) {
                            // Mirrors the glyph about its own vertical centre line, then turns it
                            // 90 degrees about its centre. The translation x*2+width maps x to
                            // 2*(x+width/2)-x. Example: x 10, width 20 mirrors about 20.
                            Transform transform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, chunk.x * 2.0F + chunk.width, 0.0F);
                            float chunkX = chunk.x;
                            float centerX = chunk.width / 2.0F + chunkX;
                            float chunkY = chunk.y;
                            float centerY = chunk.height / 2.0F + chunkY;
                            transform.matrix.postRotate((float) 90, centerX, centerY);
                            context.applyTransform(transform, 0);
                            float startX = chunk.x;
                            float inset = (chunk.width - chunk.height) / 2.0F;
                            context.drawTextAtCoords(character, chunkFont, paint, startX + inset, chunk.y - inset);
                        } else {
                            int angle = 90;
                            // This one character turns the opposite way.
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
                            if (decorate != 0 && !androidx.activity.k_2.q(character.charAt(0))) {
                                drawAlignedText(context, character, chunkFont, paint, glyphRect, null);
                            }
                        }
                        context.restoreState();
                    } else {
                        float chunkX = chunk.x;
                        float chunkWidth = chunk.width;
                        float boxX = android.support.v4.media.a_2.d(chunkWidth, glyphSize.width, 2.0F, chunkX);
                        float chunkY = chunk.y;
                        float chunkHeight = chunk.height;
                        RectF2 glyphRect = new RectF2(boxX, chunkY, chunkWidth, chunkHeight);
                        context.drawTextAtCoords(character, chunkFont, paint, chunkX - (chunkWidth - chunk.lineHeight) / 2.0F, chunkY);
                        if (decorate != 0 && !androidx.activity.k_2.q(character.charAt(0))) {
                            drawAlignedText(context, character, chunkFont, paint, glyphRect, null);
                        }
                    }
                }
            }
        } else if (state.paragraphs.size() <= 0 && horizontalAlignment != 3 && horizontalAlignment != 6) {
            // Blank text or a lone newline draws nothing, but the outer save and restore still
            // pair up.
            if (!StringUtil.isBlank(text) && !text.equals("\n")) {
                String content = StringUtil.sanitize(text);
                // Direction 0 means -90, 1 means 90 and anything else 0, less the state's
                // rotation. Example: direction 1 with rotation 30 gives 60.
                int rotation = (direction != 0 ? direction != 1 ? 0 : 90 : counterClockwise) - (int) state.rotation;
                DrawOptions defaults = DrawOptions.defaults();
                DrawOptions options = new DrawOptions(defaults);
                if (state.body.getHorizontalOverflow() == 2 && state.body.getVerticalOverflow() == 2) {
                    options.flags = options.flags & ~0x2000 & ~4;
                } else if (state.body.getHorizontalOverflow() == 0 && state.body.getVerticalOverflow() == 0 && state.wrap) {
                    options.flags = options.flags & ~0x4000;
                }
                if (!state.clipText) {
                    options.flags |= 0x1000;
                }
                int verticalValue;
                // Stacked text of more than one character is forced to alignment 0 on both axes.
                if (state.isStacked() && state.text.length() > 1) {
                    verticalValue = 0;
                    options.horizontalAlignment = 0;
                } else {
                    options.horizontalAlignment = mapAlignment(horizontalAlignment);
                    verticalValue = mapAlignment(verticalAlignment);
                }
                options.verticalAlignment = verticalValue;
                if (state.isStacked()) {
                    options.flags &= ~0x2000;
                }
                RectF2 textRect = RectF2.create();
                DisplaySettings settings = state.body.getDocument().getFormat();
                int geometry;
                // Without a cache the geometry falls back to 202, which is outside the fitted set.
                if (settings.cache == null) {
                    geometry = 202;
                } else {
                    geometry = settings.getGeometry().type;
                }
                // These geometries measure the text on its own and derive scale factors to the
                // rect. Example: rect width 200 with measured width 100 gives scaleX 2.
                boolean fitted = geometry == 170 || geometry == 171 || geometry == 169 || geometry == 168;
                float scaleY;
                if (fitted) {
                    boolean wrap = state.wrap;
                    Size3 measured = MathUtil.measureWrapped(font, context, state.text, wrap);
                    float left = rect.x;
                    float top = rect.y;
                    float measuredWidth = measured.width;
                    float measuredHeight = measured.height;
                    textRect = new RectF2(left, top, measuredWidth, measuredHeight);
                    scaleX = rect.width / measuredWidth;
                    scaleY = rect.height / measuredHeight;
                } else {
                    scaleY = 1.0F;
                }
                int absRotation = Math.abs(rotation);
                if (absRotation != 0) {
                    RectF2 drawRect;
                    TextFill fill;
                    Paint2 paint;
                    // A quarter turn in either direction swaps width and height in the drawing
                    // rect. A half turn keeps the rect. Any other angle measures the text against
                    // the rect's diagonal, e.g. 30 by 40 gives 50.
                    if (absRotation != 90) {
                        context.saveState();
                        if (absRotation != 180) {
                            if (fitted) {
                                context.translate(scaleX, scaleY);
                            } else {
                                textRect = originalRect;
                            }
                            double widthSquared = Math.pow(textRect.width, 2.0);
                            double diagonal = DrawingUtils.sqrtOfPowerPlus(textRect.height, 2.0, widthSquared);
                            // Replaces every flag chosen above for this path.
                            options.flags = 4096;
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
                                context.translate(scaleX, scaleY);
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
                            context.translate(scaleX, scaleY);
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
                    ParagraphStyle paragraphStyle = state.paragraphStyle;
                    int styleLevel = state.styleLevel;
                    ShapeProperties paragraph = new ShapeProperties(content, font, color, paragraphStyle, 2, styleLevel);
                    paragraph.effect = state.effect;
                    state.paragraphs.clear();
                    ListUtil.append(paragraph, state.paragraphs);
                    renderPage(context, state, rect);
                    state.paragraphs.clear();
                } else {
                    drawString(context, state.effect, content, font, new Paint2(color), rect, options);
                }
            }
        } else {
            renderPage(context, state, rect);
        }
        context.restoreState();
    }

    /**
     * Bounding box of a width by height box turned by state.angle. Example: angle 90, width 10,
     * height 4 gives 4 by 10.
     */
    public static RectF2 computeBounds(AnnotationState state) {
        new RectF2();
        double radians = AngleMath.toRadians(state.angle);
        double complementRadians = AngleMath.toRadians(90 - state.angle);
        float widthSin = (float) (Math.sin(radians) * state.width);
        float widthCos = (float) (Math.cos(radians) * state.width);
        float heightCos = (float) (Math.cos(complementRadians) * state.height);
        float heightSin = (float) (Math.sin(complementRadians) * state.height);
        float boundsWidth = Math.abs(heightCos) + Math.abs(widthCos);
        float boundsHeight = Math.abs(heightSin) + Math.abs(widthSin);
        float left = state.left;
        float top = state.top;
        // Nudges the box by cos(angle)*4 along one axis, before zoom, so the nudge is scaled too.
        if (state.style.top != 0) {
            boolean vertical = state.shiftsVertically();
            float shift = (float) (Math.cos(radians) * 4.0);
            if (vertical) {
                top += shift;
            } else {
                left += shift;
            }
        }
        RectF2 bounds = new RectF2(left, top, boundsWidth, boundsHeight);
        float zoom = state.style.zoom;
        bounds.scale(zoom, zoom);
        ShapeStyle style = state.style;
        // Pads the shorter side by 4 after zoom, so the padding is not scaled. On a tie the height
        // is padded.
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
}
