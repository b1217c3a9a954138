/*
 * Records drawing calls as entries in an in-memory content stream rather than drawing them. Shapes
 * become ShapePath objects, while images and text become TilingElement groups, and all are
 * appended to contentStream in call order. Most shape calls go through emit, which stamps each
 * shape with the current pen, brush, fill rule and transform from context.dc. While clipping is
 * set, point-based calls feed one shared PathBuilder instead. endPath then moves it into
 * pendingPath as a subpath, and flushPath appends pendingPath to the stream. drawImageScaled
 * places the whole stream into patternBuffer under a scale-and-offset transform.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import androidx.fragment.app.z_2;

import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart2.NameUtil;
import app.chart2.PieChartRenderer;
import app.util.ListUtil;
import app.parse.IntParser;
import app.paint.Transform;
import app.shape.Color2;
import app.shape.FontFallback;
import app.shape.FontRegistry;
import app.shape.SessionRegistry;
import app.shape.SheetStateException;
import app.shape.TextSegment;
import app.shape.TextShaper;
import app.math.AngleRounding;
import app.util.StringUtil2;

/**
 * A content-stream builder that mirrors all painting operations (shapes,
 * text, images) into a TilingElement.
 */
public final class PathPainter extends PainterBase {

    /**
     * Receives every shape, image group and text group in the order the calls arrive.
     * drawImageScaled adds it as a whole to patternBuffer.
     */
    public TilingElement contentStream;
    public PathBuilder currentPath; // path under construction while clipping is set
    /**
     * Consulted by drawText only when neither the requested font nor a symbol remap passes the
     * font check.
     */
    public FontFallback fontFallback;
    /**
     * On each drawImageScaled call its transform is replaced and contentStream is added to it.
     */
    public final TilingElement patternBuffer;
    public final Stack savedStates;
    /**
     * The last shape kept by clipRect, drawPolygons, strokeTriangle or fillTriangle, or by
     * clipPath, strokePolygons or fillPolygon outside clipping. endPath, applyFill and flushPath
     * read it without a null check, so one of these calls must come first.
     */
    public ShapePath pendingPath;
    public boolean clipping; // while set, points go into currentPath
    
    /**
     * Starts outside clipping, with empty content and pattern buffers, and sets the inherited
     * active flag.
     */
    public PathPainter(TickMarks context, FontFallback fontFallback) {
        super(context);
        this.clipping = false;
        this.savedStates = new Stack();
        this.contentStream = new TilingElement();
        this.patternBuffer = new TilingElement();
        new Rect2();
        this.active = true;
        this.fontFallback = fontFallback;
    }

    /**
     * The path IntParser.ellipse builds from rect is emitted with both pen and brush and kept as
     * pendingPath, whatever the clipping flag.
     */
    @Override
    public final void clipRect(Rect2 rect) {
        ShapePath sp = IntParser.ellipse(rect);
        this.emit(sp, true, true);
        this.pendingPath = sp;
    }

    /**
     * Outside clipping, the points become one open subpath that is stroked but not filled and kept
     * as pendingPath. In clipping mode, the first point becomes the current point and the points
     * are added to currentPath through addTriples. An empty array leaves the current point
     * unchanged.
     */
    public final void clipPath(FloatPoint[] points) {
        if (!this.clipping) {
            ShapePath sp = new ShapePath();
            PathBuilder pb = new PathBuilder();
            pb.closed = false;
            pb.addTriples(points);
            sp.add(pb);
            this.emit(sp, true, false);
            this.pendingPath = sp;
        } else {
            if (points.length > 0) {
                FloatPoint first = points[0];
                this.context.currentPoint = first;
            }
            this.ensurePath();
            this.currentPath.addTriples(points);
        }
    }

    /**
     * In clipping mode, the segment from the current point to point joins currentPath; otherwise
     * it is emitted as a stroke-only line. The current point itself is not moved in either case.
     */
    @Override
    public final void lineTo(FloatPoint point) {
        if (this.clipping) {
            this.ensurePath();
            FloatPoint[] pts = new FloatPoint[]{this.context.currentPoint, point};
            this.currentPath.addFloatPoints(pts);
        } else {
            ShapePath sp = ShapePath.line(this.context.currentPoint, point);
            boolean setStroke = true;
            this.emit(sp, setStroke, false);
        }
    }

