package androidx.activity;

import android.support.v4.media.a_2;
import androidx.fragment.app.o_2;

import app.chart.math.MiscHelpers;

import encoding.DefaultParameters;

import crypto.CryptoService;
import crypto.Digest;

import chart.ChartComponent;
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
import shape.CellStyle2;
import app.shape.ChartStyle2;
import shape.Color2;
import app.shape.EffectColor;
import app.shape.Gradient;
import app.shape.Workbook3;

/**
 * Static builders for two built-in slicer styles, plus a mapping from digest names to algorithm
 * identifiers and from identifiers to digest objects. None of these methods reads instance state.
 */
public class k_2 implements CryptoService, ChartComponent {
    /**
     * Shared instance for callers that need a CryptoService or ChartComponent object.
     */
    public static final k_2 a = new k_2();

    // Builds the built-in "SlicerStyleOther1" slicer style.
    public static ChartStyle2 A(Workbook3 workbook) {

        // Each style below is configured and then passed, with an element index, to the next o_2.e
        // or MiscHelpers.dispatchAndWrap call; the style that call returns is the next one
        // configured. The first chain passes indices 0, 9, 0, 2 and 1, and its last style is
        // stored at index 3.
        ChartStyle2 elementStyle = new ChartStyle2(workbook.getStyleOwner(), "SlicerStyleOther1", workbook.getStyleSettings());

        CellStyle2 elementCellStyle = new CellStyle2(workbook);
        elementCellStyle.setColor(0, 4, 1, 0);
        elementCellStyle.setBaseColor(Color2.white());
        elementCellStyle.setBorder(3, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(4, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(5, "thin", 4, 0, -0.499984740745262);
        elementCellStyle.setBorder(0, "thin", 4, 0, -0.499984740745262);
        // Index 0 is used twice in this chain, here and again for s2, each time with a different
        // style.
        CellStyle2 wholeTableStyle = o_2.e(elementStyle, 0, elementCellStyle, workbook);

        // Colour 0 is set as on elementCellStyle, then bold text is added and border 0 gets a
        // different tint from the other borders.
        wholeTableStyle.getFont().setBold(true);
        wholeTableStyle.setColor(0, 4, 1, 0);
        wholeTableStyle.setBorder(0, "thin", 4, 0, -0.3499862666707358);
        CellStyle2 headerRowStyle = o_2.e(elementStyle, 9, wholeTableStyle, workbook);
        Color2 tc = Color2.fromArgb(255, 0, 0, 0);
        headerRowStyle.setColor(0, 2, tc.argb, 0);
        headerRowStyle.setPatternType(1);
        headerRowStyle.setColor(1, 4, 0, 0);
        headerRowStyle.setColor(2, 4, 0, 0);
        headerRowStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        CellStyle2 s2 = MiscHelpers.dispatchAndWrap(elementStyle, 0, headerRowStyle, workbook);
        s2.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        s2.setPatternType(1);
        s2.setColor(1, 4, 0, 0);
        s2.setColor(2, 4, 0, 0);
        s2.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        s2.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0);
        CellStyle2 s3 = MiscHelpers.dispatchAndWrap(elementStyle, 2, s2, workbook);
        s3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        s3.setPatternType(1);
        s3.setColor(1, 4, 0, -0.249977111117893);
        s3.setColor(2, 4, 0, -0.249977111117893);
        s3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        CellStyle2 s4 = MiscHelpers.dispatchAndWrap(elementStyle, 1, s3, workbook);
        s4.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        s4.setPatternType(1);
        s4.setColor(1, 4, 0, -0.1499984740745262);
        s4.setColor(2, 4, 0, -0.1499984740745262);
        s4.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        // s4 closes the first chain. It is stored directly at index 3 rather than passed to
        // another call.
        elementStyle.setElementStyle(3, s4);
        // This one gradient object is applied to s5, s6, s7 and s8, so editing its fields between
        // those applyTo calls changes what the later styles receive. stops and colors both hold
        // two entries, for stop 0.0 and stop 1.0; change the two arrays together.
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[]{0.0, 1.0};
        gradient.colors = new EffectColor[2];
        EffectColor ec = new EffectColor(false);
        ec.set(2, Color2.fromArgb(255, 248, 225, 98).argb);
        gradient.colors[0] = ec;
        EffectColor ec2 = new EffectColor(false);
        ec2.set(2, Color2.fromArgb(255, 252, 247, 224).argb);
        gradient.colors[1] = ec2;
        // The second chain starts from a new CellStyle2 rather than from a returned style. It
        // passes indices 4, 5 and 6, and its last style is stored at index 7.
        CellStyle2 s5 = new CellStyle2(workbook);
        s5.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
        Gradient.applyTo(gradient, s5);
        s5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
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
        elementStyle.setElementStyle(7, s8);

        return elementStyle;
    }

    // Maps a digest name such as "SHA-256" to its algorithm identifier.
    public static AlgorithmIdentifier C(String name) {
        // Names must match exactly, including case and hyphen: "sha-256" or "SHA256" fall through
        // to the IllegalArgumentException below. A null name throws NullPointerException from
        // equals.
        if (name.equals("SHA-1")) {
            // Only SHA-1 carries DefaultParameters.INSTANCE; the four SHA-2 identifiers are built
            // without parameters. D ignores parameters, so this difference does not change which
            // digest D returns.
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
        throw new IllegalArgumentException(a_2.g("unrecognised digest algorithm: ", name));
    }

    // Creates the digest matching the algorithm of the given identifier.
    public static Digest D(AlgorithmIdentifier identifier) {
        // Only the OID is compared and the identifier's parameters are never read, so a SHA-1
        // identifier with or without DefaultParameters gives the same digest. The five accepted
        // OIDs are exactly the ones C produces. Each call returns a new digest object. Any other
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
        throw new IllegalArgumentException(DrawingUtils.newBuilder("unrecognised OID in digest algorithm identifier: ").append(identifier.algorithm).toString());
    }

    // Builds the built-in "SlicerStyleOther2" slicer style.
    public static ChartStyle2 E(Workbook3 workbook) {

        // Same layout as A: one chain through indices 0, 9, 0, 2 and 1 ending at index 3, and a
        // fresh style through 4, 5 and 6 ending at index 7. Here the header and item styles get
        // two-stop gradients instead of pattern type 1, and the outer borders take an ARGB colour
        // instead of a tint.
        ChartStyle2 elementStyle = new ChartStyle2(workbook.getStyleOwner(), "SlicerStyleOther2", workbook.getStyleSettings());


        CellStyle2 elementCellStyle = new CellStyle2(workbook);
        elementCellStyle.setColor(0, 4, 1, 0);
        elementCellStyle.setBaseColor(Color2.white());
        elementCellStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        elementCellStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        CellStyle2 wholeTableStyle = o_2.e(elementStyle, 0, elementCellStyle, workbook);


        wholeTableStyle.getFont().setBold(true);
        wholeTableStyle.setColor(0, 4, 1, 0);
        wholeTableStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 79, 129, 189).argb, 0);
        CellStyle2 headerRowStyle = o_2.e(elementStyle, 9, wholeTableStyle, workbook);


        Color2 tc = Color2.fromArgb(255, 0, 0, 0);
        headerRowStyle.setColor(0, 2, tc.argb, 0);
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[]{0.0, 1.0};
        gradient.colors = new EffectColor[2];
        // Two ways of building a stop appear in this file: this three-argument constructor, and
        // EffectColor(false) followed by set(2, argb). Both are given type 2 with an ARGB value.
        EffectColor ec = new EffectColor(2, Color2.fromArgb(255, 232, 235, 238).argb, false);
        gradient.colors[0] = ec;
        EffectColor ec2 = new EffectColor(2, Color2.fromArgb(255, 248, 248, 250).argb, false);
        gradient.colors[1] = ec2;
        Gradient.applyTo(gradient, headerRowStyle);
        headerRowStyle.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        headerRowStyle.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        CellStyle2 s2 = MiscHelpers.dispatchAndWrap(elementStyle, 0, headerRowStyle, workbook);
        s2.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0);
        Gradient gradient2 = new Gradient();
        gradient2.angle = 90;
        gradient2.stops = new double[]{0.0, 1.0};
        gradient2.colors = new EffectColor[2];
        EffectColor ec3 = new EffectColor(false);
        ec3.set(2, Color2.fromArgb(255, 242, 244, 246).argb);
        gradient2.colors[0] = ec3;
        EffectColor ec4 = new EffectColor(false);
        ec4.set(2, Color2.fromArgb(255, 254, 254, 254).argb);
        gradient2.colors[1] = ec4;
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
        gradient3.colors = new EffectColor[2];
        EffectColor ec5 = new EffectColor(false);
        ec5.set(2, Color2.fromArgb(255, 163, 187, 223).argb);
        gradient3.colors[0] = ec5;
        EffectColor ec6 = new EffectColor(false);
        ec6.set(2, Color2.fromArgb(255, 202, 222, 246).argb);
        gradient3.colors[1] = ec6;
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
        gradient4.colors = new EffectColor[2];
        EffectColor ec7 = new EffectColor(false);
        ec7.set(2, Color2.fromArgb(255, 209, 224, 245).argb);
        gradient4.colors[0] = ec7;
        EffectColor ec8 = new EffectColor(false);
        ec8.set(2, Color2.fromArgb(255, 233, 242, 251).argb);
        gradient4.colors[1] = ec8;
        Gradient.applyTo(gradient4, s4);
        s4.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        s4.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0);
        elementStyle.setElementStyle(3, s4);
        // gradient5 is shared by s5 to s8 in the same way as the gradient in A, so changes to it
        // reach all four.
        Gradient gradient5 = new Gradient();
        gradient5.angle = 90;
        gradient5.stops = new double[]{0.0, 1.0};
        gradient5.colors = new EffectColor[2];
        EffectColor ec9 = new EffectColor(false);
        ec9.set(2, Color2.fromArgb(255, 248, 225, 98).argb);
        gradient5.colors[0] = ec9;
        EffectColor ec10 = new EffectColor(false);
        ec10.set(2, Color2.fromArgb(255, 252, 247, 244).argb);
        gradient5.colors[1] = ec10;
        CellStyle2 s5 = new CellStyle2(workbook);
        // Unlike A, s5 to s8 here set colour 0 with setColor(0, 4, 1, 0) rather than an opaque
        // black ARGB value.
        s5.setColor(0, 4, 1, 0);
        Gradient.applyTo(gradient5, s5);
        s5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
        s5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0);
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
        elementStyle.setElementStyle(7, s8);

        return elementStyle;
    }
}
