package androidx.activity;

import android.support.v4.media.a_2;
import androidx.fragment.app.o_2;
import app.chart.math.MiscHelpers;
import encoding.DefaultParameters;
import crypto.CryptoService;
import crypto.Digest;
import digests.Sha1Digest;
import digests.Sha224Digest;
import digests.Sha256Digest;
import digests.Sha384Digest;
import digests.Sha512Digest;
import identifiers.AlgorithmIdentifier;
import app.pdf.DrawingUtils;
import settings.CryptoSettings;
import sha1.Sha1Oids;
import sha2.Sha2Oids;
import app.shape.SlicerStyle;
import app.shape.EffectColor;
import app.shape.Gradient;
import app.shape.Workbook3;
import androidx.appcompat.widget.o1_2;
import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import java.util.HashMap;
import java.util.Iterator;
import app.office.util.OfficeMathUtil;
import android.util.Pair;
import app.chart3.ChartRenderer;
import app.shape.PageChartTrendline;
import app.shape.BaseElement;
import app.shape.RecordList2;
import app.shape.ShapeRecord;
import app.shape.SpanNode;
import app.io.ByteSource;
import androidx.appcompat.widget.q_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import app.shape.Node;
import app.shape.Node4;
import app.shape.TextBox;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;
import app.chart.geom.Size3;
import app.paint.Path2;
import util.Lists;
import app.columns.ColumnLists;
import app.config.ChartComponent;
import app.parse.IntParser;
import app.shape.Offset;
import app.util.ListUtil;
import app.chart.SeriesLayout;
import app.chart.math.MixedHelpers;
import app.format.ColorNames;
import app.shape.LayoutBounds;
import android.database.Cursor;
import java.util.List;
import app.config.flags.ConfigManager;
import app.config.ConfigDefaults;
import app.shape.CellStyle2;
import app.shape.Color2;

/**
 * k_2 is both a CryptoService and a ChartComponent. Its only instance method is getConfig; every
 * other method is static and needs no instance.
 */
public class k_2 implements CryptoService, ChartComponent {
    /**
     * A shared instance for callers that need the CryptoService or ChartComponent object itself.
     * INSTANCE further down is created separately, so the two fields hold different objects.
     */
    public static final k_2 a = new k_2();

