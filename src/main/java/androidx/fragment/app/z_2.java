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

    public void w(TilingElement p0, FloatPoint[] p1, ArrayList[] p2, ArrayList[] p3) {
        throw new UnsupportedOperationException();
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
}