    /**
     * Unlike clipPath, the emitted open polyline is not kept as pendingPath. In clipping mode the
     * points go into currentPath through addFloatPoints.
     */
    @Override
    public final void polyline(FloatPoint[] points) {
        if (!this.clipping) {
            ShapePath sp = new ShapePath();
            PathBuilder pb2 = PathBuilder.fromPoints(points, false);
            sp.add(pb2);
            this.emit(sp, true, false);
        } else {
            this.ensurePath();
            this.currentPath.addFloatPoints(points);
        }
    }

    /**
     * Each polygon becomes its own closed subpath of one shape drawn with pen and brush. The
     * clipping flag is not consulted here.
     */
    @Override
    public final void drawPolygons(FloatPoint[][] polygons) {
        ShapePath sp = new ShapePath();

        for (int i = 0; i < polygons.length; ++i) {
            PathBuilder pb2 = PathBuilder.fromPoints(polygons[i], true);
            sp.add(pb2);
        }

        this.emit(sp, true, true);
        this.pendingPath = sp;
    }

    /**
     * Outside clipping, each polygon becomes an open, stroke-only subpath of one shape, which is
     * kept as pendingPath. In clipping mode all polygons are added in order to the same
     * currentPath, and no subpath break is inserted between them.
     */
    public final void strokePolygons(FloatPoint[][] polygons) {
        if (!this.clipping) {
            ShapePath sp = new ShapePath();

            for (int i = 0; i < polygons.length; ++i) {
                sp.add(PathBuilder.fromPoints(polygons[i], false));
            }

            this.emit(sp, true, false);
            this.pendingPath = sp;
        } else {
            this.ensurePath();

            for (int i = 0; i < polygons.length; ++i) {
                this.currentPath.addFloatPoints(polygons[i]);
            }
        }
    }

    /**
     * Only the brush is set here; the pen is not applied.
     */
    @Override
    public final void strokeRect(Rect2 rect) {
        ShapePath sp = ShapePath.rect(rect);
        this.emit(sp, false, true);
    }

    /**
     * The subpath is the arc from IntParser.arc followed by a point run holding the arc's start
     * point and the point pointAt returns for the negated angle after degToRad. The subpath is
     * then closed, pen and brush are applied, and the shape becomes pendingPath.
     */
    @Override
    public final void strokeTriangle(Rect2 bounds, FloatPoint start, FloatPoint end) {
        ShapePath sp = new ShapePath();
        PathBuilder pb = new PathBuilder();
        sp.add(pb);
        OutputSink ob = IntParser.arc(bounds, start, end);
        pb.add(ob);
        PointList pl = new PointList();
        ListUtil.add(ob.startPoint(), pl.points);
        float rad = (float) PieChartRenderer.degToRad(-ob.angle);
        ListUtil.add(ob.pointAt(rad), pl.points);
        pb.add(pl);
        pb.closed = true;
        this.emit(sp, true, true);
        this.pendingPath = sp;
    }

    /**
     * Outside clipping, the points form one closed subpath drawn with pen and brush and kept as
     * pendingPath. In clipping mode they are added to currentPath.
     */
    @Override
    public final void fillPolygon(FloatPoint[] points) {
        if (!this.clipping) {
            ShapePath sp = new ShapePath();
            sp.add(PathBuilder.fromPoints(points, true));
            this.emit(sp, true, true);
            this.pendingPath = sp;
        } else {
            this.ensurePath();
            this.currentPath.addFloatPoints(points);
        }
    }

    /**
     * Both pen and brush are applied, whereas strokeRect sets only the brush.
     */
    @Override
    public final void fillRect(Rect2 rect) {
        ShapePath sp = ShapePath.rect(rect);
        this.emit(sp, true, true);
    }

    /**
     * Only the arc is added and only the pen is applied; the shape is kept as pendingPath.
     */
    @Override
    public final void fillTriangle(Rect2 bounds, FloatPoint start, FloatPoint end) {
        ShapePath sp = new ShapePath();
        PathBuilder pb = new PathBuilder();
        sp.add(pb);
        pb.add(IntParser.arc(bounds, start, end));
        this.emit(sp, true, false);
        this.pendingPath = sp;
    }

