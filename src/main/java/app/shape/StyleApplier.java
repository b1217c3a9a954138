/*
 * Turns an SVG element's presentation attributes and inline style into fill, fill rule and stroke
 * settings on a ShapePath. applyStyle passes each style declaration and then each attribute
 * through applyProperty. applyProperty writes fills and the fill rule straight onto the path and
 * records opacities, stroke color, width, dashes, caps and joins in a per-call SvgStyleState. Once
 * every property is read, applyStyle folds the opacities into a solid fill, builds the stroke from
 * the recorded state and falls back to black for basic shapes. Fill url references are resolved
 * through the gradients map into a linear gradient, a radial gradient shaped by a mask path or a
 * circle, or rendered pattern tiles added to the caller's group.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.graphics.path.GeneralPath;
import app.util.ListUtil;
import app.locale.Locale2;
import app.shape.MathUtil;
import app.parse.IntParser;
import app.office.util.OfficeMathUtil;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.ColorOp;
import app.pdf.PaintLinkOp;
import app.pdf.PathBuilder;
import app.pdf.PathCollector;
import app.pdf.BezierCurve;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.Group;
import app.pdf.TilingElement;
import app.pdf.WrappedShape;
import app.units.AttributeLengths;
import app.util.StringUtil;
import app.util.StringUtil2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class StyleApplier {
    /**
     * Position in this table is the switch key in applyProperty. Entries 0 to 10 are property
     * names, 11 matches scale transform operations, and 12 to 16 are cap and join keywords that
     * are looked up by value.
     */
    public static final StringIndex PRESENTATION_ATTRIBUTES;

    static {
        StringIndex table = new StringIndex("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel");
        PRESENTATION_ATTRIBUTES = table;
    }

    /**
     * Maps an id to an SvgElement and is read for fill url references and for mask ids. Nothing in
     * this class adds entries, though gradient children are changed when href stops are merged.
     */
    public final HashMap gradients = new HashMap();
    /**
     * Maps a substring to its replacement inside color names before the name lookup in parseColor.
     */
    public final HashMap colorAliases = new HashMap();
    public final LengthResolver lengthResolver;
    public final TransformParser transformParser;
    /**
     * Provides the document renderer for pattern tiles and the path parser for mask children.
     */
    public ShapeConverter referenceResolver;

    public final void applyStyle(ShapePath path, SvgElement element, Size3 size, Group tiling, Markable visitor) {
        SvgStyleState state = new SvgStyleState();
        // The fill rule is reset to 1, the same value fill-rule winding sets; evenodd switches it
        // to 0. Any fill the path already had is kept until a property replaces it.
        path.flags = 1;
        boolean fillStyled = false;
        if (element.attributes.containsKey("style")) {
            // Line breaks and tabs become spaces, so declarations split on ';' the same way
            // whatever the layout.
            String style = StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil2.asString(element.attributes.get("style")), "\r", " "), "\n", " "), "\t", " ");
            for (String declaration : OfficeMathUtil.splitByAny(style, new String[]{";"})) {
                // Only the text between the first and second colon is used as the value. 'fill:
                // red' gives name fill and value red, and anything after a further colon is
                // dropped.
                String[] pair = StringUtil.split(':', declaration);
                if (pair.length > 1) {
                    // Remembered so that the black default below treats a fill set in style like a
                    // fill attribute.
                    if ("fill".equals(pair[0].trim())) {
                        fillStyled = true;
                    }
                    this.applyProperty(pair[0].trim(), pair[1].trim(), path, element, size, state, tiling, visitor);
                }
            }
        }

        // Attributes run after the style declarations and write the same state fields, so an
        // attribute such as stroke-width replaces a value set in style. Every key is passed,
        // including style and transform, and names not in the table fall to the switch default.
        for (Object key : element.attributes.keySet()) {
            this.applyProperty(StringUtil2.asString(key).trim(), StringUtil2.asString(element.attributes.get(key)).trim(), path, element, size, state, tiling, visitor);
        }

        // Fill-opacity (state.scaleY) and opacity (state.rotation) multiply the alpha of a solid
        // fill. For example, alpha 255 with 0.5 and 0.8 gives (int) 102.0 = 102. Gradient and
        // other fills keep their colors.
        if (state.scaleY != 0.0F && state.rotation != 0.0F) {
            Buffer2 fill = path.shape;
            if (fill != null && fill instanceof Paint2) {
                Paint2 solid = (Paint2) fill;
                solid.color = Color2.fromArgb((int) ((solid.color.alphaByte() & 255) * state.scaleY * state.rotation), solid.color.redByte() & 255, solid.color.greenByte() & 255, (byte) (solid.color.argb & 255) & 255);
            }
        } else {
            // When either factor is zero the fill is removed, whatever kind it is.
            path.shape = null;
        }

        if (state.visible) {
            // state.opacity holds the stroke-width; a value of 0 or -1 leaves the path without a
            // new stroke.
            float strokeWidth = state.opacity;
            if (0.0F != strokeWidth && -1.0F != strokeWidth) {
                Color2 transparent = Color2.transparent();
                // state.scaleX holds stroke-opacity. Above 0 and below 1 it scales the stroke
                // color's alpha, 1 or more keeps the color, and 0 or less gives transparent.
                float strokeOpacity = state.scaleX;
                Color2 strokeColor = strokeOpacity > 0.0F
                        ? strokeOpacity < 1.0F
                        ? Color2.fromArgb((int) ((state.geometry.alphaByte() & 255) * state.scaleX), state.geometry.redByte() & 255, state.geometry.greenByte() & 255, (byte) (state.geometry.argb & 255) & 255) : state.geometry : transparent;
                float width = state.opacity;
                // The width follows the scale factor that applyProperty stores in state.alpha. For
                // example, width 2 under scale(3,0.5) gives 0.5 * 2 = 1. The absolute value keeps
                // a mirrored scale from producing a negative width.
                float scaledWidth = Math.abs(state.alpha) * width;
                PaintLinkOp stroke = new PaintLinkOp(strokeColor, scaledWidth);
                float[] dashes = state.dashes;
                // A single dash value is ignored. Each dash is divided by the unscaled stroke
                // width and kept at least 1, so '6 2' at width 4 becomes 1.5 and 1. The array in
                // the state is overwritten in place.
                if (dashes.length > 1) {
                    for (int i = 0; i < dashes.length; i++) {
                        float dash = dashes[i] / state.opacity;
                        dashes[i] = dash;
                        if (dash < 1.0F) {
                            dash = 1.0F;
                        }

                        dashes[i] = dash;
                    }

                    stroke.setDashPattern(dashes);
                }

                float dashOffset = state.strokeWidth;
                // A stored value of -1 leaves the stroke's dash offset untouched. Any other value
                // was already floored by applyProperty.
                if (dashOffset != -1.0F) {
                    stroke.dashOffset = dashOffset;
                }

                int lineCap = state.startIndex;
                // applyProperty stores cap codes 0 for butt or unknown, 1 for round and 2 for
                // square. The dash cap is 2 for code 2, 3 for code 3 and 0 otherwise, while the
                // start and end caps take the code unchanged.
                if (lineCap != -1) {
                    if (lineCap != 2) {
                        if (lineCap != 3) {
                            stroke.dashCap = 0;
                        } else {
                            stroke.dashCap = 3;
                        }
                    } else {
                        stroke.dashCap = 2;
                    }

                    stroke.startCap = lineCap;
                    stroke.endCap = lineCap;
                }

                int lineJoin = state.endIndex;
                // Join codes are remapped on the way to the stroke: stored 0 (miter or unknown)
                // stays 0, stored 1 (round) becomes 2 and stored 2 (bevel) becomes 1.
                if (lineJoin != -1) {
                    if (lineJoin != 0) {
                        if (lineJoin != 1) {
                            if (lineJoin == 2) {
                                stroke.lineJoin = 1;
                            }
                        } else {
                            stroke.lineJoin = 2;
                        }
                    } else {
                        stroke.lineJoin = 0;
                    }
                }

                path.stroke = stroke;
            }
        }

        // Basic shapes without an explicit fill are painted black.
        if (!element.attributes.containsKey("fill") && !fillStyled && state.scaleY != 0.0F && state.rotation != 0.0F && path.shape == null && ("path".equals(element.tagName) || "circle".equals(element.tagName)
                || "rect".equals(element.tagName) || "ellipse".equals(element.tagName) || "polygon".equals(element.tagName))) {
            // The default is skipped whenever a fill was given at all, including none or a url
            // that was not found, and whenever either opacity factor is zero. Tags outside the
            // five listed stay unfilled.
            Color2 black = Color2.black();
            path.shape = new Paint2(black);
        }

        // Runs after every style step, so it sees the final fill and stroke.
        StringUtil.applyAttributes(path, element);
    }

    public final void applyProperty(String name, String value, ShapePath path, SvgElement element, Size3 size, SvgStyleState state, Group tiling, Markable visitor) {
        // Blank values and the literal text null are ignored entirely, including the transform
        // scale scan at the end.
        if (!StringUtil.isBlank(value) && !"null".equals(value)) {
            // mode starts at 1, the code kept for round caps and joins, because only the other
            // keywords reassign it.
            int mode = 1;
            StringIndex table = PRESENTATION_ATTRIBUTES;
            int index = table.indexOf(name);
            switch (index) {
                case 0:
                    // A value of none leaves any existing fill in place, and the fill attribute
                    // still counts as given for the black default.
                    if (!"none".equals(value)) {
                        Buffer2 fill;
                        // url(#id) fills refer to gradients and patterns collected by id
                        if (value != null && (value.startsWith("url(#") || value.startsWith("url('#"))) {
                            String id = ShapeConverter.extractUrlId(value);
                            // An id that is not in gradients leaves the fill unchanged.
                            if (!this.gradients.containsKey(id)) {
                                break;
                            }

                            SvgElement reference = (SvgElement) this.gradients.get(id);
                            if ("linearGradient".equals(reference.tagName)) {
                                // Stops of the xlink:href target are copied into this gradient's
                                // children under indexes 0 to n-1, replacing any of its own
                                // children at those indexes. The shared element itself is changed,
                                // so later lookups see the merged children.
                                if (reference.attributes.containsKey("xlink:href")) {
                                    String hrefId = ShapeConverter.extractUrlId(StringUtil2.asString(reference.attributes.get("xlink:href")));
                                    if (this.gradients.containsKey(hrefId)) {
                                        SvgElement linked = (SvgElement) this.gradients.get(hrefId);
                                        for (int i = 0; i < linked.children.size(); i++) {
                                            reference.children.put(i, (SvgElement) linked.children.get(i));
                                        }
                                    }
                                }

                                ArrayList colors = new ArrayList();
                                ArrayList offsets = new ArrayList();

                                // Only stop children count. A stop-opacity multiplies the stop
                                // color's existing alpha. A percentage offset has its % removed,
                                // and the converted number is divided by 100.
                                for (int i = 0; i < reference.children.size(); i++) {
                                    if ("stop".equals(((SvgElement) reference.children.get(i)).tagName)) {
                                        SvgElement stop = (SvgElement) reference.children.get(i);
                                        Color2 stopColor = this.parseColor(StringUtil2.asString(stop.attributes.get("stop-color")));
                                        if (stop.attributes.containsKey("stop-opacity")) {
                                            float alpha = stopColor.alphaByte() & 255;
                                            String opacityText = StringUtil2.asString(stop.attributes.get("stop-opacity"));
                                            Locale2 locale = Locale2.DEFAULT;
                                            stopColor = Color2.fromArgb((short) (int) (androidx.activity.n_2.f(opacityText) * alpha), stopColor.redByte() & 255, stopColor.greenByte() & 255, (byte) (stopColor.argb & 255) & 255);
                                        }

                                        float offset;
                                        if (StringUtil2.asString(stop.attributes.get("offset")).contains("%")) {
                                            offset = androidx.activity.n_2.f(StringUtil.replace(StringUtil2.asString(stop.attributes.get("offset")), "%", "")) / 100.0F;
                                        } else {
                                            String offsetText = StringUtil2.asString(stop.attributes.get("offset"));
                                            Locale2 locale = Locale2.DEFAULT;
                                            offset = androidx.activity.n_2.f(offsetText);
                                        }

                                        ListUtil.add(stopColor, colors);
                                        ListUtil.add(offset, offsets);
                                    }
                                }

                                // With no stops the fill is left alone. Otherwise the first and
                                // last offsets are forced to 0 and 1 so the blend covers the whole
                                // gradient; for example, 0.2, 0.5, 0.9 becomes 0, 0.5, 1.
                                if (offsets.size() > 0) {
                                    if ((Float) offsets.get(0) != 0.0F) {
                                        offsets.set(0, 0.0F);
                                    }

                                    int count = offsets.size();
                                    if (count > 1) {
                                        int last = count - 1;
                                        if ((Float) offsets.get(last) != 1.0F) {
                                            offsets.set(last, 1.0F);
                                        }
                                    }

                                    Rect2 bounds = ShapeConverter.computeBounds(path, true);
                                    FloatPoint start;
                                    FloatPoint end;
                                    // All four of x1, y1, x2 and y2 must be present. If any is
                                    // missing, the gradient runs horizontally across the path
                                    // bounds at y 0, from bounds.x to bounds.x plus the width.
                                    if (reference.attributes.containsKey("x1") && reference.attributes.containsKey("x2") && reference.attributes.containsKey("y1") && reference.attributes.containsKey("y2")) {
                                        float x1 = AttributeLengths.resolve(reference.attributes, "x1", this.lengthResolver, "x1", reference);
                                        float y1 = AttributeLengths.resolve(reference.attributes, "y1", this.lengthResolver, "y1", reference);
                                        float x2 = AttributeLengths.resolve(reference.attributes, "x2", this.lengthResolver, "x2", reference);
                                        float y2 = AttributeLengths.resolve(reference.attributes, "y2", this.lengthResolver, "y2", reference);
                                        start = new FloatPoint(x1, y1);
                                        end = new FloatPoint(x2, y2);
                                    } else {
                                        float left = bounds.x;
                                        start = new FloatPoint(left, 0.0F);
                                        end = new FloatPoint(left + bounds.width, 0.0F);
                                    }

                                    // The end colors come from the first entry and from the end of
                                    // the color list, and the blend then supplies every stop with
                                    // its position.
                                    GradientPaint gradient = new GradientPaint(start, end, (Color2) colors.get(0), (Color2) RecordUtil.fromEnd(colors, 1));
                                    ColorBlend blend = new ColorBlend();
                                    blend.colors = (Color2[]) ListUtil.toTypedArray(colors, Color2.class);
                                    blend.positions = (float[]) ListUtil.toTypedArray(offsets, float.class);
                                    gradient.setColorBlend(blend);
                                    gradient.mirror = true;
                                    if (reference.attributes.containsKey("gradientTransform")) {
                                        // The parsed transform is multiplied onto the gradient's
                                        // own transform, so it moves the colors and not the path.
                                        gradient.getTransform().multiply(this.transformParser.parseTransform(StringUtil2.asString(reference.attributes.get("gradientTransform"))));
                                    }

                                    // The linear result is assigned here because the check below
                                    // breaks out of the switch before the shared assignment at the
                                    // end of the fill case.
                                    path.shape = gradient;
                                }
                            }

                            // Linear gradients also reach this check and leave through the break.
                            // Patterns leave path.shape as it was and instead add a group of
                            // rendered tiles to the caller's tiling group.
                            if (!"radialGradient".equals(reference.tagName)) {
                                if ("pattern".equals(reference.tagName) && this.gradients.containsKey(id)) {
                                    TilingElement patternTiling = new TilingElement();
                                    Rect2 patternBounds = new Rect2();
                                    for (Object key : reference.children.keySet()) {
                                        // The one-element array carries the bounds from each
                                        // render call into the call for the next child.
                                        Rect2[] boundsHolder = {patternBounds};
                                        this.referenceResolver.document.renderElement((SvgElement) reference.children.get(key), patternTiling, size, boundsHolder, false, visitor);
                                        patternBounds = boundsHolder[0];
                                    }

                                    tiling.add(patternTiling);
                                }
                                break;
                            }

                            // Same href merge as in the linear branch, with the same replacement
                            // of children by index.
                            if (reference.attributes.containsKey("xlink:href")) {
                                String hrefId = ShapeConverter.extractUrlId(StringUtil2.asString(reference.attributes.get("xlink:href")));
                                if (this.gradients.containsKey(hrefId)) {
                                    SvgElement linked = (SvgElement) this.gradients.get(hrefId);
                                    for (int i = 0; i < linked.children.size(); i++) {
                                        reference.children.put(i, (SvgElement) linked.children.get(i));
                                    }
                                }
                            }

                            Rect2 bounds = ShapeConverter.computeBounds(path, true);
                            float left = bounds.x;
                            // The defaults come from the path bounds. The radius is half the
                            // bounds width, so a width of 80 gives 80 / 100 * 50 = 40. Any cx, cy
                            // and r attributes then replace them, resolved against the bounds
                            // size.
                            float centerX = MathUtil.scaleAdd(bounds.width, 100.0F, 50.0F, left);
                            float top = bounds.y;
                            float centerY = MathUtil.scaleAdd(bounds.height, 100.0F, 50.0F, top);
                            float radius = bounds.width / 100.0F * 50.0F;
                            if (reference.attributes.containsKey("cx")) {
                                centerX = this.lengthResolver.computeLength(StringUtil2.asString(reference.attributes.get("cx")), "x", element, bounds.toSize());
                            }

                            if (reference.attributes.containsKey("cy")) {
                                centerY = this.lengthResolver.computeLength(StringUtil2.asString(reference.attributes.get("cy")), "y", element, bounds.toSize());
                            }

                            if (reference.attributes.containsKey("fx")) {
                                this.lengthResolver.computeLength(StringUtil2.asString(reference.attributes.get("fx")), "x", element, bounds.toSize());
                            }

                            if (reference.attributes.containsKey("fy")) {
                                this.lengthResolver.computeLength(StringUtil2.asString(reference.attributes.get("fy")), "y", element, bounds.toSize());
                            }

                            if (reference.attributes.containsKey("r")) {
                                radius = this.lengthResolver.computeLength(StringUtil2.asString(reference.attributes.get("r")), "xy", element, bounds.toSize());
                            }

                            // A missing offset counts as 0. stop-color and stop-opacity overwrite
                            // the stop style's values only when present. Unlike the linear branch,
                            // stop-opacity becomes the alpha outright instead of scaling the
                            // color's own alpha.
                            ArrayList stops = new ArrayList();
                            ArrayList offsets = new ArrayList();

                            for (int i = 0; i < reference.children.size(); i++) {
                                if ("stop".equals(((SvgElement) reference.children.get(i)).tagName)) {
                                    GradientStopStyle stopStyle = new GradientStopStyle();
                                    SvgElement stop = (SvgElement) reference.children.get(i);
                                    if (stop.attributes.containsKey("offset")) {
                                        float offset;
                                        if (StringUtil2.asString(stop.attributes.get("offset")).contains("%")) {
                                            offset = androidx.activity.n_2.f(StringUtil.replace(StringUtil2.asString(stop.attributes.get("offset")), "%", "")) / 100.0F;
                                        } else {
                                            String offsetText = StringUtil2.asString(stop.attributes.get("offset"));
                                            Locale2 locale = Locale2.DEFAULT;
                                            offset = androidx.activity.n_2.f(offsetText);
                                        }

                                        ListUtil.add(offset, offsets);
                                    } else {
                                        ListUtil.add(0.0F, offsets);
                                    }

                                    if (stop.attributes.containsKey("stop-color")) {
                                        stopStyle.fillColor = this.parseColor(StringUtil2.asString(stop.attributes.get("stop-color")));
                                    }

                                    if (stop.attributes.containsKey("stop-opacity")) {
                                        String opacityText = StringUtil2.asString(stop.attributes.get("stop-opacity"));
                                        Locale2 locale = Locale2.DEFAULT;
                                        stopStyle.alpha = androidx.activity.n_2.f(opacityText);
                                    }

                                    ListUtil.add(stopStyle, stops);
                                }
                            }

                            // Only the stop styles are reversed, while the offsets stay in
                            // document order. With n stops, slot i pairs the style of stop n-1-i
                            // with the offset of stop i.
                            Collections.reverse(stops);
                            if (reference.attributes.containsKey("gradientUnits")) {
                                reference.attributes.get("gradientUnits").equals("userSpaceOnUse");
                            }

                            // The first path of the referenced mask, if any, bounds the radial fill.
                            ShapePath maskPath = null;
                            if (element.attributes.containsKey("mask")) {
                                String maskId = ShapeConverter.extractUrlId(StringUtil2.asString(element.attributes.get("mask")));
                                // Mask ids share the gradients map. A missing id, or a mask with
                                // no path child, leaves maskPath null.
                                if (this.gradients.containsKey(maskId)) {
                                    SvgElement mask = (SvgElement) this.gradients.get(maskId);
                                    for (Object key : mask.children.keySet()) {
                                        SvgElement child = (SvgElement) mask.children.get(key);
                                        if (child != null && "path".equals(child.tagName)) {
                                            maskPath = this.referenceResolver.parsePathElement(child);
                                            break;
                                        }
                                    }
                                }
                            }

                            Transform gradientTransform = new Transform();
                            if (reference.attributes.containsKey("gradientTransform")) {
                                Transform parsed = this.transformParser.parseTransform(StringUtil2.asString(reference.attributes.get("gradientTransform")));
                                // The six values of the parsed transform are copied into a
                                // separate Transform that is later applied to the outline.
                                gradientTransform = new Transform(parsed.toValues()[0], parsed.toValues()[1], parsed.toValues()[2], parsed.toValues()[3], parsed.toValues()[4], parsed.toValues()[5]);
                            }

                            // Without a mask path the gradient fills a full circle around the center.
                            if (maskPath == null) {
                                // The 0 to 360 degree arc fills the square box around the center.
                                // For example, center (50,50) and radius 40 give origin (10,10)
                                // and a size of 80 by 80, and the arc's curves become one closed
                                // subpath.
                                PathBuilder builder = new PathBuilder();
                                ColorOp arc = new ColorOp();
                                arc.origin = new FloatPoint(centerX - radius, centerY - radius);
                                float diameter;
                                arc.size = new Size3(diameter = radius * 2.0F, diameter);
                                arc.extent1 = 0.0F;
                                arc.extent2 = 360.0F;
                                for (BezierCurve segment : arc.toSegments()) {
                                    builder.add(new Stroke(segment));
                                }

                                builder.closed = true;
                                maskPath = new ShapePath();
                                maskPath.add(builder);
                            }

                            GradientStopStyle[] stopStyles = (GradientStopStyle[]) stops.toArray(new GradientStopStyle[0]);
                            float[] positions = (float[]) ListUtil.toTypedArray(offsets, float.class);
                            // The mask or circle outline is collected into a GeneralPath, moved by
                            // the gradient transform and wrapped as the fill. The transform
                            // therefore moves the painted area itself.
                            PathCollector collector = new PathCollector(new FontFallback(null));
                            maskPath.visit(collector);
                            GeneralPath generalPath = new GeneralPath(collector.path);
                            Path2 outline = new Path2(generalPath);
                            outline.transform(gradientTransform);
                            WrappedShape wrapped = new WrappedShape(outline, 3);
                            fill = wrapped;
                            ColorBlend blend = new ColorBlend(stopStyles.length);
                            wrapped.colorPaint.colorBlend = blend;

                            // Each blend slot gets the stop color's RGB with an alpha rounded from
                            // stop opacity times 255. positions holds one entry per stop, so it
                            // matches stopStyles in length.
                            for (int i = 0; i < stopStyles.length; i++) {
                                GradientStopStyle stopStyle = stopStyles[i];
                                ((Color2[]) wrapped.colorPaint.colorBlend.colors)[i] = Color2.fromArgb((int) OfficeMathUtil.roundToLong(stopStyle.alpha * 255.0F), stopStyle.fillColor.redByte() & 255, stopStyle.fillColor.greenByte() & 255, (byte) (stopStyle.fillColor.argb & 255) & 255);
                                ((float[]) wrapped.colorPaint.colorBlend.positions)[i] = positions[i];
                            }
                        } else {
                            // Any value that is not a url reference is read as a plain color.
                            fill = new Paint2(this.parseColor(value));
                        }

                        // This shared assignment is reached only by radial gradients and plain
                        // colors.
                        path.shape = fill;
                    }
                    break;
                case 1: {
                    Locale2 locale = Locale2.DEFAULT;
                    // fill-opacity is kept in state.scaleY, which applyStyle multiplies into the
                    // fill alpha.
                    state.scaleY = androidx.activity.n_2.f(value);
                    break;
                }
                case 2:
                    // Only winding and evenodd are recognized; any other value leaves the rule
                    // unchanged.
                    if ("winding".equals(value)) {
                        path.flags = 1;
                        break;
                    }

                    if ("evenodd".equals(value)) {
                        path.flags = 0;
                    }
                    break;
                case 3: {
                    Locale2 locale = Locale2.DEFAULT;
                    // opacity is kept in state.rotation. It multiplies the fill alpha together
                    // with fill-opacity and is not applied to the stroke.
                    state.rotation = androidx.activity.n_2.f(value);
                    break;
                }
                case 4:
                    // Any value other than none turns the stroke on and stores its color in
                    // state.geometry. none turns it off, even if an earlier declaration turned it
                    // on.
                    if (!"none".equals(value) && !"".equals(value)) {
                        state.visible = true;
                        state.geometry = this.parseColor(value);
                        break;
                    }

                    state.visible = false;
                    break;
                case 5: {
                    // The value is split on spaces and commas. A lone null or none clears the
                    // dashes; otherwise each part is resolved as a length with no axis and no
                    // element.
                    String[] parts = OfficeMathUtil.splitByAny(value, new String[]{" ", ","});
                    float[] dashes;
                    if (parts.length == 1 && "null".equals(parts[0]) || parts.length == 1 && "none".equals(parts[0])) {
                        dashes = new float[0];
                    } else {
                        dashes = new float[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            dashes[i] = this.lengthResolver.parseLength(parts[i], "", null);
                        }
                    }

                    state.dashes = dashes;
                    break;
                }
                case 6:
                    // The offset is floored before storing, so 2.7 becomes 2.
                    state.strokeWidth = (float) Math.floor(this.lengthResolver.parseLength(value, "", element));
                    break;
                case 7: {
                    // Values are looked up in the same table: round (13) keeps mode 1, square (14)
                    // gives 2, and anything else, butt included, gives 0.
                    int capIndex = table.indexOf(value);
                    if (capIndex != 13) {
                        if (capIndex != 14) {
                            mode = 0;
                        } else {
                            mode = 2;
                        }
                    }

                    state.startIndex = mode;
                    break;
                }
                case 8: {
                    // round (13) keeps mode 1, bevel (16) gives 2, and anything else, miter
                    // included, gives 0.
                    int joinIndex = table.indexOf(value);
                    if (joinIndex != 13) {
                        if (joinIndex != 16) {
                            mode = 0;
                        } else {
                            mode = 2;
                        }
                    }

                    state.endIndex = mode;
                    break;
                }
                case 9:
                    if (!StringUtil.isBlank(value) && !"null".equals(value)) {
                        // stroke-opacity is resolved through the length resolver and kept in
                        // state.scaleX.
                        state.scaleX = this.lengthResolver.parseLength(value, "", element);
                    }
                    break;
                case 10:
                    // stroke-width is resolved with axis xy against the element and kept in
                    // state.opacity, which applyStyle reads as the stroke width.
                    state.opacity = this.lengthResolver.parseLength(value, "xy", element);
                    break;
                default:
                    break;
            }

            // Stroke widths follow the smallest factor of any scale transform on the element.
            if (element.attributes.containsKey("transform") && StringUtil2.asString(element.attributes.get("transform")).contains("scale")) {
                HashMap transforms = this.transformParser.parseTransformList(StringUtil2.asString(element.attributes.get("transform")));
                // This scan runs after every property, not only stroke ones. Operations are walked
                // from last to first, and each scale contributes the smaller of its two factors.
                // For example, scale(2,3) scale(4,5) gives 4 and then 4 * 2 = 8.
                int i = transforms.size() - 1;

                float scale;
                for (scale = 1.0F; i >= 0; i--) {
                    FloatSeries op = (FloatSeries) transforms.get(i);
                    String opName = op.name;
                    float[] values = op.values;
                    if (PRESENTATION_ATTRIBUTES.indexOf(opName) == 11) {
                        float factor = values[0];
                        float other = values[1];
                        if (other < factor) {
                            factor = other;
                        }

                        if (scale == 1.0F) {
                            scale = factor;
                        } else {
                            scale *= factor;
                        }
                    }
                }

                state.alpha = scale;
            }
        }
    }

    public final Color2 parseColor(String text) {
        Color2.transparent();
        // none is matched without regard to case and gives transparent.
        if ("none".equals(text.toLowerCase())) {
            return Color2.transparent();
        }

        Color2 parsed;
        // rgb( takes three comma-separated channels with full alpha. A closing parenthesis is
        // removed only when the text ends with one.
        if (text.toLowerCase().startsWith("rgb(")) {
            String inner = StringUtil.replace(text, "rgb(", "");
            String[] parts = OfficeMathUtil.splitByAny(inner.toLowerCase().endsWith(")") ? StringUtil.replace(inner, ")", "") : inner, new String[]{","});
            parsed = Color2.fromArgb(255, androidx.activity.n_2.y(parts[0]), androidx.activity.n_2.y(parts[1]), androidx.activity.n_2.y(parts[2]));
        } else if (text.toLowerCase().startsWith("rgba(")) {
            String inner = StringUtil.replace(text, "rgba(", "");
            // rgba( uses its fourth part times 255 as the alpha, truncated by the int cast.
            String[] parts = OfficeMathUtil.splitByAny(inner.toLowerCase().endsWith(")") ? StringUtil.replace(inner, ")", "") : inner, new String[]{","});
            String alphaText = parts[3];
            Locale2 locale = Locale2.DEFAULT;
            parsed = Color2.fromArgb((int) (androidx.activity.n_2.f(alphaText) * 255.0F), androidx.activity.n_2.y(parts[0]), androidx.activity.n_2.y(parts[1]), androidx.activity.n_2.y(parts[2]));
        } else {
            int red;
            int green;
            int blue;
            // Seven-character #rrggbb text is cut into three two-character pairs, one per channel,
            // with full alpha.
            if (text.toLowerCase().startsWith("#") && text.length() == 7) {
                String hex = StringUtil.replace(text, "#", "");
                String[] parts = {hex.substring(0, 2), hex.substring(2, 4), hex.substring(4, 6)};
                red = IntParser.parse(512, parts[0]);
                green = IntParser.parse(512, parts[1]);
                blue = IntParser.parse(512, parts[2]);
                parsed = Color2.fromArgb(255, red, green, blue);
            } else if (!text.toLowerCase().startsWith("#") || text.length() != 4) {
                String colorName = text.toLowerCase();
                for (Object alias : this.colorAliases.keySet()) {
                    colorName = StringUtil.replace(colorName, StringUtil2.asString(alias), (String) this.colorAliases.get(alias));
                }

                parsed = Color2.parseName(colorName);
            } else {
                // Short hex form: each digit stands for a doubled digit.
                String hex = StringUtil.replace(text, "#", "");
                String[] parts = {hex.substring(0, 1), hex.substring(1, 2), hex.substring(2, 3)};
                // Multiplying by 17 turns a digit value d into d * 16 + d, so a digit worth 15
                // gives 255.
                red = IntParser.parse(512, parts[0]) * 17;
                green = IntParser.parse(512, parts[1]) * 17;
                blue = IntParser.parse(512, parts[2]) * 17;
                parsed = Color2.fromArgb(255, red, green, blue);
            }
        }

        // The result is rebuilt from its four channels before it is returned.
        return Color2.fromArgb(parsed.alphaByte() & 255, parsed.redByte() & 255, parsed.greenByte() & 255, (byte) (parsed.argb & 255) & 255);
    }

    public StyleApplier(ShapeConverter referenceResolver, LengthResolver lengthResolver, TransformParser transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.referenceResolver = referenceResolver;
        // grey is registered as an alias of gray, so both spellings resolve, also inside longer
        // names.
        this.colorAliases.put("grey", "gray");
    }

    /**
     * Takes the same arguments as applyStyle and only runs it.
     */
    public final void apply(ShapePath path, SvgElement element, Size3 size, Group tiling, Markable visitor) {
        applyStyle(path, element, size, tiling, visitor);
    }
}
