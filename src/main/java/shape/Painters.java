package shape;

import java.util.ArrayList;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import geom.FontData;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import geom.SolidPaint;
import match.SpaceRun;
import match.SpaceRunList;
import paint.Box2;
import app.paint.Path2;
import app.pdf.PairLayer;
import app.pdf.StrokeStyle;
import regex.RegexMatcher;
import regex.RegexPattern;
import app.chart2.NameUtil;
import app.util.StringUtil;
import textutil.AngleMath;
import app.util.ListUtil;

/**
 * Static helpers that draw barcode unit shapes, lay text out into per-character chunks with line
 * markers, and render a page's runs.
 */
public final class Painters {

    // Marker chunk text closing a line that did not need a wrap
    public static String maxWidthTag = "MAXWIDTH";
    // Marker chunk text closing a wrapped line
    public static String endLineTag = "ENDLINE";

    /**
     * One laid out character, or a line marker whose text is maxWidthTag or endLineTag. Markers
     * set only text and lineHeight.
     */
    public static final class TextChunk {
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
        Size3 size = computeBarcodeSize(shape, unitWidth, unitHeight, style);
        float width = size.width;
        float height = size.height;
        // Shape codes 1 to 5 are handled; any other code draws nothing. Shapes 3 and 4 are centred
        // on the origin.
        switch (shape) {
            case 1:
                Box2 plainRect = new Box2(width, height);

                if (isOutlined) {
                    context.stroke(plainRect);
                }
                else {
                    context.fill(plainRect);
                }
                break;
            case 2:
                Box2 roundRect = new Box2(width, height);
                roundRect.roundness = 0.9f;

                if (isOutlined) {
                    context.stroke(roundRect);
                }
                else {
                    context.fill(roundRect);
                }
                break;
            case 3:
                Path2 diamondPath = new Path2();
                // Width 10 and height 6 give vertices (-5, 0), (0, -3), (5, 0), (0, 3).
                FloatPoint[] diamondPoints = {
                        new FloatPoint(-width / 2.0f, 0),
                        new FloatPoint(0, -height / 2.0f),
                        new FloatPoint(width / 2.0f, 0),
                        new FloatPoint(0, height / 2.0f)
                };
                diamondPath.addPolygon(diamondPoints);
                PairLayer diamondShape = new PairLayer(diamondPath, null, 0);
                if (isOutlined) {
                    context.stroke(diamondShape);
                }
                else {
                    context.fill(diamondShape);
                }
                break;
            case 4:
                Path2 ellipsePath = new Path2();
                ellipsePath.addEllipse(-width / 2.0f, -height / 2.0f, width,
                        height);
                PairLayer ellipseShape = new PairLayer(ellipsePath, null, 0);
                if (isOutlined) {
                    context.stroke(ellipseShape);
                }
                else {
                    context.fill(ellipseShape);
                }
                break;
            case 5:
                // Width and height shrink by one first, so a 9 by 9 size gives legs from the apex
                // at the origin to (4, -8) and (-4, -8).
                width -= 1.0f;
                height -= 1.0f;
                Path2 trianglePath = new Path2();
                trianglePath.addLine(width / 2.0f, -height, 0, 0);
                trianglePath.addLine(0, 0, -width / 2.0f, -height);
                PairLayer triangleShape = new PairLayer(null, trianglePath, 0);
                triangleShape.shapeType = 2;
                triangleShape.startArrowheadType = 2;
                triangleShape.endArrowheadType = 2;
                if (isOutlined) {
                    context.stroke(triangleShape);
                }
                else {
                    context.fill(triangleShape);
                }
                break;
        }
    }