    /**
     * Builds the same arc-plus-point subpath as strokeTriangle but without the arc's start point.
     * It is left open and not stored as pendingPath.
     */
    @Override
    public final void drawArrow(Rect2 bounds, FloatPoint start, FloatPoint end) {
        ShapePath sp = new ShapePath();
        PathBuilder pb = new PathBuilder();
        sp.add(pb);
        OutputSink ob = IntParser.arc(bounds, start, end);
        pb.add(ob);
        PointList pl = new PointList();
        float rad = (float) PieChartRenderer.degToRad(-ob.angle);
        ListUtil.add(ob.pointAt(rad), pl.points);
        pb.add(pl);
        this.emit(sp, true, true);
    }

    /**
     * corner is the full size of each corner's arc box, so the straight edges stop half of it
     * short of each corner. The corners are visited top-right, bottom-right, bottom-left,
     * top-left. For rect (0, 0, 100, 50) and corner 20×10, the path starts at (90, 0) and arcs
     * inside (80, 0, 20, 10) to (100, 5). It then runs to (100, 45), arcs to (90, 50), and
     * continues to (10, 50), (0, 40), (0, 5) and finally (10, 0). The subpath is not marked
     * closed, and pen and brush are both applied.
     */
    @Override
    public final void drawRoundedRect(Rect2 rect, Size3 corner) {
        ShapePath sp = new ShapePath();
        PathBuilder pb = new PathBuilder();
        sp.add(pb);
        float halfWidth = corner.width / 2.0F;
        float halfHeight = corner.height / 2.0F;
        PointList pl = new PointList();
        FloatPoint p;
        p = new FloatPoint(rect.x + rect.width - halfWidth, rect.y);
        ListUtil.add(p, pl.points);
        pb.add(pl);
        OutputSink topRight = IntParser.arc(
                new Rect2(rect.x + rect.width - corner.width, rect.y, corner.width, corner.height),
                new FloatPoint(rect.x + rect.width - halfWidth, rect.y),
                new FloatPoint(rect.x + rect.width, rect.y + halfHeight));
        pb.add(topRight);
        pl = new PointList();
        FloatPoint rightEdge;
        rightEdge = new FloatPoint(rect.x + rect.width, rect.y + rect.height - halfHeight);
        ListUtil.add(rightEdge, pl.points);
        pb.add(pl);
        OutputSink bottomRight = IntParser.arc(
                new Rect2(rect.x + rect.width - corner.width, rect.y + rect.height - corner.height, corner.width, corner.height),
                new FloatPoint(rect.x + rect.width, rect.y + rect.height - halfHeight),
                new FloatPoint(rect.x + rect.width - halfWidth, rect.y + rect.height));
        pb.add(bottomRight);
        pl = new PointList();
        FloatPoint bottomEdge;
        bottomEdge = new FloatPoint(rect.x + halfWidth, rect.y + rect.height);
        ListUtil.add(bottomEdge, pl.points);
        pb.add(pl);
        OutputSink bottomLeft = IntParser.arc(
                new Rect2(rect.x, rect.y + rect.height - corner.height, corner.width, corner.height),
                new FloatPoint(rect.x + halfWidth, rect.y + rect.height),
                new FloatPoint(rect.x, rect.y + rect.height - halfHeight));
        pb.add(bottomLeft);
        pl = new PointList();
        FloatPoint leftEdge;
        leftEdge = new FloatPoint(rect.x, rect.y + halfHeight);
        ListUtil.add(leftEdge, pl.points);
        pb.add(pl);
        OutputSink topLeft = IntParser.arc(
                new Rect2(rect.x, rect.y, corner.width, corner.height),
                new FloatPoint(rect.x, rect.y + halfHeight),
                new FloatPoint(rect.x + halfWidth, rect.y));
        pb.add(topLeft);
        this.emit(sp, true, true);
    }

    /**
     * Appends a prebuilt element as is, without stamping on pen, brush, fill rule or transform.
     */
    public final void addContent(TilingElement element) {
        this.contentStream.add(element);
    }

