package androidx.fragment.app;

import app.chart.geom.FloatPoint;
import app.pdf.TilingElement;
import app.shape.Color2;
import app.shape.ConditionRule;
import app.shape.FlagsHolder;
import app.shape.TextValue;
import app.shape.Traversal;
import java.util.ArrayList;

/**
 * The base that R8 merged several of the engine's small roles into: copyable run styles (x, g0),
 * marker and arrow-end painters (A, H, w), date-pattern and escape parsers (j, Q), namespace
 * tables (the String getters), skip and cancel controllers (B, P, f0, j0), text fitters (F, R, i,
 * c), colour filters (p), condition factories (t) and font catalogues (U). Each subclass
 * overrides the methods of its own role; calling another role's method is an error.
 */
public abstract class z_2 {
    /** The font catalogues' list of font sources (FontCatalog, SystemFontProvider). */
    public app.pdf.FontTree k() {
        throw new UnsupportedOperationException();
    }

    /** The font providers' face of a family at a size and style (bold 1, italic 2), for measuring text. */
    public app.pdf.FontStyle l(float size, String family, int style) {
        throw new UnsupportedOperationException();
    }


    public void A(FloatPoint[] p0, float p1, float p2, ArrayList p3, float p4, boolean p5, float p6) {
        throw new UnsupportedOperationException();
    }

    public boolean B(int p0) {
        throw new UnsupportedOperationException();
    }

    public int F(String p0) {
        throw new UnsupportedOperationException();
    }

    public String H() {
        throw new UnsupportedOperationException();
    }

    public String L() {
        throw new UnsupportedOperationException();
    }

    public boolean P() {
        throw new UnsupportedOperationException();
    }

    public boolean Q(char p0) {
        throw new UnsupportedOperationException();
    }

    public boolean R(String p0) {
        throw new UnsupportedOperationException();
    }

    public String T() {
        throw new UnsupportedOperationException();
    }

    public void U() {
        throw new UnsupportedOperationException();
    }

    public String Z() {
        throw new UnsupportedOperationException();
    }

    public String a0() {
        throw new UnsupportedOperationException();
    }

    public int c(char p0, String p1) {
        throw new UnsupportedOperationException();
    }

    public String c0() {
        throw new UnsupportedOperationException();
    }

    public String d0() {
        throw new UnsupportedOperationException();
    }

    public boolean f0() {
        throw new UnsupportedOperationException();
    }

    public int g0() {
        throw new UnsupportedOperationException();
    }

    public int i(String p0) {
        throw new UnsupportedOperationException();
    }

    public String i0() {
        throw new UnsupportedOperationException();
    }

    public int j(char[] p0, int p1, int p2, int p3, StringBuilder p4, FlagsHolder p5) {
        throw new UnsupportedOperationException();
    }

    public boolean j0() {
        throw new UnsupportedOperationException();
    }

    public String k0() {
        throw new UnsupportedOperationException();
    }

    public String l0() {
        throw new UnsupportedOperationException();
    }

    public String n() {
        throw new UnsupportedOperationException();
    }

    public Color2 p(Color2 p0) {
        throw new UnsupportedOperationException();
    }

    public ConditionRule t(byte p0, TextValue p1, Traversal p2) {
        throw new UnsupportedOperationException();
    }

    /** The marker roles' groups: one group with its own transform (a start or end marker; the mid marker makes one a vertex). */
    public void w(TilingElement p0, FloatPoint[] p1, ArrayList[] p2, ArrayList[] p3) {
        TilingElement group = new TilingElement();
        group.transform = new app.paint.Transform();
        p2[0].add(group);
        p3[0].add(group.transform);
        p0.append(group);
    }

    public void x(z_2 p0) {
        throw new UnsupportedOperationException();
    }

    /** The colour filter role on a list of colours: each one through p, into a new array. */
    public Color2[] E(Color2[] colors) {
        if (colors == null) {
            return null;
        }
        Color2[] filtered = new Color2[colors.length];
        for (int i = 0; i < colors.length; i++) {
            filtered[i] = p(colors[i]);
        }
        return filtered;
    }

    // The namespace tables' getters under the names the package part writers use.

    /** The SpreadsheetML main namespace. */
    public final String mainNamespace() {
        return a0();
    }

    public final String getMainNamespace() {
        return a0();
    }

    /** The officeDocument relationships namespace (the r: prefix). */
    public final String relationshipNamespace() {
        return Z();
    }