    /**
     * Splits first..first+last (last is a length) into alternating word and white-space pieces,
     * passing each piece's paragraph offset so format lookups line up. Example: "ab  cd" with
     * first 10 lays out "ab" at 10, "  " at 12 and "cd" at 14.
     */
    public static void wrapText(BaseDrawingContext ru, String paragraphText, int first, int last, boolean autoEndLine,
            float lineWidth, int index, float lineStart, ArrayList currentLine, TextDocument model,
            FormNode editorChunk, float[] indent, boolean isWordWrap) {
        String lineStr = StringUtil.normalizeText(paragraphText.substring(first, first + last));
        RegexPattern splitter = new RegexPattern("(\\s){1,}", 32);
        SpaceRunList wf = new SpaceRunList();
        int length = lineStr.length();
        int searchFrom = 0;
        // collect every run of white space in the line
        while (searchFrom < length) {
            RegexMatcher matcher = new RegexMatcher(splitter, lineStr);
            if (!matcher.find(searchFrom)) {
                break;
            }
            SpaceRun run = new SpaceRun(matcher);
            wf.items.add(run);
            searchFrom = matcher.end();
            // Stops if a match did not advance the search position.
            if (searchFrom == matcher.start()) {
                break;
            }
        }
        if (wf.size() > 0) {
            for (int q = 0; q < wf.size(); q++) {
                if (q == 0) {
                    // A run starting at 0 means there is no leading word piece.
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
                // The text after the last run may be empty, and layoutLine ignores empty pieces.
                String fqq = lineStr.substring(lastEnd);
                layoutLine(ru, fqq, first + lastEnd, model, lineStart, lineWidth, currentLine, editorChunk, indent, isWordWrap);
            }
        }
        else {
            // Without white space the whole line is one piece.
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
        TextChunk r_chunk;
        // An empty piece adds nothing, not even a line marker.
        if (StringUtil.isEmpty(paragraphText)) {
            return;
        }
        currentLine.size();
        float lineHeight;
        boolean isBlankStartChunk;

        if (currentLine.size() > 0) {
            int chunkPos;
            r_chunk = (TextChunk) RecordUtil.fromEnd(currentLine, 1);

            // A MAXWIDTH marker left by the previous piece is removed so this piece carries on the
            // same line and keeps its line height. An ENDLINE marker stays, so the chunk before it
            // is read instead. The chunk read must have non-empty text, or charAt(0) throws.
            if (StringUtil.equals(maxWidthTag, r_chunk.text)) {
                lineHeight = r_chunk.lineHeight;
                currentLine.remove(r_chunk);
                chunkPos = 1;
            } else {
                chunkPos = StringUtil.equals(endLineTag, r_chunk.text) ? 2 : 1;
                lineHeight = 0.0f;
            }

            String word = ((TextChunk) RecordUtil.fromEnd(currentLine, chunkPos)).text;
            // True when the previous piece ended in a space, meaning a word started in this piece
            // can be moved to the next line whole.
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

            // One-element array used as an in/out value, so each lookup resumes from the span
            // found for the previous character.
            int[] spans = {spanIndex};
            cellRecord = findEntryAt(model, first + paragraphPos, spans);
            spanIndex = spans[0];
            font = MathUtil.resolveFont(token, cellRecord.getFormat(), null);
            size = ru.measureString(token, font, new FloatPoint(), dopt);

            letterSize = ru.measureText("\u6211", font);
            float letterHeight = letterSize.height;
            // Half-width characters advance by their measured width. Newlines and full-width
            // characters advance by the reference character's height instead.
            float glyphWidth = '\n' != token.charAt(0) && AngleMath.isHalfWidth(token.charAt(0))
                    ? size.width : letterHeight;

            letterSize.width = (int) Math.floor(letterSize.width);
            // Advances are floored to whole units, so 7.8 becomes 7.
            float advance = (int) Math.floor(glyphWidth);

            char ch = token.charAt(0);
            // mLen is the length of the run of ASCII letters ending here. Digits, spaces and other
            // scripts reset it to 0.
            if (('A' <= ch && ch <= 'Z')
                    || ('a' <= ch && ch <= 'z')) {
                mLen++;
            } else {
                mLen = 0;
            }

            // Counts the trailing run of ASCII and ideographic spaces.
            if (' ' != token.charAt(0) && '\u3000' != token.charAt(0)) {
                spaceGroupLength = 0;
            }
            else {
                spaceGroupLength++;
            }

            float x = indent[0];
            // x != lineStart keeps a character wider than the whole line from wrapping forever on
            // an empty line. With isWordWrap false nothing wraps and indent[0] keeps growing.
            if (x + advance > lineStart + lineWidth && x != lineStart && isWordWrap) {
                // next line start.
                indent[0] = lineStart;

                // An overflowing space ends the line here. spaceGroupLength includes the current
                // space, which was never added, so it is decremented first. Example: two spaces
                // already added and a third overflowing gives a count of 3, then 2, and the last
                // two chunks are removed. The break then drops the rest of the piece, which
                // wrapText only ever fills with white space.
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
                // Moves the word in progress to the next line whole. This only happens when the
                // piece before ended in a space, so the word starts inside this piece. mLen counts
                // the current letter, which is not in the list yet. Example: "hello" overflowing
                // at the second 'l' (pos 3) gives mLen 4; pos becomes -1 and the loop's increment
                // restarts at 'h'; mLen drops to 3 and the chunks for 'h', 'e', 'l' are removed.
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
                    if (editorChunk.getAlignment() == 1 && addWidth < lineAdvance) {
                        indent[0] = LayoutMath.centered(lineAdvance, addWidth, 2.0f, indent[0]);
                    }
                    else if (editorChunk.getAlignment() == 8 && addWidth < lineAdvance) {
                        indent[0] = lineAdvance - addWidth + indent[0];
                    }
                    paragraphPos--;
                }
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
                if (token.charAt(0) != '\n') {
                    float letterWidth = letterSize.width;
                    if (letterWidth > lineHeight) {
                        lineHeight = letterWidth;
                    }
                }

                chunk = new TextChunk();
                chunk.text = token;
                chunk.paddingLeft = indent[1];
                chunk.paddingTop = indent[0];
                chunk.font = font;
                chunk.style = cellRecord.getFormat().getColor();
                chunk.width = size.width;
                chunk.height = size.height;
                chunk.advance = advance;
                ListUtil.add(chunk, currentLine);
                indent[0] += advance;
                lineAdvance += advance;
                endedWithBreak = false;
            }
        }

        // The MAXWIDTH marker is added unless a trailing space already closed the line with
        // ENDLINE. The next call removes it to keep extending the line.
        if (!endedWithBreak) {
            r_chunk = new TextChunk();
            r_chunk.text = maxWidthTag;
            r_chunk.lineHeight = lineHeight;
            ListUtil.add(r_chunk, currentLine);
        }
    }

    /**
     * Draws two horizontal lines across the text width, each as thick as one twentieth of the text
     * height, the second two thicknesses lower. Example: height 20 at y 0 gives 1-unit lines at 11
     * and 13.
     */
    public static void drawAlignedText(BaseDrawingContext ru, String text, Font font, Buffer2 lineColor, Rect2 textArea, DrawOptions dopt) {
        Size3 size = MathUtil.measureText(font, ru, text, false);
        float textHeight = size.height;
        // stroke width
        float score = textHeight / 20.0f;
        float inX = textArea.x;
        float ry = 0.55f * textHeight + textArea.y;
        // A null dopt keeps the lines at the left and top. Align code 1 centres and 2 pushes to
        // the far edge.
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

    public static void renderPage(BaseDrawingContext ru, AnnotationState owner, Rect2 o) {
        RunOptions options = new RunOptions();
        int orientation = owner.orientation;

        options.horizontalAlign = mapAlignment(owner.horizontalAlignment);
        options.verticalAlign = mapAlignment(owner.verticalAlignment);

        int alignment = owner.horizontalAlignment;
        options.justified = alignment == 3;
        options.distributed = alignment == 6;

        boolean isVirtual;
        // Justified (3) and distributed (6) text with no runs gets a temporary single run holding
        // the plain text. The run is removed again at the end, so owner.runs ends as it started.
        if (owner.runs.size() == 0) {
            int runAlignment = owner.horizontalAlignment;
            if (runAlignment == 3 || runAlignment == 6) {
                // lay out the plain text as a single run
                ShapeProperties chunkProps = new ShapeProperties(owner.text, owner.font, owner.color,
                        owner.textStyle, 2, runAlignment);
                chunkProps.attachment = owner.attachment;
                owner.runs.clear();
                ListUtil.add(chunkProps, owner.runs);
                isVirtual = true;
            } else {
                isVirtual = false;
            }
        } else {
            isVirtual = false;
        }
        int verticalMode = owner.verticalMode;
        int textRotation;
        // verticalMode 0 gives -90, 1 gives 90 and any other value 0. The layout area is rotated
        // the opposite way.
        if (verticalMode != 0) {
            if (verticalMode != 1) {
                textRotation = 0;
            } else {
                textRotation = 90;
            }
        } else {
            textRotation = -90;
        }

        Rect2 t3 = RectUtil.rotate(o, -textRotation);

        boolean wordWrap = owner.wordWrap;
        ArrayList runs = owner.runs;
        Font font = owner.font;
        String text = owner.text;
        int sharedValue = MathUtil.sharedValue;
        boolean complexLayout = NameUtil.needsComplexLayout(text);
        PageLayout provider = new PageLayout(ru, wordWrap, t3, options, runs, font, complexLayout);
        provider.horizontalOverflow = owner.container.horizontalOverflow();
        provider.verticalOverflow = owner.container.verticalOverflow();
        provider.autoFit = owner.autoFit;
        provider.layout();

        int runCount = provider.runs.size();
        // Layout must leave at least one run. Overflow is judged only by the last run's bottom
        // edge against the area height.
        Rect2 graphic = ((ShapeProperties) provider.runs.get(runCount - 1)).bounds;

        boolean scale = graphic.y + graphic.getSize().height > provider.area.height;

        if (scale) {
            Worksheet2 v = owner.container.document.worksheet;

            boolean scaleSymbols = owner.scaleSymbols;
            boolean isAutoFontSize = v.getSettings().mode == 2;

            float aut;
            if (!scaleSymbols && !isAutoFontSize) {
                aut = 1.0f;
            } else {
                // Scale factors are computed once and cached on the worksheet.
                if (v.scaleFactors == null) {
                    v.scaleFactors = AngleMath.computeScale(v);
                }
                aut = (float) v.scaleFactors[0];
            }
            // Only with autoFit does a new layout get fonts divided by the factor, e.g. size 12
            // with factor 1.5 becomes 8.
            if (aut != 1.0f && owner.autoFit) {
                boolean scaledWordWrap = owner.wordWrap;
                ArrayList scaledRuns = owner.runs;
                Font scaledFont = owner.font;
                boolean scaledComplexLayout = NameUtil.needsComplexLayout(owner.text);
                provider = new PageLayout(ru, scaledWordWrap, t3, options, scaledRuns, scaledFont, scaledComplexLayout);

                provider.horizontalOverflow = owner.container.horizontalOverflow();
                provider.verticalOverflow = owner.container.verticalOverflow();
                provider.autoFit = owner.autoFit;

                for (int k = 0; k < provider.runs.size(); k++) {
                    ShapeProperties chunkProps = (ShapeProperties) provider.runs
                            .get(k);
                    float fontQ = chunkProps.font.getSize() / aut;
                    Font oldFont = chunkProps.font;
                    FontData data = oldFont.data;
                    int style = oldFont.getStyle();
                    int direction = chunkProps.font.flags;
                    chunkProps.font = new Font(data, fontQ,
                            style, direction);
                }
            }
        }

        // rotationAngle is truncated to whole degrees. Example: textRotation 90 and angle 30.7
        // give -(90 - 30) = -60.
        float rotate = -(textRotation - (int) owner.rotationAngle);

        TextDocument txDoc = owner.container.textDocument;
        DisplaySettings attrs;
        CountedElement astPrt;
        int orientationType;
        if (txDoc != null && (attrs = txDoc.settings) != null && (astPrt = attrs.element) != null) {
            orientationType = astPrt.kind;
        } else {
            // Kind 202 is used whenever the document, its settings or their element is null.
            orientationType = 202;
        }

        Rect2 layoutArea = provider.area;
        // A zero or negative area draws nothing, but a temporary run is still removed below.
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
                    Rect2 area = provider.area;
                    o3 = provider.measureBounds();
                    provider.area = area;

                    // Example: area 200 by 100 with measured bounds 100 by 50 gives a = b = 2.
                    // Area x and y are divided so they land back in place after the canvas scale.
                    float a = area.width / o3.width;
                    float b = area.height / o3.height;

                    area.x /= a;
                    area.y /= b;

                    provider.canvas.scale(a, b);
                }

                Rect2 center = provider.area;
                float shiftX = center.width / 2.0f + center.x;
                float shiftY = center.height / 2.0f + center.y;

                // Rotation turns about the area centre. Run positions are shifted by -shiftX and
                // -shiftY before drawing because the origin now sits at that centre.
                if (rotate != 0.0f) {
                    provider.canvas.save();
                    provider.canvas.translate(shiftX, shiftY, 0);
                    provider.canvas.rotate(rotate, 0);
                }

                float top = provider.area.y;
                ShapeProperties chunkProps2 = null;

                for (int k = 0; k < provider.runs.size(); k++) {
                    ShapeProperties chunkProps = (ShapeProperties) provider.runs.get(k);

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
                        // The first embedded object is pushed down by a tenth of its height. Each
                        // later one is placed below the height of the previous embedded object.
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
                        // && binds tighter than ||, so kind 2 always draws and kind 1 draws only
                        // when the font has glyphs.
                        if (ty == 2 || ty == 1 && chunkProps.font.hasGlyphs()) {
                            Font runFont = chunkProps.font;
                            int fontHeight = (int) Math.ceil(provider.canvas.metrics.getFontHeight(runFont));
                            float ofsetB = fontHeight;
                            float ascent = runFont.data.getAscent(runFont.getStyle()) * ofsetB;
                            // font metrics are given in units of 2048 per em
                            float unitsPerEm = 2048;
                            runFont.data.getDescent(runFont.getStyle());
                            float lineSpacing = runFont.data.getLineSpacing(runFont.getStyle()) * ofsetB;
                            // Example: font height 20, ascent 1854 and line spacing 2355 give
                            // ascent 18.1 and spacing 23.0, so baselineY is bounds.y - 1.5 + 18.1.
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
                            // Clipping applies only when neither overflow mode allows spill. A run
                            // is hidden once any edge passes the area by more than 4 units.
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
                                TextStyle style = chunkProps.style;
                                SolidPaint paint;
                                String drawText;
                                Font drawFont;
                                Rect2 drawArea;
                                if (style.isNormal()) {
                                    if (rotate != 0.0f) {
                                        x -= shiftX;
                                        y -= shiftY;
                                    }
                                    drawText = chunkProps.text;
                                    drawFont = chunkProps.font;
                                    paint = new SolidPaint(chunkProps.color);
                                    // The run gets an unbounded area starting at its position.
                                    drawArea = new Rect2(x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
                                } else {
                                    drawText = chunkProps.text;
                                    if (style.allCaps || style.smallCaps) {
                                        drawText = drawText.toUpperCase();
                                    }
                                    float fontSize = chunkProps.font.getSize();
                                    if (!style.keepSize && (style.superscript || style.subscript)) {
                                        // Super- and subscript shrink to 70% unless keepSize is
                                        // set, e.g. 10 becomes 7.
                                        fontSize *= 0.7f;
                                    }
                                    Font baseFont = chunkProps.font;
                                    drawFont = new Font(baseFont.data, fontSize, baseFont.getStyle());
                                    if (style.getBaselineOffset() != 0.0) {
                                        float scaledHeight = (int) Math.ceil(provider.canvas.metrics.getFontHeight(drawFont));
                                        drawFont.data.getDescent(drawFont.getStyle());
                                        float scaledAscent = scaledHeight * drawFont.data.getAscent(drawFont.getStyle());
                                        drawFont.data.getLineSpacing(drawFont.getStyle());
                                        // The offset is a percentage of the unscaled font height.
                                        // Example: offset 30 with height 20 moves the run 6 units
                                        // up.
                                        y = baselineY - scaledAscent / unitsPerEm
                                                - (float) (style.getBaselineOffset() / 100.0 * fontHeight);
                                    }
                                    if (rotate != 0.0f) {
                                        x -= shiftX;
                                        y -= shiftY;
                                    }
                                    paint = new SolidPaint(chunkProps.color);
                                    drawArea = new Rect2(x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
                                }
                                drawTextRun(provider.canvas, chunkProps.attachment, drawText, drawFont,
                                        chunkProps.style, paint, drawArea, dopt);
                            }
                        }
                    }
                }
                // Restores the save made before the rotation.
                if (rotate != 0.0f) {
                    provider.canvas.restore();
                }
            }
        }
        // Removes the temporary run added for plain justified or distributed text.
        if (isVirtual) {
            owner.runs.clear();
        }
    }
}