    @Override
    public final void showText(FloatPoint anchor, String text) {
        this.drawText(anchor, text);
    }

    /**
     * Builds a zero-length line at point whose stroke comes straight from color, bypassing the
     * pen. Because the stroke is already set, emit still adds it with the current fill rule and
     * transform.
     */
    @Override
    public final void drawImage(FloatPoint point, Color2 color) {
        ShapePath sp = ShapePath.line(point, point);
        sp.stroke = new PaintLinkOp(color);
        boolean setStroke = false;
        boolean setFill = false;
        this.emit(sp, setStroke, setFill);
    }

    /**
     * The image is wrapped in its own group carrying the current device transform. It bypasses
     * emit, so no fill rule is set on it.
     */
    @Override
    public final void drawEncodedImage(Rect2 rect, byte[] data) {
        TilingElement group = new TilingElement();
        FloatPoint position = new FloatPoint(rect.x, rect.y);
        Size3 size = new Size3(rect.width, rect.height);
        group.add(new Image(position, size, data));
        group.transform = this.context.dc.transform();
        this.contentStream.add(group);
    }

    /**
     * Scale on each axis is the requested size over the viewport extent; for example, size 200×100
     * over extent 100×50 gives 2 and 2. When both sizes are negative the scale is 1. Otherwise, a
     * non-positive area on either side forces both scales to 0.0001, as with size 200×0.
     */
    @Override
    public final void drawImageScaled(FloatPoint origin, Size3 size) {
        Size3 extent = this.context.viewMapping.extent();
        float width = size.width;
        float scaleX;
        float scaleY;

        if (width < 0.0F && size.height < 0.0F) {
            scaleX = 1.0F;
            scaleY = scaleX;
        } else {
            float extentWidth = extent.width;
            scaleX = width / extentWidth;
            float height = size.height;
            float extentHeight = extent.height;
            scaleY = height / extentHeight;

            if (extentWidth * extentHeight <= 0.0F || width * height <= 0.0F) {
                scaleX = 0.0001F;
                scaleY = scaleX;
            }
        }

        // The pattern transform is rebuilt from the scale and origin on every call and then
        // shifted by the negated viewport origin. The entire contentStream is then added under it.
        this.patternBuffer.transform = new Transform(scaleX, 0.0F, 0.0F, scaleY,
                origin.x, origin.y);
        Transform transform = this.patternBuffer.transform;
        FloatPoint viewOrigin = this.context.viewMapping.viewport().origin();
        float dx = -viewOrigin.x;
        FloatPoint viewOrigin2 = this.context.viewMapping.viewport().origin();
        float dy = -viewOrigin2.y;
        transform.translate(dx, dy);
        this.patternBuffer.add(this.contentStream);
    }

    /**
     * A shape gets the fill rule and transform current at emit time, but only if it carries a
     * stroke or a brush after these steps; a shape with neither is dropped. An unknown fill mode
     * throws from toFillRule before anything is added.
     */
    public final void emit(ShapePath sp, boolean setStroke, boolean setFill) {
        if (setStroke) {
            sp.stroke = PaintLinkOp.create(this.context.dc.pen(), 72.0F);
        }

        if (setFill) {
            sp.shape = this.context.dc.brush();
        }

        if (sp.stroke != null || sp.shape != null) {
            int fillMode = this.context.dc.fillMode;
            int fillRule = toFillRule(fillMode);
            sp.flags = fillRule;
            Transform matrix = this.context.dc.transform();
            sp.matrix = matrix;
            this.contentStream.add(sp);
        }
    }

    /**
     * Fills rect with the given brush instead of the current one and adds it unconditionally, with
     * no pen applied.
     */
    public final void paintRect(Paint2 brush, Rect2 rect) {
        ShapePath sp = ShapePath.rect(rect);
        sp.shape = brush;
        sp.flags = toFillRule(this.context.dc.fillMode);
        sp.matrix = this.context.dc.transform();
        this.contentStream.add(sp);
    }