    // Builds the built-in "SlicerStyleOther1" slicer style.
    public static SlicerStyle slicerStyleOther1(Workbook3 workbook) {

        // The style is created from the workbook's style catalog and getStyleSettings(), while the
        // Light and Dark builders further down pass getHelper() instead. The name string given
        // here is the style's name.
        SlicerStyle elementStyle = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleOther1", workbook.getStyleSettings());

        CellStyle2 elementCellStyle = new CellStyle2(workbook);
        // Colour slot 0 takes kind 4 with value 1 and no tint. The Other, Light and Dark builders
        // all open their first part this way.
        elementCellStyle.setColor(0, 4, 1, 0);
        elementCellStyle.setBackgroundColor(Color2.white());
        // Sides 3, 4, 5 and 0 are set one call at a time with identical arguments: kind 4, value 0
        // and a negative tint. From the part passed with index 9 onward, borders switch to kind 2
        // with an ARGB int taken from Color2.fromArgb.
        elementCellStyle.setBorder(3, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(4, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(5, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(0, "thin", 4, 0, -0.499984740745262);
        // The part built so far goes to dispatchAndWrap with index 0, and the CellStyle2 it
        // returns is what the next block edits. Each later call hands on the style edited by the
        // block before it, so reordering the blocks changes which settings each index receives.
        CellStyle2 wholeTableStyle = MiscHelpers.dispatchAndWrap(elementStyle, 0, elementCellStyle, workbook);

        // This part only turns the font bold and re-sets slot 0 and side 0, the latter with a
        // different negative tint. Sides 3, 4 and 5 are not touched in this block.
        wholeTableStyle.getFont().setBold(true);
        wholeTableStyle.setColor(0, 4, 1, 0);
        wholeTableStyle.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        // Index 9 receives the bold part. The returned style is then given its own fill and
        // borders.
        CellStyle2 headerRowStyle = MiscHelpers.dispatchAndWrap(elementStyle, 9, wholeTableStyle, workbook);
        Color2 tc = Color2.fromArgb(255, 0, 0, 0);
        // Slot 0 now uses kind 2 with an opaque ARGB value, alpha 255 and black, built once as tc.
        headerRowStyle.setColor(0, 2, tc.argb, 0);
        // Fill pattern 1 is set before slots 1 and 2, which get the same value. Everywhere in this
        // file, setFillPattern(1) is followed by slots 1 and 2 being set to one shared value.
        headerRowStyle.setFillPattern(1);
        headerRowStyle.setColor(1, 4, 0, 0);
        headerRowStyle.setColor(2, 4, 0, 0);
        // Light grey ARGB (204, 204, 204) at full alpha goes on all four sides. The four calls
        // differ only in the side index.
        headerRowStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        // Index 0 is passed to dispatchAndWrap a second time in this chain: once for the plain
        // part and once here. The returned style gets grey text (130, 130, 130) and paler borders
        // (224, 224, 224).
        CellStyle2 s2 = MiscHelpers.dispatchAndWrap(elementStyle, 0, headerRowStyle, workbook);
        s2.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        s2.setFillPattern(1);
        s2.setColor(1, 4, 0, 0);
        s2.setColor(2, 4, 0, 0);
        s2.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        // Index 2 receives the grey-text part. The returned style goes back to black text, and its
        // fill slots carry a tint.
        CellStyle2 s3 = MiscHelpers.dispatchAndWrap(elementStyle, 2, s2, workbook);
        s3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        s3.setFillPattern(1);
        // Slots 1 and 2 use kind 4 value 0 with the same negative tint. The part after this one
        // uses a smaller negative tint.
        s3.setColor(1, 4, 0, -0.249977111117893);
        s3.setColor(2, 4, 0, -0.249977111117893);
        s3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        // Index 1 receives the tinted part. The returned style s4 is the last of the first chain.
        CellStyle2 s4 = MiscHelpers.dispatchAndWrap(elementStyle, 1, s3, workbook);
        s4.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        s4.setFillPattern(1);
        s4.setColor(1, 4, 0, -0.1499984740745262);
        s4.setColor(2, 4, 0, -0.1499984740745262);
        s4.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        // s4 is stored directly at index 3 with setElementStyle rather than through
        // dispatchAndWrap, and nothing later edits it. This closes the first chain.
        elementStyle.setElementStyle(3, s4);
        // A two-stop gradient at angle 90: stop 0.0 takes ARGB (248, 225, 98) and stop 1.0 takes
        // (252, 247, 224). Each colour is set with value kind 2 on an EffectColor built with
        // false.
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[]{0.0, 1.0};
        gradient.points = new EffectColor[2];
        EffectColor ec = new EffectColor(false);
        ec.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
        gradient.points[0] = ec;
        EffectColor ec2 = new EffectColor(false);
        ec2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
        gradient.points[1] = ec2;
        // s5 is a new CellStyle2, not one returned from the first chain. Parts 4 to 7 are built
        // only from what is set from here on.
        CellStyle2 s5 = new CellStyle2(workbook);
        s5.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        // The same Gradient instance is passed to Gradient.applyTo for s5, s6, s7 and s8. Each of
        // them then gets darker grey borders (153, 153, 153).
        Gradient.applyTo(gradient, s5);
        s5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        // Indices 4, 5 and 6 each receive the style just edited. Every returned style repeats
        // black text, the gradient and the same four borders.
        CellStyle2 s6 = MiscHelpers.dispatchAndWrap(elementStyle, 4, s5, workbook);
        s6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        Gradient.applyTo(gradient, s6);
        s6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s7 = MiscHelpers.dispatchAndWrap(elementStyle, 5, s6, workbook);
        s7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        Gradient.applyTo(gradient, s7);
        s7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s8 = MiscHelpers.dispatchAndWrap(elementStyle, 6, s7, workbook);
        s8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        Gradient.applyTo(gradient, s8);
        s8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        // s8 is stored at 7 directly, closing the second chain.
        elementStyle.setElementStyle(7, s8);

        // The style comes back with indices 0 (twice), 9, 2, 1, 4, 5 and 6 passed through
        // dispatchAndWrap and indices 3 and 7 set directly.
        return elementStyle;
    }

    // Maps a digest name such as "SHA-256" to its algorithm identifier.
    public static AlgorithmIdentifier digestAlgorithm(String name) {
        // Names are compared with String.equals, so matching is exact and case-sensitive:
        // "SHA-256" matches, while "sha-256" or "SHA256" falls through to the exception. A null
        // name throws NullPointerException on the first comparison.
        if (name.equals("SHA-1")) {
            // Only SHA-1 carries DefaultParameters.INSTANCE; the four SHA-2 identifiers are built
            // without parameters. createDigest ignores parameters, so this difference does not change which
            // digest createDigest returns.
            return new AlgorithmIdentifier(Sha1Oids.SHA1, DefaultParameters.INSTANCE);
        }
        if (name.equals("SHA-224")) {
            return new AlgorithmIdentifier(Sha2Oids.SHA224);
        }
        if (name.equals("SHA-256")) {
            return new AlgorithmIdentifier(Sha2Oids.SHA256);
        }
        if (name.equals("SHA-384")) {
            return new AlgorithmIdentifier(Sha2Oids.SHA384);
        }
        if (name.equals("SHA-512")) {
            return new AlgorithmIdentifier(Sha2Oids.SHA512);
        }
        // Reached for every name other than the five exact strings above. Callers must pass one of
        // those strings or handle IllegalArgumentException.
        throw new IllegalArgumentException(a_2.g("unrecognised digest algorithm: ", name));
    }

    // Creates the digest matching the algorithm of the given identifier.
    public static Digest createDigest(AlgorithmIdentifier identifier) {
        // Only the OID is compared and the identifier's parameters are never read, so a SHA-1
        // identifier with or without DefaultParameters gives the same digest. The five accepted
        // OIDs are exactly the ones digestAlgorithm produces. Each call returns a new digest object. Any other
        // OID throws IllegalArgumentException, and a null identifier throws NullPointerException
        // on the field access.
        if (identifier.algorithm.matches(Sha1Oids.SHA1)) {
            int level = CryptoSettings.LEVEL;
            return new Sha1Digest();
        }
        if (identifier.algorithm.matches(Sha2Oids.SHA224)) {
            int level = CryptoSettings.LEVEL;
            return new Sha224Digest();
        }
        if (identifier.algorithm.matches(Sha2Oids.SHA256)) {
            int level = CryptoSettings.LEVEL;
            return new Sha256Digest();
        }
        if (identifier.algorithm.matches(Sha2Oids.SHA384)) {
            int level = CryptoSettings.LEVEL;
            return new Sha384Digest();
        }
        if (identifier.algorithm.matches(Sha2Oids.SHA512)) {
            int level = CryptoSettings.LEVEL;
            return new Sha512Digest();
        }
        // The unmatched identifier.algorithm is appended after the fixed text to form the
        // exception message.
        throw new IllegalArgumentException(DrawingUtils.newBuilder("unrecognised OID in digest algorithm identifier: ").append(identifier.algorithm).toString());
    }

    // Builds the built-in "SlicerStyleOther2" slicer style.
    public static SlicerStyle slicerStyleOther2(Workbook3 workbook) {

        // Same layout as slicerStyleOther1: one chain through indices 0, 9, 0, 2 and 1 ending at index 3, and a
        // fresh style through 4, 5 and 6 ending at index 7. Here the header and item styles get
        // two-stop gradients instead of pattern type 1, and the outer borders take an ARGB colour
        // instead of a tint.
        SlicerStyle elementStyle = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleOther2", workbook.getStyleSettings());


        // All four element sides use the same ARGB value (79, 129, 189) with kind 2. The bold part
        // below reuses that value for side 0.
        CellStyle2 elementCellStyle = new CellStyle2(workbook);
        elementCellStyle.setColor(0, 4, 1, 0);
        elementCellStyle.setBackgroundColor(Color2.white());
        elementCellStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        CellStyle2 wholeTableStyle = MiscHelpers.dispatchAndWrap(elementStyle, 0, elementCellStyle, workbook);


        // The part passed with index 9 changes only the font weight, slot 0 and side 0 before it
        // is handed on.
        wholeTableStyle.getFont().setBold(true);
        wholeTableStyle.setColor(0, 4, 1, 0);
        wholeTableStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        CellStyle2 headerRowStyle = MiscHelpers.dispatchAndWrap(elementStyle, 9, wholeTableStyle, workbook);


        // tc is opaque black and is used only for slot 0 of this part.
        Color2 tc = Color2.fromArgb(255, 0, 0, 0);
        headerRowStyle.setColor(0, 2, tc.argb, 0);
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[]{0.0, 1.0};
        gradient.points = new EffectColor[2];
        // These two EffectColor objects are built with the three-argument constructor that takes
        // the kind and the ARGB value together. The later gradients in this method use new
        // EffectColor(false) followed by setValue(2, …) instead.
        EffectColor ec = new EffectColor(2, Color2.fromArgb(255, 232, 235, 238).argb, false);
        gradient.points[0] = ec;
        EffectColor ec2 = new EffectColor(2, Color2.fromArgb(255, 248, 248, 250).argb, false);
        gradient.points[1] = ec2;
        // Gradient.applyTo runs before the borders are set, in the same order as every other
        // gradient part in this file.
        Gradient.applyTo(gradient, headerRowStyle);
        headerRowStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        // Index 0 receives the gradient part. The returned style s2 gets grey text (130, 130, 130)
        // and the separate gradient2.
        CellStyle2 s2 = MiscHelpers.dispatchAndWrap(elementStyle, 0, headerRowStyle, workbook);
        s2.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        // gradient2, gradient3 and gradient4 each get their own EffectColor objects. They go with
        // the parts handed on with indices 2 and 1 and the part stored at 3.
        Gradient gradient2 = new Gradient();
        gradient2.angle = 90;
        gradient2.stops = new double[]{0.0, 1.0};
        gradient2.points = new EffectColor[2];
        EffectColor ec3 = new EffectColor(false);
        ec3.setValue(2, Color2.fromArgb(255, 242, 244, 246).argb);
        gradient2.points[0] = ec3;
        EffectColor ec4 = new EffectColor(false);
        ec4.setValue(2, Color2.fromArgb(255, 254, 254, 254).argb);
        gradient2.points[1] = ec4;
        Gradient.applyTo(gradient2, s2);
        s2.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        CellStyle2 s3 = MiscHelpers.dispatchAndWrap(elementStyle, 2, s2, workbook);
        s3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        Gradient gradient3 = new Gradient();
        gradient3.angle = 90;
        gradient3.stops = new double[]{0.0, 1.0};
        gradient3.points = new EffectColor[2];
        EffectColor ec5 = new EffectColor(false);
        // gradient3 runs from ARGB (163, 187, 223) to (202, 222, 246) and goes with the part
        // handed on with index 1.
        ec5.setValue(2, Color2.fromArgb(255, 163, 187, 223).argb);
        gradient3.points[0] = ec5;
        EffectColor ec6 = new EffectColor(false);
        ec6.setValue(2, Color2.fromArgb(255, 202, 222, 246).argb);
        gradient3.points[1] = ec6;
        Gradient.applyTo(gradient3, s3);
        s3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s4 = MiscHelpers.dispatchAndWrap(elementStyle, 1, s3, workbook);
        s4.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        Gradient gradient4 = new Gradient();
        gradient4.angle = 90;
        gradient4.stops = new double[]{0.0, 1.0};
        gradient4.points = new EffectColor[2];
        EffectColor ec7 = new EffectColor(false);
        // gradient4 runs from ARGB (209, 224, 245) to (233, 242, 251) and is the fill of s4, the
        // part stored directly at 3.
        ec7.setValue(2, Color2.fromArgb(255, 209, 224, 245).argb);
        gradient4.points[0] = ec7;
        EffectColor ec8 = new EffectColor(false);
        ec8.setValue(2, Color2.fromArgb(255, 233, 242, 251).argb);
        gradient4.points[1] = ec8;
        Gradient.applyTo(gradient4, s4);
        s4.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        // s4 closes the first chain. Nothing after this line edits it.
        elementStyle.setElementStyle(3, s4);
        // gradient5 is shared by s5 to s8 in the same way as the gradient in slicerStyleOther1, so changes to it
        // reach all four.
        Gradient gradient5 = new Gradient();
        gradient5.angle = 90;
        gradient5.stops = new double[]{0.0, 1.0};
        gradient5.points = new EffectColor[2];
        EffectColor ec9 = new EffectColor(false);
        ec9.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
        gradient5.points[0] = ec9;
        EffectColor ec10 = new EffectColor(false);
        ec10.setValue(2, Color2.fromArgb(255, 252, 247, 244).argb);
        gradient5.points[1] = ec10;
        CellStyle2 s5 = new CellStyle2(workbook);
        // Unlike slicerStyleOther1, s5 to s8 here set colour 0 with setColor(0, 4, 1, 0) rather than an opaque
        // black ARGB value.
        s5.setColor(0, 4, 1, 0);
        Gradient.applyTo(gradient5, s5);
        s5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        // Indices 4, 5 and 6 each receive the previous style, and the returned one is edited
        // exactly as s5 was.
        CellStyle2 s6 = MiscHelpers.dispatchAndWrap(elementStyle, 4, s5, workbook);
        s6.setColor(0, 4, 1, 0);
        Gradient.applyTo(gradient5, s6);
        s6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s7 = MiscHelpers.dispatchAndWrap(elementStyle, 5, s6, workbook);
        s7.setColor(0, 4, 1, 0);
        Gradient.applyTo(gradient5, s7);
        s7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s8 = MiscHelpers.dispatchAndWrap(elementStyle, 6, s7, workbook);
        s8.setColor(0, 4, 1, 0);
        Gradient.applyTo(gradient5, s8);
        s8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        // s8 is stored directly at 7. The method then returns the finished style.
        elementStyle.setElementStyle(7, s8);

        return elementStyle;
    }
    // Built-in dark slicer style drawn with theme colour 7.
    public static SlicerStyle createSlicerStyleDark4(Workbook3 workbook) {
      // Each call builds a new SlicerStyle from this workbook's custom colour table and helper. No
      // static state is kept, so the result belongs to the workbook passed in.
      SlicerStyle chartStyle = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleDark4", workbook.getHelper());
      // The first part sets all four sides to kind 4 value 7 with no tint. Value 7 recurs in every
      // kind-4 border of this style and in the fills and slot 0 of the last first-chain part.
      // createSlicerStyleDark5 and createSlicerStyleDark6 differ only in using 8 and 9 in those
      // places and in the style name.
      CellStyle2 style = new CellStyle2(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.setBackgroundColor(Color2.white());
      style.setBorder(3, "thin", 4, 7, 0.0d);
      style.setBorder(4, "thin", 4, 7, 0.0d);
      style.setBorder(5, "thin", 4, 7, 0.0d);
      style.setBorder(0, "thin", 4, 7, 0.0d);
      // dispatchAndWrap is used for indices 0 and 9. From the part after that, the method calls
      // MiscHelpers.addStyle instead, and the style each call returns is the one the next block
      // edits.
      CellStyle2 e = MiscHelpers.dispatchAndWrap(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 7, 0.0d);
      CellStyle2 e2 = MiscHelpers.dispatchAndWrap(chartStyle, 9, e, workbook);
      // The part handed on after index 9 uses black text, pattern 1, and silver grey (192, 192,
      // 192) for both fill slots and all borders.
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      // addStyle with index 0 receives the silver part. The returned e3 gets grey text (149, 149,
      // 149) with fill and borders at (223, 223, 223).
      CellStyle2 e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      // Index 2 receives e3. The returned e4 sets slot 0 to kind 4 value 0, and sets the fill and
      // borders to value 7 with no tint.
      CellStyle2 e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 7, 0.0d);
      e4.setColor(2, 4, 7, 0.0d);
      e4.setBorder(3, "thin", 4, 7, 0.0d);
      e4.setBorder(4, "thin", 4, 7, 0.0d);
      e4.setBorder(5, "thin", 4, 7, 0.0d);
      e4.setBorder(0, "thin", 4, 7, 0.0d);
      // Index 1 receives e4. The returned e5 puts a negative tint on slot 0 and a positive tint on
      // the fills and borders, all with value 7.
      CellStyle2 e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      e5.setColor(0, 4, 7, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 7, 0.5999938962981048d);
      e5.setColor(2, 4, 7, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 7, 0.5999938962981048d);
      // This stores e5 as element 3 and ends the first chain. The gradient chain below starts from
      // a fresh CellStyle2, not from e5.
      chartStyle.setElement(3, e5);
      // The gradient is built by filling stops and points in separate steps. The result has the
      // same angle, stops and colours as the one in slicerStyleOther1.
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      // style2 is a new CellStyle2 and starts the second chain, which does not depend on the value
      // 7.
      CellStyle2 style2 = new CellStyle2(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // Indices 4, 5 and 6 receive style2, e6 and e7 in turn. Each returned style repeats black
      // text, the shared gradient and grey (153, 153, 153) borders.
      CellStyle2 e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // e8 is stored at 7 directly, closing the second chain.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }

    // Built-in dark slicer style drawn with theme colour 8.
    public static SlicerStyle createSlicerStyleDark5(Workbook3 workbook) {
      // Same sequence of calls as createSlicerStyleDark4 with value 8 in place of 7 and the name
      // "SlicerStyleDark5". slicerStyleDark with accent 8 would produce the same calls under a
      // chosen name.
      SlicerStyle chartStyle = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleDark5", workbook.getHelper());
      CellStyle2 style = new CellStyle2(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.setBackgroundColor(Color2.white());
      style.setBorder(3, "thin", 4, 8, 0.0d);
      style.setBorder(4, "thin", 4, 8, 0.0d);
      style.setBorder(5, "thin", 4, 8, 0.0d);
      style.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle2 e = MiscHelpers.dispatchAndWrap(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle2 e2 = MiscHelpers.dispatchAndWrap(chartStyle, 9, e, workbook);
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      // addStyle takes over from dispatchAndWrap at this point, just as in createSlicerStyleDark4.
      CellStyle2 e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      CellStyle2 e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 8, 0.0d);
      e4.setColor(2, 4, 8, 0.0d);
      e4.setBorder(3, "thin", 4, 8, 0.0d);
      e4.setBorder(4, "thin", 4, 8, 0.0d);
      e4.setBorder(5, "thin", 4, 8, 0.0d);
      e4.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle2 e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      e5.setColor(0, 4, 8, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 8, 0.5999938962981048d);
      e5.setColor(2, 4, 8, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 8, 0.5999938962981048d);
      // e5 is stored at 3 directly. Its fills and borders carry value 8 with a positive tint, and
      // its slot 0 carries value 8 with a negative tint.
      chartStyle.setElement(3, e5);
      // The gradient and the second chain below do not use value 8; they are identical to the
      // other Dark builders.
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      // style2 is new, so none of the value-8 settings above reach parts 4 to 7.
      CellStyle2 style2 = new CellStyle2(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // e8 is stored at 7 directly. The first-chain end (3) and the second-chain end (7) are the
      // only two parts set without a helper.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }

    // Built-in dark slicer style drawn with theme colour 9.
    public static SlicerStyle createSlicerStyleDark6(Workbook3 workbook) {
      // Same sequence of calls as createSlicerStyleDark4 with value 9 in place of 7 and the name
      // "SlicerStyleDark6".
      SlicerStyle chartStyle = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleDark6", workbook.getHelper());
      CellStyle2 style = new CellStyle2(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.setBackgroundColor(Color2.white());
      style.setBorder(3, "thin", 4, 9, 0.0d);
      style.setBorder(4, "thin", 4, 9, 0.0d);
      style.setBorder(5, "thin", 4, 9, 0.0d);
      style.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle2 e = MiscHelpers.dispatchAndWrap(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle2 e2 = MiscHelpers.dispatchAndWrap(chartStyle, 9, e, workbook);
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      CellStyle2 e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      // Index 2 receives e3. The returned e4 takes kind 4 value 9 for its fills and borders while
      // keeping value 0 on slot 0.
      CellStyle2 e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 9, 0.0d);
      e4.setColor(2, 4, 9, 0.0d);
      e4.setBorder(3, "thin", 4, 9, 0.0d);
      e4.setBorder(4, "thin", 4, 9, 0.0d);
      e4.setBorder(5, "thin", 4, 9, 0.0d);
      e4.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle2 e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      e5.setColor(0, 4, 9, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 9, 0.5999938962981048d);
      e5.setColor(2, 4, 9, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 9, 0.5999938962981048d);
      // e5, with value 9 and tints, is stored at 3 directly.
      chartStyle.setElement(3, e5);
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      // The second chain begins from a new CellStyle2, independent of the value 9.
      CellStyle2 style2 = new CellStyle2(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // e8 is stored at 7, and the style is returned to the caller.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }

   // Lays out the bars of one series inside bounds; each row added to the result holds
   // the series index, the point index, the unclipped bar and whether it is shown.
   public static ArrayList b(BaseDrawingContext context, DocumentPage page, Sprite sprite, IntRect bounds, float originX, double crossValue, int categoryCount) {
      // version picks the axis pair. Version 1 uses contentLayer for the category options and
      // navLayer for the value axis; any other version uses overlayLayer and footerLayer.
      // groupCount comes from countMatching(version, 6) on the page list.
      int version = sprite.getVersion();
      NodeCollection collection = page.pageList;
      // The collection is refreshed before countMatching and indexOf read it. The value-based
      // branch below refreshes it again before doing its own lookups.
      collection.refresh();
      ZoomView valueAxis;
      int groupCount;
      ChartOptions categoryAxis;
      if (version == 1) {
         categoryAxis = page.contentLayer;
         valueAxis = page.navLayer;
         groupCount = collection.countMatching(1, 6);
      } else {
         categoryAxis = page.overlayLayer;
         valueAxis = page.footerLayer;
         groupCount = collection.countMatching(2, 6);
      }

      // An axisCount of 2 takes the branch below, which returns on its own. Any other value falls
      // through to the index-based layout after it.
      if (categoryAxis.axisCount == 2) {
         // Categories are placed by their own value on the axis rather than by their index.
         int version2 = sprite.getVersion();
         page.pageList.refresh();
         NodeCollection collection2 = page.pageList;
         ArrayList entries;
         int groupCount2;
         ChartOptions categoryAxis2;
         ZoomView valueAxis2;
         // The branch repeats the axis choice and also picks the category source: pageList.marks
         // for version 1 and pageList.notes otherwise.
         if (version2 == 1) {
            categoryAxis2 = page.contentLayer;
            valueAxis2 = page.navLayer;
            groupCount2 = collection2.countMatching(1, 6);
            entries = page.pageList.marks;
         } else {
            categoryAxis2 = page.overlayLayer;
            valueAxis2 = page.footerLayer;
            groupCount2 = collection2.countMatching(2, 6);
            entries = page.pageList.notes;
         }

         // categories holds one entry per category from ColumnLists.columnsOf. Its size, not the
         // number of points in the series, bounds the loop below.
         ArrayList categories = ColumnLists.columnsOf(entries, page.forceRedraw);
         double maxScaled;
         // On a log axis the maximum, minimum, major unit and crossing value all pass through
         // MathUtil.scale, so the bar width is worked out in scaled units. On a linear axis the
         // stored values are used as they are.
         if (valueAxis2.logScale) {
            maxScaled = MathUtil.scale(valueAxis2.maxValue);
         } else {
            maxScaled = valueAxis2.maxValue;
         }

         double minScaled = valueAxis2.logScale ? MathUtil.scale(valueAxis2.minValue) : valueAxis2.minValue;
         double unitScaled;
         if (valueAxis2.logScale) {
            unitScaled = MathUtil.scale(valueAxis2.majorUnit);
         } else {
            unitScaled = valueAxis2.majorUnit;
         }

         double crossScaled = valueAxis2.logScale ? MathUtil.scale(crossValue) : crossValue;
         // direction and range are percentages, so 50 becomes 0.5. As used below, overlap is the
         // fraction of a bar shared with the next series, and gap is measured in bar heights.
         float overlap = sprite.direction / 100.0F;
         float gap = sprite.range / 100.0F;
         ArrayList result = new ArrayList<>();
         int size = categories.size();
         int baseUnit = categoryAxis2.seriesIndex;
         int minAxis = (int) categoryAxis2.minValue;
         int maxAxis = (int) categoryAxis2.maxValue;
         int steps;
         // When the axis is not crossBetween and the page is not ready, the slot count is the step
         // count with a floor of 1, and bars are later moved back by half a slot. Otherwise one
         // extra slot is added. Example: a countSteps result of 4 gives 4 slots in the first case
         // and 5 in the second.
         if (!categoryAxis2.crossBetween && !page.isReady) {
            steps = IntParser.countSteps(baseUnit, maxAxis, minAxis, page.forceRedraw);
            if (steps == 0) {
               steps = 1;
            }
         } else {
            steps = IntParser.countSteps(baseUnit, maxAxis, minAxis, page.forceRedraw) + 1;
         }

         // stepHeight is the height of one category slot. With bounds.height 300 and 5 slots it is
         // 60 pixels.
         double stepHeight = (double) bounds.height / steps;
         for (int index = 0; index < size; index++) {
            SheetObject point = sprite.costumes.get(index);
            // barHeight divides the slot by o1_2.e, which is given the series count less one, the
            // overlap, the series count and the gap.
            float barHeight = (float) (stepHeight / o1_2.e(groupCount2 - 1, overlap, groupCount2, gap));
            float overlapHeight = barHeight * overlap;
            float gapHeight = barHeight * gap;
            // offset is countSteps from minAxis to the step that IntParser.stepOf returns for this
            // category, multiplied by stepHeight. A category's position therefore follows its
            // value, and two categories with the same step land in the same slot.
            float offset = (float) (IntParser.countSteps(baseUnit, IntParser.stepOf(baseUnit, o1_2.f(categories, index), page.forceRedraw), minAxis, page.forceRedraw) * stepHeight);
            if (!categoryAxis2.crossBetween && !page.isReady) {
               // Half a slot is subtracted, so the group is centred on the category's position
               // instead of starting there.
               offset -= (float) (stepHeight / 2.0);
            }

            float groupTop;
            // On a reversed category axis groups run downward from bounds.y. Otherwise they run
            // upward from the bottom edge, with barHeight subtracted so that groupTop is the bar's
            // upper edge. In both cases half the gap height comes before the first bar.
            if (categoryAxis2.reversed) {
               groupTop = gapHeight / 2.0F + (bounds.y + offset);
            } else {
               groupTop = bounds.y + bounds.height - barHeight - offset - gapHeight / 2.0F;
            }

            // seriesIndex is this series' place among the series matched by (version2, 6). Each
            // earlier series moves the bar by barHeight - overlapHeight. Example: barHeight 20 and
            // overlap 0.25 move the third series (index 2) by 2 * 15 = 30 pixels.
            int seriesIndex = collection2.indexOf(sprite, version2, 6);
            // seriesId, from indexInParent, is what goes into the result rows and the paint cache.
            // seriesIndex is used only to position the bar.
            int seriesId = sprite.indexInParent();
            boolean reversed = categoryAxis2.reversed;
            float shift = (barHeight - overlapHeight) * seriesIndex;
            float barTop;
            if (reversed) {
               barTop = shift + groupTop;
            } else {
               barTop = groupTop - shift;
            }

            // A null point or a readOnly point adds no row and draws nothing, and the loop moves
            // on to the next category.
            if (point != null && !point.readOnly) {
               double value = point.numericValue;
               double range = maxScaled - minScaled;
               // barWidth is signed. With width 200, range 100, crossing 0 and value 25 it is 200
               // * (0 - 25) / 100 = -50; a negative width means the value lies above the crossing.
               float barWidth = (float) (bounds.width * ((crossScaled - value) / range));
               // Bars thinner than a pixel are widened to one pixel unless the value is negligible.
               if (barWidth < 0.0F && barWidth > -1.0F) {
                  // A value that is tiny next to the major unit (ratio above 1E08 on this side,
                  // 1E07 on the positive side) collapses to zero width. Any other sub-pixel bar is
                  // forced to one pixel. Example: barWidth -0.4 with value 5 and unit 10 becomes
                  // -1.
                  if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E08) {
                     barWidth = 0.0F;
                  } else {
                     barWidth = -1.0F;
                  }
               }

               if (barWidth > 0.0F && barWidth < 1.0F) {
                  if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E07) {
                     barWidth = 0.0F;
                  } else {
                     barWidth = 1.0F;
                  }
               }

               // zeroWidth marks a bar that ends up exactly 0 wide, such as one whose value equals
               // the crossing. Such a bar is neither painted nor cached, but it can still get a
               // result row.
               int zeroWidth = barWidth == 0.0F ? 1 : 0;
               SeriesLabels errorBars = sprite.getLabels();
               FloatPoint anchor = new FloatPoint(originX, barHeight / 2.0F + barTop);
               float plusLength;
               float minusLength;
               // Error amounts depend on valueType. Type 0 reads the per-point plus and minus
               // lists and uses 0 past their end; type 1 uses the fixed value for both; type 2
               // treats that value as a percentage of the point, so 10 on a value of 250 gives 25;
               // any other type gives 0.
               if (errorBars != null) {
                  int type = errorBars.valueType;
                  double plus;
                  double minus;
                  if (type != 0) {
                     if (type != 1) {
                        if (type != 2) {
                           plus = 0.0;
                        } else {
                           plus = errorBars.value * value / 100.0;
                        }
                     } else {
                        plus = errorBars.value;
                     }

                     minus = plus;
                  } else {
                     if (errorBars.plusValues.size() > index) {
                        plus = errorBars.toDouble(errorBars.plusValues.get(index));
                     } else {
                        plus = 0.0;
                     }

                     minus = errorBars.minusValues.size() > index ? errorBars.toDouble(errorBars.minusValues.get(index)) : 0.0;
                  }

                  // Amounts become pixel lengths on the same scale as the bar: 25 on a range of
                  // 100 across 200 pixels is 50 pixels.
                  float rangeWidth = (float) range;
                  float plusRatio = (float) plus / rangeWidth;
                  float boundsWidth = bounds.width;
                  plusLength = plusRatio * boundsWidth;
                  minusLength = (float) minus / rangeWidth * boundsWidth;
                  // The anchor moves from originX to the bar's far end using the still-signed
                  // width. With barWidth -50 on a normal axis, originX - (-50) puts the anchor 50
                  // pixels to the right.
                  anchor.x = !valueAxis2.reversed ? anchor.x - barWidth : anchor.x + barWidth;
               } else {
                  minusLength = 0.0F;
                  plusLength = 0.0F;
               }

               if (errorBars != null) {
                  // place receives the far-end anchor before barWidth is made positive below.
                  // Moving this call after that step would put the anchor on the wrong side.
                  errorBars.place(anchor, plusLength, minusLength);
               }

               float barX;
               // The signed width becomes a positive width and a left edge. On a normal axis a
               // negative width starts at originX and a positive one ends there; a reversed axis
               // swaps the two cases.
               if (!valueAxis2.reversed) {
                  if (barWidth < 0.0F) {
                     barWidth = -barWidth;
                     barX = originX;
                  } else {
                     barX = originX - barWidth;
                  }
               } else if (!(barWidth < 0.0F)) {
                  barX = originX;
               } else {
                  barWidth = -barWidth;
                  barX = originX - barWidth;
               }

               Rect2 bar = new Rect2(barX, barTop, barWidth, barHeight);
               float startX;
               float startY;
               float startWidth;
               float startHeight;
               // unclipped keeps the full bar for the result row and the visibility test, while
               // bar is cut to bounds for painting.
               Rect2 unclipped = new Rect2(startX = bar.x, startY = bar.y, startWidth = bar.width, startHeight = bar.height);
               int top = bounds.y;
               float topEdge = top;
               // This branch trims the top and bottom first. The bottom trim allows one pixel of
               // overshoot before it cuts.
               if (startY < topEdge) {
                  bar.height = startHeight - (topEdge - startY);
                  bar.y = topEdge;
               }

               float clippedY = bar.y;
               float clippedHeight = bar.height;
               float barBottom = clippedY + clippedHeight;
               int bottom = top + bounds.height;
               if (barBottom > bottom + 1) {
                  bar.height = clippedHeight - (barBottom - bottom);
               }

               float barRight = startX + startWidth;
               int left = bounds.x;
               float leftEdge = left;
               // A bar lying wholly to the left or right of bounds is dropped without a row. A bar
               // partly outside loses the part beyond the left or right edge.
               if (barRight >= leftEdge) {
                  float rightEdge = left + bounds.width;
                  if (startX <= rightEdge) {
                     if (startX < leftEdge) {
                        bar.width = startWidth - (leftEdge - startX);
                        bar.x = leftEdge;
                     } else if (barRight > rightEdge) {
                        bar.width = startWidth - (barRight - rightEdge);
                     }

                     // A bar is kept only if its clipped height plus 1 is at least a third of
                     // barHeight minus 1. Example: with barHeight 31 the clipped height must be at
                     // least 9.
                     if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                        if (zeroWidth == 0) {
                           page.getPaintCache(sprite.stretch).add(seriesId);
                           m(context, point, bar, originX, valueAxis2);
                        }

                        Object[] row = new Object[4];
                        // visible is false for a bar whose unclipped left edge lies left of
                        // originX, and also for a zero value on a reversed value axis.
                        boolean visible = !(unclipped.x < originX) && (value != 0.0 || !valueAxis2.reversed);
                        row[0] = seriesId;
                        row[1] = index;
                        row[2] = unclipped;
                        row[3] = visible;
                        // Rows are appended in category order for this single series.
                        ListUtil.add(row, result);
                     }
                  }
               }
            }
         }

         // The value-based branch returns here and never reaches the index-based code below.
         return result;
      }

      // The index-based branch applies the same log scaling. Here the caller's categoryCount,
      // rather than the axis step count, sets the number of slots.
      double maxScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.maxValue) : valueAxis.maxValue;
      double minScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.minValue) : valueAxis.minValue;
      double unitScaled = valueAxis.logScale ? MathUtil.scale(valueAxis.majorUnit) : valueAxis.majorUnit;
      double crossScaled = valueAxis.logScale ? MathUtil.scale(crossValue) : crossValue;
      float overlap = sprite.direction / 100.0F;
      float gap = sprite.range / 100.0F;
      ArrayList result = new ArrayList<>();
      // categoryCount loses one when bars sit on the ticks, with a floor of 1: a count of 1 stays
      // 1 and 6 becomes 5.
      if (!categoryAxis.crossBetween && !page.isReady) {
         categoryCount--;
         if (categoryCount == 0) {
            categoryCount = 1;
         }
      }

      double stepHeight = (double) bounds.height / categoryCount;
      // The series index is looked up once, outside the loop, and it also sets the per-series
      // shift inside the offset.
      int seriesIndex = collection.indexOf(sprite, version, 6);
      int seriesId = sprite.indexInParent();
      SliceList points = sprite.costumes;
      for (int index = 0; index < points.size(); index++) {
         SheetObject point = points.get(index);
         float step = (float) stepHeight;
         // Example: a 90 pixel slot with 3 series, overlap 0 and gap 1.5 gives 90 / (3 - 0 + 1.5)
         // = 20 pixels per bar. An overlap of 0.5 gives 90 / 3.5, about 25.7.
         float barHeight = step / (groupCount - (groupCount - 1) * overlap + gap);
         // offset comes from d_2.b, which is given the gap height, 2, the slot start index * step,
         // and the per-series shift (barHeight - overlapHeight) * seriesIndex.
         float offset = androidx.recyclerview.widget.d_2.b(barHeight * gap, 2.0F, index * step, (barHeight - barHeight * overlap) * seriesIndex);
         if (!categoryAxis.crossBetween && !page.isReady) {
            offset -= (float) (stepHeight / 2.0);
         }

         float barTop;
         // barTop is measured up from the bottom edge on a normal category axis and down from
         // bounds.y on a reversed one.
         if (!categoryAxis.reversed) {
            barTop = bounds.y + bounds.height - offset - barHeight;
         } else {
            barTop = bounds.y + offset;
         }

         if (point != null && !point.readOnly) {
            double value = point.numericValue;
            double range = maxScaled - minScaled;
            // The same signed-width rule and sub-pixel rounding as the value-based branch apply
            // here.
            float barWidth = (float) (bounds.width * ((crossScaled - value) / range));
            // Bars thinner than a pixel are widened to one pixel unless the value is negligible.
            if (barWidth < 0.0F && barWidth > -1.0F) {
               if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E08) {
                  barWidth = 0.0F;
               } else {
                  barWidth = -1.0F;
               }
            }

            if (barWidth > 0.0F && barWidth < 1.0F) {
               if (Math.abs(barWidth) < 0.1 && unitScaled / Math.abs(value) > 1E07) {
                  barWidth = 0.0F;
               } else {
                  barWidth = 1.0F;
               }
            }

            int zeroWidth;
            if (barWidth == 0.0F) {
               zeroWidth = 1;
            } else {
               zeroWidth = 0;
            }

            SeriesLabels errorBars = sprite.getLabels();
            FloatPoint anchor = new FloatPoint(originX, barHeight / 2.0F + barTop);
            float plusLength;
            float minusLength;
            // Types other than 0, 1 and 2 set both amounts to 0, so place then receives zero
            // lengths.
            if (errorBars != null) {
               int type = errorBars.valueType;
               double plus;
               double minus;
               if (type != 0) {
                  if (type != 1) {
                     if (type != 2) {
                        plus = 0.0;
                        minus = 0.0;
                     } else {
                        plus = errorBars.value * value / 100.0;
                        minus = plus;
                     }
                  } else {
                     plus = errorBars.value;
                     minus = plus;
                  }
               } else {
                  plus = errorBars.plusValues.size() > index ? errorBars.toDouble(errorBars.plusValues.get(index)) : 0.0;
                  minus = errorBars.minusValues.size() > index ? errorBars.toDouble(errorBars.minusValues.get(index)) : 0.0;
               }

               float rangeWidth = (float) range;
               float plusRatio = (float) plus / rangeWidth;
               float boundsWidth = bounds.width;
               plusLength = plusRatio * boundsWidth;
               minusLength = (float) minus / rangeWidth * boundsWidth;
               anchor.x = !valueAxis.reversed ? anchor.x - barWidth : anchor.x + barWidth;
            } else {
               plusLength = 0.0F;
               minusLength = 0.0F;
            }

            if (errorBars != null) {
               errorBars.place(anchor, plusLength, minusLength);
            }

            float barX;
            // Here the reversed test comes first, but the outcome matches the value-based branch:
            // on a normal axis a positive stored width ends at originX.
            if (valueAxis.reversed) {
               if (barWidth < 0.0F) {
                  barWidth = -barWidth;
                  barX = originX - barWidth;
               } else {
                  barX = originX;
               }
            } else if (!(barWidth < 0.0F)) {
               barX = originX - barWidth;
            } else {
               barWidth = -barWidth;
               barX = originX;
            }

            Rect2 bar = new Rect2(barX, barTop, barWidth, barHeight);
            float startX;
            float startY;
            float startWidth;
            float startHeight;
            Rect2 unclipped = new Rect2(startX = bar.x, startY = bar.y, startWidth = bar.width, startHeight = bar.height);
            // This branch clips left and right first, allowing one pixel past the right edge. It
            // then drops bars lying wholly above or below bounds and trims any vertical overhang.
            int left = bounds.x;
            float leftEdge = left;
            if (startX < leftEdge) {
               bar.width = startWidth - (leftEdge - startX);
               bar.x = leftEdge;
            }

            float clippedX = bar.x;
            float clippedWidth = bar.width;
            float barRight = clippedX + clippedWidth;
            int right = left + bounds.width;
            if (barRight > right + 1) {
               bar.width = clippedWidth - (barRight - right);
            }

            float barBottom = startY + startHeight;
            int top = bounds.y;
            float topEdge = top;
            if (barBottom >= topEdge) {
               float bottomEdge = top + bounds.height;
               if (startY <= bottomEdge) {
                  if (startY < topEdge) {
                     bar.height = startHeight - (topEdge - startY);
                     bar.y = topEdge;
                  } else if (barBottom > bottomEdge) {
                     bar.height = startHeight - (barBottom - bottomEdge);
                  }

                  if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                     if (zeroWidth == 0) {
                        page.getPaintCache(sprite.stretch).add(seriesId);
                        // m draws the clipped bar and may change that Rect2; unclipped is left
                        // untouched for the row.
                        m(context, point, bar, originX, valueAxis);
                     }

                     Object[] row = new Object[4];
                     boolean visible = !(unclipped.x < originX) && (value != 0.0 || !valueAxis.reversed);
                     row[0] = seriesId;
                     row[1] = index;
                     row[2] = unclipped;
                     row[3] = visible;
                     ListUtil.add(row, result);
                  }
               }
            }
         }
      }

      // The result has at most one row per point, in point order. Null, readOnly and fully clipped
      // points contribute no row.
      return result;
   }

    /**
     * Lays out and paints one series of a stacked horizontal bar chart (series matched with type
     * 7), where each bar starts where the same-sign values of earlier series end. It returns rows
     * of {series index, category, unclipped bar, labelRight} for points that are not hidden, and
     * joins bars with drawConnector when loopEnabled.
     */
    public static ArrayList buildBarEntries(BaseDrawingContext ctx, DocumentPage context, Sprite currentLevel, IntRect rect, int groupCount) {
        int axisId = currentLevel.getVersion();
        NodeCollection page = context.pageList;
        page.size();
        int seriesCount;
        ChartOptions fill;
        ZoomView valueAxis;
        if (axisId == 1) {
            fill = context.contentLayer;
            valueAxis = context.navLayer;
            // seriesCount is the number of type-7 series returned by countOfType. It sets the bar
            // height in the index-based branch.
            seriesCount = page.countOfType(1, 7);
        } else {
            fill = context.overlayLayer;
            valueAxis = context.footerLayer;
            seriesCount = page.countOfType(2, 7);
        }
        // x position of the value axis origin inside the plot rectangle
        float zeroX;
        // zeroX is where value 0 falls. Example: with left 10, width 200, min -50 and max 150, a
        // normal axis gives 10 + 200 - 150 / 200 * 200 = 60, and a reversed axis gives 150 / 200 *
        // 200 + 10 = 160.
        if (valueAxis.reversed) {
            float left = rect.x;
            double maxValue = valueAxis.maxValue;
            zeroX = (float) maxValue / (float) (maxValue - valueAxis.minValue) * rect.width + left;
        } else {
            int left = rect.x;
            int width = rect.width;
            double maxValue = valueAxis.maxValue;
            zeroX = left + width - (float) maxValue / (float) (maxValue - valueAxis.minValue) * width;
        }
        // An axisCount of 2 places categories by their own value, as in b. This branch returns its
        // own list.
        if (fill.axisCount == 2) {
            int id = currentLevel.getVersion();
            NodeCollection page2 = context.pageList;
            page2.size();
            ArrayList categorySeries;
            int seriesCount2;
            ChartOptions fill2;
            ZoomView valueAxis2;
            if (id == 1) {
                fill2 = context.contentLayer;
                valueAxis2 = context.navLayer;
                seriesCount2 = page2.countOfType(1, 7);
                categorySeries = context.pageList.marks;
            } else {
                fill2 = context.overlayLayer;
                valueAxis2 = context.footerLayer;
                seriesCount2 = page2.countOfType(2, 7);
                categorySeries = context.pageList.notes;
            }
            // columns comes from ColumnLists.collect over marks or notes, and the loop runs once
            // per entry.
            ArrayList columns = ColumnLists.collect(categorySeries, context.forceRedraw);
            float overlap = currentLevel.direction / 100.0F;
            float gap = currentLevel.range / 100.0F;
            ArrayList entries = new ArrayList<>();
            int size = columns.size();
            int start = fill2.seriesIndex;
            int low = (int) fill2.minValue;
            int high = (int) fill2.maxValue;
            int groupCount2;
            // When visible is false and the page is not ready, the slot count is countSteps with a
            // floor of 1; otherwise it is one more than countSteps.
            if (!fill2.visible && !context.isReady) {
                groupCount2 = IntParser.countSteps(start, high, low, context.forceRedraw);
                if (groupCount2 == 0) {
                    groupCount2 = 1;
                }
            } else {
                groupCount2 = IntParser.countSteps(start, high, low, context.forceRedraw) + 1;
            }
            double groupHeight = (double) rect.height / groupCount2;
            ArrayList groupItemsRef = new ArrayList<>();
            int group = 0;
            // The loop runs over categories. getItem(group) can yield null, and that case is
            // handled at the end of the loop body.
            while (group < size) {
                SheetObject ed = currentLevel.costumes.getItem(group);
                float barHeight = (float) (groupHeight / o1_2.e(seriesCount2 - 1, overlap, seriesCount2, gap));
                float overlapHeight = barHeight * overlap;
                float gapHeight = barHeight * gap;
                float groupOffset = (float) (IntParser.countSteps(start, IntParser.stepOf(start, o1_2.f(columns, group), context.forceRedraw), low, context.forceRedraw) * groupHeight);
                if (!fill2.visible && !context.isReady) {
                    groupOffset -= (float) (groupHeight / 2.0);
                }
                float groupTop;
                if (fill2.reversed) {
                    groupTop = gapHeight / 2.0F + (rect.y + groupOffset);
                } else {
                    groupTop = rect.y + rect.height - barHeight - groupOffset - gapHeight / 2.0F;
                }
                // stackedSeries lists the type-7 series of this axis. indexOfNode is this series'
                // place in that list, and -1 ends the loop early with the rows gathered so far.
                ArrayList stackedSeries = page2.nodesWithFlag(id, 7);
                int indexOfNode = page2.indexOfNode(currentLevel, id, 7);
                if (indexOfNode == -1) {
                    break;
                }
                int seriesIndex = currentLevel.indexInParent();
                float barTop;
                if (fill2.reversed) {
                    // barTop comes from d_2.forward on a reversed category axis and from
                    // d_2.backward otherwise; both are given barHeight, overlapHeight, indexOfNode
                    // and groupTop.
                    barTop = android.support.v4.media.d_2.forward(barHeight, overlapHeight, indexOfNode, groupTop);
                } else {
                    barTop = android.support.v4.media.d_2.backward(barHeight, overlapHeight, indexOfNode, groupTop);
                }
                ArrayList barsToLabel = new ArrayList<>();
                float zero;
                if (ed != null) {
                    double value = ed.numericValue;
                    // sign is 1, 0 or -1. A zero value counts with the positives when choosing
                    // which earlier values to add.
                    int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                    double subtotal;
                    // subtotal is this value plus the same-sign values of earlier series in the
                    // same category. Example: with earlier values 30 and -10, a value of 20 gives
                    // 20 + 30 = 50 and a value of -5 gives -5 + (-10) = -15. Earlier zeros join
                    // the negative sum, which leaves it unchanged.
                    if (sign >= 0) {
                        subtotal = value;
                        for (int i = 0; i < indexOfNode; i++) {
                            BaseElement below = ((Sprite) stackedSeries.get(i)).costumes.getItem(group);
                            if (below != null) {
                                double belowValue = below.numericValue;
                                if (belowValue > 0.0) {
                                    subtotal += belowValue;
                                }
                            }
                        }
                    } else {
                        subtotal = value;
                        for (int i = 0; i < indexOfNode; i++) {
                            BaseElement below = ((Sprite) stackedSeries.get(i)).costumes.getItem(group);
                            if (below != null) {
                                double belowValue = below.numericValue;
                                if (belowValue <= 0.0) {
                                    subtotal += belowValue;
                                }
                            }
                        }
                    }
                    // Lengths use |value| and |subtotal| over the full axis range, times
                    // rect.width. With a range of 200 and width 200, value 20 and subtotal 50 give
                    // 20 and 50 pixels.
                    float barLength = (float) (Math.abs(value) / (valueAxis2.maxValue - valueAxis2.minValue) * rect.width);
                    float stackLength = (float) (Math.abs(subtotal) / (valueAxis2.maxValue - valueAxis2.minValue) * rect.width);
                    int zeroLength;
                    // zeroLength is 1 for a bar of length zero, and such a bar is not painted.
                    if (barLength == 0.0F) {
                        zeroLength = 1;
                    } else {
                        zeroLength = 0;
                    }
                    SeriesLabels labels = currentLevel.getLabels();
                    FloatPoint markPos = new FloatPoint(zero = zeroX, barHeight / 2.0F + barTop);
                    float plusOffset;
                    float minusOffset;
                    if (labels != null) {
                        int valueType = labels.valueType;
                        double plusValue;
                        double minusValue;
                        if (valueType != 0) {
                            if (valueType != 1) {
                                if (valueType != 2) {
                                    plusValue = 0.0;
                                } else {
                                    plusValue = labels.value * value / 100.0;
                                }
                            } else {
                                plusValue = labels.value;
                            }
                            minusValue = plusValue;
                        } else {
                            plusValue = labels.plusValues.size() > group ? labels.toDouble(labels.plusValues.get(group)) : 0.0;
                            minusValue = labels.minusValues.size() > group ? labels.toDouble(labels.minusValues.get(group)) : 0.0;
                        }
                        float plus = (float) plusValue;
                        float valueRange = (float) (valueAxis2.maxValue - valueAxis2.minValue);
                        float width = rect.width;
                        plusOffset = plus / valueRange * width;
                        minusOffset = (float) minusValue / valueRange * width;
                        // The label anchor moves stackLength away from zero: to the right for a
                        // positive value on a normal axis, to the left on a reversed one, and the
                        // other way round for values at or below zero.
                        markPos.x = (!valueAxis2.reversed ? !(value <= 0.0) : value <= 0.0) ? markPos.x + stackLength : markPos.x - stackLength;
                    } else {
                        minusOffset = 0.0F;
                        plusOffset = 0.0F;
                    }
                    if (labels != null) {
                        labels.place(markPos, plusOffset, minusOffset);
                    }
                    // On a normal axis a positive stack ends at zero + stackLength, so its left
                    // edge is zero + stackLength - barLength, while a negative stack starts at
                    // zero - stackLength. Example with zero 60: 60 + 50 - 20 = 90, so the bar
                    // spans 90 to 110.
                    float barLeft = (!valueAxis2.reversed ? sign < 0 : sign >= 0) ? zero - stackLength : zero + stackLength - barLength;
                    float fullHeight;
                    Rect2 bar = new Rect2(barLeft, barTop, barLength, fullHeight = barHeight);
                    float originalX;
                    float originalY;
                    float originalWidth;
                    float originalHeight;
                    // oval keeps the unclipped bar for the row, while bar is clipped in place for
                    // painting.
                    Rect2 oval = new Rect2(originalX = bar.x, originalY = bar.y, originalWidth = bar.width, originalHeight = bar.height);
                    int top = rect.y;
                    float plotTop = top;
                    if (originalY < plotTop) {
                        bar.height = originalHeight - (plotTop - originalY);
                        bar.y = plotTop;
                    }
                    float clippedY = bar.y;
                    float clippedHeight = bar.height;
                    float barBottom = clippedY + clippedHeight;
                    int plotBottom = top + rect.height;
                    if (barBottom > plotBottom + 1) {
                        bar.height = clippedHeight - (barBottom - plotBottom);
                    }
                    float barRight = originalX + originalWidth;
                    int left = rect.x;
                    float plotLeft = left;
                    if (barRight >= plotLeft) {
                        float plotRight = left + rect.width;
                        if (originalX <= plotRight) {
                            if (originalX < plotLeft) {
                                bar.width = originalWidth - (plotLeft - originalX);
                                bar.x = plotLeft;
                            } else if (barRight > plotRight) {
                                bar.width = originalWidth - (barRight - plotRight);
                            }
                            // bars clipped to less than a third of their height are skipped
                            if (bar.height + 1.0F >= (fullHeight - 1.0F) / 3.0F) {
                                if (zeroLength == 0) {
                                    context.getPaintCache(currentLevel.stretch).add(seriesIndex);
                                    ChartRenderer.drawBorder(ctx, ed, bar, zero, valueAxis2);
                                }
                                Object[] entry = new Object[4];
                                float ovalX = oval.x;
                                boolean labelRight;
                                // labelRight is false when the unclipped bar's middle lies left of
                                // zero, or for a zero value on a reversed axis.
                                if (oval.width / 2.0F + ovalX < zero || sign == 0 && valueAxis2.reversed) {
                                    labelRight = false;
                                } else {
                                    labelRight = true;
                                }
                                entry[0] = seriesIndex;
                                entry[1] = group;
                                entry[2] = oval;
                                entry[3] = labelRight;
                                // A hidden point is still painted and joined, but it gets no row.
                                if (!ed.hidden) {
                                    ListUtil.addTo(entry, entries);
                                }
                                // With loopEnabled, the clipped bar and its flag go into
                                // barsToLabel as the pair that drawConnector reads back with
                                // get(0) and get(1).
                                if (currentLevel.loopEnabled) {
                                    ListUtil.addTo(bar, barsToLabel);
                                    ListUtil.addTo(labelRight, barsToLabel);
                                }
                            }
                        }
                    }
                } else {
                    // A missing point leaves barsToLabel empty, so drawConnector draws nothing and
                    // keeps the previous bar.
                    zero = zeroX;
                }
                // drawConnector receives the previous group's pair in a one-element array and may
                // replace it. Reading element 0 back carries the pair on to the next category.
                ArrayList[] previousItems = {groupItemsRef};
                drawConnector(ctx, currentLevel, previousItems, barsToLabel);
                groupItemsRef = previousItems[0];
                group++;
                // zero is always a copy of zeroX, so zeroX keeps the same value for every group.
                zeroX = zero;
            }
            return entries;
        }
        float overlap = currentLevel.direction / 100.0F;
        float gap = currentLevel.range / 100.0F;
        ArrayList entries = new ArrayList<>();
        // The index-based branch uses groupCount from the caller, reduced by one when bars sit on
        // the ticks, with a floor of 1.
        if (!fill.visible && !context.isReady) {
            groupCount--;
            if (groupCount == 0) {
                groupCount = 1;
            }
        }
        double groupHeight = (double) rect.height / groupCount;
        ArrayList stackedSeries = page.nodesWithFlag(axisId, 7);
        int indexOfNode = page.indexOfNode(currentLevel, axisId, 7);
        // A series not found among the type-7 series gets an empty list, and nothing is drawn.
        if (indexOfNode == -1) {
            return entries;
        }
        int seriesIndex = currentLevel.indexInParent();
        SliceList days = currentLevel.costumes;
        ArrayList groupItemsRef = new ArrayList<>();
        for (int group = 0; group < days.size(); group++) {
            SheetObject ed = days.getItem(group);
            float groupSize = (float) groupHeight;
            // Bar height follows the same slot formula as b, with seriesCount type-7 series in the
            // denominator.
            float barHeight = groupSize / (seriesCount - (seriesCount - 1) * overlap + gap);
            // barOffset comes from d_2.b with indexOfNode, not indexInParent, as the series
            // position.
            float barOffset = androidx.recyclerview.widget.d_2.b(barHeight * gap, 2.0F, groupSize * group, (barHeight - barHeight * overlap) * indexOfNode);
            if (!fill.visible && !context.isReady) {
                barOffset -= (float) (groupHeight / 2.0);
            }
            float barTop;
            if (!fill.reversed) {
                barTop = rect.y + rect.height - barOffset - barHeight;
            } else {
                barTop = rect.y + barOffset;
            }
            ArrayList barsToLabel = new ArrayList<>();
            if (ed != null) {
                double value = ed.numericValue;
                int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                double subtotal;
                if (sign >= 0) {
                    subtotal = value;
                    for (int i = 0; i < indexOfNode; i++) {
                        BaseElement below = ((Sprite) stackedSeries.get(i)).costumes.getItem(group);
                        if (below != null) {
                            double belowValue = below.numericValue;
                            if (belowValue > 0.0) {
                                subtotal += belowValue;
                            }
                        }
                    }
                } else {
                    subtotal = value;
                    for (int i = 0; i < indexOfNode; i++) {
                        BaseElement below = ((Sprite) stackedSeries.get(i)).costumes.getItem(group);
                        if (below != null) {
                            double belowValue = below.numericValue;
                            if (belowValue <= 0.0) {
                                subtotal += belowValue;
                            }
                        }
                    }
                }
                float barLength = (float) (Math.abs(value) / (valueAxis.maxValue - valueAxis.minValue) * rect.width);
                float stackLength = (float) (Math.abs(subtotal) / (valueAxis.maxValue - valueAxis.minValue) * rect.width);
                int zeroLength;
                if (barLength == 0.0F) {
                    zeroLength = 1;
                } else {
                    zeroLength = 0;
                }
                SeriesLabels labels = currentLevel.getLabels();
                float zero;
                FloatPoint markPos = new FloatPoint(zero = zeroX, barHeight / 2.0F + barTop);
                float minusOffset;
                float plusOffset;
                if (labels != null) {
                    int valueType = labels.valueType;
                    double plusValue;
                    double minusValue;
                    if (valueType != 0) {
                        if (valueType != 1) {
                            if (valueType != 2) {
                                plusValue = 0.0;
                            } else {
                                plusValue = labels.value * value / 100.0;
                            }
                        } else {
                            plusValue = labels.value;
                        }
                        minusValue = plusValue;
                    } else {
                        if (labels.plusValues.size() > group) {
                            plusValue = labels.toDouble(labels.plusValues.get(group));
                        } else {
                            plusValue = 0.0;
                        }
                        minusValue = labels.minusValues.size() > group ? labels.toDouble(labels.minusValues.get(group)) : 0.0;
                    }
                    float plus = (float) plusValue;
                    float valueRange = (float) (valueAxis.maxValue - valueAxis.minValue);
                    float width = rect.width;
                    plusOffset = plus / valueRange * width;
                    minusOffset = width * ((float) minusValue / valueRange);
                    markPos.x = (!valueAxis.reversed ? !(value <= 0.0) : value <= 0.0) ? markPos.x + stackLength : markPos.x - stackLength;
                } else {
                    minusOffset = 0.0F;
                    plusOffset = 0.0F;
                }
                if (labels != null) {
                    labels.place(markPos, plusOffset, minusOffset);
                }
                float barLeft = (!valueAxis.reversed ? sign < 0 : sign >= 0) ? zero - stackLength : zero + stackLength - barLength;
                Rect2 bar = new Rect2(barLeft, barTop, barLength, barHeight);
                float originalX;
                float originalY;
                float originalWidth;
                float originalHeight;
                Rect2 oval = new Rect2(originalX = bar.x, originalY = bar.y, originalWidth = bar.width, originalHeight = bar.height);
                int left = rect.x;
                float plotLeft = left;
                if (originalX < plotLeft) {
                    bar.width = originalWidth - (plotLeft - originalX);
                    bar.x = plotLeft;
                }
                float clippedX = bar.x;
                float clippedWidth = bar.width;
                float barRight = clippedX + clippedWidth;
                int plotRight = left + rect.width;
                if (barRight > plotRight + 1) {
                    bar.width = clippedWidth - (barRight - plotRight);
                }
                float barBottom = originalY + originalHeight;
                int top = rect.y;
                float plotTop = top;
                if (barBottom >= plotTop) {
                    float plotBottom = top + rect.height;
                    if (originalY <= plotBottom) {
                        if (originalY < plotTop) {
                            bar.height = originalHeight - (plotTop - originalY);
                            bar.y = plotTop;
                        } else if (barBottom > plotBottom) {
                            bar.height = originalHeight - (barBottom - plotBottom);
                        }
                        // bars clipped to less than a third of their height are skipped
                        if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                            if (zeroLength == 0) {
                                context.getPaintCache(currentLevel.stretch).add(seriesIndex);
                                zeroX = zero;
                                ChartRenderer.drawBorder(ctx, ed, bar, zeroX, valueAxis);
                            } else {
                                zeroX = zero;
                            }
                            Object[] entry = new Object[4];
                            float ovalX = oval.x;
                            boolean labelRight;
                            if (oval.width / 2.0F + ovalX < zeroX || sign == 0 && valueAxis.reversed) {
                                labelRight = false;
                            } else {
                                labelRight = true;
                            }
                            entry[0] = seriesIndex;
                            entry[1] = group;
                            entry[2] = oval;
                            entry[3] = labelRight;
                            if (!ed.hidden) {
                                ListUtil.addTo(entry, entries);
                            }
                            if (currentLevel.loopEnabled) {
                                ListUtil.addTo(bar, barsToLabel);
                                ListUtil.addTo(labelRight, barsToLabel);
                            }
                        } else {
                            zeroX = zero;
                        }
                    } else {
                        zeroX = zero;
                    }
                } else {
                    zeroX = zero;
                }
            }
            ArrayList[] previousItems = {groupItemsRef};
            // drawConnector runs for every category, with or without a bar, so the next drawn bar
            // is joined to the last one drawn.
            drawConnector(ctx, currentLevel, previousItems, barsToLabel);
            groupItemsRef = previousItems[0];
        }
        // Rows come back in category order. Hidden, missing and fully clipped points are left out.
        return entries;
    }

    /**
     * Builds a point from the scroller's centre: x comes from ChartRenderer.getLabelAnchor and y
     * from LayoutMath.spanStart. The side code given to getLabelAnchor depends on whether padTop +
     * padBottom lies at or before the centre (0 or 3) or past it (1 or 2).
     */
    public static FloatPoint computeAnchorPoint(DocumentPage context, float cx, float widthOffset, float scaleZoom, float padTop, float padBottom) {
        float padding = padBottom + padTop;
        float yRangeMin = context.scroller.getCenter();
        // The span is twice the distance between the padding sum and the centre. padTop > padding
        // holds only when padBottom is negative, which picks 0 over 3 or 1 over 2. Example: with
        // centre 100, padTop 30 and padBottom 10, the padding is 40, the span 120 and the side 3.
        FloatPoint ep = padding <= yRangeMin ? ChartRenderer.getLabelAnchor(context, cx, (yRangeMin - padding) * 2.0F, scaleZoom, padTop > padding ? 0 : 3)
                : ChartRenderer.getLabelAnchor(context, cx, (padding - yRangeMin) * 2.0F, scaleZoom, padTop > padding ? 1 : 2);
        // markPoint is a second anchor at span 1 and side 0; only its y is used.
        FloatPoint markPoint = ChartRenderer.getLabelAnchor(context, cx, 1.0F, scaleZoom, 0);
        // angle is AngleMath.angleFactor of gapWidth, given PI and 180, scaled by scaleZoom.
        float angle = scaleZoom * (float) app.math.AngleMath.angleFactor(context.gapWidth, Math.PI, 180.0);
        return new FloatPoint(ep.x,
                LayoutMath.spanStart(widthOffset, angle, 2.0F, markPoint.y));
    }

    // Inserts the label entry into the list ordered by the bottom edge (entry[2] + entry[3]).
    public static void insertSorted(double value, Object[] entry, ArrayList list, ZoomView axis) {
        // entry[2] and entry[3] are a start and a length, since drawSeries passes barStart and
        // barWidth, so bottom is the far end of the entry.
        float top = (Float) entry[2];
        float bottom = (Float) entry[3] + top;
        // For an empty list the entry is simply appended.
        if (list.size() != 0) {
            int i = 0;
            while (i < list.size()) {
                Object[] other = (Object[]) list.get(i);
                float otherTop = (Float) other[2];
                float otherBottom = (Float) other[3] + otherTop;
                // The scan puts the entry before the first entry with a larger end. Example: with
                // ends 50 and 80, a new end of 60 goes in at index 1, and an end of 90 passes the
                // last entry and is appended.
                if (!(bottom < otherBottom)) {
                    if (bottom != otherBottom) {
                        if (i == list.size() - 1) {
                            ListUtil.addTo(entry, list);
                            return;
                        }
                        i++;
                        continue;
                    }
                    // On an equal end, the entry goes just after that first equal entry when value
                    // >= 0 on a normal axis (value < 0 on a reversed one), and just before it
                    // otherwise. Any later equal entries are not examined.
                    if (axis.reversed ? !(value >= 0.0) : !(value < 0.0)) {
                        i++;
                    }
                }
                list.add(i, entry);
                return;
            }
            return;
        }
        ListUtil.addTo(entry, list);
    }

    /**
     * Scans every map entry and reports the point with the largest y in highest and the one with
     * the smallest y in lowest, along with their Integer keys, through the one-element arrays. An
     * empty map leaves both points at FloatPoint.zero() and both keys at 0.
     */
    public static void findExtremes(HashMap map, FloatPoint[] highest, FloatPoint[] lowest, int[] highestKey, int[] lowestKey) {
        highest[0] = FloatPoint.zero();
        lowest[0] = FloatPoint.zero();
        highestKey[0] = 0;
        lowestKey[0] = 0;
        Iterator iterator = map.keySet().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            Object key = null;
            Pair entry;
            if (hasNext) {
                Object next = iterator.next();
                entry = new Pair<>(next, map.get(next));
            } else {
                entry = null;
            }
            if (!hasNext) {
                return;
            }
            FloatPoint point = (FloatPoint) (entry != null ? entry.second : null);
            // A slot still equal to FloatPoint.zero() counts as unset, so the first point always
            // replaces it. Ties keep the earlier point because the comparisons are strict.
            if (FloatPoint.areEqual(highest[0], FloatPoint.zero()) || point.y > highest[0].y) {
                highest[0] = point;
                // Keys are cast to Integer, so the map must use Integer keys; w passes maps keyed
                // by degree.
                highestKey[0] = (Integer) (entry != null ? entry.first : null);
            }
            // The lowest test mirrors the highest one, using point.y < lowest.y.
            if (!FloatPoint.areEqual(lowest[0], FloatPoint.zero()) && !(point.y < lowest[0].y)) {
                continue;
            }
            lowest[0] = point;
            if (entry != null) {
                key = entry.first;
            }
            lowestKey[0] = (Integer) key;
        }
    }

    // Writes -1 until the source position reaches a multiple of 512.
    public static void padToBlock(ShapeRecord record) {
        while (record.source.position() % 512L != 0L) {
            // (int) 4294967295L keeps the low 32 bits, all of them set, which is -1. Nothing is
            // written when the position is already a multiple of 512, including 0, and the loop
            // ends only because each write advances source.position().
            record.write((int) 4294967295L);
        }
    }

    /**
     * Removes categories whose value lies outside an automatic axis limit, together with the
     * matching point of every series, so later layout never sees them. Nothing happens unless
     * chartType is 2, both lists are non-empty, autoMax or autoMin is set, and
     * q_2.hasNumericCategories(axis) is true.
     */
    public static void removeOutOfRange(ZoomView axis, ArrayList categories, NodeCollection page) {
        if (axis.chartType != 2) {
            return;
        }
        if (categories.size() <= 0) {
            return;
        }
        if (page.size() <= 0) {
            return;
        }
        if (!axis.autoMax && !axis.autoMin) {
            return;
        }
        if (!q_2.hasNumericCategories(axis)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            int[] parsed = {0};
            // q_2.toSerialDate is given the category's value and the parsed array, and the int
            // left in parsed[0] is compared with the axis limits.
            q_2.toSerialDate(((SpanNode) categories.get(i)).value, axis.owner.forceRedraw, parsed);
            int categoryValue = parsed[0];
            // A category above maxValue is removed only when the maximum is automatic; a fixed
            // limit keeps it.
            if (axis.autoMax && categoryValue > axis.maxValue) {
                for (int seriesIndex = 0; seriesIndex < page.size(); seriesIndex++) {
                    RecordList2 points = page.getSprite(seriesIndex).costumes;
                    // A point is removed only when the series has a point at index i.
                    // Shorter series keep their lists as they are.
                    if (points.size() > i) {
                        points.removeItem(i);
                    }
                }
                // After categories.remove(i), i-- makes the next pass read the category that slid
                // into index i. Example: removing index 2 of 5 moves the old index 3 to 2, which
                // is checked next.
                categories.remove(i);
                i--;
            }
            // With autoMin, a category below minValue is removed from the series and the category
            // list in the same way.
            if (axis.autoMin && categoryValue < axis.minValue) {
                for (int seriesIndex = 0; seriesIndex < page.size(); seriesIndex++) {
                    RecordList2 points = page.getSprite(seriesIndex).costumes;
                    if (points.size() > i) {
                        points.removeItem(i);
                    }
                }
                categories.remove(i);
                i--;
            }
        }
    }

    /**
     * Converts chart data to base-10 logs in place for log-scaled axes and hides points that have
     * no logarithm; loop-end series return at once. Because the values are overwritten, the same
     * data must go through this only once, since a second call would take the log again.
     */
    public static void applyLogScale(ZoomView xAxis, ZoomView yAxis, NodeCollection page, Sprite currentLevel) {
        if (currentLevel.isLoopEnd()) {
            return;
        }
        // The x pass runs only when xAxis is logarithmic and this series isSpecialType. It
        // rewrites height for every element of every series on the page, not just currentLevel.
        if (xAxis.logScale && currentLevel.isSpecialType()) {
            for (int i = 0; i < page.size(); i++) {
                for (int j = 0; j < ((Sprite) page.get(i)).costumes.size(); j++) {
                    BaseElement element = page.getSprite(i).costumes.getItem(j);
                    if (element != null) {
                        double size = element.height;
                        if (size > 0.0) {
                            element.height = OfficeMathUtil.log(size, 10);
                        } else {
                            // A height of 0 or less is hidden rather than converted, since it has
                            // no logarithm, and it keeps its old value.
                            element.hidden = true;
                        }
                    }
                }
            }
            // Each annotation, cast to PageChartTrendline, gets x and value converted only where
            // they are positive. Non-positive ones stay as they are and are not hidden.
            if ((page.getAnnotations().size() == 0 ? 0 : 1) != 0) {
                for (int i = 0; i < page.getAnnotations().size(); i++) {
                    PageChartTrendline annotation = (PageChartTrendline) page.getAnnotations().get(i);
                    if (annotation != null) {
                        double x = annotation.x;
                        if (x > 0.0) {
                            annotation.x = OfficeMathUtil.log(x, 10);
                        }
                        double annotationValue = annotation.value;
                        if (annotationValue > 0.0) {
                            annotation.value = OfficeMathUtil.log(annotationValue, 10);
                        }
                    }
                }
            }
        }
        // The y pass runs whenever yAxis is logarithmic, whatever the series type, and rewrites
        // numericValue.
        if (yAxis.logScale) {
            for (int i = 0; i < page.size(); i++) {
                for (int j = 0; j < ((Sprite) page.get(i)).costumes.size(); j++) {
                    SheetObject ed = page.getSprite(i).costumes.getItem(j);
                    if (ed != null) {
                        double value = ed.numericValue;
                        if (value > 0.0) {
                            // tag keeps the linear value so it can still be shown after value
                            // is replaced by its log. For example, 1000 becomes 3.
                            ed.tag = value;
                            ed.numericValue = OfficeMathUtil.log(value, 10);
                        } else {
                            // Zero and negative values are hidden, and their numericValue and tag
                            // stay unchanged.
                            ed.hidden = true;
                        }
                    }
                }
            }
        }
    }

    // Joins the previous bar and the current one with a connector line, then keeps the current bar.
    public static void drawConnector(BaseDrawingContext ctx, Sprite currentLevel, ArrayList[] groupItemsRef, ArrayList currentItems) {
        // Both lists hold a Rect2 at 0 and a Boolean at 1, as the layout methods add them. The
        // Boolean picks the right edge (true) or the left edge (false) as the line's end.
        if (groupItemsRef[0].size() > 0 && currentItems.size() > 0 && currentLevel.loopEnabled) {
            Rect2 previousRect = (Rect2) groupItemsRef[0].get(0);
            boolean previousValue = (Boolean) groupItemsRef[0].get(1);
            Rect2 currentRect = (Rect2) currentItems.get(0);
            boolean currentValue = (Boolean) currentItems.get(1);
            float previousY = previousRect.y;
            float currentY = currentRect.y;
            FloatPoint initialPoint;
            FloatPoint terminalPoint;
            // If the previous bar's top is above the current one's, the line runs from the
            // previous bottom to the current top; otherwise it runs from the previous top to the
            // current bottom. Example: previous y 10 with height 20 and current y 50 give a line
            // from y 30 to y 50.
            if (previousY < currentY) {
                initialPoint = previousValue ? new FloatPoint(previousRect.x + previousRect.width, previousY + previousRect.height) : new FloatPoint(previousRect.x, previousY + previousRect.height);
                terminalPoint = new FloatPoint(currentValue ? currentRect.x + currentRect.width : currentRect.x, currentY);
            } else {
                initialPoint = previousValue ? new FloatPoint(previousRect.x + previousRect.width, previousY) : new FloatPoint(previousRect.x, previousY);
                terminalPoint = new FloatPoint(currentValue ? currentRect.x + currentRect.width : currentRect.x, currentY + currentRect.height);
            }
            n_2.drawLine(ctx, initialPoint, terminalPoint, currentLevel.penSet);
        }
        // An empty current list keeps the old pair, so the next bar is joined to the last one
        // drawn, across gaps.
        if (currentItems.size() > 0) {
            groupItemsRef[0] = currentItems;
        }
    }

    /**
     * Lays out and draws the labels of data points around their center positions.
     *
     * @param paint  the paint.
     * @param page   the page.
     * @param labels entries of entry index, point index and center position.
     */
    public static void k(BaseDrawingContext paint, DocumentPage page, ArrayList labels) {
        NodeCollection sprites = page.pageList;
        for (int i = 0; i < labels.size(); i++) {
            Object[] objs = (Object[]) labels.get(i);
            // Entries are {entry index, point index, centre}, as drawSeries builds them.
            int zoomIndex = ((Integer) objs[0]).intValue();
            int sheet = ((Integer) objs[1]).intValue();
            FloatPoint position = (FloatPoint) objs[2];
            TextBox dataPoint = sprites.getEntry(zoomIndex).messages;
            // The text is measured against the scroller's width truncated to an int.
            Size3 paintSize = SheetChartRenderer.measureCellContent(paint, page.contentLayer, sprites, zoomIndex, sheet, (int) page.scroller.width);
            // The box is centred on the position: a 40 by 12 box at (100, 50) gets left 80 and top
            // 44.
            float left = position.x - (paintSize.width / 2.0f);
            float top = position.y - (paintSize.height / 2.0f);
            Rect2 bounds = new Rect2(left, top, paintSize.width, paintSize.height);
            int roundingMode = MathUtil.mode;
            // x and y add 0.5 before the int cast, so 12.6 becomes 13 and 12.4 becomes 12. Width
            // and height round up with Math.ceil.
            dataPoint.element.bounds = new IntRect((int) (bounds.x + 0.5), (int) (bounds.y + 0.5), (int) Math.ceil(bounds.width), (int) Math.ceil(bounds.height));
            // drawCellAt is given element.frame as it stands after layout(), not the bounds set
            // just above.
            dataPoint.element.layout();
            SheetChartRenderer.drawCellAt(paint, page.contentLayer, sprites, zoomIndex, sheet, dataPoint.element.frame);
        }
    }

    /**
     * Lays out data label texts and draws those that are shown.
     *
     * @param paint      the paint.
     * @param page       the page.
     * @param widgetRect the bounds of the chart.
     * @param labels     entries of entry index, point index, point bounds and side flag.
     */
    public static void l(BaseDrawingContext paint, DocumentPage page, IntRect widgetRect, ArrayList labels) {
        // An empty widget rectangle skips every label.
        if (MathUtil.isEmpty(widgetRect)) {
            return;
        }
        int sprite;
        NodeCollection sprites = page.pageList;
        for (int i = 0; i < labels.size(); i++) {
            Object[] objs = (Object[]) labels.get(i);
            sprite = ((Integer) objs[0]).intValue();
            int pointIndex = ((Integer) objs[1]).intValue();
            Rect2 dpBounds = (Rect2) objs[2];
            boolean labelOnTop = ((Boolean) objs[3]).booleanValue();
            // Series on layer 1 use contentLayer, and any other layer uses overlayLayer, for
            // measuring and for the range and page limits.
            ZoomView layoutPage = sprites.getEntry(sprite).getLayer() == 1 ? page.contentLayer : page.overlayLayer;
            int wWidth = widgetRect.width;
            SheetObject point = sprites.getEntry(sprite).costumes.getPoint(pointIndex);
            TextBox dataLabel = point.getLabel();
            BaseElement cf = point;
            Size3 labelSize = SheetChartRenderer.measureCellContent(paint, layoutPage, sprites, sprite, pointIndex, wWidth);
            float top2 = dpBounds.y;
            // top comes from LayoutMath.centered, which is given the bar height, the label height,
            // 2 and the bar's y.
            float top = LayoutMath.centered(dpBounds.height, labelSize.height, 2.0f, top2);
            int type = dataLabel.getPosition();
            // Position 9 is replaced by the position SheetChartRenderer.resolvePosition gives for
            // the series' typeCode.
            if (type == 9) {
                type = SheetChartRenderer.resolvePosition(sprites.getElement(sprite).typeCode);
            }
            // labels of values inside the axis range skip the page bounds check
            boolean inRange = false;
            float left;
            // Position 1 centres the label on the bar. Positions 2 and 3 put it inside the bar
            // near the end chosen by labelOnTop, and anything else puts it 5 pixels outside.
            // Example: for a bar at x 50, width 100, and a label 30 wide, position 1 gives 85, and
            // the outside case gives 155 with labelOnTop and 15 without.
            switch (type) {
                case 1:
                    left = dpBounds.x + (dpBounds.width / 2.0f) - (labelSize.width / 2.0f);
                    break;
                case 2:
                    if (!labelOnTop) {
                        left = (dpBounds.x + dpBounds.width) - labelSize.width;
                        break;
                    } else {
                        left = dpBounds.x + (float) 5;
                        break;
                    }
                case 3:
                    left = labelOnTop ? ((dpBounds.x + dpBounds.width) - labelSize.width) - (float) 1 : dpBounds.x + (float) 6;
                    break;
                default:
                    // inRange is set only in the outside case. Values in (minValue, maxValue] skip
                    // the off-page test below.
                    inRange = cf.numericValue <= layoutPage.maxValue && cf.numericValue > layoutPage.minValue;
                    left = labelOnTop ? dpBounds.x + dpBounds.width + (float) 5 : (dpBounds.x - labelSize.width) - (float) 5;
                    break;
            }
            // For type-6 series the label is kept 3 pixels inside the bar's start edge
            // (labelOnTop) or end edge. Example: left 48 on a bar at x 50 becomes 48 + (50 - 45) =
            // 53, which is the bar's x plus 3.
            if (sprites.getEntry(sprite).isType(6)) {
                if (labelOnTop) {
                    if (left - ((float) 3) < dpBounds.x) {
                        left += dpBounds.x - (left - ((float) 3));
                    }
                } else {
                    if (((float) 3) + left + labelSize.width > dpBounds.x + dpBounds.width) {
                        left -= (((float) 3) + left + labelSize.width) - (dpBounds.x + dpBounds.width);
                    }
                    // An original position of 9 on a bar 3 pixels wide or less places the label
                    // right after the bar.
                    if (dataLabel.getPosition() == 9 && dpBounds.width <= 3.0f) {
                        left = dpBounds.x + dpBounds.width;
                    }
                }
            }
            int roundingMode = MathUtil.mode;
            dataLabel.element.bounds = new IntRect((int) (left + 0.5), (int) (top + 0.5), (int) Math.ceil(labelSize.width), (int) Math.ceil(labelSize.height));
            dataLabel.element.layout();
            IntRect wBounds = dataLabel.element.frame;
            float right = wBounds.x + wBounds.width;
            float bottom = wBounds.y + wBounds.height;
            // A label that is not inRange is hidden when its right or bottom edge lies outside 0
            // to the owner's width or height. Its left and top edges are not checked.
            boolean isHide = !inRange && (right < 0.0f || right > layoutPage.owner.getWidth() || bottom < 0.0f || bottom > layoutPage.owner.getHeight());
            if (!isHide) {
                SheetChartRenderer.drawCellAt(paint, layoutPage, sprites, sprite, pointIndex, dataLabel.element.frame);
            }
        }
    }

    /**
     * Draws a series.
     *
     * @param paint            the paint.
     * @param sheet            the series.
     * @param widgetDomElement the bounds of the series.
     * @param valueAxisOrigin  the value axis origin.
     * @param page             the page.
     */
    public static void m(BaseDrawingContext paint, SheetObject sheet, Rect2 widgetDomElement, float valueAxisOrigin, ZoomView page) {
        // A copy of the rectangle, taken before any change below, is stored in sheet.format when
        // the style has a phase other than 0 or the evaluator is visible.
        if (sheet.styleHandler.phase != 0 || sheet.evaluator.isVisible()) {
            sheet.format = new Rect2(widgetDomElement.x, widgetDomElement.y, widgetDomElement.width, widgetDomElement.height);
        }
        // Rectangles under 10 pixels tall get y truncated to an int. This and the pen trim below
        // change the caller's Rect2 in place.
        if (widgetDomElement.height < 10.0f) {
            widgetDomElement.y = (int) widgetDomElement.y;
        }
        // isClipped defaults to the plot area's shaded flag. A style with useDefaultShading false
        // uses its own shaded flag instead.
        boolean isClipped = sheet.container.plotArea.soundSet.shaded;
        Node pattern = sheet.styleHandler;
        if (!pattern.useDefaultShading) {
            isClipped = pattern.shaded;
        }
        float left = widgetDomElement.x;
        // outside is true for a shaded bar whose left edge is more than 2 pixels before the origin
        // on a normal axis, or whose right edge is more than 2 pixels past it on a reversed axis.
        // It is passed to createBuffer.
        boolean outside = left + 2.0f < valueAxisOrigin && isClipped && !page.reversed
                || left + widgetDomElement.width - 2.0f > valueAxisOrigin && isClipped && page.reversed;
        // Phase 0 means no fill. The brush is released in finally even if fillRect throws.
        if (pattern.phase != 0) {
            Buffer2 brush = ColorNames.createBuffer(pattern, widgetDomElement, outside);
            try {
                paint.fillRect(brush, widgetDomElement);
            } finally {
                brush.release();
            }
        }
        Node4 pen = sheet.evaluator;
        double penWidth = pen.options.scale;
        // A pen wider than 2 takes half its width off the rectangle's width and height wherever
        // those exceed that half. Example: a pen of 4 trims a 30 by 20 bar to 28 by 18.
        if (penWidth > 2.0d) {
            if (widgetDomElement.width > penWidth / 2.0d) {
                widgetDomElement.width -= (float) penWidth / 2.0f;
            }
            if (widgetDomElement.height > penWidth / 2.0d) {
                widgetDomElement.height -= (float) penWidth / 2.0f;
            }
        }
        n_2.strokeRect(paint, widgetDomElement, pen);
        // outside2 is true when the bar's right edge ends more than 2 pixels left of the origin,
        // and such bars get no right-side shadow line.
        boolean outside2 = (widgetDomElement.x + widgetDomElement.width) - 2.0f < valueAxisOrigin;
        boolean containsNegValue = outside2;
        // The shadow is drawn only with hasShadow and either a fill or a pen mode other than 0. It
        // is a 2-pixel black line one pixel below the bar from x + 2 to right + 1, plus one up the
        // right side from bottom + 1 to y + 2.
        if (sheet.hasShadow && (pattern.phase != 0 || pen.mode != 0)) {
            StrokeStyle pen2 = new StrokeStyle(Color2.black(), 2.0f);
            try {
                Path2 spline = new Path2();
                float bottom = widgetDomElement.y + widgetDomElement.height + 1;
                spline.addLine(widgetDomElement.x + 2, bottom, widgetDomElement.x + widgetDomElement.width + 1, bottom);
                if (!containsNegValue) {
                    float right = widgetDomElement.x + widgetDomElement.width + 1;
                    spline.addLine(right, widgetDomElement.height + widgetDomElement.y + 1, right, widgetDomElement.y + 2);
                }
                paint.drawPath(pen2, spline);
            } finally {
                // The shadow pen is disposed in finally, whether or not drawPath succeeds.
                pen2.dispose();
            }
        }
    }

    /**
     * Draws a scaled series segment, with scale factors chosen by the chart's scale type.
     *
     * @param paint       the paint
     * @param sheet       the series
     * @param page        the page
     * @param centerX     the center of the segment.
     * @param diameter    the diameter of the segment.
     * @param height      the height of a unit.
     * @param baseP1Angle the start angle
     * @param dataP2Angle the angle step
     * @param value       the value the scale factors are computed from
     */
    public static void drawScaled(BaseDrawingContext paint, SheetObject sheet, DocumentPage page, float centerX, float diameter, float height, float baseP1Angle, float dataP2Angle, double value) {
        // chart.pitch chooses the drawing. 0 calls o and 3 calls w with both factors at 1; 1 and
        // 4, and 2 and 5, first compute the factors; any other value draws nothing.
        Sprite chart = sheet.container.chart;
        int scaleType = chart.pitch;
        double minScaleFactor = 0.0d;
        double maxScaleFactor = 1.0d;
        switch (scaleType) {
            case 0:
                o(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, 1.0f, 1.0f);
                return;
            case 3:
                w(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, 1.0f, 1.0f);
                return;
            case 1:
            case 4: {
                // For types 1 and 4 the factors change only on a step-type or loop-end chart;
                // otherwise they stay at 0 and 1.
                if (chart.isStepType() || chart.isLoopEnd()) {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    // sumSignedValues fills result and result2 for this point's index. result is
                    // used for a positive point and result2 for every other point.
                    ChartRenderer.sumSignedValues(chart.collection, sheet.getIndex(), result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.numericValue;
                    if (pointValue > 0.0d) {
                        // minScaleFactor is (total - value) / total, or 1 for a zero total.
                        // Example: a total of 200 and value 50 give 0.75. maxScaleFactor comes
                        // from l_2.b, and only for a non-zero total.
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                }
                break;
            }
            case 2:
            case 5: {
                if (chart.isStepType()) {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    NodeCollection items = chart.collection;
                    sheet.getIndex();
                    // For types 2 and 5 on a step-type chart, computeBounds over the whole
                    // collection supplies the totals, so they do not depend on the point's index.
                    ChartRenderer.computeBounds(items, result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.numericValue;
                    if (pointValue > 0.0d) {
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                } else if (!chart.isLoopEnd()) {
                    // When the chart is neither step-type nor loop-end, only minScaleFactor
                    // changes, taking computeAxisScale narrowed to float; maxScaleFactor stays at
                    // 1.
                    minScaleFactor = (float) ChartRenderer.computeAxisScale(sheet);
                } else {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    ChartRenderer.sumSignedValues(chart.collection, sheet.getIndex(), result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.numericValue;
                    if (pointValue > 0.0d) {
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                }
                break;
            }
            default:
                return;
        }
        // Types 1 and 2 draw with o and types 4 and 5 with w, passing the minimum factor before
        // the maximum.
        if (scaleType < 3) {
            o(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, (float) minScaleFactor, (float) maxScaleFactor);
        } else {
            w(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, (float) minScaleFactor, (float) maxScaleFactor);
        }
    }

    /**
     * Draws the faces of a scaled series segment.
     *
     * @param paint          the paint
     * @param sheet          the series
     * @param page           the page
     * @param centerX        the center of the segment.
     * @param diameter       the diameter of the segment.
     * @param height         the height of a unit.
     * @param baseP1Angle    the start angle
     * @param dataP2Angle    the angle step
     * @param minScaleFactor the scale of the second edge
     * @param maxScaleFactor the scale of the first edge
     */
    public static void o(BaseDrawingContext paint, SheetObject sheet, DocumentPage page, float centerX, float diameter, float height, float baseP1Angle, float dataP2Angle, float minScaleFactor, float maxScaleFactor) {
        Node pattern = sheet.styleHandler;
        FloatPoint[] points = new FloatPoint[8];
        MathUtil.fillWithNew(points);
        // viewAngle, the scroller's centre, decides the projection sides: angles at or below it
        // use sides 0 and 3, and angles above it use 1 and 2.
        float viewAngle = page.scroller.getCenter();
        // rotationX pulls the edge in by half the part of the diameter removed by the factor.
        // Example: centerX 100, diameter 40 and factor 0.75 give 100 - 0.25 * 40 / 2 = 95.
        float rotationX = centerX - (1.0f - maxScaleFactor) * diameter / 2.0f;
        int step = 3;
        int i = 0;
        float offsetY = diameter * maxScaleFactor;
        float height2 = height * maxScaleFactor;
        float angle = baseP1Angle;
        // the first pass builds the outer corners (0 and 3), the second the inner ones (1 and 2)
        while (i < 2) {
            if (angle <= viewAngle) {
                // The vertical distance given to project is twice the gap between angle and
                // viewAngle.
                float rotationY = (viewAngle - angle) * 2.0f;
                points[i] = ChartRenderer.project(page, rotationX, rotationY, height2, 0);
                FloatPoint p2 = points[i + 4];
                p2.x = points[i].x;
                // Each corner has a partner 4 slots on, at the same x and offsetY higher. offsetY
                // is the diameter times the factor, so a smaller factor gives a shorter rise.
                p2.y = points[i].y - offsetY;
                int j = i + step;
                points[j] = ChartRenderer.project(page, rotationX, rotationY, height2, 3);
                FloatPoint p3 = points[j + 4];
                p3.x = points[j].x;
                p3.y = points[j].y - offsetY;
            } else {
                float rotationY2 = (angle - viewAngle) * 2.0f;
                points[i] = ChartRenderer.project(page, rotationX, rotationY2, height2, 1);
                FloatPoint p4 = points[i + 4];
                p4.x = points[i].x;
                p4.y = points[i].y - offsetY;
                int j = i + step;
                points[j] = ChartRenderer.project(page, rotationX, rotationY2, height2, 2);
                FloatPoint p5 = points[j + 4];
                p5.x = points[j].x;
                p5.y = points[j].y - offsetY;
            }
            // After the first pass the angle advances by dataP2Angle and every input switches to
            // minScaleFactor. Setting step to 1 makes the second pass fill slots 1 and 2.
            angle += dataP2Angle;
            rotationX = centerX - (1.0f - minScaleFactor) * diameter / 2.0f;
            i++;
            height2 = height * minScaleFactor;
            step = 1;
            offsetY = diameter * minScaleFactor;
        }
        // The eight corners are copied into new FloatPoint objects and passed to Lists.append: 0
        // to 3 for sheet.children and 4 to 7 for sheet.pending.
        ArrayList topPts = sheet.children;
        Lists.append(new FloatPoint(points[0].x, points[0].y), topPts);
        Lists.append(new FloatPoint(points[1].x, points[1].y), topPts);
        Lists.append(new FloatPoint(points[2].x, points[2].y), topPts);
        Lists.append(new FloatPoint(points[3].x, points[3].y), topPts);
        ArrayList bottomPts = sheet.pending;
        Lists.append(new FloatPoint(points[4].x, points[4].y), bottomPts);
        Lists.append(new FloatPoint(points[5].x, points[5].y), bottomPts);
        Lists.append(new FloatPoint(points[6].x, points[6].y), bottomPts);
        Lists.append(new FloatPoint(points[7].x, points[7].y), bottomPts);
        StrokeStyle outline = n_2.penOf(sheet.evaluator);
        try {
            // With a zero angle step the faces 0-1-5-4 and 4-5-6-7 are skipped, and only a side
            // face is drawn.
            if (dataP2Angle != 0.0f) {
                Path2 topFace = new Path2();
                topFace.addPolygon(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                Buffer2 brush = ColorNames.createBuffer(pattern, q_2.q(topFace), false);
                try {
                    paint.fillPath(null, brush, topFace);
                } finally {
                    brush.release();
                }
                Path2 midFace = new Path2();
                midFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                // Face 4-5-6-7 gets shade 0.6666667, while face 0-1-5-4 uses the unshaded buffer.
                Buffer2 brush2 = ColorNames.createShaded(pattern, q_2.q(midFace), 0.6666667f);
                try {
                    paint.fillPath(null, brush2, midFace);
                } finally {
                    brush2.release();
                }
                paint.drawPath(outline, topFace);
                paint.drawPath(outline, midFace);
            }
            Path2 path;
            // The side face is 1-2-6-5 with shade 0.5 for a positive step, 0-3-7-4 with shade 0
            // for a negative one, and 0-3-7-4 with shade 0.5 for a zero step.
            if (dataP2Angle > 0.0f) {
                path = new Path2();
                path.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                Buffer2 brush22 = ColorNames.createShaded(pattern, q_2.q(path), 0.5f);
                try {
                    paint.fillPath(null, brush22, path);
                } finally {
                    brush22.release();
                }
            } else {
                if (dataP2Angle < 0.0f) {
                    Path2 path2 = new Path2();
                    path2.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                    Buffer2 brush3 = ColorNames.createShaded(pattern, q_2.q(path2), 0.0f);
                    try {
                        paint.fillPath(null, brush3, path2);
                    } finally {
                        brush3.release();
                    }
                    paint.drawPath(outline, path2);
                    // The negative case draws its outline and returns early; finally still
                    // disposes the outline pen.
                    return;
                }
                path = new Path2();
                path.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                Buffer2 brush4 = ColorNames.createShaded(pattern, q_2.q(path), 0.5f);
                try {
                    paint.fillPath(null, brush4, path);
                } finally {
                    brush4.release();
                }
            }
            paint.drawPath(outline, path);
        } finally {
            outline.dispose();
        }
    }

    // Draws the offset lines and their end caps for each entry, clipped to rect.
    public static void p(BaseDrawingContext canvas, SeriesLabels seriesLabels, int index, IntRect rect) {
        // Nothing is drawn for an empty rectangle or null labels.
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        if (seriesLabels == null) {
            return;
        }
        for (int idx = 0; idx < seriesLabels.items.size(); idx++) {
            Offset entry = (Offset) seriesLabels.items.get(idx);
            FloatPoint anchor = entry.base;
            float dx = entry.offsetX;
            float dy = entry.offsetY;
            // An entry is skipped when either offset is NaN, its base is a zero point, or kind is
            // 2.
            if (!Float.isNaN(dx) && !Float.isNaN(dy) && !anchor.isZero() && seriesLabels.kind != 2) {
                boolean showDash = seriesLabels.showValues;
                // showDash picks the orientation: true draws vertical segments at anchor.x, false
                // draws horizontal ones at anchor.y. It starts as showValues and is forced to
                // false when ColumnLists.isFlipped(index).
                if (ColumnLists.isFlipped(index)) {
                    showDash = false;
                }
                float x = anchor.x;
                float y = anchor.y;
                float endY;
                float startX;
                float endX;
                Node4 capStyle;
                float startY;
                if (showDash) {
                    int left = rect.x;
                    // In the vertical case, an anchor outside the rectangle horizontally draws
                    // nothing, and the start y is clamped into the rectangle.
                    if (x < left || x > left + rect.width) {
                        continue;
                    }
                    int top = rect.y;
                    float lowY = top;
                    float fromY;
                    if (y < lowY) {
                        fromY = lowY;
                    } else {
                        fromY = y;
                    }
                    float highY = top + rect.height;
                    if (fromY > highY) {
                        fromY = highY;
                    }
                    int kind = seriesLabels.kind;
                    // Kinds 0 and 3 draw the dy segment toward y - dy, clamped to the rectangle.
                    // Example: with a rectangle from 0 to 100, y 40 and dy 70, the end is -30,
                    // which is clamped to 0, so the line runs from 40 to 0.
                    if (kind == 0 || kind == 3) {
                        float toY = y - dy;
                        if (!(toY < lowY)) {
                            lowY = toY;
                        }
                        if (!(lowY > highY)) {
                            highY = lowY;
                        }
                        if (dy != 0.0F) {
                            n_2.drawLine(canvas, x, fromY, x, highY, seriesLabels.style);
                        }
                        // Caps are 6-pixel crossbars, 3 pixels each side, drawn only when
                        // showValues is set and the cap point lies inside the rectangle. The -30
                        // end above gets none.
                        if (seriesLabels.showValues) {
                            float capY = anchor.y - dy;
                            int capTop = rect.y;
                            if (capY >= capTop && capY <= capTop + rect.height) {
                                float capX = anchor.x;
                                float capHalf = 3;
                                n_2.drawLine(canvas, capX - capHalf, capY, capX + capHalf, capY, seriesLabels.style);
                            }
                        }
                    }
                    int otherKind = seriesLabels.kind;
                    // Kinds 0 and 1 then draw the dx segment toward y + dx. Kind 3 stops after the
                    // dy segment, and other kinds draw nothing more.
                    if (otherKind != 0 && otherKind != 1) {
                        continue;
                    }
                    float plusX = anchor.x;
                    float plusY = anchor.y + dx;
                    int plusTop = rect.y;
                    float lowPlusY = plusTop;
                    if (plusY < lowPlusY) {
                        plusY = lowPlusY;
                    }
                    float highPlusY = plusTop + rect.height;
                    float toY = plusY > highPlusY ? highPlusY : plusY;
                    // A zero offset draws no segment but can still draw its cap.
                    if (dx != 0.0F) {
                        n_2.drawLine(canvas, x, fromY, plusX, toY, seriesLabels.style);
                    }
                    if (!seriesLabels.showValues) {
                        continue;
                    }
                    endY = anchor.y + dx;
                    int capTop = rect.y;
                    if (!(endY >= capTop) || !(endY <= capTop + rect.height)) {
                        continue;
                    }
                    float capX = anchor.x;
                    float capHalf = 3;
                    startX = capX - capHalf;
                    endX = capX + capHalf;
                    capStyle = seriesLabels.style;
                    startY = endY;
                } else {
                    // In the horizontal case, fromX is clamped into the rectangle, but an anchor
                    // above or below it draws nothing.
                    int left = rect.x;
                    float lowX = left;
                    float fromX;
                    if (x < lowX) {
                        fromX = lowX;
                    } else {
                        fromX = x;
                    }
                    float highX = left + rect.width;
                    if (fromX > highX) {
                        fromX = highX;
                    }
                    int top = rect.y;
                    if (y < top || y > top + rect.height) {
                        continue;
                    }
                    int kind = seriesLabels.kind;
                    if (kind == 0 || kind == 3) {
                        // In this orientation dy extends to the right (x + dy) and dx to the left
                        // (x - dx).
                        float toX = x + dy;
                        if (!(toX < lowX)) {
                            lowX = toX;
                        }
                        float clampedX = lowX > highX ? highX : lowX;
                        if (dy != 0.0F) {
                            n_2.drawLine(canvas, fromX, y, clampedX, y, seriesLabels.style);
                        }
                        if (seriesLabels.showValues) {
                            float capX = anchor.x + dy;
                            int capLeft = rect.x;
                            if (capX >= capLeft && capX <= capLeft + rect.width) {
                                float capY = anchor.y;
                                float capHalf = 3;
                                n_2.drawLine(canvas, capX, capY - capHalf, capX, capY + capHalf, seriesLabels.style);
                            }
                        }
                    }
                    int otherKind = seriesLabels.kind;
                    if (otherKind != 0 && otherKind != 1) {
                        continue;
                    }
                    float plusX = anchor.x - dx;
                    float plusY = anchor.y;
                    int plusLeft = rect.x;
                    float lowPlusX = plusLeft;
                    if (plusX < lowPlusX) {
                        plusX = lowPlusX;
                    }
                    float highPlusX = plusLeft + rect.width;
                    float toX = plusX > highPlusX ? highPlusX : plusX;
                    if (dx != 0.0F) {
                        n_2.drawLine(canvas, fromX, y, toX, plusY, seriesLabels.style);
                    }
                    if (!seriesLabels.showValues) {
                        continue;
                    }
                    endX = anchor.x - dx;
                    int capLeft = rect.x;
                    // The dx cap in this orientation must also lie at least 0.5 pixel inside the
                    // left and right edges.
                    if (!(endX >= capLeft + 0.5F) || !(endX <= capLeft + rect.width - 0.5F)) {
                        continue;
                    }
                    float capY = anchor.y;
                    float capHalf = 3;
                    startY = capY - capHalf;
                    endY = capY + capHalf;
                    capStyle = seriesLabels.style;
                    startX = endX;
                }
                // This final call draws the dx cap prepared by whichever branch ran.
                n_2.drawLine(canvas, startX, startY, endX, endY, capStyle);
            }
        }
    }

    // Lays out the horizontal bars of one series; returns {order, category, unclipped rect, positive} per visible bar.
    public static ArrayList t(BaseDrawingContext canvas, DocumentPage page, Sprite sprite, IntRect bounds, int groupedCount) {
        // Series are matched with type 8 on the chosen axis. Each bar's width is its value's
        // percentage of the category's absolute total, placed on the value axis.
        int axis = sprite.getVersion();
        NodeCollection nodes = page.pageList;
        nodes.refresh();
        ZoomView valueAxis;
        int seriesCount;
        ChartOptions options;
        if (axis == 1) {
            options = page.contentLayer;
            valueAxis = page.navLayer;
            seriesCount = nodes.countMatching(1, 8);
        } else {
            options = page.overlayLayer;
            valueAxis = page.footerLayer;
            seriesCount = nodes.countMatching(2, 8);
        }
        // Horizontal position of the value axis' zero line
        float zeroX;
        // zeroX is worked out as in buildBarEntries, but keyed on the inverted flag.
        if (valueAxis.inverted) {
            float left = bounds.x;
            double maximum = valueAxis.maxValue;
            zeroX = (float) maximum / (float) (maximum - valueAxis.minValue) * bounds.width + left;
        } else {
            int left = bounds.x;
            int width = bounds.width;
            double maximum = valueAxis.maxValue;
            zeroX = left + width - (float) maximum / (float) (maximum - valueAxis.minValue) * width;
        }
        if (options.axisCount == 2) {
            int stackAxis = sprite.getVersion();
            NodeCollection stackNodes = page.pageList;
            stackNodes.refresh();
            ArrayList categories;
            int stackCount;
            ChartOptions stackOptions;
            ZoomView stackScale;
            if (stackAxis == 1) {
                stackOptions = page.contentLayer;
                stackScale = page.navLayer;
                stackCount = stackNodes.countMatching(1, 8);
                categories = page.pageList.marks;
            } else {
                stackOptions = page.overlayLayer;
                stackScale = page.footerLayer;
                stackCount = stackNodes.countMatching(2, 8);
                categories = page.pageList.notes;
            }
            ArrayList labels = ColumnLists.collect(categories, page.forceRedraw);
            float widthFraction = sprite.direction / 100.0F;
            float heightFraction = sprite.range / 100.0F;
            ArrayList collected = new ArrayList<>();
            int size = labels.size();
            int unit = stackOptions.seriesIndex;
            int minimum = (int) stackOptions.minValue;
            int maximum = (int) stackOptions.maxValue;
            int slotCount;
            if (!stackOptions.visible && !page.isReady) {
                slotCount = IntParser.countSteps(unit, maximum, minimum, page.forceRedraw);
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                slotCount = IntParser.countSteps(unit, maximum, minimum, page.forceRedraw) + 1;
            }
            double slotHeight = (double) bounds.height / slotCount;
            ArrayList heights = new ArrayList<>();
            int g = 0;
            while (g < size) {
                SheetObject sheet = sprite.costumes.getItem(g);
                float barHeight = (float) (slotHeight / o1_2.e(stackCount - 1, widthFraction, stackCount, heightFraction));
                float overlapHeight = barHeight * widthFraction;
                float gapHeight = barHeight * heightFraction;
                // This branch uses IntParser.offsetOf for the category's step, where b uses
                // stepOf.
                float slotOffset = (float) (IntParser.countSteps(unit, IntParser.offsetOf(unit, o1_2.f(labels, g), page.forceRedraw), minimum, page.forceRedraw) * slotHeight);
                if (!stackOptions.visible && !page.isReady) {
                    slotOffset -= (float) (slotHeight / 2.0);
                }
                float groupTop;
                if (stackOptions.inverted) {
                    groupTop = gapHeight / 2.0F + (bounds.y + slotOffset);
                } else {
                    groupTop = bounds.y + bounds.height - barHeight - slotOffset - gapHeight / 2.0F;
                }
                ArrayList series = stackNodes.nodesWithFlag(stackAxis, 8);
                int position = stackNodes.indexOfNode(sprite, stackAxis, 8);
                // -1 stops the loop and returns the rows gathered so far.
                if (position == -1) {
                    break;
                }
                int sortPos = sprite.indexInParent();
                float barY;
                if (stackOptions.inverted) {
                    barY = android.support.v4.media.d_2.forward(barHeight, overlapHeight, position, groupTop);
                } else {
                    barY = android.support.v4.media.d_2.backward(barHeight, overlapHeight, position, groupTop);
                }
                ArrayList loopItems = new ArrayList<>();
                float nextZeroX;
                if (sheet != null) {
                    // height, not numericValue, supplies the value in this method.
                    double value = sheet.height;
                    double stacked;
                    // Earlier positive heights are added to a value of 0 or more, and earlier
                    // values of 0 or less to a negative value.
                    if (value >= 0.0) {
                        stacked = value;
                        for (int k = 0; k < position; k++) {
                            BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                            if (other != null) {
                                double otherValue = other.height;
                                if (otherValue > 0.0) {
                                    stacked += otherValue;
                                }
                            }
                        }
                    } else {
                        stacked = value;
                        for (int k = 0; k < position; k++) {
                            BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                            if (other != null) {
                                double otherValue = other.height;
                                if (otherValue <= 0.0) {
                                    stacked += otherValue;
                                }
                            }
                        }
                    }
                    // total sums |height| over every type-8 series in this category, this one
                    // included; null points add nothing.
                    double total = 0.0;
                    for (int k = 0; k < series.size(); k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                        if (other != null) {
                            total += Math.abs(other.height);
                        }
                    }
                    float widthPx;
                    float stackedPx;
                    if (total != 0.0) {
                        // Example: heights 30, 10 and 60 (total 100) on an axis from 0 to 100
                        // across 200 pixels. The first bar is 30 * 100 / 100 / 100 * 200 = 60
                        // pixels, and the third, stacked on 40, ends 200 pixels right of zero.
                        double percentAbs = Math.abs(value) * 100.0 / total / (stackScale.maxValue - stackScale.minValue);
                        widthPx = (float) (bounds.width * percentAbs);
                        stackedPx = (float) (Math.abs(stacked) * 100.0 / total / (stackScale.maxValue - stackScale.minValue) * bounds.width);
                    } else {
                        widthPx = 0.0F;
                        stackedPx = 0.0F;
                    }
                    int isEmpty;
                    if (widthPx == 0.0F) {
                        isEmpty = 1;
                    } else {
                        isEmpty = 0;
                    }
                    SeriesLabels localList = sprite.getLabels();
                    nextZeroX = zeroX;
                    FloatPoint anchorPoint = new FloatPoint(nextZeroX, barHeight / 2.0F + barY);
                    float labelEndOffset;
                    float labelStartOffset;
                    if (localList != null) {
                        int mode = localList.valueType;
                        double minusValue;
                        double plusValue;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    minusValue = 0.0;
                                } else {
                                    minusValue = localList.value * value / 100.0;
                                }
                            } else {
                                minusValue = localList.value;
                            }
                            plusValue = minusValue;
                        } else {
                            plusValue = localList.plusValues.size() > g ? localList.toDouble(localList.plusValues.get(g)) : 0.0;
                            if (localList.minusValues.size() > g) {
                                minusValue = localList.toDouble(localList.minusValues.get(g));
                            } else {
                                minusValue = 0.0;
                            }
                        }
                        float span = (float) (stackScale.maxValue - stackScale.minValue);
                        float width = bounds.width;
                        // Error lengths are scaled the same way, as percentages of the total.
                        labelStartOffset = (float) (plusValue * 100.0 / total) / span * width;
                        labelEndOffset = (float) (minusValue * 100.0 / total) / span * width;
                        anchorPoint.x = (!stackScale.inverted ? !(value <= 0.0) : value <= 0.0) ? anchorPoint.x + stackedPx : anchorPoint.x - stackedPx;
                    } else {
                        labelEndOffset = 0.0F;
                        labelStartOffset = 0.0F;
                    }
                    if (localList != null) {
                        localList.place(anchorPoint, labelStartOffset, labelEndOffset);
                    }
                    // On a normal axis a negative bar starts stackedPx left of zero, and a bar of
                    // zero or more ends stackedPx right of zero.
                    float barX = (!stackScale.inverted ? !(value >= 0.0) : value >= 0.0) ? nextZeroX - stackedPx : stackedPx + nextZeroX - widthPx;
                    Rect2 barRect = new Rect2(barX, barY, widthPx, barHeight);
                    float originX = barRect.x;
                    float originY = barRect.y;
                    float originWidth = barRect.width;
                    float originHeight = barRect.height;
                    Rect2 originalRect = new Rect2(originX, originY, originWidth, originHeight);
                    // Clip the bar to the plot area
                    int top = bounds.y;
                    float topEdge = top;
                    if (originY < topEdge) {
                        barRect.height = originHeight - (topEdge - originY);
                        barRect.y = topEdge;
                    }
                    float clippedY = barRect.y;
                    float clippedHeight = barRect.height;
                    float bottom = clippedY + clippedHeight;
                    int bottomEdge = top + bounds.height;
                    if (bottom > bottomEdge + 1) {
                        barRect.height = clippedHeight - (bottom - bottomEdge);
                    }
                    float right = originX + originWidth;
                    int left = bounds.x;
                    float leftEdge = left;
                    if (right >= leftEdge) {
                        float rightEdge = left + bounds.width;
                        if (originX <= rightEdge) {
                            if (originX < leftEdge) {
                                barRect.width = originWidth - (leftEdge - originX);
                                barRect.x = leftEdge;
                            } else if (right > rightEdge) {
                                barRect.width = originWidth - (right - rightEdge);
                            }
                            if (barRect.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                                if (isEmpty == 0) {
                                    // The paint cache gets apply(sortPos) here, where the other
                                    // layouts call add.
                                    page.getPaintCache(sprite.stretch).apply(sortPos);
                                    m(canvas, sheet, barRect, nextZeroX, stackScale);
                                }
                                Object[] connectorEntry = new Object[4];
                                float entryX = originalRect.x;
                                boolean inverted;
                                if (originalRect.width / 2.0F + entryX < nextZeroX || value == 0.0 && stackScale.inverted) {
                                    inverted = false;
                                } else {
                                    inverted = true;
                                }
                                connectorEntry[0] = sortPos;
                                connectorEntry[1] = g;
                                connectorEntry[2] = originalRect;
                                connectorEntry[3] = inverted;
                                if (!sheet.hidden) {
                                    ListUtil.add(connectorEntry, collected);
                                }
                                // barRect is added after m has run, so drawConnector sees the
                                // rectangle as m left it.
                                if (sprite.loopEnabled) {
                                    ListUtil.add(barRect, loopItems);
                                    ListUtil.add(inverted, loopItems);
                                }
                            }
                        }
                    }
                } else {
                    nextZeroX = zeroX;
                }
                // Element 0 is read back after the call, so whatever drawConnector leaves there is passed to
                // the next category.
                ArrayList[] connectorBounds = {heights};
                drawConnector(canvas, sprite, connectorBounds, loopItems);
                heights = connectorBounds[0];
                g++;
                zeroX = nextZeroX;
            }
            return collected;
        }
        float widthFraction = sprite.direction / 100.0F;
        float heightFraction = sprite.range / 100.0F;
        ArrayList items = new ArrayList<>();
        // The index-based branch uses groupedCount slots, one fewer when bars sit on the ticks,
        // with a floor of 1.
        if (!options.visible && !page.isReady) {
            groupedCount--;
            if (groupedCount == 0) {
                groupedCount = 1;
            }
        }
        double rowHeight = (double) bounds.height / groupedCount;
        ArrayList series = nodes.nodesWithFlag(axis, 8);
        int position = nodes.indexOfNode(sprite, axis, 8);
        // A sprite not found among the type-8 series returns an empty list.
        if (position == -1) {
            return items;
        }
        int sortPos = sprite.indexInParent();
        ArrayList items2 = new ArrayList<>();
        SliceList slices = sprite.costumes;
        int idx = 0;
        while (idx < slices.size()) {
            SheetObject sheet = slices.getItem(idx);
            float row = (float) rowHeight;
            float barHeight = row / (seriesCount - (seriesCount - 1) * widthFraction + heightFraction);
            // The slot formula matches the other layouts, with position, the index among type-8
            // series, as the series shift.
            float offset = androidx.recyclerview.widget.d_2.b(barHeight * heightFraction, 2.0F, row * idx, (barHeight - barHeight * widthFraction) * position);
            if (!options.visible && !page.isReady) {
                offset -= (float) (rowHeight / 2.0);
            }
            float barY;
            if (!options.inverted) {
                barY = bounds.y + bounds.height - offset - barHeight;
            } else {
                barY = bounds.y + offset;
            }
            ArrayList orderedGroup = new ArrayList<>();
            float nextZeroX;
            if (sheet != null) {
                double value = sheet.height;
                int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                double stacked;
                if (sign >= 0) {
                    stacked = value;
                    for (int k = 0; k < position; k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                        if (other != null) {
                            double otherValue = other.height;
                            if (otherValue > 0.0) {
                                stacked += otherValue;
                            }
                        }
                    }
                } else {
                    stacked = value;
                    for (int k = 0; k < position; k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                        if (other != null) {
                            double otherValue = other.height;
                            if (otherValue <= 0.0) {
                                stacked += otherValue;
                            }
                        }
                    }
                }
                double total = 0.0;
                for (int k = 0; k < series.size(); k++) {
                    BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                    if (other != null) {
                        total += Math.abs(other.height);
                    }
                }
                float stackedPx;
                float widthPx;
                if (total != 0.0) {
                    widthPx = (float) (Math.abs(value) * 100.0 / total / (valueAxis.maxValue - valueAxis.minValue) * bounds.width);
                    stackedPx = (float) (Math.abs(stacked) * 100.0 / total / (valueAxis.maxValue - valueAxis.minValue) * bounds.width);
                } else {
                    widthPx = 0.0F;
                    stackedPx = 0.0F;
                }
                int isEmpty;
                if (widthPx == 0.0F) {
                    isEmpty = 1;
                } else {
                    isEmpty = 0;
                }
                SeriesLabels localList = sprite.getLabels();
                nextZeroX = zeroX;
                FloatPoint anchorPoint = new FloatPoint(nextZeroX, barHeight / 2.0F + barY);
                float labelOffsetB;
                float labelOffsetA;
                if (localList != null) {
                    int mode = localList.valueType;
                    double minusValue;
                    double plusValue;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                minusValue = 0.0;
                            } else {
                                minusValue = localList.value * value / 100.0;
                            }
                        } else {
                            minusValue = localList.value;
                        }
                        plusValue = minusValue;
                    } else {
                        if (localList.plusValues.size() > idx) {
                            plusValue = localList.toDouble(localList.plusValues.get(idx));
                        } else {
                            plusValue = 0.0;
                        }
                        if (localList.minusValues.size() > idx) {
                            minusValue = localList.toDouble(localList.minusValues.get(idx));
                        } else {
                            minusValue = 0.0;
                        }
                    }
                    float span = (float) (valueAxis.maxValue - valueAxis.minValue);
                    float width = bounds.width;
                    labelOffsetB = (float) (plusValue * 100.0 / total) / span * width;
                    labelOffsetA = (float) (minusValue * 100.0 / total) / span * width;
                    anchorPoint.x = (!valueAxis.inverted ? !(value <= 0.0) : value <= 0.0) ? anchorPoint.x + stackedPx : anchorPoint.x - stackedPx;
                } else {
                    labelOffsetA = 0.0F;
                    labelOffsetB = 0.0F;
                }
                if (localList != null) {
                    localList.place(anchorPoint, labelOffsetB, labelOffsetA);
                }
                float barX = (!valueAxis.inverted ? sign < 0 : sign >= 0) ? nextZeroX - stackedPx : nextZeroX + stackedPx - widthPx;
                Rect2 rect2 = new Rect2(barX, barY, widthPx, barHeight);
                float originX = rect2.x;
                float originY = rect2.y;
                float originWidth = rect2.width;
                float originHeight = rect2.height;
                Rect2 originalRect2 = new Rect2(originX, originY, originWidth, originHeight);
                // Clip the bar to the plot area
                int left = bounds.x;
                float leftEdge = left;
                if (originX < leftEdge) {
                    rect2.width = originWidth - (leftEdge - originX);
                    rect2.x = leftEdge;
                }
                float clippedX = rect2.x;
                float clippedWidth = rect2.width;
                float right = clippedX + clippedWidth;
                int rightEdge = left + bounds.width;
                if (right > rightEdge + 1) {
                    rect2.width = clippedWidth - (right - rightEdge);
                }
                float bottom = originY + originHeight;
                int top = bounds.y;
                float topEdge = top;
                if (bottom >= topEdge) {
                    float bottomEdge = top + bounds.height;
                    if (originY <= bottomEdge) {
                        if (originY < topEdge) {
                            rect2.height = originHeight - (topEdge - originY);
                            rect2.y = topEdge;
                        } else if (bottom > bottomEdge) {
                            rect2.height = originHeight - (bottom - bottomEdge);
                        }
                        if (rect2.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                            if (isEmpty == 0) {
                                page.getPaintCache(sprite.stretch).apply(sortPos);
                                m(canvas, sheet, rect2, nextZeroX, valueAxis);
                            }
                            Object[] entry2 = new Object[4];
                            float entryX = originalRect2.x;
                            boolean flag2;
                            if (originalRect2.width / 2.0F + entryX < nextZeroX || sign == 0 && valueAxis.inverted) {
                                flag2 = false;
                            } else {
                                flag2 = true;
                            }
                            entry2[0] = sortPos;
                            entry2[1] = idx;
                            entry2[2] = originalRect2;
                            entry2[3] = flag2;
                            if (!sheet.hidden) {
                                ListUtil.add(entry2, items);
                            }
                            if (sprite.loopEnabled) {
                                ListUtil.add(rect2, orderedGroup);
                                ListUtil.add(flag2, orderedGroup);
                            }
                        }
                    }
                }
            } else {
                nextZeroX = zeroX;
            }
            ArrayList[] groups = {items2};
            drawConnector(canvas, sprite, groups, orderedGroup);
            items2 = groups[0];
            idx++;
            zeroX = nextZeroX;
        }
        // Rows come back in category order. Hidden, missing and fully clipped points are left out.
        return items;
    }

    // Positions a label relative to the plot's centre (the scroller's), on either side of it.
    public static FloatPoint computeLabelPosition(DocumentPage page, float anchorX, float labelWidth, float width, float anchorY, float height) {
        // centerY is the middle of the span from anchorY to anchorY + height. drawSeries passes
        // barStart and barWidth, so this is the middle of the bar along the value direction.
        float centerY = height / 2.0F + anchorY;
        float scroll = page.scroller.getCenter();
        // At or before the scroller's centre side 0 is used, and past it side 1, with twice the
        // distance as the span. Example: barStart 40, width 20 and centre 100 give a middle of 50,
        // a span of 100 and side 0.
        if (centerY <= scroll) {
            return ChartRenderer.getLabelAnchor(page, anchorX - labelWidth / 2.0F, (scroll - centerY) * 2.0F, width, 0);
        }
        return ChartRenderer.getLabelAnchor(page, anchorX - labelWidth / 2.0F, (centerY - scroll) * 2.0F, width, 1);
    }

    /**
     * Lays out and draws the bars of all series, measured from the zero line of the value axis.
     */
    public static void drawSeries(BaseDrawingContext base, DocumentPage page, double value, int count) {
        // navLayer serves as the value axis and contentLayer as the category options, with no
        // choice by axis group.
        NodeCollection nodes = page.pageList;
        ZoomView zoom = page.navLayer;
        ChartOptions options = page.contentLayer;
        // horizontal position of the zero value
        float zeroX;
        // zeroX measures the minimum's share of the range from the opposite end. Example: min -50,
        // max 150, width 200 and left 10 give 210 - 0.25 * 200 = 160 on a normal axis and 0.25 *
        // 200 + 10 = 60 on an inverted one.
        if (zoom.inverted) {
            float left = page.scroller.left;
            double minValue = zoom.minValue;
            zeroX = (float) Math.abs(minValue / (float) (minValue - zoom.maxValue)) * page.scroller.width + left;
        } else {
            LayoutBounds bounds = page.scroller;
            float right = bounds.left + bounds.width;
            double minValue = zoom.minValue;
            zeroX = right - (float) Math.abs(minValue / (float) (minValue - zoom.maxValue)) * page.scroller.width;
        }
        if (options.axisCount == 2) {
            NodeCollection barNodes = page.pageList;
            ZoomView barZoom = page.navLayer;
            ChartOptions barOptions = page.contentLayer;
            ArrayList points = new ArrayList<>();
            int lineWidth = (int) barOptions.maxValue;
            int endAngle = (int) barOptions.minValue;
            int seriesIndex = barOptions.seriesIndex;
            // The value-based branch always adds one slot to the step count, with no half-slot
            // case.
            int slotCount = IntParser.countSteps(seriesIndex, lineWidth, endAngle, page.forceRedraw) + 1;
            float slotHeight = page.scroller.step / slotCount;
            double rangeMin = barZoom.logScale ? MathUtil.toLogScale(barZoom.minValue) : barZoom.minValue;
            double rangeMax = barZoom.logScale ? MathUtil.toLogScale(barZoom.maxValue) : barZoom.maxValue;
            if (barZoom.logScale) {
                MathUtil.toLogScale(value);
            }
            // slotSize and startOffset come from the scroller and are passed on to drawScaled as
            // the diameter and unit height.
            float slotSize = page.scroller.bandWidth(slotCount, 1, true);
            float startOffset = page.scroller.depth();
            // gap is pageGapWidth percent of slotSize, and half of it is left before each
            // category.
            float gap = page.pageGapWidth * slotSize / 100.0F;
            ArrayList marks = ColumnLists.collectMarks(page.pageList.marks, page.forceRedraw);
            int markCount = marks.size();
            for (int mark = 0; mark < markCount; mark++) {
                ArrayList pending = new ArrayList<>();
                float offset = gap / 2.0F + IntParser.countSteps(seriesIndex, IntParser.pickValue(seriesIndex, o1_2.f(marks, mark), page.forceRedraw), (int) barOptions.minValue, page.forceRedraw) * slotHeight;
                float barTop = page.scroller.extent - offset;
                // sortedCopy supplies the series order used for both the total and
                // clipSpanByTransform.
                ArrayList sprites = barNodes.sortedCopy();
                for (int s = 0; s < sprites.size(); s++) {
                    Sprite sprite = (Sprite) sprites.get(s);
                    int spriteIndex = sprite.indexInParent();
                    SliceList slices = sprite.costumes;
                    int sliceIndex;
                    // A stacked layout reads categories in reverse: with 5 marks, mark 0 uses
                    // slice 4.
                    if (barOptions.stacked) {
                        sliceIndex = markCount - 1 - mark;
                    } else {
                        sliceIndex = mark;
                    }
                    SheetObject slice = slices.getSlice(sliceIndex);
                    // Null, hidden and not-available slices are skipped, and so is any category
                    // whose absolute total is 0.
                    if (slice != null && !slice.hidden && !slice.isNotAvailable()) {
                        double total = SeriesLayout.sumAbsoluteValues(sliceIndex, sprites);
                        if (total != 0.0) {
                            double amount = slice.numericValue;
                            double[] spanStart = {amount};
                            double[] spanEnd = {amount};
                            // clipSpanByTransform receives spanStart and spanEnd, which both start
                            // at the slice value. It may change them, and its result decides
                            // whether the shape is shown.
                            boolean visible = SeriesLayout.clipSpanByTransform(spanStart, spanEnd, sprites, s, sliceIndex, barZoom, total);
                            double start = spanStart[0];
                            double end = spanEnd[0];
                            if (visible) {
                                // range is the minimum minus the maximum, so it is negative; on an
                                // inverted axis the length's sign is flipped.
                                double range = rangeMin - rangeMax;
                                LayoutBounds bounds = page.scroller;
                                float width = bounds.width;
                                double boundsWidth = width;
                                float length = (float) (boundsWidth * (start * 100.0 / total / range));
                                boolean inverted = barZoom.inverted;
                                float shift = (float) (boundsWidth * (end * 100.0 / total / range)) - length;
                                float barStart;
                                if (inverted) {
                                    barStart = zeroX - shift;
                                    length = -length;
                                } else {
                                    barStart = shift + zeroX;
                                }
                                float barEnd = length + barStart;
                                // barStart and barEnd are clamped into the scroller's
                                // left-to-right range, and barWidth is the clamped end minus the
                                // start. Example: left 10 and width 200 turn a start of 5 and an
                                // end of 250 into 10 and 210, a width of 200.
                                float left = bounds.left;
                                if (barStart < left) {
                                    barStart = left;
                                }
                                float right = width + left;
                                if (barStart > right) {
                                    barStart = right;
                                }
                                if (barEnd < left) {
                                    barEnd = left;
                                }
                                if (!(barEnd > right)) {
                                    right = barEnd;
                                }
                                float barWidth = right - barStart;
                                // Shapes are queued sorted by their end, so they are drawn in that
                                // order once every series of the category has been placed.
                                insertSorted(start, new Object[]{slice, barTop, barStart, barWidth, end}, pending, barZoom);
                                FloatPoint labelPosition = computeLabelPosition(page, barTop, slotSize, startOffset, barStart, barWidth);
                                // Each shown slice adds {series index, slice index, label
                                // position} for k.
                                ListUtil.append(new Object[]{spriteIndex, sliceIndex, labelPosition}, points);
                            }
                        }
                    }
                }
                // The queued shapes are drawn in sorted order, then the queue is cleared for the
                // next category.
                for (int k = 0; k < pending.size(); k++) {
                    Object[] entry = (Object[]) pending.get(k);
                    drawScaled(base, (SheetObject) entry[0], page, (Float) entry[1], slotSize, startOffset, (Float) entry[2], (Float) entry[3], (Double) entry[4]);
                }
                pending.clear();
            }
            // Labels are drawn after every shape, so they are painted over the shapes.
            k(base, page, points);
            return;
        }
        ArrayList points = new ArrayList<>();
        // The index-based branch uses the caller's count as the number of slots, with no
        // adjustment.
        float slotHeight = page.scroller.step / count;
        double rangeMin = zoom.logScale ? MathUtil.toLogScale(zoom.minValue) : zoom.minValue;
        double rangeMax = zoom.logScale ? MathUtil.toLogScale(zoom.maxValue) : zoom.maxValue;
        if (zoom.logScale) {
            MathUtil.toLogScale(value);
        }
        float slotSize = page.scroller.bandWidth(count, 1, true);
        float startOffset = page.scroller.depth();
        float gap = page.pageGapWidth * slotSize / 100.0F;
        for (int slot = 0; slot < count; slot++) {
            ArrayList pending = new ArrayList<>();
            ArrayList sprites = nodes.sortedCopy();
            for (int s = 0; s < sprites.size(); s++) {
                Sprite sprite = (Sprite) sprites.get(s);
                int spriteIndex = sprite.indexInParent();
                // barTop counts slots down from the scroller's extent.
                float barTop = page.scroller.extent - (gap / 2.0F + slot * slotHeight);
                SliceList slices = sprite.costumes;
                int sliceIndex;
                if (options.stacked) {
                    sliceIndex = count - 1 - slot;
                } else {
                    sliceIndex = slot;
                }
                SheetObject slice = slices.getSlice(sliceIndex);
                if (slice != null && !slice.hidden && !slice.isNotAvailable()) {
                    double total = SeriesLayout.sumAbsoluteValues(sliceIndex, sprites);
                    if (total != 0.0) {
                        double amount = slice.numericValue;
                        double[] spanStart = {amount};
                        double[] spanEnd = {amount};
                        boolean visible = SeriesLayout.clipSpanByTransform(spanStart, spanEnd, sprites, s, sliceIndex, zoom, total);
                        double start = spanStart[0];
                        double end = spanEnd[0];
                        if (visible) {
                            double range = rangeMin - rangeMax;
                            LayoutBounds bounds = page.scroller;
                            float width = bounds.width;
                            double boundsWidth = width;
                            float length = (float) (start * 100.0 / total / range * boundsWidth);
                            boolean inverted = zoom.inverted;
                            float shift = (float) (end * 100.0 / total / range * boundsWidth) - length;
                            float barStart;
                            if (inverted) {
                                barStart = zeroX - shift;
                                length = -length;
                            } else {
                                barStart = shift + zeroX;
                            }
                            float barEnd = length + barStart;
                            float left = bounds.left;
                            if (barStart < left) {
                                barStart = left;
                            }
                            float right = width + left;
                            if (barStart > right) {
                                barStart = right;
                            }
                            if (barEnd < left) {
                                barEnd = left;
                            }
                            if (!(barEnd > right)) {
                                right = barEnd;
                            }
                            float barWidth = right - barStart;
                            insertSorted(start, new Object[]{slice, barTop, barStart, barWidth, end}, pending, zoom);
                            FloatPoint labelPosition = computeLabelPosition(page, barTop, slotSize, startOffset, barStart, barWidth);
                            ListUtil.append(new Object[]{spriteIndex, sliceIndex, labelPosition}, points);
                        }
                    }
                }
            }
            for (int k = 0; k < pending.size(); k++) {
                Object[] entry = (Object[]) pending.get(k);
                drawScaled(base, (SheetObject) entry[0], page, (Float) entry[1], slotSize, startOffset, (Float) entry[2], (Float) entry[3], (Double) entry[4]);
            }
            pending.clear();
        }
        k(base, page, points);
    }

    /**
     * Draws a round shape from a base ring and a top ring of points, one point per degree,
     * with shaded side segments and outlines.
     */
    public static void w(BaseDrawingContext base, SheetObject slice, DocumentPage page, float centerX, float diameter, float depth, float baseY, float height, float topScale, float baseScale) {
        Node style = slice.styleHandler;
        // midY decides the projection side for each ring point.
        float midY = page.scroller.getCenter();
        HashMap baseRing = new HashMap<>();
        HashMap topRing = new HashMap<>();
        // Keys are degrees. For each i from 0 to 90 the points at 180 - i, 180 + i, i and 360 - i
        // are set, which covers every key from 0 to 360.
        float ringLeft = centerX - diameter / 2.0F;
        for (int i = 0; i <= 90; i++) {
            double radians = i * Math.PI / 180.0;
            // The depth term shrinks with cos(i): depth 20 at scale 1 gives 20 at 0 degrees, 10 at
            // 60 degrees and about 0 at 90 degrees.
            float baseDepth = (float) (Math.cos(radians) * (depth * baseScale));
            double origin = ringLeft;
            double baseRadius = diameter * baseScale / 2.0F;
            float baseX1 = (float) androidx.appcompat.widget.e_2.a(radians, baseRadius, origin);
            float baseX2 = (float) com.itextpdf.text.pdf.a_2.offsetSine(radians, baseRadius, origin);
            // A baseY not greater than midY uses sides 0 and 3, and a larger one uses 1 and 2. The
            // span is twice the distance from midY.
            if (baseY <= midY) {
                float span = (midY - baseY) * 2.0F;
                int upperLeft = 180 - i;
                // containsKey keeps the first point set for each key. Keys 90, 180 and 270 are
                // reached twice and keep the value from the earlier call in the loop body.
                if (!baseRing.containsKey(upperLeft)) {
                    baseRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 0));
                }
                int lowerLeft = i + 180;
                if (!baseRing.containsKey(lowerLeft)) {
                    baseRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 0));
                }
                if (!baseRing.containsKey(i)) {
                    baseRing.put(i, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 3));
                }
                int lowerRight = 360 - i;
                if (!baseRing.containsKey(lowerRight)) {
                    baseRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 3));
                }
            } else {
                float span = (baseY - midY) * 2.0F;
                int upperLeft = 180 - i;
                if (!baseRing.containsKey(upperLeft)) {
                    baseRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 1));
                }
                int lowerLeft = i + 180;
                if (!baseRing.containsKey(lowerLeft)) {
                    baseRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 1));
                }
                if (!baseRing.containsKey(i)) {
                    baseRing.put(i, ChartRenderer.getLabelAnchor(page, baseX1, span, baseDepth, 2));
                }
                int lowerRight = 360 - i;
                if (!baseRing.containsKey(lowerRight)) {
                    baseRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, baseX2, span, baseDepth, 2));
                }
            }
            // The top ring sits height past baseY and uses topScale for both its radius and its
            // depth.
            float topY = baseY + height;
            double scaledDepth = depth * topScale;
            float topDepth = (float) (Math.cos(radians) * scaledDepth);
            double topRadius = diameter * topScale / 2.0F;
            float topX1 = (float) androidx.appcompat.widget.e_2.a(radians, topRadius, origin);
            float topX2 = (float) com.itextpdf.text.pdf.a_2.offsetSine(radians, topRadius, origin);
            if (topY <= midY) {
                float span = (midY - topY) * 2.0F;
                int upperLeft = 180 - i;
                if (!topRing.containsKey(upperLeft)) {
                    topRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 0));
                }
                int lowerLeft = i + 180;
                if (!topRing.containsKey(lowerLeft)) {
                    topRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 0));
                }
                if (!topRing.containsKey(i)) {
                    topRing.put(i, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 3));
                }
                int lowerRight = 360 - i;
                if (!topRing.containsKey(lowerRight)) {
                    topRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 3));
                }
            } else {
                float span = (topY - midY) * 2.0F;
                int upperLeft = 180 - i;
                if (!topRing.containsKey(upperLeft)) {
                    topRing.put(upperLeft, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 1));
                }
                int lowerLeft = i + 180;
                if (!topRing.containsKey(lowerLeft)) {
                    topRing.put(lowerLeft, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 1));
                }
                if (!topRing.containsKey(i)) {
                    topRing.put(i, ChartRenderer.getLabelAnchor(page, topX1, span, topDepth, 2));
                }
                int lowerRight = 360 - i;
                if (!topRing.containsKey(lowerRight)) {
                    topRing.put(lowerRight, ChartRenderer.getLabelAnchor(page, topX2, span, topDepth, 2));
                }
            }
        }
        // Only keys 0 to 359 are appended, base points to slice.pending and top points to
        // slice.children, so key 360 is not added.
        for (int i = 0; i < 360; i++) {
            ArrayList pending = slice.pending;
            ListUtil.append(baseRing.get(i), pending);
            ArrayList children = slice.children;
            ListUtil.append(topRing.get(i), children);
        }
        FloatPoint[] baseFirstHolder = {null};
        FloatPoint[] baseLastHolder = {null};
        int[] firstIndexHolder = {0};
        int[] lastIndexHolder = {0};
        // The base ring's extremes by y supply the end points of the side walk and of the outline
        // edges. Only the base ring's keys are kept.
        findExtremes(baseRing, baseFirstHolder, baseLastHolder, firstIndexHolder, lastIndexHolder);
        FloatPoint baseFirst = baseFirstHolder[0];
        FloatPoint baseLast = baseLastHolder[0];
        int firstIndex = firstIndexHolder[0];
        int lastIndex = lastIndexHolder[0];
        FloatPoint[] topFirstHolder = {null};
        FloatPoint[] topLastHolder = {null};
        findExtremes(topRing, topFirstHolder, topLastHolder, new int[]{0}, new int[]{0});
        FloatPoint topFirst = topFirstHolder[0];
        FloatPoint topLast = topLastHolder[0];
        int heightSign = height > 0.0F ? 1 : height == 0.0F ? 0 : -1;
        // Side faces are drawn only for a non-zero height.
        if (heightSign != 0) {
            // shaded side segments, walked across the visible half of the rings
            int gap = page.gapWidth;
            // The walk covers 90 - gapWidth to 270 - gapWidth degrees.
            float startAngle = 90 - gap;
            float angle = startAngle;
            while (true) {
                int lastAngle = 270 - gap;
                float endAngle = lastAngle;
                if (!(angle <= endAngle)) {
                    break;
                }
                // Fractional angles are truncated to keys, so 82.5 reads key 82.
                int fromKey = (int) (angle % 360.0F);
                FloatPoint baseFrom = (FloatPoint) baseRing.get(fromKey);
                FloatPoint topFrom = (FloatPoint) topRing.get(fromKey);
                // The first segment starts at the base and top points with the smallest y
                // (baseLast and topLast) instead of at ring keys.
                if (angle == startAngle) {
                    topFrom = topLast;
                    baseFrom = baseLast;
                }
                float relative = angle - 90;
                // Steps are 7.5 degrees, or 15 at relative angles 30 (gap up to 30), 75, and 120
                // (gap above 30). The first step is gapWidth % 7.5 when that is not 0. Example: a
                // gap of 20 starts at 70 with a first step of 5, then goes to 75, 82.5 and so on.
                float defaultStep = relative == 30.0F && gap <= 30 || relative == 75.0F || relative == 120.0F && gap > 30 ? 15.0F : 7.5F;
                float step;
                if (angle != startAngle || (step = gap % 7.5F) == 0.0F) {
                    step = defaultStep;
                }
                float next = angle + step;
                int toKey;
                // A step past the end uses the last angle's key, and reaching the end switches to
                // the points with the largest y.
                if (next > endAngle) {
                    toKey = lastAngle % 360;
                } else {
                    toKey = (int) (next % 360.0F);
                }
                FloatPoint baseTo = (FloatPoint) baseRing.get(toKey);
                FloatPoint topTo = (FloatPoint) topRing.get(toKey);
                if (next >= endAngle) {
                    topTo = topFirst;
                    baseTo = baseFirst;
                }
                Path2 path = new Path2();
                int stepDegrees = (int) step;
                int pointCount = stepDegrees + 1;
                FloatPoint[] basePoints = new FloatPoint[pointCount];
                MathUtil.fillWithNew(basePoints);
                int firstDegree = (int) angle;
                int baseIndex = 0;
                int lastDegree = firstDegree + stepDegrees;
                for (int degree = firstDegree; degree <= lastDegree; degree++) {
                    basePoints[baseIndex] = (FloatPoint) baseRing.get(degree % 360);
                    baseIndex++;
                }
                // The face is the quadrilateral baseFrom, baseTo, topTo, topFrom.
                path.addLine(baseFrom, baseTo);
                path.addLine(baseTo, topTo);
                FloatPoint[] topPoints = new FloatPoint[pointCount];
                MathUtil.fillWithNew(topPoints);
                int topIndex = 0;
                for (; lastDegree >= firstDegree; lastDegree--) {
                    topPoints[topIndex] = (FloatPoint) topRing.get(lastDegree % 360);
                    topIndex++;
                }
                path.addLine(topTo, topFrom);
                path.addLine(topFrom, baseFrom);
                float shade;
                // Shade comes from MixedHelpers with constants that change at relative 30 for gaps
                // from 0 to 30, and at 120 otherwise. A shade of exactly 1 is nudged down by
                // 0.011111111.
                if (gap >= 0 && gap <= 30) {
                    if (!(relative <= 30.0F)) {
                        shade = MixedHelpers.diffRatio(relative, 180.0F, 0.5F, 1.0833334F);
                    } else {
                        shade = MixedHelpers.ratioScale(relative, 180.0F, 0.5F, 0.9166667F);
                    }
                } else if (!(relative <= 120.0F)) {
                    shade = MixedHelpers.diffRatio(relative, 180.0F, 0.5F, 1.3333334F);
                } else {
                    shade = MixedHelpers.ratioScale(relative, 180.0F, 0.5F, 0.6666666F);
                }
                if (shade == 1.0F) {
                    shade -= 0.011111111F;
                }
                // The buffer is built from q_2.q(path). The four edges are stroked with it before
                // the face is filled, and the pen and buffer are released in finally.
                Buffer2 fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(path), shade);
                StrokeStyle strokeStyle = new StrokeStyle(fill);
                try {
                    base.drawLine(strokeStyle, baseFrom, topFrom);
                    base.drawLine(strokeStyle, baseTo, topTo);
                    base.drawLine(strokeStyle, topTo, topFrom);
                    base.drawLine(strokeStyle, baseFrom, baseTo);
                    base.drawShape(null, fill, path);
                } finally {
                    strokeStyle.dispose();
                    fill.release();
                }
                // The update nets to angle + step.
                angle = step - 7.5F + angle + 7.5F;
            }
        }
        StrokeStyle outline = n_2.penOf(slice.evaluator);
        try {
            // The arrays are sized by the ring map, which holds 361 keys, and take every degree
            // from 0 to 360 so the ring closes.
            FloatPoint[] basePoints = new FloatPoint[baseRing.size()];
            FloatPoint[] topPoints = new FloatPoint[topRing.size()];
            MathUtil.fillWithNew(basePoints);
            MathUtil.fillWithNew(topPoints);
            for (int degree = 0; degree <= 360; degree++) {
                basePoints[degree] = (FloatPoint) baseRing.get(degree);
                topPoints[degree] = (FloatPoint) topRing.get(degree);
            }
            Path2 basePath = new Path2();
            basePath.addPoints(basePoints);
            Path2 topPath = new Path2();
            topPath.addPoints(topPoints);
            // A rotation that is a multiple of 360, including 0, draws only the two straight lines
            // between each ring's extremes; any other rotation fills and outlines a ring.
            if (page.rotationDegrees % 360 != 0) {
                // A positive height fills the top ring with shade 0.7 and traces the base between
                // the extreme keys. A negative height fills the base ring with shade 0 and traces
                // the top, and a zero height fills the base with 0.7. Each buffer is built from
                // the top path.
                if (heightSign > 0) {
                    Buffer2 fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.7F);
                    try {
                        base.drawShape(null, fill, topPath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, topPath);
                    ChartRenderer.buildRangeRoute(base, firstIndex, lastIndex, baseRing, outline);
                } else if (height < 0.0F) {
                    Buffer2 fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.0F);
                    try {
                        base.drawShape(null, fill, basePath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, basePath);
                    ChartRenderer.buildRangeRoute(base, firstIndex, lastIndex, topRing, outline);
                } else {
                    Buffer2 fill = ColorNames.createBuffer(style, androidx.appcompat.widget.q_2.q(topPath), 0.7F);
                    try {
                        base.drawShape(null, fill, basePath);
                    } finally {
                        fill.close();
                    }
                    base.drawCurve(outline, basePath);
                }
            } else {
                base.drawLine(outline, baseLast.x, baseLast.y, baseFirst.x, baseFirst.y);
                base.drawLine(outline, topLast.x, topLast.y, topFirst.x, topFirst.y);
            }
            // A non-zero height adds the two edges that join the extremes of the base and top
            // rings.
            if (heightSign != 0) {
                base.drawLine(outline, baseLast.x, baseLast.y, topLast.x, topLast.y);
                base.drawLine(outline, baseFirst.x, baseFirst.y, topFirst.x, topFirst.y);
            }
        } finally {
            outline.dispose();
        }
    }
    /**
     * A second shared instance, a separate object from a.
     */
    public static final k_2 INSTANCE = new k_2();

    /**
     * Builds the built-in "SlicerStyleLight4" style in two chains, using MiscHelpers.addPart and
     * setPartStyle. Value 7 goes into its kind-4 borders and, with positive tints, into slots 1
     * and 2 of the last two first-chain parts.
     */
    public static SlicerStyle slicerStyleLight4(Workbook3 workbook) {
        SlicerStyle result = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleLight4", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 7, 0.0);
        s.setBorder(4, "thin", 4, 7, 0.0);
        s.setBorder(5, "thin", 4, 7, 0.0);
        s.setBorder(0, "thin", 4, 7, 0.0);
        // s is passed to addPart with index 0 and replaced by the returned style. Reusing one
        // variable means each block edits the style returned by the previous call.
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 7, 0.0);
        s = MiscHelpers.addPart(result, 9, s, workbook);

        // The part next passed with index 0 has white slots 1 and 2 over pattern 1, with light
        // grey (0xCC) borders.
        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        // Slots 1 and 2 use kind 4 value 7 with a positive tint, and the next part uses a larger
        // tint.
        s.setColor(1, 4, 7, 0.5999938962981048);
        s.setColor(2, 4, 7, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 7, 0.7999816888943144);
        s.setColor(2, 4, 7, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        // setPartStyle stores the last first-chain style at 3 directly.
        result.setPartStyle(3, s);

        // (0xF8, 0xE1, 0x62) and (0xFC, 0xF7, 0xE0) are the same two gradient colours the other
        // builders write in decimal.
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        // color is reused as a variable, but a new EffectColor is created before the second stop,
        // so the two stops are separate objects.
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        // s is reassigned to a new CellStyle2 to begin the second chain, so nothing from the first
        // chain carries over.
        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        // The fourth gradient part is stored at 7 directly.
        result.setPartStyle(7, s);

        return result;
    }

    /**
     * Same steps as slicerStyleLight4, with value 8 in place of 7 and the name
     * "SlicerStyleLight5".
     */
    public static SlicerStyle slicerStyleLight5(Workbook3 workbook) {
        SlicerStyle result = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleLight5", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 8, 0.0);
        s.setBorder(4, "thin", 4, 8, 0.0);
        s.setBorder(5, "thin", 4, 8, 0.0);
        s.setBorder(0, "thin", 4, 8, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 8, 0.0);
        s = MiscHelpers.addPart(result, 9, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        // Slots 1 and 2 take value 8 with the same positive tint that slicerStyleLight4 uses with
        // 7.
        s.setColor(1, 4, 8, 0.5999938962981048);
        s.setColor(2, 4, 8, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 8, 0.7999816888943144);
        s.setColor(2, 4, 8, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        // The first chain ends at 3, stored directly with setPartStyle.
        result.setPartStyle(3, s);

        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        // The second chain does not use value 8 and matches slicerStyleLight4 call for call.
        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        result.setPartStyle(7, s);

        return result;
    }

    /**
     * Same steps as slicerStyleLight4, with value 9 in place of 7 and the name
     * "SlicerStyleLight6".
     */
    public static SlicerStyle slicerStyleLight6(Workbook3 workbook) {
        SlicerStyle result = new SlicerStyle(workbook.getStyleCatalog(), "SlicerStyleLight6", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 9, 0.0);
        s.setBorder(4, "thin", 4, 9, 0.0);
        s.setBorder(5, "thin", 4, 9, 0.0);
        s.setBorder(0, "thin", 4, 9, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 9, 0.0);
        s = MiscHelpers.addPart(result, 9, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        // Slots 1 and 2 take value 9 with the positive tint used by the other Light builders.
        s.setColor(1, 4, 9, 0.5999938962981048);
        s.setColor(2, 4, 9, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 9, 0.7999816888943144);
        s.setColor(2, 4, 9, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        result.setPartStyle(3, s);

        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        // A new CellStyle2 starts the second chain, identical to the other Light builders.
        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        result.setPartStyle(7, s);

        return result;
    }

    /**
     * Returns the current value held by ConfigManager.holder, calling get() on every call.
     */
    @Override
    public Object getConfig() {
        List list = ConfigDefaults.values;
        return ConfigManager.holder.get().value();
    }

    /**
     * Looks up a column by name, and when getColumnIndex reports a negative index, retries with
     * the name wrapped in backquotes through getColumnIndexOrThrow, which throws
     * IllegalArgumentException if that is missing too. Example: a missing "id" is tried again as
     * "`id`".
     */
    public static int columnIndexOf(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return columnIndex >= 0 ? columnIndex : cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * Turns a 32-bit index into a byte offset. value & 0xffffffffL reads the index as unsigned,
     * then isSlicer false gives 64 * index and true gives 512 * (index + 1). Example: 3 gives 192,
     * or 2048 with isSlicer, and a value of -1 is read as 4294967295.
     */
    public static long toByteOffset(long value, boolean isSlicer) {
        long low = value & 0xffffffffL;
        return !isSlicer ? 64 * low : 512 * (low + 1L);
    }

    /**
     * Characters up to 255 count as whitespace when they are a space, tab through carriage return
     * (9 to 13), 0xA0 or 0x85. Higher characters count only when Character.getType is a space,
     * line or paragraph separator. Example: U+2003 gives true, and U+200B, a format character,
     * gives false.
     */
    public static boolean isWhitespaceChar(char c) {
        if (c <= 255) {
            if (c != ' ') {
                if (c < '\t' || c > '\r') {
                    return c == 0xa0 || c == 0x85;
                }
            }
            return true;
        }
        int type = Character.getType(c);
        return type == Character.SPACE_SEPARATOR || type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR;
    }

    /**
     * A null string throws NullPointerException with the message "s", and an index at or past the
     * end throws RuntimeException with "index". A negative index reaches charAt and throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean isWhitespaceAt(int index, String string) {
        if (string == null) {
            throw new NullPointerException("s");
        }
        if (index >= string.length()) {
            throw new RuntimeException("index");
        }
        return isWhitespaceChar(string.charAt(index));
    }

    /**
     * Inverse of toByteOffset: 192 gives 3, and 2048 with isSlicer gives 2048 / 512 - 1 = 3.
     * Integer division drops any remainder, so 200 also gives 3.
     */
    public static long toSectorIndex(long byteOffset, boolean isSlicer) {
        return !isSlicer ? byteOffset / 64 : (byteOffset / 512) - 1L;
    }

    // The built-in slicer styles by SlicerStyleFactory's index (names as SlicerStyleHolder gives
    // them): 3 to 5 Light4 to Light6, 8 to 10 Dark1 to Dark3, 11 to 13 Dark4 to Dark6.

    public static SlicerStyle x(Workbook3 workbook) {
        // Delegates to slicerStyleLight4, so each call builds a new style for the given workbook.
        return slicerStyleLight4(workbook);
    }

    public static SlicerStyle y(Workbook3 workbook) {
        return slicerStyleLight5(workbook);
    }

    public static SlicerStyle z(Workbook3 workbook) {
        return slicerStyleLight6(workbook);
    }

    public static SlicerStyle slicerStyleDark1(Workbook3 workbook) {
        // Each call builds a new SlicerStyle through slicerStyleDark and does not cache it.
        return slicerStyleDark(workbook, "SlicerStyleDark1", 4);
    }

    public static SlicerStyle slicerStyleDark2(Workbook3 workbook) {
        return slicerStyleDark(workbook, "SlicerStyleDark2", 5);
    }

    public static SlicerStyle slicerStyleDark3(Workbook3 workbook) {
        return slicerStyleDark(workbook, "SlicerStyleDark3", 6);
    }

    public static SlicerStyle I(Workbook3 workbook) {
        // I, J and K return createSlicerStyleDark4, createSlicerStyleDark5 and
        // createSlicerStyleDark6, each building a new style per call.
        return createSlicerStyleDark4(workbook);
    }

    public static SlicerStyle J(Workbook3 workbook) {
        return createSlicerStyleDark5(workbook);
    }

    public static SlicerStyle K(Workbook3 workbook) {
        return createSlicerStyleDark6(workbook);
    }

    /**
     * The dark slicer style layout of createSlicerStyleDark4 to 6 for any theme accent: the
     * built-in SlicerStyleDarkN uses theme colour 3 + N (as SlicerStyleLightN does), so Dark1 to
     * Dark3 (slicerStyleDark1 to 3) take 4 to 6.
     */
    public static SlicerStyle slicerStyleDark(Workbook3 workbook, String name, int accent) {
      // name is used unchanged for the new style, so the caller decides which built-in name it
      // carries.
      SlicerStyle chartStyle = new SlicerStyle(workbook.getStyleCatalog(), name, workbook.getHelper());
      CellStyle2 style = new CellStyle2(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.setBackgroundColor(Color2.white());
      // accent takes the place of the fixed value in every border and fill that
      // createSlicerStyleDark4 to createSlicerStyleDark6 tie to 7, 8 or 9.
      style.setBorder(3, "thin", 4, accent, 0.0d);
      style.setBorder(4, "thin", 4, accent, 0.0d);
      style.setBorder(5, "thin", 4, accent, 0.0d);
      style.setBorder(0, "thin", 4, accent, 0.0d);
      CellStyle2 e = MiscHelpers.dispatchAndWrap(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, accent, 0.0d);
      CellStyle2 e2 = MiscHelpers.dispatchAndWrap(chartStyle, 9, e, workbook);
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      CellStyle2 e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      CellStyle2 e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      // Slot 0 of this part stays kind 4 value 0 whatever the accent.
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, accent, 0.0d);
      e4.setColor(2, 4, accent, 0.0d);
      e4.setBorder(3, "thin", 4, accent, 0.0d);
      e4.setBorder(4, "thin", 4, accent, 0.0d);
      e4.setBorder(5, "thin", 4, accent, 0.0d);
      e4.setBorder(0, "thin", 4, accent, 0.0d);
      CellStyle2 e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      // Slot 0 takes the accent with a negative tint, while the fills and borders take it with a
      // positive tint.
      e5.setColor(0, 4, accent, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, accent, 0.5999938962981048d);
      e5.setColor(2, 4, accent, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, accent, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, accent, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, accent, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, accent, 0.5999938962981048d);
      // The first chain ends at 3 with setElement; the accent does not appear after this line.
      chartStyle.setElement(3, e5);
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      // The second chain starts from a new CellStyle2 and is the same for every accent.
      CellStyle2 style2 = new CellStyle2(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle2 e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // e8 is stored at 7, so the result has both chain ends set directly.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }
}