    /** The extended-properties (docProps/app.xml) namespace. */
    public final String namespaceUri() {
        return n();
    }

    /** The docPropsVTypes namespace (the vt: prefix). */
    public final String typesUri() {
        return L();
    }

    /** The relationship type of an external hyperlink. */
    public final String getHyperlinkType() {
        return Z() + "/hyperlink";
    }

    /**
     * The marker roles (H() names the property: marker-start, marker-mid, marker-end): the marker the
     * element's property points at (url(#id)) is drawn at the path's vertices, each copy in a group
     * that w() makes and A() places (offset -refX/-refY, the orient angle or "auto", scaled by the
     * stroke width unless markerUnits is userSpaceOnUse), all in one group added to target.
     */
    public void render(app.shape.SvgElement element, app.pdf.ShapePath path, app.pdf.Group target, app.chart.geom.Size3 viewport,
            app.chart.geom.Rect2[] bounds, app.shape.ShapeConverter converter, app.shape.LengthResolver lengths, app.shape.Markable markable) {
        Object property = element.attributes.get(H());
        Object found = property == null ? null : converter.styleApplier.gradients.get(app.shape.ShapeConverter.extractUrlId(property.toString()));
        if (!(found instanceof app.shape.SvgElement)) {
            return;
        }
        app.shape.SvgElement marker = (app.shape.SvgElement) found;
        ArrayList vertices = new ArrayList();
        for (int i = 0; i < path.size(); i++) {
            if (path.get(i) instanceof app.pdf.PathBuilder) {
                app.pdf.PathBuilder figure = (app.pdf.PathBuilder) path.get(i);
                for (int j = 0; j < figure.size(); j++) {
                    ArrayList points = new ArrayList();
                    if (figure.get(j) instanceof app.pdf.PointList) {
                        points.addAll(((app.pdf.PointList) figure.get(j)).points);
                    } else if (figure.get(j) instanceof app.pdf.Stroke) {
                        points.add(((app.pdf.Stroke) figure.get(j)).geometry.start);
                        points.add(((app.pdf.Stroke) figure.get(j)).geometry.end);
                    }
                    for (Object point : points) {
                        // segments share their end points: a vertex is taken once
                        FloatPoint last = vertices.isEmpty() ? null : (FloatPoint) vertices.get(vertices.size() - 1);
                        if (last == null || last.x != ((FloatPoint) point).x || last.y != ((FloatPoint) point).y) {
                            vertices.add(point);
                        }
                    }
                }
            }
        }
        if (vertices.size() < 2) {
            return;
        }
        FloatPoint[] points = (FloatPoint[]) vertices.toArray(new FloatPoint[0]);
        TilingElement container = new TilingElement();
        ArrayList[] groups = {new ArrayList()};
        ArrayList[] transforms = {new ArrayList()};
        w(container, points, groups, transforms);
        if (groups[0].isEmpty()) {
            return;
        }
        Object orient = marker.attributes.get("orient");
        boolean auto = "auto".equals(orient);
        float angle = 0.0F;
        if (orient != null && !auto) {
            try {
                angle = Float.parseFloat(orient.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        float scale = "userSpaceOnUse".equals(marker.attributes.get("markerUnits")) || path.stroke == null ? 1.0F : path.stroke.width;
        float refX = marker.attributes.containsKey("refX") ? lengths.parseLength(marker.attributes.get("refX").toString(), "refX", marker) : 0.0F;
        float refY = marker.attributes.containsKey("refY") ? lengths.parseLength(marker.attributes.get("refY").toString(), "refY", marker) : 0.0F;
        A(points, -refX, -refY, transforms[0], angle, auto, scale);
        for (Object group : groups[0]) {
            for (Object key : marker.children.keySet()) {
                converter.document.renderElement((app.shape.SvgElement) marker.children.get(key), (TilingElement) group, viewport, bounds, false, markable);
            }
        }
        target.add(container);
    }

    public void z(app.shape.SvgElement element, app.pdf.ShapePath path, app.pdf.Group target, app.chart.geom.Size3 viewport,
            app.chart.geom.Rect2[] bounds, app.shape.ShapeConverter converter, app.shape.LengthResolver lengths, app.shape.Markable markable) {
        render(element, path, target, viewport, bounds, converter, lengths, markable);
    }

    /** Whether a font can show a text (the font provider role). */
    public boolean C(int p0, String p1, String p2, boolean p3) {
        throw new UnsupportedOperationException();
    }
}