    public final void drawText(FloatPoint anchor, String text) {
        // Resolve the font from the current device state
        FormulaException fontDesc = this.context.dc.font();

        // Right-to-left text is shaped and reassembled in visual order
        boolean needsShaping = NameUtil.hasRtl(text);
        String shownText = null;
        String effectiveText = text;

        if (needsShaping) {
            ArrayList segments;
            try {
                segments = new ArrayList();
                TextSegment seg = new TextSegment();
                seg.text = text;
                seg.style = null;
                ListUtil.add(seg, segments);
                // process receives the single-segment list and may rewrite it in place. Any
                // exception discards the list, so effectiveText stays the unshaped text.
                new TextShaper().process(segments, needsShaping, needsShaping);
            } catch (Exception e) {
                segments = null;
            }

            if (segments != null) {
                effectiveText = "";
                try {
                    // The segment list is reversed before its texts are concatenated into
                    // effectiveText.
                    Collections.reverse(segments);
                    for (Iterator it = segments.iterator(); it.hasNext(); ) {
                        effectiveText = effectiveText + ((TextSegment) it.next()).text;
                    }
                } catch (Exception e) {
                    // keep what was assembled so far
                }
            }
        }

        // If the font cannot show the text, try a symbol remap, then a fallback font
        z_2 fonts = FontRegistry.get();
        String fontName = fontDesc.name;
        // When this check fails and the font's encoding is a symbol encoding, each character's low
        // byte is offset by 61440. For example, 'A' (65) becomes char 61505.
        if (!fonts.C(fontDesc.style, fontName, effectiveText, false)) {
            if (fontDesc.info.encoding.isSymbol()) {
                StringBuilder remapped = new StringBuilder(effectiveText.length());

                for (int i = 0; i < effectiveText.length(); ++i) {
                    char ch = (char) ((effectiveText.charAt(i) & 255) + 61440);
                    remapped.append(ch);
                }

                shownText = StringUtil2.textOf(remapped);
            }

            // The remapped text is used only if it passes the same check. Otherwise a fallback
            // font name, when one is found, replaces the font, and the text is shown without
            // remapping.
            boolean remapShown = shownText != null
                    && FontRegistry.get().C(fontDesc.style, fontDesc.name, shownText, false);

            if (!remapShown) {
                String name = this.fontFallback.resolveFont(fontDesc.style, fontDesc.name, effectiveText);
                if (name != null) {
                    fontDesc = FormulaException.withName(fontDesc.spec, name, fontDesc.style);
                }
                shownText = effectiveText;
            }
        } else {
            shownText = effectiveText;
        }

        // Record that holds the text and its font
        CellRange3 dc = this.context.dc;
        ExtendedRecord record = new ExtendedRecord(fontDesc, dc.charSpacing, anchor, dc.textOptions, shownText);
        // Style bit 4 marks the record with kind 1; the same test is repeated for each chunk
        // record below.
        if ((fontDesc.style & 4) != 0) {
            record.kind = 1;
        }

        // Text transform
        TilingElement group = new TilingElement();
        Transform transform = group.transform = this.context.dc.transform();
        // anchor is passed in a one-element array, and glyphPos is read back from that array after
        // textTransform, which also receives the record's text rect and style.
        FloatPoint[] anchors = new FloatPoint[]{anchor};
        transform.concat(this.context.dc.textTransform(anchors, record.getTextRect(), record.style), 0);
        FloatPoint glyphPos = anchors[0];
        // The group is scaled by the sign of each device scale, and the record origin is divided
        // by that same sign. For scaleX -2, signX is -1, so a glyphPos.x of 30 gives origin.x -30.
        float signX = Math.signum(this.context.dc.scaleX);
        float signY = Math.signum(this.context.dc.scaleY);
        group.transform.scale(signX, signY);

        // A fresh descriptor built from fontDesc's spec, name and style, used for the chunk
        // records or assigned to the single record.
        FormulaException glyphFont = FormulaException.withName(fontDesc.spec, fontDesc.name, fontDesc.style);
        float penX = glyphPos.x;
        record.origin = new FloatPoint(penX / signX, glyphPos.y / signY);

        // Each character code gets its own record at the current pen position. The pen then moves
        // by one advance per char of that code's text, read as an unsigned 32-bit value. Because
        // charIdx counts chars over the whole string, glyphAdvances must hold at least that many
        // entries. With advances {10, 12} for two one-char codes, the second record sits at penX +
        // 10. In this branch the main record is not added to the group but still sizes the
        // background below.
        if (this.context.dc.glyphAdvances != null) {
            // One record per character code, advanced by the given glyph widths
            CharCode[] codes = CodePage.INSTANCE.decode(shownText);
            int charIdx = 0;

            for (int codeIdx = 0; codeIdx < codes.length; ++codeIdx) {
                FloatPoint chunkPos = new FloatPoint(penX / signX, glyphPos.y / signY);
                String chunkStr = CodePage.toText(codes[codeIdx].code);
                CellRange3 chunkDc = this.context.dc;
                ExtendedRecord chunkRecord = new ExtendedRecord(glyphFont, chunkDc.charSpacing, chunkPos, chunkDc.textOptions, chunkStr);
                if ((glyphFont.style & 4) != 0) {
                    chunkRecord.kind = 1;
                }

                group.add(chunkRecord);

                for (int cj = 0; cj < chunkStr.length(); ++cj) {
                    penX += (float) (this.context.dc.glyphAdvances[charIdx] & 0xffffffffL);
                    ++charIdx;
                }
            }
        } else {
            record.style = glyphFont;
            group.add(record);
        }

        // Background rectangle behind the text
        ShapePath sp = ShapePath.rect(new Rect2(record.origin, record.getTextRect()));
        sp.shape = new Paint2(this.context.dc.backgroundColor());
        CellRange3 current = this.context.dc;
        // The background is skipped when backgroundMode is 1 (transparent). Otherwise it is added
        // before the text group so the text paints over it, raised by the font ascent to cover the
        // glyph box.
        if (current.backgroundMode != 1) {
            (sp.matrix = group.transform.copy()).translate(0.0F, -record.style.ascent);
            this.contentStream.add(sp);
        }

        this.contentStream.add(group);
        TickMarks ctx = this.context;
        // Bit 1 of textAlign moves the current point to anchor (the caller's point, not glyphPos).
        // Otherwise the current point stays where it was.
        if ((ctx.dc.textAlign & 1) == 1) {
            ctx.currentPoint = anchor;
        }
    }

    /**
     * Lazily starts the path that clipping-mode calls append to, keeping any points already
     * gathered.
     */
    public final void ensurePath() {
        if (currentPath == null) {
            currentPath = new PathBuilder();
        }
    }

    /**
     * Turns the gathered clipping-mode points into one subpath of pendingPath with the given
     * closed flag. It then clears currentPath so the next points start a fresh subpath. Nothing
     * happens when no points were gathered; otherwise pendingPath must be set, and its fill rule
     * is refreshed from the current mode.
     */
    public final void endPath(boolean closed) {
        if (currentPath != null) {
            currentPath.closed = closed;
            int fillMode = context.dc.fillMode;
            int fillRule = toFillRule(fillMode);
            pendingPath.flags = fillRule;
            pendingPath.add(currentPath);
            currentPath = null;
        }
    }

    /**
     * In clipping mode, pendingPath gets a copy of the current transform only if it has none yet,
     * so the first transform applied wins. Outside clipping, nothing changes.
     */
    public final void applyFill() {
        if (clipping) {
            ShapePath path = pendingPath;
            if (path.matrix == null) {
                path.matrix = context.dc.transform().copy();
            }
        }
    }

    /**
     * Appends pendingPath with the current fill rule and then clears it, so a shape call must set
     * pendingPath again before the next call.
     */
    public final void flushPath() {
        int fillMode = context.dc.fillMode;
        int fillRule = toFillRule(fillMode);
        pendingPath.flags = fillRule;
        contentStream.add(pendingPath);
        pendingPath = null;
    }

    /**
     * Maps fill mode 1 to rule 0 and mode 2 to rule 1. Any other mode throws SheetStateException
     * with code 6 and a message that includes the mode.
     */
    public static int toFillRule(int mode) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default: {
                String message = AngleRounding.concat("Unknown GDI fill mode[", mode, "].");
                Hashtable<Integer, SessionRegistry.Session> entries = SessionRegistry.sessionCache;
                throw new SheetStateException(6, message);
            }
        }
    }
}
