/*
 * Provides static helpers for sizing, placing and drawing a chart legend, plus several standalone
 * utilities: a binary decode-table builder over a Galois field, an indented ASN.1 text dump, a
 * classpath resource loader, a font-file scanner and level-gated logging. For a legend,
 * layoutLegend or layoutChartArea first size and place state.chart.frame and take the space it
 * needs from areas[0] and the document's default plot bounds; layoutDataRows or layoutColumnRows
 * then draw every item inside the chart bounds. Those drawing passes share measureColumns,
 * measureItems, getBaseSize and fitsWithinWidth, and draw symbols through drawDataItem or
 * drawItemMarker. LayoutState carries values between the calls: measureColumns refills itemSizes
 * before fitsWithinWidth reads it, the sizing passes store fittingCount and singleRow, and the row
 * layouts read them back. The instance methods implement the declared interfaces with fixed
 * answers and wrap platform logging under one tag.
 */
package app.chart2;

import app.util.StringUtil2;

import app.util.ListUtil;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.math.MiscHelpers;
import app.chart.math.MixedHelpers;
import app.io.SystemConfig;
import resources.ResourceLoader;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.StringUtil;

import android.util.Log;

import asn1.Asn1BitString;
import asn1.Asn1Boolean;
import asn1.Asn1Convertible;
import asn1.Asn1Encodable;
import asn1.Asn1Enumerated;
import asn1.Asn1Integer;
import asn1.Asn1Null;
import asn1.Asn1Object;
import asn1.Asn1OctetString;
import asn1.Asn1Sequence;
import asn1.Asn1Set;
import asn1.Asn1Tagged;
import asn1.Asn1Wrapper;
import asn1.BerOctetString;
import asn1.BerSequence;
import asn1.BerSet;
import asn1.BerTagged;
import asn1.BmpString;
import asn1.DerBitString;
import asn1.DerSequence;
import asn1.DerSet;
import asn1.DerTagged;
import asn1.DlBitString;
import asn1.External;
import asn1.GeneralizedTime;
import asn1.GraphicString;
import asn1.Ia5String;
import asn1.NumericString;
import asn1.ObjectDescriptor;
import asn1.PrintableString;
import asn1.RelativeOid;
import asn1.StyleRef;
import asn1.T61String;
import asn1.UtcTime;
import asn1.Utf8String;
import asn1.VideotexString;
import asn1.VisibleString;

import app.io.ByteStream;

import coding.ErrorCorrectionTable;
import coding.GaloisField;
import coding.GeneratorPolynomial;

import com.rallatix.office.ebook.pdf.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import jobs.CellGrid;

import app.config.flags.ConfigManager;

import flags.ChartComponent;
import app.config.ConfigDefaults;
import flags.SettingSource;



import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import app.shape.CellType;
import app.shape.Color2;
import app.shape.DateValue;
import app.shape.DisposableResource;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.EntryList2;
import app.shape.EventList;
import app.shape.ChartFill;
import app.shape.CellStyle;
import app.shape.ContextHolder;
import app.shape.PointMarker;
import model.LayoutState;
import app.shape.LineShape2;
import app.shape.MathUtil;
import app.shape.Setting;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.ShapeProxy;
import app.shape.SortedPointSeries;
import app.shape.InputState;
import app.shape.TextLayout2;
import app.shape.ThemeFontRun;
import app.shape.Widget2;
import app.shape.ZOrderList;

import symbols.Condition;

import errors.ErrorCodes;

import options.RenderOptions;

import app.cache.Resource;

import app.core.Guid;


import transcode.ResourceTransformer;

public final class LayoutHelper implements ResourceTransformer, SettingSource, ChartComponent {


    /**
     * Attribute resource ids held in a fixed order, one platform attribute followed by four app
     * attributes; any code that reads styled attributes by position depends on this order staying
     * as written.
     */
    public static final int[] intentAttrs = {android.R.attr.name, R.attr.action, R.attr.data, R.attr.dataPattern, R.attr.targetPackage};

    /**
     * Single-element attribute arrays, so index 0 is the only position a reader can use.
     */
    public static final int[] navGraphAttrs = {R.attr.navGraph};

    public static final int[] graphAttrs = {R.attr.graph};
    /**
     * Named Condition constants created once at class load and shared as static singletons by
     * every caller.
     */
    public static final Condition stateCompletingAlready = new Condition("COMPLETING_ALREADY");
    public static final Condition stateCompletingWaitingChildren = new Condition("COMPLETING_WAITING_CHILDREN");
    public static final Condition stateCompletingRetry = new Condition("COMPLETING_RETRY");
    public static final Condition stateTooLateToCancel = new Condition("TOO_LATE_TO_CANCEL");
    public static final Condition stateSealed = new Condition("SEALED");

    public static final CellGrid trueFlag;

    static {
        // Only the grid built with true is kept; trueFlag is assigned in this static block, so it
        // is set once during class initialization, before any static method of the class can read
        // it.
        new CellGrid(false);
        trueFlag = new CellGrid(true);
    }

    /**
     * Four separate instances of a class that declares no instance fields; they differ only by
     * identity, so callers can tell them apart with ==.
     */
    public static final LayoutHelper primaryMarker = new LayoutHelper();
    public static final LayoutHelper secondaryMarker = new LayoutHelper();
    public static final LayoutHelper tertiaryMarker = new LayoutHelper();
    public static final LayoutHelper quaternaryMarker = new LayoutHelper();

    /**
     * Builds a bit matrix from a generator polynomial over a Galois field. It evaluates the
     * polynomial at every field element, takes inverses, forms power rows and combines them with
     * the coefficients into syndrome values. Each of those values is then expanded into degree bit
     * rows, with the field elements packed as bit columns 32 to an int, so every table row is a
     * bitset over all elements. The result and the element count go into an ErrorCorrectionTable.
     */
    public static ErrorCorrectionTable buildDecodeTable(GaloisField field, GeneratorPolynomial polynomial) {
        int degree = field.degree;
        // A field of degree m has 2^m elements and the table gets one column per element, so m = 4
        // gives 16 columns and m = 8 gives 256.
        int size = 1 << degree;
        int[] coefficients = polynomial.coefficients;
        // rows is the polynomial degree as given by the coefficient array length; a length-5 array
        // gives 4 syndrome rows and, for m = 4, 16 bit rows.
        int rows = coefficients.length - 1;
        if (coefficients[rows] == 0) {
            rows = -1;
        }
        int[][] syndromes = new int[rows][size];
        int[][] powers = new int[rows][size];
        // First row: evaluate the polynomial at element j by Horner's rule, starting at the top
        // coefficient and folding value = value * j XOR the next lower coefficient, then store the
        // multiplicative inverse of the result.
        for (int j = 0; j < size; j++) {
            int[] firstRow = powers[0];
            int[] polyCoefficients = polynomial.coefficients;
            int d = polynomial.degree;
            int value = polyCoefficients[d];
            while (--d >= 0) {
                value = polynomial.field.multiply(value, j) ^ polynomial.coefficients[d];
            }
            firstRow[j] = field.inverse(value);
        }
        // Each later row is the previous row times j in the field, so powers[i][j] is j^i times
        // the first-row value for that element.
        for (int i = 1; i < rows; i++) {
            for (int j = 0; j < size; j++) {
                powers[i][j] = field.multiply(powers[i - 1][j], j);
            }
        }
        // syndromes[i][j] XORs i + 1 products powers[k][j] * coefficient(rows + k - i). For i = 0
        // that is powers[0][j] * c(rows); for i = 1 it is powers[0][j] * c(rows - 1) XOR
        // powers[1][j] * c(rows).
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < size; j++) {
                for (int k = 0; k <= i; k++) {
                    syndromes[i][j] ^= field.multiply(powers[k][j], polynomial.getCoefficient(rows + k - i));
                }
            }
        }
        // Binary expansion: every syndrome row becomes m bit rows and the 2^m columns are packed
        // 32 per int, so m = 6 (64 columns) needs (64 + 31) >>> 5 = 2 words per row.
        int[][] result = new int[rows * degree][(size + 31) >>> 5];
        for (int j = 0; j < size; j++) {
            // Column j lives in word j >>> 5 at bit j & 31; j = 37 lands in word 1 at bit 5.
            int word = j >>> 5;
            int bit = 1 << (j & 31);
            for (int i = 0; i < rows; i++) {
                int value = syndromes[i][j];
                for (int b = 0; b < degree; b++) {
                    if (((value >>> b) & 1) != 0) {
                        // Bit b of syndrome row i goes to bit row (i + 1) * m - b - 1, so the
                        // highest bit comes first within each block of m rows. With m = 4, bit 0
                        // of row 0 lands in row 3 and bit 3 in row 0. Each (row, word, bit) is
                        // reached once, so the XOR only ever sets a bit in the zero-filled array.
                        result[(i + 1) * degree - b - 1][word] ^= bit;
                    }
                }
            }
        }
        return new ErrorCorrectionTable(size, result);
    }

    /**
     * Renders an ASN.1 object tree as indented text, one line per node, by handing a fresh buffer
     * and an empty indent to appendAsn1. Objects not yet in object form are converted once through
     * toAsn1Object first, and a non-encodable value is reported as an unknown object type with its
     * toString.
     */
    public static String asn1ToString(Asn1Object object) {
        if (!(object instanceof Asn1Object)) {
            if (!(object instanceof Asn1Encodable)) {
                return DrawingUtils.newBuilder("unknown object type ").append(object.toString()).toString();
            }
            object = object.toAsn1Object();
        }
        StringBuffer stringBuffer = new StringBuffer();
        appendAsn1("", object, stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Appends one node and, for constructed types, all of its children. The type tests run from
     * containers down to scalars, and the first match appends and returns. A type that matches
     * none of them, and is not External, is printed with its own toString. Children of Sequence,
     * Set, Tagged and External go one level deeper, while an Asn1Wrapper adds no line of its own
     * and keeps the same indent.
     */
    public static void appendAsn1(String indent, Asn1Object object, StringBuffer stringBuffer) {
        // Every line ends with the platform line separator, "\r\n" on Windows and "\n" elsewhere,
        // so the output differs between platforms.
        String nl = System.lineSeparator();
        if (object instanceof Asn1Null) {
            stringBuffer.append(indent);
            stringBuffer.append("NULL");
            stringBuffer.append(nl);
            return;
        }
        if (object instanceof Asn1Sequence) {
            stringBuffer.append(indent);
            // Encoding-specific subclasses are tested inside the generic branch, so a BerSequence
            // prints "BER Sequence", a DerSequence prints "DER Sequence", and any other
            // Asn1Sequence prints just "Sequence".
            stringBuffer.append(object instanceof BerSequence ? "BER Sequence" : object instanceof DerSequence ? "DER Sequence" : "Sequence");
            stringBuffer.append(nl);
            Asn1Sequence sequence = (Asn1Sequence) object;
            String childIndent = android.support.v4.media.a_2.g(indent, "    ");
            int size = sequence.size();
            // Children are printed in element order. Each element is resolved with toAsn1Object
            // before the recursive call, so nested encodables print the same as plain objects.
            for (int i = 0; i < size; i++) {
                appendAsn1(childIndent, sequence.getObjectAt(i).toAsn1Object(), stringBuffer);
            }
            return;
        }
        if (object instanceof Asn1Set) {
            stringBuffer.append(indent);
            stringBuffer.append(object instanceof BerSet ? "BER Set" : object instanceof DerSet ? "DER Set" : "Set");
            stringBuffer.append(nl);
            Asn1Set set = (Asn1Set) object;
            String childIndent = android.support.v4.media.a_2.g(indent, "    ");
            int length = set.elements.length;
            for (int i = 0; i < length; i++) {
                appendAsn1(childIndent, set.elements[i].toAsn1Object(), stringBuffer);
            }
            return;
        }
        // A wrapper is transparent: the wrapped object is printed at the caller's indent, so any
        // number of nested wrappers adds no indentation.
        if (object instanceof Asn1Wrapper) {
            appendAsn1(indent, ((Asn1Wrapper) object).wrapped, stringBuffer);
            return;
        }
        if (object instanceof Asn1Tagged) {
            stringBuffer.append(indent);
            stringBuffer.append(object instanceof BerTagged ? "BER Tagged " : object instanceof DerTagged ? "DER Tagged " : "Tagged ");
            Asn1Tagged tagged = (Asn1Tagged) object;
            stringBuffer.append(android.support.v4.media.FormulaFunctions.describeTag(tagged.tagClass, tagged.tagNo));
            // Implicit tagging is marked after the tag description; explicit tags print nothing
            // extra on the header line.
            if (!tagged.isExplicit()) {
                stringBuffer.append(" IMPLICIT ");
            }
            stringBuffer.append(nl);
            Asn1Encodable base = tagged.object;
            // The tagged base is brought to object form, then printed one level deeper with four
            // extra spaces of indent.
            appendAsn1(indent + "    ", (base instanceof Asn1Convertible ? (Asn1Convertible) base : base.toAsn1Object()).toAsn1Object(), stringBuffer);
            return;
        }
        if (object instanceof Asn1OctetString) {
            Asn1OctetString octetString = (Asn1OctetString) object;
            StringBuilder builder;
            if (object instanceof BerOctetString) {
                builder = MiscHelpers.concat(indent, "BER Constructed Octet String[");
            } else {
                builder = MiscHelpers.concat(indent, "DER Octet String[");
            }
            // Octet strings print only their byte count in brackets and never their content; a
            // 16-byte string shows "[16] ".
            builder.append(octetString.octets.length);
            stringBuffer.append(builder.append("] ").toString());
            stringBuffer.append(nl);
            return;
        }
        if (object instanceof StyleRef) {
            stringBuffer.append(MiscHelpers.concat(indent, "ObjectIdentifier(").append(((StyleRef) object).id).append(")").append(nl).toString());
            return;
        }
        if (object instanceof RelativeOid) {
            stringBuffer.append(MiscHelpers.concat(indent, "RelativeOID(").append(((RelativeOid) object).id).append(")").append(nl).toString());
            return;
        }
        if (object instanceof Asn1Boolean) {
            stringBuffer.append(MiscHelpers.concat(indent, "Boolean(").append(((Asn1Boolean) object).isTrue()).append(")").append(nl).toString());
            return;
        }
        if (object instanceof Asn1Integer) {
            stringBuffer.append(MiscHelpers.concat(indent, "Integer(").append(((Asn1Integer) object).getValue()).append(")").append(nl).toString());
            return;
        }
        if (object instanceof Asn1BitString) {
            Asn1BitString bitString = (Asn1BitString) object;
            byte[] bytes = bitString.getBytes();
            int padBits = bitString.getPadBits();
            StringBuilder builder;
            String label;
            // Bit strings print the byte count and the number of unused pad bits in the last byte,
            // so three bytes with four unused trailing bits show "[3, 4] ". The label picks DER,
            // DL or, for anything else, BER.
            if (bitString instanceof DerBitString) {
                builder = DrawingUtils.newBuilder(indent);
                label = "DER Bit String[";
            } else if (bitString instanceof DlBitString) {
                builder = DrawingUtils.newBuilder(indent);
                label = "DL Bit String[";
            } else {
                builder = DrawingUtils.newBuilder(indent);
                label = "BER Bit String[";
            }
            builder.append(label);
            builder.append(bytes.length);
            builder.append(", ");
            builder.append(padBits);
            stringBuffer.append(builder.append("] ").toString());
            stringBuffer.append(nl);
            return;
        }
        if (object instanceof Ia5String) {
            // All character-string types share one format: the label, the decoded string in
            // parentheses, then a trailing space before the line break.
            stringBuffer.append(MiscHelpers.concat(indent, "IA5String(").append(((Ia5String) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof Utf8String) {
            stringBuffer.append(MiscHelpers.concat(indent, "UTF8String(").append(((Utf8String) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof NumericString) {
            stringBuffer.append(MiscHelpers.concat(indent, "NumericString(").append(((NumericString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof PrintableString) {
            stringBuffer.append(MiscHelpers.concat(indent, "PrintableString(").append(((PrintableString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof VisibleString) {
            stringBuffer.append(MiscHelpers.concat(indent, "VisibleString(").append(((VisibleString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof BmpString) {
            stringBuffer.append(MiscHelpers.concat(indent, "BMPString(").append(((BmpString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof T61String) {
            stringBuffer.append(MiscHelpers.concat(indent, "T61String(").append(((T61String) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof GraphicString) {
            stringBuffer.append(MiscHelpers.concat(indent, "GraphicString(").append(((GraphicString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof VideotexString) {
            stringBuffer.append(MiscHelpers.concat(indent, "VideotexString(").append(((VideotexString) object).getString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof UtcTime) {
            // UTCTime prints getTime() and GeneralizedTime prints getTimeString(), each in the
            // same parenthesised form as the string types.
            stringBuffer.append(MiscHelpers.concat(indent, "UTCTime(").append(((UtcTime) object).getTime()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof GeneralizedTime) {
            stringBuffer.append(MiscHelpers.concat(indent, "GeneralizedTime(").append(((GeneralizedTime) object).getTimeString()).append(") ").append(nl).toString());
            return;
        }
        if (object instanceof Asn1Enumerated) {
            Asn1Enumerated asn1Enumerated = (Asn1Enumerated) object;
            StringBuilder sb = new StringBuilder();
            sb.append(indent);
            sb.append("DER Enumerated(");
            // The enumerated content bytes are read as a big-endian two's-complement number, so
            // {0xFF} prints -1 while {0x00, 0xFF} prints 255.
            sb.append(new BigInteger(asn1Enumerated.bytes));
            sb.append(")");
            sb.append(nl);
            stringBuffer.append(sb.toString());
            return;
        }
        if (object instanceof ObjectDescriptor) {
            stringBuffer.append(MiscHelpers.concat(indent, "ObjectDescriptor(").append(((ObjectDescriptor) object).descriptor.getString()).append(") ").append(nl).toString());
            return;
        }
        // Every type not matched above, other than External, falls back to its own toString at the
        // current indent.
        if (!(object instanceof External)) {
            stringBuffer.append(DrawingUtils.newBuilder(indent).append(object.toString()).append(nl).toString());
            return;
        }
        // External values print a header line, then the optional direct and indirect references,
        // the optional descriptor, the encoding and finally the content, all one level deeper.
        External external = (External) object;
        stringBuffer.append(indent + "External " + nl);
        String childIndent = indent + "    ";
        if (external.directReference != null) {
            stringBuffer.append(MiscHelpers.concat(childIndent, "Direct Reference: ").append(external.directReference.id).append(nl).toString());
        }
        if (external.indirectReference != null) {
            stringBuffer.append(MiscHelpers.concat(childIndent, "Indirect Reference: ").append(external.indirectReference.toString()).append(nl).toString());
        }
        Asn1Object dataValueDescriptor = external.dataValueDescriptor;
        if (dataValueDescriptor != null) {
            // The descriptor is itself an ASN.1 object, so it is printed recursively at the child
            // indent instead of through toString.
            appendAsn1(childIndent, dataValueDescriptor, stringBuffer);
        }
        stringBuffer.append(MiscHelpers.concat(childIndent, "Encoding: ").append(external.encoding).append(nl).toString());
        appendAsn1(childIndent, external.externalContent, stringBuffer);
    }

    /**
     * Maps a series index to a value from 1 to 10. Index -1 gives 3, and a series whose shapeType
     * is 12 gives 7 for any index. Other non-negative indexes cycle through 2 to 10 with period 9,
     * so index 0 gives 2, index 7 gives 9 and index 9 wraps back to 2.
     */
    public static int computeStepWidth(ShapeNode3 series, int index) {
        if (index == -1) {
            return 3;
        }
        if (series.shapeType == 12) {
            return 7;
        }
        // Java's % keeps the sign of the dividend, so a negative index other than -1 gives a step
        // below 2. Index -5 gives -5 % 9 + 2 = -3, which matches no case and returns 1.
        int step = (index % 9) + 2;
        if (step != 2) {
            if (step == 3) {
                return 3;
            }
            if (step != 4) {
                if (step != 5) {
                    if (step != 6) {
                        if (step != 7) {
                            // Each remaining case returns the step unchanged, so only a step
                            // outside 2 to 10 reaches the final 1.
                            return step != 8 ? step != 9 ? step != 10 ? 1 : 10 : 9 : 8;
                        }
                        return 7;
                    }
                    return 6;
                }
                return 5;
            }
            return 4;
        }
        return 2;
    }

    /**
     * Counts how many visible entries fit within limit pixels when stacked vertically, and writes
     * the stacked height of all visible entries to usedHeight[0]. Each entry adds ceil(text height
     * + spacing), and the count grows only while limit minus the running total stays positive.
     * With spacing 7, heights of 13 and a limit of 50, the totals run 20, 40, 60, so the result is
     * 2 while usedHeight[0] ends at 60.
     */
    public static int countFittingItems(BaseDrawingContext context, LayoutState state, Size3 available, int limit, int[] usedHeight) {
        DocumentView document = state.chart.context;
        Size3 bounds = new Size3(available.width, available.height);
        ZOrderList entries = state.entries;
        // Vertical spacing per entry depends on the document mode: 12 pixels for mode 77 and 7
        // otherwise. layoutLegend and layoutChartArea use the same rule, so their totals agree
        // with this count.
        int spacing = document.mode == 77 ? 12 : 7;
        // The output slot is reset first, so a reused array never carries an earlier total into
        // this sum.
        usedHeight[0] = 0;
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            ShapeProxy entry = entries.get(i);
            String text = entry.name;
            if (!entry.hidden) {
                Size3 size = MathUtil.measureText(context, document.readOnly, text, entries.get(i).getFont(), bounds);
                // Entries with highlight runs are measured by a full TextLayout in the same
                // bounds, not by the single-font measureText, so mixed fonts are counted at their
                // real height.
                if (entry.highlights.size() > 0) {
                    CellPosition position = new CellPosition();
                    position.rowIndex = 0;
                    position.columnIndex = 0;
                    TextLayout2 layout = new TextLayout2(
                            new Rect2(0.0f, 0.0f, bounds.width, bounds.height), position,
                            entry.highlights, entry.getFont(), entry.getTextFormat());
                    CellStyle fontInfo = entry.getStyle();
                    // Only a ThemeFontRun style can serve as the fallback font; a style of any
                    // other type is replaced by null.
                    if (!ThemeFontRun.class.isInstance(fontInfo)) {
                        fontInfo = null;
                    }
                    layout.fallbackFont = (ThemeFontRun) fontInfo;
                    layout.substitutionListener = document.settings.listener;
                    size = layout.layout(context, document.readOnly).getSize();
                }
                usedHeight[0] += (int) Math.ceil(size.height + spacing);
                // The test is strict: an entry whose bottom lands exactly on the limit is not
                // counted.
                if (limit - usedHeight[0] > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Finds the widest and tallest measured path string among the chart's child elements, and
     * whether any child is a text shape with an active left line style. If nothing gave a width
     * (maxWidth still 0, as with no children), it returns the item height with a width of 28 for
     * such a child, or the symbol width otherwise. Otherwise the height is the largest measured
     * height and the width is 28 or half that height, so a tallest string of 18 gives 9 x 18.
     */
    public static Size3 measureContentSize(BaseDrawingContext context, LayoutState state) {
        ElementContainer series = state.chart.context.children;
        float maxWidth = 0.0f;
        float maxHeight = 0.0f;
        boolean any = false;
        for (int i = 0; i < series.size(); i++) {
            Size3 size = context.measureString(series.elementByIndex(i).getPath(), state.chart.getPosition());
            float width = size.width;
            if (maxWidth < width) {
                maxWidth = width;
            }
            float height = size.height;
            if (maxHeight < height) {
                maxHeight = height;
            }
        }
        ElementContainer allSeries = state.chart.context.children;
        for (int i = 0; i < allSeries.size(); i++) {
            ShapeNode3 node = allSeries.elementByIndex(i);
            // One matching child is enough, so the scan stops at the first one.
            if (node.leftStyle.isActive() && node.isTextShape()) {
                any = true;
                break;
            }
        }
        if (maxWidth == 0.0f) {
            return any ? new Size3(28, state.getItemHeight()) : new Size3(state.getSymbolWidth(), state.getItemHeight());
        }
        return new Size3(any ? 28 : maxHeight * 0.5f, maxHeight);
    }

    /**
     * Measures the visible entries as if laid side by side: the width is the sum of their padded
     * widths and the height is that of the tallest. As a side effect it replaces state.itemSizes
     * with one padded size per visible entry, in entry order. fitsWithinWidth reads that list, so
     * this must run before it.
     */
    public static Size3 measureColumns(BaseDrawingContext context, LayoutState state, Size3 available) {
        DocumentView document = state.chart.context;
        ZOrderList entries = state.entries;
        Size3 total = new Size3(0.0f, 0.0f);
        int padding = state.getPadding();
        state.itemSizes = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            String text = entries.get(i).name;
            if (!entries.get(i).hidden) {
                Size3 size = MathUtil.measureText(context, document.readOnly, text, entries.get(i).getFont(), available);
                // Padding is added on both sides, so with padding 5 a 60-wide text becomes 70. The
                // stored item size is taken at this point, before the mode-specific widening
                // below, so itemSizes never includes that extra.
                float width = size.width += (float) (padding * 2);
                ListUtil.addTo(new Size3(width, size.height), state.itemSizes);
                // In the special cell mode, small fonts get extra width per character. Up to 6 pt
                // adds padding / 5 per character, above 6 and up to 8 pt adds padding / 10, and
                // above 8 and up to 10 pt adds 0.5. With padding 5 and a 10-character label that
                // is 10, 5 and 5 pixels; fonts above 10 pt get nothing.
                if (document.settings.getMode() == CellType.SPECIAL) {
                    float fontSize = entries.get(i).getFont().getSize();
                    if (fontSize <= 10.0f) {
                        if (entries.get(i).getFont().getSize() <= 6.0f) {
                            size.width = text.length() * padding / 5.0f + size.width;
                        } else if (!(entries.get(i).getFont().getSize() <= 8.0f)) {
                            if (entries.get(i).getFont().getSize() <= 10.0f) {
                                size.width = text.length() * 0.5f + size.width;
                            }
                        } else {
                            size.width = text.length() * padding / 10.0f + size.width;
                        }
                    }
                }
                // Only the width accumulates; the height keeps the maximum, because all entries
                // share one row.
                total.width += size.width;
                if (total.height < size.height) {
                    total.height = size.height;
                }
            }
        }
        return total;
    }

    /**
     * Reads a bundled resource fully into memory. The name is appended to
     * ResourceLoader.resourcePath and looked up through that class's getResourceAsStream. A
     * missing resource, or any failure while opening or reading it, ends in an
     * IllegalStateException that names the resource, so callers never receive null.
     */
    public static ByteStream loadResourceFile(String name) {
        ByteStream stream;
        try {
            String resourcePath = ResourceLoader.resourcePath;
            String prefix = ResourceLoader.resourcePath;
            InputStream input = ResourceLoader.class.getResourceAsStream(prefix + name);
            if (input != null) {
                try {
                ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
                // Copies in 1024-byte chunks until read reports end of stream with -1; a
                // zero-length read simply loops again.
                byte[] chunk = new byte[1024];
                while (true) {
                    int read = input.read(chunk);
                    if (read <= -1) {
                        break;
                    }
                    output.write(chunk, 0, read);
                }
                stream = new ByteStream(output.toByteArray(), true);
                } finally {
                    input.close();
                }
            } else {
                stream = null;
            }
        } catch (Exception e) {
            stream = null;
        }
        // Missing resources and read errors both arrive here as null and produce the same message.
        if (stream == null) {
            throw new IllegalStateException(StringUtil.format("Cannot find resource '{0}'.", name));
        }
        return stream;
    }

    /**
     * Draws the legend key for one data point of a series inside bounds. It uses the point at
     * markerIndex, or the series' groupInfo when no point is stored there. Text placeholders get a
     * filled and outlined circle of the toolbar symbol width, and non-text shapes a filled and
     * outlined square. Text shapes get an optional line through the middle plus their point
     * marker.
     */
    public static void drawItemMarker(Rect2 bounds, ShapeNode3 series, int markerIndex) {
        ShapeNode point = series.points.get(markerIndex);
        // A null point falls back to the group-level node, so the key still has fill, label and
        // marker data to draw with.
        if (point == null) {
            point = series.groupInfo;
        }
        if (series.isTextPlaceholder()) {
            float markerSize = series.context.toolbar.getSymbolWidth();
            float x = bounds.x;
            float y = bounds.y;
            float top = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath.centered(bounds.height, markerSize, 2.0f, y);
            Path2 path = new Path2();
            path.addEllipse(x, top, markerSize, markerSize);
            // Each read of styleData, label or marker comes after its ensureFill, initLabel or
            // initMarker call; keep those pairs together when reordering steps.
            point.ensureFill();
            point.styleData.fillPath(path);
            point.initLabel();
            point.label.drawPath(path);
            return;
        }
        if (!series.isTextShape()) {
            float side = bounds.width;
            float x = bounds.x;
            float y = bounds.y;
            // The square's side is bounds.width, centred vertically. Bounds y = 10, height 20 and
            // width 12 give top = 10 + 10 - 6 = 14.
            float top = bounds.height / 2.0f + y - side / 2.0f;
            // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, so
            // 11.6 becomes 12 and 11.4 becomes 11.
            float roundedSide = (int) (side + 0.5);
            Rect2 square = new Rect2((int) (x + 0.5), (int) (top + 0.5), roundedSide, roundedSide);
            point.ensureFill();
            point.styleData.fillRect(square);
            point.initLabel();
            point.label.drawRect(square);
            return;
        }
        // A line through the vertical middle, spanning the full width, is drawn only when the
        // series' left style is active.
        if (series.leftStyle.isActive()) {
            point.initLabel();
            LineShape2 line = point.label;
            float x = bounds.x;
            float y = bounds.y;
            float middle = bounds.height / 2.0f + y;
            line.drawLine(x, middle, bounds.width + x, middle);
        }
        point.initMarker();
        if (point.marker.isVisible()) {
            float x = bounds.x;
            float centerX = bounds.width / 2.0f + x;
            float y = bounds.y;
            float height = bounds.height;
            float centerY = height / 2.0f + y;
            int size = series.shadowRenderer.size;
            float radius;
            // Radius rules: a marker size of 0 uses 40% of the height, and a size within that
            // limit is used as is. A larger size is scaled by its share of the viewport height,
            // capped at 1, giving between 40% and 80% of the height. Height 20, size 12 and a
            // 600-high viewport give 8 * 1.02 = 8.16.
            if (size == 0) {
                radius = height * 0.4f;
            } else {
                radius = size;
                if (!(radius <= height * 0.4f)) {
                    float ratio = (float) size / series.context.viewport.getHeight();
                    radius = ((ratio > 1.0f ? 1.0f : ratio) + 1.0f) * (bounds.height * 0.4f);
                }
            }
            point.initMarker();
            point.marker.draw(centerX, centerY, radius);
        }
    }

    /**
     * Only positions 2 and 4 move the frame: its y is recomputed from the area's height and top
     * and from the frame's own height. Every other position leaves the frame as it is. Only
     * frame.y is written; x, width and height are never touched here.
     */
    public static void adjustVerticalPosition(LayoutState state, IntRect area) {
        Size2 frameSize = state.chart.frame.getSize();
        int height = area.height;
        int position = state.position;
        if (position == 2 || position == 4) {
            Widget2 chart = state.chart;
            boolean titleOverlay = chart.context.scrollPane.overlay;
            IntRect frame = chart.frame;
            int top = area.y;
            frame.y = androidx.appcompat.widget.a_2.centredStart(height, frameSize.height, 2, top);
        }
    }

    /**
     * Draws the legend symbol for one entry inside bounds, choosing the source by entry.level.
     * Level 2 draws the trendline's line across the middle, level 1 draws the anchor series' key,
     * and any other level draws nothing. In both drawing cases the line width is capped by a value
     * derived from the entry's font size.
     */
    public static void drawDataItem(LayoutState state, Rect2 bounds, ShapeProxy entry) {
        int points;
        float fontSize = entry.getBounds().getSize();
        // Cap by font size: up to 4 pt gives 1, up to 6 gives 2, 8 gives 3, 9 gives 4, 10 gives 5,
        // 12 gives 6, 13 gives 7 and 15 gives 8. Larger fonts give size minus 8 truncated, so 20
        // pt gives 12.
        if (fontSize <= 4.0f) {
            points = 1;
        } else if (fontSize <= 6.0f) {
            points = 2;
        } else if (fontSize <= 8.0f) {
            points = 3;
        } else if (fontSize <= 9.0f) {
            points = 4;
        } else if (fontSize <= 10.0f) {
            points = 5;
        } else if (fontSize <= 12.0f) {
            points = 6;
        } else if (fontSize <= 13.0f) {
            points = 7;
        } else if (fontSize <= 15.0f) {
            points = 8;
        } else {
            points = (int) (fontSize - 8.0f);
        }
        int markerType = entry.level;
        if (markerType == 2) {
            float x = bounds.x;
            float y = bounds.y;
            float middle = bounds.height / 2.0f + y;
            FloatPoint start = new FloatPoint(x, middle);
            float endX = x + bounds.width;
            FloatPoint end = new FloatPoint(endX, middle);
            LineShape2 line = entry.trendline.line.copy();
            double lineWidth = line.getLineWidth();
            double maxWidth = points;
            // Only widths above the cap are changed, through the geometry factor of the line
            // returned by copy(); narrower lines are drawn at their own width.
            if (lineWidth > maxWidth) {
                line.getGeometry().setFactor(maxWidth);
            }
            line.drawSegment(start, end);
        } else if (markerType == 1) {
            ShapeNode3 series = entry.anchor;
            LineShape2 line = series.leftStyle.copy();
            double lineWidth = line.getLineWidth();
            double maxWidth = points;
            if (lineWidth > maxWidth) {
                line.getGeometry().setFactor(maxWidth);
            }
            // Three key styles follow, chosen as in drawItemMarker: a circle of the symbol width
            // for text placeholders, a line plus marker for text shapes, and otherwise a
            // rectangle.
            if (series.isTextPlaceholder()) {
                float size = state.getSymbolWidth();
                float x = bounds.x;
                float y = bounds.y;
                float top = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath.centered(bounds.height, size, 2.0f, y);
                Path2 path = new Path2();
                path.addEllipse(x, top, size, size);
                series.pathSet.fillPath(path);
                line.drawPath(path);
            } else if (series.isTextShape()) {
                if (line.isActive()) {
                    float x = bounds.x;
                    float y = bounds.y;
                    float middle = bounds.height / 2.0f + y;
                    line.drawLine(x, middle, bounds.width + x, middle);
                }
                // Marker style 1 draws no marker, but the line above is still drawn when active.
                if (series.shadowRenderer.getStyle() != 1) {
                    float x = bounds.x;
                    float centerX = bounds.width / 2.0f + x;
                    float y = bounds.y;
                    float height = bounds.height;
                    float centerY = height / 2.0f + y;
                    PointMarker marker = series.shadowRenderer;
                    int size = marker.size;
                    float radius = size;
                    // The radius is the marker size unless that is 0 or more than half the height,
                    // in which case half the height is used. Height 20 with sizes 0, 6 and 14
                    // gives 10, 6 and 10.
                    if (size == 0 || !(radius <= height * 0.5f)) {
                        radius = height * 0.5f;
                    }
                    marker.draw(centerX, centerY, radius);
                }
            } else {
                float width = bounds.width;
                float size = state.getSymbolWidth();
                float x = bounds.x;
                float y = bounds.y;
                // The rectangle spans the full bounds width and the symbol width in height,
                // centred vertically, with each value rounded to the nearest pixel.
                float top = bounds.height / 2.0f + y - size / 2.0f;
                Rect2 square = new Rect2((int) (x + 0.5), (int) (top + 0.5), (int) (width + 0.5), (int) (size + 0.5));
                series.pathSet.fillRect(square);
                line.drawRect(square);
            }
        }
    }

    /**
     * Draws a whole legend into the chart bounds, one symbol and text per entry, either in a
     * single row or in a grid. It first settles columns, rows and gaps from the measured entry
     * sizes, then walks the entries left to right and top to bottom. It stops once an item would
     * fall below the bounds. The drawing context is saved and restored around the drawing, so the
     * reset transform and clip stay local to this call.
     */
    public static void layoutDataRows(BaseDrawingContext context, LayoutState state) {
        state.chart.updateLayout();
        ZOrderList entries = state.entries;
        int itemCount = entries.size();
        int columns = itemCount;
        Widget2 chart = state.chart;
        DocumentView document = chart.context;
        // updateLayout and validate run first, so the bounds and document sizes read below reflect
        // the current layout.
        chart.validate();
        // Wrapped item text may use at most a third of the document height.
        float maxItemHeight = document.getHeight() / 3.0f;
        Size3 baseSize = getBaseSize(state);
        int margin = state.getMargin();
        int padding = state.getPadding();
        Font font = state.getFont();
        float minGap = 2.0f;
        float rowGap;
        // With a font set, single-line rows may overlap by a quarter of the item height, at least
        // 2 pixels: item height 12 gives -3 and item height 6 gives -2. Without a font the floor
        // is 0.
        if (font != null) {
            float quarter = state.getItemHeight() * 0.25f;
            rowGap = -(!(quarter < 2.0f) ? quarter : minGap);
        } else {
            rowGap = 0.0f;
        }
        // prepare runs before the chart bounds are read; the usable width is then capped at the
        // chart document's client width.
        state.prepare();
        Widget2 sizedChart = state.chart;
        IntRect chartBounds = sizedChart.bounds;
        int width = chartBounds.width;
        int height = chartBounds.height;
        if (width > sizedChart.context.getClientWidth()) {
            width = state.chart.context.getClientWidth();
        }
        Size3 itemSize = Size3.empty();
        Size3 available = Size3.empty();
        // Measuring all entries side by side also refills state.itemSizes, which fitsWithinWidth
        // reads further down.
        Size3 columnsSize = measureColumns(context, state, new Size3(document.getWidth(), document.getHeight()));
        float symbolWidth = baseSize.width;
        float count = itemCount;
        // The width needed for one row is one symbol per entry plus the summed padded text widths.
        int totalWidth = (int) (symbolWidth * count + columnsSize.width);
        int innerWidth = width - margin;
        float verticalGap;
        int doubleMargin;
        int lines;
        int singleRow;
        int cellWidth;
        float horizontalGap;
        // Single-row case: everything fits within the width minus one margin.
        if (totalWidth <= innerWidth) {
            horizontalGap = (innerWidth - totalWidth) / count;
            float itemHeight = state.getItemHeight();
            float rows = 1;
            verticalGap = (height - itemHeight * rows) / rows;
            // A generous gap, more than one pixel per item, on a legend already marked single-row
            // is recomputed with a margin on both sides. doubleMargin then shifts the first item
            // by an extra margin.
            if (horizontalGap > count && state.singleRow) {
                horizontalGap = (width - margin * 2 - totalWidth) / count;
                doubleMargin = 1;
            } else {
                doubleMargin = 0;
            }
            // With two or more items the spare width is spread over itemCount + 1 slots, before,
            // between and after the items. Width 400, total 250 and 3 items give 150 / 4 = 37.5.
            if (itemCount >= 2) {
                horizontalGap = (float) (width - totalWidth) / (itemCount + 1);
            }
            lines = 1;
            singleRow = 1;
            cellWidth = 0;
        } else {
            // Grid case: text may wrap within the width left after the margin, symbol and padding,
            // up to the height limit.
            available = new Size3(innerWidth - (int) symbolWidth - padding, maxItemHeight);
            itemSize = measureItems(context, state, available);
            cellWidth = (int) (baseSize.width + itemSize.width);
            int roundingMode = MathUtil.roundingMode;
            // Columns per row come from the widest cell, at least 1: an inner width of 300 and a
            // cell width of 90 give 3.
            int perRow = (int) Math.floor((float) innerWidth / cellWidth);
            if (perRow < 1) {
                perRow = 1;
            }
            // Rows default to ceil(count / perRow), so 7 items over 3 columns give 3. A manually
            // sized single-column legend with a known fitting count uses that count instead.
            int rows = (!state.chart.manualSize || state.fittingCount <= 0 || perRow != 1) ? (int) Math.ceil(count / perRow) : state.fittingCount;
            singleRow = 0;
            columns = perRow;
            // For automatic sizing, when the rows overflow the height, one more column is tried.
            // It is kept only if every row still fits per fitsWithinWidth, and a single resulting
            // row switches to the single-row drawing path.
            if (!state.chart.manualSize) {
                float currentRows = rows;
                if (perRow < itemCount && (height - itemSize.height * currentRows) / currentRows < 0.0f) {
                    int wider = perRow + 1;
                    if (fitsWithinWidth(state, innerWidth, wider, baseSize.width)) {
                        rows = (int) Math.ceil(count / wider);
                        columns = wider;
                        if (rows == 1) {
                            singleRow = 1;
                        }
                    }
                }
            }
            // Columns are then balanced to the row count: 7 items in 2 rows with 5 columns become
            // ceil(7 / 2) = 4 columns.
            if (rows > 1 && columns > rows) {
                int fewer = (int) Math.ceil(count / rows);
                if (fewer < columns) {
                    columns = fewer;
                }
            }
            float areaHeight = height;
            // Rows that fit: the rounded ratio, or a ratio that lets rows overlap by about 15%
            // when that is larger. Height 100 and item height 14 give 7 rounded and floor(1.05 +
            // 7.14) = 8, so 8 rows.
            int fittingRows = (int) Math.floor(areaHeight / itemSize.height + 0.5f);
            int stretchedRows = (int) Math.floor(fittingRows * 0.15f + areaHeight / itemSize.height);
            if (stretchedRows >= fittingRows) {
                fittingRows = stretchedRows;
            }
            // Zero fitting rows still draws one row; otherwise the rows are clamped to the fitting
            // count.
            if (fittingRows == 0) {
                rows = 1;
            } else if (rows > fittingRows) {
                rows = fittingRows;
            }
            horizontalGap = (float) (innerWidth - cellWidth * columns) / columns;
            float rowCount = rows;
            verticalGap = (areaHeight - itemSize.height * rowCount) / rowCount;
            // If rows would overlap by more than a quarter of the item height, one row is dropped
            // and the gap recomputed.
            if (rows > 1 && verticalGap < -state.getItemHeight() / 4.0f) {
                rows--;
                float fewerRows = rows;
                verticalGap = (areaHeight - itemSize.height * fewerRows) / fewerRows;
            }
            // Number of text lines in the tallest item. Multi-line items always take the computed
            // vertical gap below.
            lines = (int) Math.ceil(itemSize.height / state.getItemHeight());
            doubleMargin = 0;
        }
        if (horizontalGap < 0.0f) {
            horizontalGap = 0.0f;
        }
        // Single-line items keep the overlap floor when the computed gap falls below it: a floor
        // of -3 and a computed gap of -5 leave -3.
        if (lines > 1 || !(verticalGap < rowGap)) {
            rowGap = verticalGap;
        }
        IntRect area = state.chart.bounds;
        float left = area.x;
        float top = area.y;
        float x;
        // A single row of two or more items starts one full gap in; otherwise it starts half a gap
        // after the margin, or after two margins.
        if (singleRow != 0 && columns >= 2) {
            x = left + margin + horizontalGap;
        } else {
            float marginWidth = margin;
            float start = left + marginWidth;
            x = (doubleMargin != 0 ? start + marginWidth : start) + horizontalGap / 2.0f;
        }
        float halfGap = rowGap / 2.0f;
        float y;
        // The first row starts half a row gap below the top. The extra -0.5 lifts it half a pixel
        // when the gap is positive, or when the first item would reach below the document height.
        if (rowGap > 0.0f) {
            y = halfGap - 0.5f + top;
        } else {
            y = halfGap + top;
            if (state.getItemHeight() + y > state.chart.context.getHeight()) {
                y -= 0.5f;
            }
        }
        // The transform is reset and clipping set to the chart bounds inside a saved state;
        // restoreState at the end must pair with this save.
        context.saveState();
        context.resetTransform();
        context.setClip(state.chart.bounds);
        DrawOptions options = new DrawOptions(DrawOptions.defaults());
        document.eventListener.getLegend();
        for (int i = 0; i < entries.size(); i++) {
            ShapeProxy entry = entries.get(i);
            IntRect clip = state.chart.bounds;
            // Stop as soon as the item's top lies below the bounds.
            if (y > clip.y + clip.height) {
                break;
            }
            // The symbol comes first, and its text starts after the symbol width plus the padding.
            drawDataItem(state, new Rect2(x, y, baseSize.width, baseSize.height), entry);
            String text = entry.name;
            float afterSymbol = baseSize.width + x;
            float paddingWidth = padding;
            float textX = afterSymbol + paddingWidth;
            InputState effects = entry.handle;
            float textY;
            // Superscript and subscript move the baseline. Ascent and spacing products are divided
            // by 2048. The active velocity (baseline offset) is a percentage of the base line height subtracted from
            // y, so 30 with a base height of 20 moves the text up by 6.
            if (!effects.upPressed && !effects.downPressed) {
                textY = y;
            } else {
                // shift the baseline for superscript or subscript text
                Font baseFont = entry.getBounds();
                float baseHeight = (float) Math.ceil(context.backend.measureWidth(baseFont));
                float baseAscent = baseFont.family.ascent(baseFont.getStyle()) * baseHeight;
                float unitsPerEm = 2048;
                baseFont.metrics.getDescent(baseFont.getStyle());
                float baseSpacing = baseFont.metrics.getLineSpacing(baseFont.getStyle()) * baseHeight;
                // The baseline is the row top, shifted by half the gap between the base font's
                // scaled line spacing and its height, plus its scaled ascent. The entry font's
                // scaled ascent and one pixel are then taken off.
                float baseline = y - (baseSpacing / unitsPerEm - baseHeight) / 2.0f + baseAscent / unitsPerEm;
                Font textFont = entry.getFont();
                float textHeight = (float) Math.ceil(context.backend.measureWidth(textFont));
                textFont.metrics.getDescent(textFont.getStyle());
                float textAscent = textHeight * textFont.metrics.getAscent(textFont.getStyle());
                textFont.metrics.getLineSpacing(textFont.getStyle());
                textY = baseline - textAscent / unitsPerEm - 1.0f - (float) (effects.getActiveVelocity() / 100.0 * baseHeight);
            }
            // Single-row path: text is drawn at its natural width and x advances past it.
            if (singleRow != 0) {
                // Highlighted entries are drawn through a layout with unbounded size. Others use a
                // non-wrapping layout only for CJK text that the theme's major font supports, and
                // plain drawString in every other case.
                if (entry.highlights.size() > 0) {
                    CellPosition position = new CellPosition();
                    position.rowIndex = 0;
                    position.columnIndex = 0;
                    TextLayout2 layout = new TextLayout2(
                            new Rect2(textX, textY, Integer.MAX_VALUE, Integer.MAX_VALUE), position,
                            entry.highlights, entry.getFont(), entry.getTextFormat());
                    CellStyle fontInfo = entry.getStyle();
                    layout.fallbackFont = ThemeFontRun.class.isInstance(fontInfo) ? (ThemeFontRun) fontInfo : null;
                    layout.substitutionListener = document.settings.listener;
                    layout.draw(context, document.readOnly);
                } else {
                    CellStyle fontInfo = entry.getStyle();
                    ThemeFontRun fontRun = ThemeFontRun.class.isInstance(fontInfo) ? (ThemeFontRun) fontInfo : null;
                    boolean drawn = false;
                    if (fontRun != null && TextLayout2.containsCjk(entry.name)) {
                        app.pdf.SystemFontProvider fontManager = ContextHolder.getCurrent();
                        String fontName = fontRun.getMajorFontName();
                        if (fontManager.supportsText(entry.getFont().getStyle(), fontName, entry.name, false)) {
                            CellPosition position = new CellPosition();
                            position.rowIndex = 0;
                            position.columnIndex = 0;
                            EventList runs = new EventList(0);
                            runs.addRun(entry.name, entry.getFont(), entry.getColor(), entry.handle);
                            TextLayout2 layout = new TextLayout2(new Rect2(textX, textY, Integer.MAX_VALUE, Integer.MAX_VALUE), position, runs, entry.getFont(),
                                    entry.getTextFormat());
                            layout.fallbackFont = fontRun;
                            layout.substitutionListener = document.settings.listener;
                            layout.wrap = false;
                            layout.draw(context, document.readOnly);
                            drawn = true;
                        }
                    }
                    if (!drawn) {
                        context.drawString(entry.name, entry.getFont(), new Paint2(entry.getColor()), textX, textY, options);
                    }
                }
                // The measuring height is raised to at least item height + 1, rounded: an item
                // height of 12 gives 13.
                Size2 frameSize = state.chart.bounds.getSize();
                if (frameSize.height < state.getItemHeight()) {
                    double minHeight = state.getItemHeight() + 1.0f;
                    int roundingMode = MathUtil.roundingMode;
                    frameSize.height = (int) (minHeight + 0.5);
                }
                Size3 textSize = MathUtil.measureText(context, document.readOnly, text, entry.getFont(), androidx.appcompat.widget.q_2.toFloatSize(frameSize));
                // The next x is symbol + text + padding on both sides + x. The special mode adds a
                // text-length term for fonts up to 8 pt, and the gap is added last.
                float nextX = baseSize.width + textSize.width + padding * 2 + x;
                if (document.settings.getMode() == CellType.SPECIAL && entry.getFont().getSize() <= 8.0f) {
                    if (entry.getFont().getSize() <= 6.0f) {
                        nextX = MixedHelpers.scaleAdd(text.length(), 5.0f, paddingWidth, nextX);
                    } else if (entry.getFont().getSize() <= 8.0f) {
                        nextX = MixedHelpers.scaleAdd(text.length(), 10.0f, paddingWidth, nextX);
                    }
                }
                x = nextX + horizontalGap;
            } else {
                // Grid path: text is drawn into a fixed box with its width rounded up, the same
                // box size for every item.
                double boxWidthValue = available.width;
                int roundingMode = MathUtil.roundingMode;
                float boxWidth = (int) Math.ceil(boxWidthValue);
                float boxHeight = available.height;
                Rect2 box = new Rect2(textX, textY, boxWidth, boxHeight);
                if (entry.highlights.size() > 0) {
                    CellPosition position = new CellPosition();
                    position.rowIndex = 0;
                    position.columnIndex = 0;
                    TextLayout2 layout = new TextLayout2(box, position, entry.highlights, entry.getFont(),
                            entry.getTextFormat());
                    CellStyle fontInfo = entry.getStyle();
                    layout.fallbackFont = ThemeFontRun.class.isInstance(fontInfo) ? (ThemeFontRun) fontInfo : null;
                    layout.substitutionListener = document.settings.listener;
                    layout.draw(context, document.readOnly);
                } else {
                    String label = entry.name;
                    Font textFont = entry.getFont();
                    CellStyle fontInfo = entry.getStyle();
                    ThemeFontRun fontRun = ThemeFontRun.class.isInstance(fontInfo) ? (ThemeFontRun) fontInfo : null;
                    boolean drawn = false;
                    if (fontRun != null && TextLayout2.containsCjk(label)) {
                        app.pdf.SystemFontProvider fontManager = ContextHolder.getCurrent();
                        String fontName = fontRun.getMajorFontName();
                        if (fontManager.supportsText(textFont.getStyle(), fontName, label, false)) {
                            CellPosition position = new CellPosition();
                            position.rowIndex = 0;
                            position.columnIndex = 0;
                            EventList runs = new EventList(0);
                            runs.addRun(label, textFont, entry.getColor(), entry.handle);
                            TextLayout2 layout = new TextLayout2(box, position, runs, textFont, entry.getTextFormat());
                            layout.fallbackFont = fontRun;
                            layout.substitutionListener = document.settings.listener;
                            layout.wrap = false;
                            layout.draw(context, document.readOnly);
                            drawn = true;
                        }
                    }
                    if (!drawn) {
                        context.drawStringInRect(label, textFont, new Paint2(entry.getColor()), box, options);
                    }
                }
                // Advance one cell. After every columns-th item, return to the left edge plus half
                // a gap and move down one item height plus the row gap; with 3 columns that
                // happens after 0-based items 2, 5 and 8.
                x = x + cellWidth + horizontalGap;
                if ((i + 1) % columns == 0) {
                    x = horizontalGap / 2.0f + (state.chart.bounds.x + margin);
                    y = y + itemSize.height + rowGap;
                }
                // Stop when the middle of the next row would fall below the bounds, so a row is
                // drawn only if at least its upper half is inside.
                float nextMiddle = itemSize.height / 2.0f + y;
                IntRect clipArea = state.chart.bounds;
                if (nextMiddle > clipArea.y + clipArea.height) {
                    break;
                }
            }
        }
        context.restoreState();
    }

    /**
     * A variant of layoutDataRows that counts only visible entries, skips hidden ones, and draws
     * each key with drawItemMarker from the given series using the entry's markerIndex. Its grid
     * rules differ: the wrap width does not subtract padding and rows always use the 15% overlap
     * formula. No row is dropped for overlap, and single-row text may be rotated by
     * state.textRotation.
     */
    public static void layoutColumnRows(BaseDrawingContext context, LayoutState state, ShapeNode3 series) {
        state.chart.updateLayout();
        // Only visible entries count towards the row width and the grid size here.
        int columns = state.entries.getVisibleCount();
        Widget2 chart = state.chart;
        DocumentView document = chart.context;
        chart.validate();
        float maxItemHeight = document.getHeight() / 3.0f;
        Size3 baseSize = getBaseSize(state);
        int margin = state.getMargin();
        int padding = state.getPadding();
        float rowGap;
        if (state.getFont() != null) {
            float quarter = state.getItemHeight() * 0.25f;
            // Overlap floor as in layoutDataRows: a quarter of the item height, at least 2,
            // negated.
            rowGap = -(quarter < 2.0f ? 2.0f : quarter);
        } else {
            rowGap = 0.0f;
        }
        state.prepare();
        IntRect chartBounds = state.chart.bounds;
        int width = chartBounds.width;
        int height = chartBounds.height;
        Size3 itemSize = Size3.empty();
        Size3 available = Size3.empty();
        Size3 columnsSize = measureColumns(context, state, new Size3(document.getWidth(), document.getHeight()));
        float symbolWidth = baseSize.width;
        float count = columns;
        int totalWidth = (int) (symbolWidth * count + columnsSize.width);
        int innerWidth = width - margin;
        int lines = 1;
        float verticalGap;
        int cellWidth;
        int singleRow;
        int doubleMargin;
        float horizontalGap;
        if (totalWidth <= innerWidth) {
            horizontalGap = (innerWidth - totalWidth) / count;
            float itemHeight = state.getItemHeight();
            float rows = 1;
            verticalGap = (height - itemHeight * rows) / rows;
            cellWidth = 0;
            singleRow = 1;
            // A gap of more than one pixel per item on a single-row legend switches to margins on
            // both sides, and the start moves in by an extra margin.
            if (horizontalGap > count && state.singleRow) {
                horizontalGap = (width - margin * 2 - totalWidth) / count;
                doubleMargin = 1;
            } else {
                doubleMargin = 0;
            }
        } else {
            // The wrap width is the inner width minus the symbol only; unlike layoutDataRows,
            // padding is not subtracted.
            available = new Size3(innerWidth - (int) symbolWidth, maxItemHeight);
            itemSize = measureItems(context, state, available);
            cellWidth = (int) (baseSize.width + itemSize.width);
            int roundingMode = MathUtil.roundingMode;
            int perRow = (int) Math.floor((float) innerWidth / cellWidth);
            if (perRow < 1) {
                perRow = 1;
            }
            // Same row rule as layoutDataRows; here the extra column only widens perRow and never
            // switches to single-row drawing.
            int rows = (!state.chart.manualSize || state.fittingCount <= 0 || perRow != 1) ? (int) Math.ceil(count / perRow) : state.fittingCount;
            if (!state.chart.manualSize) {
                float currentRows = rows;
                if (perRow < columns && (height - itemSize.height * currentRows) / currentRows < 0.0f) {
                    int wider = perRow + 1;
                    if (fitsWithinWidth(state, innerWidth, wider, baseSize.width)) {
                        rows = (int) Math.ceil(count / wider);
                        perRow = wider;
                    }
                }
            }
            // Columns start at perRow and are then balanced to the row count, as in
            // layoutDataRows.
            columns = perRow;
            if (rows > 1 && perRow > rows) {
                int fewer = (int) Math.ceil(count / rows);
                if (fewer < perRow) {
                    columns = fewer;
                }
            }
            float areaHeight = height;
            // Fitting rows = floor(floor(h / itemHeight) * 0.15 + h / itemHeight): height 100 with
            // item 14 gives floor(1.05 + 7.14) = 8, and with item 30 gives 3.
            int fittingRows = (int) Math.floor((int) Math.floor(areaHeight / itemSize.height) * 0.15f + areaHeight / itemSize.height);
            if (fittingRows == 0) {
                rows = 1;
            } else if (rows > fittingRows) {
                rows = fittingRows;
            }
            horizontalGap = (float) (innerWidth - cellWidth * columns) / columns;
            float itemHeight = itemSize.height;
            float rowCount = rows;
            verticalGap = (areaHeight - itemHeight * rowCount) / rowCount;
            // A tallest item spanning more than one item height marks multi-line text, which
            // always takes the computed vertical gap.
            lines = (int) Math.ceil(itemHeight / state.getItemHeight());
            doubleMargin = 0;
            singleRow = 0;
        }
        if (horizontalGap < 0.0f) {
            horizontalGap = 0.0f;
        }
        if (lines > 1 || !(verticalGap < rowGap)) {
            rowGap = verticalGap;
        }
        IntRect area = state.chart.bounds;
        float left = area.x;
        float top = area.y;
        float marginWidth = margin;
        float start = left + marginWidth;
        float halfGap = horizontalGap / 2.0f;
        // Rows start half a row gap below the top, with none of the half-pixel corrections of
        // layoutDataRows.
        float x = (doubleMargin != 0 ? start + marginWidth : start) + halfGap;
        float y = rowGap / 2.0f + top;
        context.saveState();
        context.resetTransform();
        context.setClip(state.chart.bounds);
        DrawOptions options = new DrawOptions(DrawOptions.defaults());
        for (int i = 0; i < state.entries.size(); i++) {
            ShapeProxy entry = state.entries.get(i);
            if (!entry.hidden) {
                IntRect clip = state.chart.bounds;
                if (y > clip.y + clip.height) {
                    break;
                }
                // Keys come from the series' points by markerIndex, not from the entry's own
                // style.
                drawItemMarker(new Rect2(x, y, baseSize.width, baseSize.height), series, entry.markerIndex);
                String text = entry.name;
                float afterSymbol = baseSize.width + x;
                float paddingWidth = padding;
                float textX = afterSymbol + paddingWidth;
                if (singleRow != 0) {
                    Size2 frameSize = state.chart.bounds.getSize();
                    int rotation = state.textRotation;
                    // Rotation 0 draws plain text at the row top. Other angles measure the rotated
                    // box first and draw the text into it.
                    if (rotation == 0) {
                        context.drawString(text, entry.getFont(), new Paint2(entry.getColor()), textX, y, options);
                    } else {
                        Size2 rotatedSize = DocUtils.measureRotatedText(context, text, rotation, entry.getFont(), frameSize, 0, document.readOnly);
                        Rect2 box = new Rect2(textX, y, rotatedSize.width, rotatedSize.height);
                        int textRotation = state.textRotation;
                        Font textFont = entry.getFont();
                        Color2 color = entry.getColor();
                        DocUtils.drawRotatedText(context, box, text, textRotation, textFont, color, 1, 1, 0, 0);
                    }
                    // The measuring height is raised to at least item height + 1, rounded, as in
                    // layoutDataRows.
                    if (frameSize.height < state.getItemHeight()) {
                        double minHeight = state.getItemHeight() + 1.0f;
                        int roundingMode = MathUtil.roundingMode;
                        frameSize.height = (int) (minHeight + 0.5);
                    }
                    Size3 textSize = MathUtil.measureText(context, document.readOnly, text, entry.getFont(), androidx.appcompat.widget.q_2.toFloatSize(frameSize));
                    float nextX = baseSize.width + textSize.width + padding * 2 + x;
                    if (document.settings.getMode() == CellType.SPECIAL && entry.getFont().getSize() <= 8.0f) {
                        if (entry.getFont().getSize() <= 6.0f) {
                            nextX = MixedHelpers.scaleAdd(text.length(), 5.0f, paddingWidth, nextX);
                        } else if (entry.getFont().getSize() <= 8.0f) {
                            nextX = MixedHelpers.scaleAdd(text.length(), 10.0f, paddingWidth, nextX);
                        }
                    }
                    x = nextX + horizontalGap;
                } else {
                    double boxWidthValue = available.width;
                    int roundingMode = MathUtil.roundingMode;
                    float boxWidth = (int) Math.ceil(boxWidthValue);
                    float boxHeight = (int) Math.ceil(available.height);
                    Font textFont = entry.getFont();
                    Paint2 paint = new Paint2(entry.getColor());
                    // A zero box dimension means no limit and is passed on as positive infinity.
                    float maxHeight = Float.POSITIVE_INFINITY;
                    float maxWidth = boxWidth == 0.0f ? Float.POSITIVE_INFINITY : boxWidth;
                    if (boxHeight != 0.0f) {
                        maxHeight = boxHeight;
                    }
                    context.drawStringBounded(text, textFont, paint, textX, y, maxWidth, maxHeight, options);
                    x = x + cellWidth + horizontalGap;
                    // Wrap after every columns-th item back to the left edge plus half the clamped
                    // gap, moving down one item height plus the row gap.
                    if ((i + 1) % columns == 0) {
                        x = state.chart.bounds.x + margin + halfGap;
                        y = y + itemSize.height + rowGap;
                    }
                    float nextMiddle = itemSize.height / 2.0f + y;
                    IntRect clipArea = state.chart.bounds;
                    if (nextMiddle > clipArea.y + clipArea.height) {
                        break;
                    }
                }
            }
        }
        context.restoreState();
    }

    /**
     * Sizes the legend frame and places it around the chart area, taking its space from areas[0]
     * and the document's default plot bounds. Positions 0 and 5 lay items out in rows across at
     * most 90% of the document width. Other positions stack them in a column a third of the series
     * document's width. The width and height are always written to state.chart.frame; positions 0,
     * 1, 2, 4 and 5 also shrink areas[0] by the frame size plus an 8-pixel gap.
     */
    public static void layoutChartArea(BaseDrawingContext context, LayoutState state, ShapeNode3 series, IntRect[] areas) {
        DocumentView document = state.chart.context;
        IntRect area = areas[0];
        DocumentView seriesDocument = series.context;
        int itemCount = state.entries.getVisibleCount();
        int margin = state.getMargin();
        // Per-item spacing follows the same mode rule as countFittingItems, so both compute
        // matching stacked heights.
        int spacing = state.chart.context.mode == 77 ? 12 : 7;
        int position = state.position;
        int height;
        int width;
        if (position != 5 && position != 0) {
            Size3 baseSize = getBaseSize(state);
            // Column height is 90% of the area height plus 20: an area height of 200 gives 198.
            height = (int) ((area.height + 20) * 0.9f);
            double availableWidth = seriesDocument.getWidth() / 3 - state.getMargin() - baseSize.width;
            int roundingMode = MathUtil.roundingMode;
            int floorWidth = (int) Math.floor(availableWidth);
            Size3 available = new Size3(floorWidth, height);
            Size3 itemSize = measureItems(context, state, available);
            width = (int) (margin + baseSize.width + itemSize.width) + 1;
            // The stacked height counts the tallest item plus the spacing once for every visible
            // item.
            int totalHeight = (int) (itemCount * (itemSize.height + spacing));
            // The width never exceeds the chart document's width.
            if (width > state.chart.context.getWidth()) {
                width = state.chart.context.getWidth();
            }
            // On overflow, the number of items that fit is stored in state.fittingCount for the
            // row layout. The height shrinks to the stacked total plus two margins only if that
            // total fits; otherwise it stays at the 90% limit.
            if (totalHeight > height) {
                int[] usedHeight = {0};
                int doubleMargin = margin * 2;
                int fitting = countFittingItems(context, state, available, height - doubleMargin, usedHeight);
                int used = usedHeight[0];
                state.fittingCount = fitting;
                totalHeight = used + doubleMargin;
                if (totalHeight <= height) {
                    height = totalHeight;
                }
            } else {
                height = totalHeight;
            }
        } else {
            Size3 baseSize = getBaseSize(state);
            // The row layout is limited to 90% of the document width and to half the viewport
            // height less 10.
            Size3 available = new Size3(state.chart.context.getWidth() * 0.9f, state.chart.context.viewport.getHeight() / 2 - 10);
            double maxWidthValue = available.width;
            int roundingMode = MathUtil.roundingMode;
            int maxWidth = (int) Math.ceil(maxWidthValue);
            available.width -= (float) (state.getPadding() * 2);
            available.width = available.width - baseSize.width;
            Size3 itemSize = measureItems(context, state, available);
            int cellWidth = (int) (baseSize.width + itemSize.width) + 1;
            // Integer division: a max width of 500 and a cell width of 120 give 4 per row, and 0
            // is raised to 1.
            int perRow = maxWidth / cellWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            Size3 columnsSize = measureColumns(context, state, available);
            int totalWidth = (int) (baseSize.width * itemCount + columnsSize.width) + 1;
            // When everything fits on one line, the legend is marked single-row and every item
            // gets two margins of width.
            if (totalWidth <= maxWidth) {
                state.singleRow = true;
                height = margin * 2 + (int) columnsSize.height;
                width = itemCount * margin * 2 + totalWidth;
            } else {
                double countValue = itemCount;
                // Otherwise rows = ceil(count / perRow), and the width holds as many cells as the
                // fullest row: 7 items at 3 per row give 3 rows and 3 cells plus one margin.
                int rows = (int) Math.ceil(countValue / perRow);
                width = (int) Math.ceil(countValue / rows) * cellWidth + margin;
                height = margin * 2 + rows * (int) columnsSize.height;
            }
            // The height never exceeds the viewport height less 20.
            if (height > state.chart.context.viewport.getHeight() - 20) {
                height = state.chart.context.viewport.getHeight() - 20;
            }
        }
        IntRect frame = state.chart.frame;
        frame.width = width;
        frame.height = height;
        int placement = state.position;
        float left = 0.0f;
        float top;
        IntRect target;
        int topValue;
        // Position 0: centred horizontally, with the bottom 10 pixels above the chart area's
        // bottom.
        if (placement == 0) {
            left = (document.getWidth() - width) / 2.0f;
            IntRect chartArea = document.getChartArea();
            top = chartArea.y + chartArea.height - 10 - height;
            IntRect first = areas[0];
            // The area loses the frame height plus 8, and the plot area's height is reset so it
            // ends where the area now ends.
            int remaining = first.height -= height + 8;
            IntRect plotArea = document.defaultBounds;
            plotArea.height = first.y + remaining - plotArea.y;
            // After the relayout, the area is cut to end at the chart bounds' top if it still
            // reaches past it.
            state.chart.updateLayout();
            int boundsTop = state.chart.bounds.y;
            if (boundsTop > 0) {
                IntRect adjusted = areas[0];
                int adjustedTop = adjusted.y;
                if (adjusted.height + adjustedTop > boundsTop) {
                    adjusted.height = boundsTop - adjustedTop;
                }
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 1) {
            IntRect chartArea = document.getChartArea();
            // Position 1: right-aligned 10 pixels inside the chart area, and below the title frame
            // plus 8 when the title pane is visible.
            left = chartArea.x + chartArea.width - 10 - width;
            boolean titleVisible = state.chart.context.scrollPane.isVisible();
            IntRect titleArea = document.getChartArea();
            top = titleVisible ? titleArea.y + 10 + state.chart.context.scrollPane.frame.frame.height + 8 : titleArea.y + 10;
            IntRect first = areas[0];
            // Only the area width shrinks for position 1; the plot area is left as it is.
            first.width = first.width - (width + 8);
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 2) {
            left = document.getChartArea().x + 10;
            if (document.scrollPane.isVisible() && !document.scrollPane.overlay) {
                IntRect first = areas[0];
                int firstTop = first.y;
                // Integer division rounds the centred top down: area height 300 and frame height
                // 100 give (300 - 8 - 100) / 2 = 96 below the area top.
                top = (first.height - 8 - height) / 2 + firstTop;
            } else {
                top = (document.getHeight() - height) / 2.0f;
            }
            IntRect first = areas[0];
            // The area moves right by the frame width plus 8 and narrows by the same amount. The
            // plot area is trimmed on its left only if it started before the new edge.
            int newLeft = first.x = first.x + width + 8;
            first.width -= width + 8;
            int edge = newLeft - 8;
            IntRect plotArea = document.defaultBounds;
            int overlap = edge - plotArea.x;
            if (overlap > 0) {
                plotArea.width -= overlap;
                plotArea.x = edge;
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 3) {
            // Position 3: stored relative coordinates are in 1/4000ths of the chart area, so 1000
            // on an 800-wide area gives x = 200.
            float relativeX = state.chart.getRelativeX() * document.getChartArea().width / 4000.0f;
            float relativeY = state.chart.getRelativeY() * document.getChartArea().height / 4000.0f;
            target = state.chart.frame;
            target.x = (int) relativeX;
            topValue = (int) relativeY;
        } else {
            if (placement == 4) {
                IntRect chartArea = document.getChartArea();
                left = chartArea.x + chartArea.width - 10 - width;
                if (document.scrollPane.isVisible() && !document.scrollPane.overlay) {
                    IntRect first = areas[0];
                    int firstTop = first.y;
                    top = (first.height - 8 - height) / 2 + firstTop;
                } else {
                    top = (document.getHeight() - height) / 2.0f;
                }
                IntRect first = areas[0];
                int remaining = first.width -= width + 8;
                IntRect plotArea = document.defaultBounds;
                // Position 4 narrows the area, and the plot area is set to end where the area now
                // ends.
                plotArea.width = first.x + remaining - plotArea.x;
            } else if (placement == 5) {
                left = (document.getWidth() - width) / 2.0f;
                // Position 5 sits below the title frame's height plus 18 and pushes the top of
                // both the area and the plot area down.
                top = document.getChartArea().y + 10 + state.chart.context.scrollPane.frame.frame.height + 8;
                IntRect first = areas[0];
                int newTop = first.y = first.y + height + 8;
                first.height -= height + 8;
                int edge = newTop - 8;
                IntRect plotArea = document.defaultBounds;
                int overlap = edge - plotArea.y;
                if (overlap > 0) {
                    plotArea.height -= overlap;
                    plotArea.y = edge;
                }
            } else {
                // Any other position places the frame at (0, 0).
                top = 0.0f;
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        }
        // The frame's position and size are written together at the end, whichever branch ran.
        target.y = topValue;
        target.width = width;
        target.height = height;
    }

    /**
     * Does the same sizing and placement as layoutChartArea, but from the chart's own document,
     * and it honours state.overlay: an overlay legend never takes space from areas[0] or the plot
     * bounds. Position 3 uses the row layout unless customPosition is set. Column legends are at
     * most a third of the document width, row legends at most 90%.
     */
    public static void layoutLegend(BaseDrawingContext context, LayoutState state, IntRect[] areas) {
        IntRect area = areas[0];
        Size3 baseSize = getBaseSize(state);
        DocumentView document = state.chart.context;
        int margin = state.getMargin();
        int padding = state.getPadding();
        DocumentView chartDocument = state.chart.context;
        // Per-item spacing uses the same mode rule as countFittingItems.
        int spacing = chartDocument.mode == 77 ? 12 : 7;
        int itemCount = state.entries.getVisibleCount();
        int position = state.position;
        int height;
        int width;
        if (position != 5 && position != 0 && (position != 3 || state.customPosition)) {
            height = (int) ((area.height + 20) * 0.9f);
            width = document.getWidth() / 3;
            double availableWidth = width - margin - baseSize.width;
            int roundingMode = MathUtil.roundingMode;
            int floorWidth = (int) Math.floor(availableWidth);
            Size3 available = new Size3(floorWidth, height);
            Size3 itemSize = measureItems(context, state, available);
            int neededWidth = (int) Math.ceil(margin + baseSize.width + itemSize.width);
            int totalHeight = (int) Math.ceil(itemCount * (itemSize.height + spacing));
            // The width only shrinks to what the widest item needs; it never grows past a third of
            // the document.
            if (neededWidth <= width) {
                width = neededWidth;
            }
            if (totalHeight > height) {
                int[] usedHeight = {0};
                int doubleMargin = margin * 2;
                int fitting = countFittingItems(context, state, available, height - doubleMargin, usedHeight);
                int used = usedHeight[0];
                state.fittingCount = fitting;
                int fittedHeight = used + doubleMargin;
                if (fittedHeight <= height) {
                    height = fittedHeight;
                }
            } else {
                height = totalHeight;
            }
        } else {
            // Row layout: at most 90% of the document width and half the viewport height less 10,
            // with padding and symbol taken from the text width.
            Size3 available = new Size3(state.chart.context.getWidth() * 0.9f, state.chart.context.viewport.getHeight() / 2 - 10);
            double maxWidthValue = available.width;
            int roundingMode = MathUtil.roundingMode;
            width = (int) Math.ceil(maxWidthValue);
            available.width -= (float) (state.getPadding() * 2);
            available.width = available.width - baseSize.width;
            Size3 itemSize = measureItems(context, state, available);
            int cellWidth = (int) Math.ceil(baseSize.width + itemSize.width);
            // Integer division gives the items per row, with 0 raised to 1.
            int perRow = width / cellWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            Size3 columnsSize = measureColumns(context, state, available);
            float symbolWidth = baseSize.width;
            float count = itemCount;
            // The single-line width is one symbol per item plus the summed text widths, rounded
            // up.
            int totalWidth = (int) Math.ceil(symbolWidth * count + columnsSize.width);
            int legendHeight;
            if (totalWidth <= width) {
                // The single-row width adds padding and margin on both sides of every item; 4
                // items with padding 3 and margin 5 add 64.
                int neededWidth = (padding + margin) * itemCount * 2 + totalWidth;
                // Line-key entries (ZOrderList.hasCheckboxes) widen every item by a third of the longest visible text length
                // plus 3. Longest 10 with 4 items adds 24, plus 2 more when wide.
                if (state.entries.hasCheckboxes()) {
                    ZOrderList entries = state.entries;
                    int longest = 0;
                    for (int i = 0; i < entries.size(); i++) {
                        ShapeProxy entry = entries.get(i);
                        String text = entry.name;
                        if (!entry.hidden && text.length() > longest) {
                            longest = text.length();
                        }
                    }
                    neededWidth += (longest / 3 + 3) * itemCount;
                    if (state.isWide()) {
                        neededWidth += 2;
                    }
                }
                state.singleRow = true;
                // The width shrinks to this need only when it fits; otherwise the 90% width stays.
                if (neededWidth <= width) {
                    width = neededWidth;
                }
                legendHeight = (int) Math.ceil(columnsSize.height + margin * 2);
            } else {
                // The multi-row width comes from the cell width, items per row, margin and
                // padding.
                width = com.itextpdf.text.pdf.a_2.c(cellWidth, perRow, margin, padding);
                float perRowCount = perRow;
                // Full height is rows of (rounded-up item height + padding) plus two margins: 3
                // rows of 14 + 3 with margin 5 give 51 + 10 = 61.
                int rows = (int) Math.ceil(count / perRowCount);
                int rowsHeight = ((int) Math.ceil(itemSize.height) + padding) * rows;
                int doubleMargin = margin * 2;
                int fullHeight = rowsHeight + doubleMargin;
                int maxHeight = document.viewport.getHeight() / 2 - 10;
                // When that exceeds half the viewport less 10, the loop advances shown by one row
                // of items per pass and recomputes the height. It stops once the height passes the
                // limit or every item is counted.
                if (fullHeight > maxHeight) {
                    legendHeight = 0;
                    int shown = 0;
                    int rowCount;
                    for (; legendHeight <= maxHeight && shown <= itemCount; legendHeight = android.support.v4.media.d_2.e((int) Math.ceil(itemSize.height), padding, rowCount,
                            doubleMargin), shown += perRow) {
                        rowCount = (int) Math.ceil(shown / perRowCount);
                    }
                    // If items remain and the height is not exactly at the limit, one row's height
                    // is removed when over the limit; otherwise the full height is used.
                    if (shown < itemCount && legendHeight != maxHeight) {
                        if (legendHeight > maxHeight) {
                            legendHeight -= (int) Math.ceil(itemSize.height) + padding;
                        } else {
                            legendHeight = fullHeight;
                        }
                    }
                } else {
                    legendHeight = fullHeight;
                }
            }
            // The final row-layout height is capped at the viewport height less 20.
            height = legendHeight > document.viewport.getHeight() - 20 ? document.viewport.getHeight() - 20 : legendHeight;
        }
        int documentHeight = state.chart.context.getHeight();
        int documentWidth = state.chart.context.getWidth();
        Widget2 chart = state.chart;
        DocumentView chartContext = chart.context;
        int placement = state.position;
        float left = 0.0f;
        float top;
        IntRect target;
        int topValue;
        if (placement == 0) {
            left = (documentWidth - width) / 2.0f;
            top = documentHeight - 10 - height;
            // Overlay legends skip all area and plot adjustment and only receive a frame.
            if (!state.overlay) {
                IntRect first = areas[0];
                int remaining = first.height -= height + 8;
                IntRect plotArea = chartContext.defaultBounds;
                plotArea.height = first.y + remaining - plotArea.y;
                chart.updateLayout();
                IntRect bounds = state.chart.bounds;
                IntRect adjusted = areas[0];
                int adjustedTop = adjusted.y;
                int bottom = adjusted.height + adjustedTop;
                int boundsTop = bounds.y;
                // The area is cut at the chart bounds' top only when that top lies inside the last
                // bounds-height stretch above the area's bottom.
                if (bottom > boundsTop && boundsTop > bottom - bounds.height) {
                    adjusted.height = boundsTop - adjustedTop;
                }
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 1) {
            left = documentWidth - 10 - width;
            // Position 1 sits 10 from the top, or 18 below the title frame when the title pane is
            // visible.
            top = chartContext.scrollPane.isVisible() ? (float) (state.chart.context.scrollPane.frame.frame.height + 10 + 8) : 10;
            if (!state.overlay) {
                IntRect first = areas[0];
                first.width -= width + 8;
                int firstHeight = first.height;
                // A tall area, more than three legend heights, also moves its top down by the
                // legend height plus 8: area height 400 and legend 100 give y + 108 and height
                // 292.
                if (firstHeight > height * 3) {
                    int firstTop = first.y;
                    int shift = height + 8;
                    first.y = firstTop + shift;
                    first.height = firstHeight - shift;
                }
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 2) {
            left = 10;
            if (chartContext.scrollPane.isVisible() && !chartContext.scrollPane.overlay) {
                IntRect first = areas[0];
                int firstTop = first.y;
                top = (first.height - 8 - height) / 2 + firstTop;
            } else {
                top = (documentHeight - height) / 2.0f;
            }
            // The area shifts right past the legend and the plot area's left edge is trimmed to
            // match, unless the legend overlays.
            if (!state.overlay) {
                IntRect first = areas[0];
                int newLeft = first.x = first.x + width + 8;
                first.width -= width + 8;
                int edge = newLeft - 8;
                IntRect plotArea = chartContext.defaultBounds;
                int overlap = edge - plotArea.x;
                if (overlap > 0) {
                    plotArea.width -= overlap;
                    plotArea.x = edge;
                }
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        } else if (placement == 3) {
            // Position 3 with custom placement uses the chart's absolute coordinates directly,
            // with no area adjustment.
            float absoluteX = chart.getAbsoluteX();
            float absoluteY = state.chart.getAbsoluteY();
            target = state.chart.frame;
            target.x = (int) absoluteX;
            topValue = (int) absoluteY;
        } else {
            if (placement == 4) {
                left = documentWidth - 10 - width;
                if (chartContext.scrollPane.isVisible() && !chartContext.scrollPane.overlay) {
                    IntRect first = areas[0];
                    int firstTop = first.y;
                    top = (first.height - 8 - height) / 2 + firstTop;
                } else {
                    top = (documentHeight - height) / 2.0f;
                }
                if (!state.overlay) {
                    IntRect first = areas[0];
                    // Position 4 narrows the area, and the plot area is set to end where the area
                    // now ends.
                    int remaining = first.width -= width + 8;
                    IntRect plotArea = chartContext.defaultBounds;
                    plotArea.width = first.x + remaining - plotArea.x;
                }
            } else if (placement == 5) {
                left = (documentWidth - width) / 2.0f;
                int titleHeight = chartContext.scrollPane.frame.frame.height;
                // Position 5 starts 10 from the top, or 18 below the title when the title frame
                // has height.
                top = titleHeight == 0 ? (float) 10 : titleHeight + 10 + 8;
                if (!state.overlay) {
                    IntRect first = areas[0];
                    int newTop = first.y = first.y + height + 8;
                    first.height -= height + 8;
                    int edge = newTop - 8;
                    IntRect plotArea = chartContext.defaultBounds;
                    int overlap = edge - plotArea.y;
                    if (overlap > 0) {
                        plotArea.height -= overlap;
                        plotArea.y = edge;
                    }
                }
            } else {
                top = 0.0f;
            }
            target = state.chart.frame;
            target.x = (int) left;
            topValue = (int) top;
        }
        // The frame's position and size are written together at the end, whichever branch ran.
        target.y = topValue;
        target.width = width;
        target.height = height;
    }

    /**
     * Checks whether laying state.itemSizes out with the given number of columns per row keeps
     * every row within maxWidth. Each item costs the symbol width plus the widest item width,
     * truncated to int, except the last in a row, which costs its own width. columns must be at
     * least 1. Symbol 20, widths 50, 80, 60, 2 columns and max 200: row one costs 100 + 100 = 200
     * and passes, row two costs 80, so the result is true.
     */
    public static boolean fitsWithinWidth(LayoutState state, int maxWidth, int columns, float symbolWidth) {
        float widest = 0.0f;
        // The widest width is truncated to an int before comparing, so 80.7 counts as 80.
        for (int i = 0; i < state.itemSizes.size(); i++) {
            float itemWidth = ((Size3) state.itemSizes.get(i)).width;
            if ((int) itemWidth > widest) {
                widest = (int) itemWidth;
            }
        }
        // Rows are tiled in steps of columns; an empty list skips the loop and passes.
        for (int start = 0; start < state.itemSizes.size(); start += columns) {
            float rowWidth = 0.0f;
            for (int j = 0; j < columns; j++) {
                int index = start + j;
                if (index >= state.itemSizes.size()) {
                    break;
                }
                float withSymbol = rowWidth + symbolWidth;
                if (j < columns - 1) {
                    rowWidth = withSymbol + widest;
                } else {
                    rowWidth = withSymbol + ((Size3) state.itemSizes.get(index)).width;
                }
            }
            // The first row wider than maxWidth ends the check with false.
            if (rowWidth > maxWidth) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for modes 77 and 76. Otherwise there must be exactly one series of a listed
     * shape type. The result is then true when the series varies colours or when some point
     * differs from the first point in fill, line or visible marker. No points, a single point, or
     * all points alike give false.
     */
    public static boolean isSimpleChart(DocumentView document) {
        int chartType = document.mode;
        if (chartType != 77 && chartType != 76) {
            if (document.children.size() != 1) {
                return false;
            }
            ShapeNode3 series = document.children.elementByIndex(0);
            int[] supportedTypes = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
            int i = 0;
            // Linear search over the 50 listed types; reaching 50 means the type is absent.
            while (i < 50 && series.shapeType != supportedTypes[i]) {
                i++;
            }
            if (i == 50) {
                return false;
            }
            SortedPointSeries points = series.points;
            // varyColors decides on its own, before any point is compared.
            if (series.varyColors) {
                return true;
            }
            if (points.size() > 0) {
                boolean allSame;
                int index = 1;
                while (true) {
                    if (index >= points.size()) {
                        allSame = true;
                        break;
                    }
                    ShapeNode first = points.get(0);
                    first.ensureFill();
                    ChartFill firstFill = first.styleData;
                    ShapeNode other = points.get(index);
                    other.ensureFill();
                    if (firstFill.sameStyleAs(other.styleData)) {
                        ShapeNode firstLineNode = points.get(0);
                        firstLineNode.initLabel();
                        LineShape2 firstLine = firstLineNode.label;
                        ShapeNode otherLineNode = points.get(index);
                        otherLineNode.initLabel();
                        if (firstLine.matchesStyle(otherLineNode.label)) {
                            ShapeNode firstMarkerNode = points.get(0);
                            firstMarkerNode.initMarker();
                            PointMarker firstMarker = firstMarkerNode.marker;
                            ShapeNode otherMarkerNode = points.get(index);
                            otherMarkerNode.initMarker();
                            PointMarker otherMarker = otherMarkerNode.marker;
                            // Markers count as different only when both are visible and their
                            // style, fill, border or size differs; a visibility mismatch alone
                            // does not count.
                            boolean markersDiffer = firstMarker.isVisible() == otherMarker.isVisible() && firstMarker.isVisible()
                                    && (firstMarker.getStyle() != otherMarker.getStyle() || !firstMarker.fill.isSameAs(otherMarker.fill)
                                    || !firstMarker.border.matchesStyle(otherMarker.border) || firstMarker.getStyle() != otherMarker.getStyle()
                                    || firstMarker.size != otherMarker.size);
                            if (!markersDiffer) {
                                index++;
                                continue;
                            }
                        }
                    }
                    allSame = false;
                    break;
                }
                // allSame true means every point matched point 0, which gives false.
                return !allSame;
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a horizontal segment through the rectangle's centre and rotates both its points about
     * the centre by angle degrees. The segment length is derived from the width projected by |cos
     * angle| together with the height and sin angle. The start sits startRatio of that length in
     * from the segment's left end, and the end is derived from endRatio, the length and the
     * centre.
     */
    public static FloatPoint[] computeRotatedEndpoints(float left, float top, float startRatio, float right, float bottom, float endRatio, float angle) {
        float width = right - left;
        float height = bottom - top;
        float centerX = (width / 2.0f) + left;
        float centerY = (height / 2.0f) + top;
        double degrees = angle;
        // Degrees to radians: 90 gives π/2, where the cosine term of the width projection is 0.
        double radians = Math.PI * degrees / 180.0;
        float projectedWidth = Math.abs((float) Math.cos(radians)) * width;
        float length = MiscHelpers.multiplyAdd((float) Math.sin(radians), height, projectedWidth);
        float halfLength = length / 2.0f;
        FloatPoint[] points = {new FloatPoint(startRatio * length + (centerX - halfLength), centerY),
                new FloatPoint(android.support.v4.media.d_2.backward(1.0f, endRatio, length, halfLength + centerX), centerY)};
        Transform transform = new Transform();
        transform.rotateAround(degrees, centerX, centerY);
        transform.transformPoints(points);
        return points;
    }

    /**
     * Returns two points on a line through the rectangle's centre, turned by the angle whose
     * tangent is width / height. For a 40 x 30 rectangle, atan2(40, 30) = 0.927 rad, cos is 0.6
     * and the half-length is 24. The points start at centre ± 24 horizontally and turn by +53.13
     * degrees when the flag is set, -53.13 otherwise.
     */
    public static FloatPoint[] computeLinePoints(float left, float top, float right, float bottom, boolean clockwise) {
        float width = right - left;
        float height = bottom - top;
        float centerX = (width / 2.0f) + left;
        float centerY = (height / 2.0f) + top;
        float angle = (float) Math.atan2(width, height);
        float halfLength = width * ((float) Math.cos(angle));
        float rotation = !clockwise ? -angle : angle;
        FloatPoint[] points = {new FloatPoint(centerX - halfLength, centerY), new FloatPoint(halfLength + centerX, centerY)};
        Transform transform = new Transform();
        // 57.29578 is 180/π, converting the radian angle to degrees for rotateAround.
        transform.rotateAround(rotation * 57.29578f, centerX, centerY);
        transform.transformPoints(points);
        return points;
    }

    /**
     * Formats a setting's value with the document theme. Visible settings are first converted from
     * their value to a date, using dateFlag for both the conversion and the formatting. Others go
     * through general formatting. The setting name is passed to both formatters.
     */
    public static String resolveTextValue(DocumentView document, Setting setting, boolean dateFlag) {
        String name = setting.name;
        if (setting.visible) {
            DateValue date = StringUtil2.fromSerial(androidx.activity.n_2.z(setting.value), dateFlag);
            return DocUtils.formatDateValue(document.theme, date, name, dateFlag);
        }
        return DocUtils.formatGeneral(document.theme, setting.value, name);
    }

    /**
     * Legends with line keys (ZOrderList.hasCheckboxes) use a fixed symbol width, 36 when wide and 27 otherwise. Other legends use
     * the state's symbol width. The height is always the item height.
     */
    public static Size3 getBaseSize(LayoutState state) {
        return state.entries.hasCheckboxes() ? new Size3(state.isWide() ? 36 : 27, state.getItemHeight()) : new Size3(state.getSymbolWidth(), state.getItemHeight());
    }

    /**
     * Returns the largest padded width and the largest height over all visible entries, choosing a
     * measuring path per entry. Highlighted entries always use a full layout. Otherwise the
     * legend's theme font, or a per-index override from the legend's root group, decides. A layout
     * is used when that font's major and minor names are not both the entry's family and, for CJK
     * text, when the system font provider supports it; else plain measureText.
     */
    public static Size3 measureItems(BaseDrawingContext context, LayoutState state, Size3 available) {
        DocumentView document = state.chart.context;
        Size3 bounds = new Size3(available.width, available.height);
        ZOrderList entries = state.entries;
        Size3 largest = new Size3(0.0f, 0.0f);
        int padding = state.getPadding();
        // Overrides are looked up by list index i, so hidden entries still take a number.
        EntryList2 fontOverrides = document.eventListener.getLegend().rootGroup;
        for (int i = 0; i < entries.size(); i++) {
            ShapeProxy entry = entries.get(i);
            String text = entry.name;
            if (!entry.hidden) {
                int runCount = entry.highlights.size();
                boolean needsLayout = true;
                Size3 size;
                if (runCount > 0) {
                    CellPosition position = new CellPosition();
                    position.rowIndex = 0;
                    position.columnIndex = 0;
                    TextLayout2 layout = new TextLayout2(new Rect2(0.0f, 0.0f, bounds.width, bounds.height), position,
                            entry.highlights, entry.getFont(), entry.getTextFormat());
                    CellStyle fontInfo = entry.getStyle();
                    layout.fallbackFont = (ThemeFontRun) (ThemeFontRun.class.isInstance(fontInfo) ? fontInfo : null);
                    layout.substitutionListener = document.settings.listener;
                    size = layout.layout(context, document.readOnly).getSize();
                } else {
                    CellStyle defaultFont = document.eventListener.getLegend().getStyle();
                    if (!ThemeFontRun.class.isInstance(defaultFont)) {
                        defaultFont = null;
                    }
                    ThemeFontRun fontRun = (ThemeFontRun) defaultFont;
                    if (fontOverrides != null && fontOverrides.findEntryByKey(i) != null) {
                        CellStyle override = fontOverrides.findEntryByKey(i).getStyle();
                        // A non-null override replaces the default; an override whose style is not
                        // a ThemeFontRun clears the font to null, which leads to plain
                        // measurement.
                        if (override != null) {
                            fontRun = (ThemeFontRun) (ThemeFontRun.class.isInstance(override) ? override : null);
                        }
                    }
                    boolean useLayout = fontRun != null;
                    if (useLayout) {
                        // When both theme font names equal the entry's own family, a layout adds
                        // nothing and plain measurement is used.
                        if (StringUtil.areEqual(fontRun.getMajorFontName(), entry.getFont().family.name) && StringUtil.areEqual(fontRun.getMinorFontName(), entry.getFont().family.name)) {
                            needsLayout = false;
                        }
                        useLayout = needsLayout;
                    }
                    // CJK text uses the layout only if the system font provider reports the
                    // theme's major font can render it.
                    if (useLayout && TextLayout2.containsCjk(entry.name)) {
                        app.pdf.SystemFontProvider fontManager = ContextHolder.getCurrent();
                        String fontName = fontRun.getMajorFontName();
                        useLayout = fontManager.supportsText(entry.getFont().getStyle(), fontName, entry.name, false);
                    }
                    if (useLayout) {
                        CellPosition position = new CellPosition();
                        position.rowIndex = 0;
                        position.columnIndex = 0;
                        EventList runs = new EventList(0);
                        runs.addRun(entry.name, entry.getFont(), entry.getColor(), entry.handle);
                        TextLayout2 layout = new TextLayout2(new Rect2(0.0f, 0.0f, bounds.width, bounds.height), position, runs, entry.getFont(), entry.getTextFormat());
                        layout.fallbackFont = fontRun;
                        layout.substitutionListener = document.settings.listener;
                        layout.wrap = false;
                        size = layout.layout(context, document.readOnly).getSize();
                    } else {
                        size = MathUtil.measureText(context, document.readOnly, text, entry.getFont(), bounds);
                    }
                }
                size.width += (float) (padding * 2);
                // Same small-font widening as measureColumns: with padding 4, a 6 pt, 10-character
                // label gains 8 from padding and another 8 from 10 * 4 / 5.
                if (document.settings.getMode() == CellType.SPECIAL && entries.get(i).getFont().getSize() <= 10.0f) {
                    if (entries.get(i).getFont().getSize() <= 6.0f) {
                        size.width = text.length() * padding / 5.0f + size.width;
                    } else if (entries.get(i).getFont().getSize() <= 8.0f) {
                        size.width = text.length() * padding / 10.0f + size.width;
                    } else if (entries.get(i).getFont().getSize() <= 10.0f) {
                        size.width = text.length() * 0.5f + size.width;
                    }
                }
                // Width and height maxima are tracked separately, so the result can combine the
                // width of one entry with the height of another.
                if (largest.width < size.width) {
                    largest.width = size.width;
                }
                if (largest.height < size.height) {
                    largest.height = size.height;
                }
            }
        }
        return largest;
    }

    /**
     * Returns the flag value as an Integer. The long is narrowed, keeping only its low 32 bits, so
     * 0x1_00000005 becomes 5.
     */
    @Override
    public Object getValue() {
        List defaultValues = ConfigDefaults.values;
        return (int) ConfigManager.instance.getFlags().getLongValue();
    }

    public LayoutHelper() {
    }

    public LayoutHelper(String name, DateValue value) {
        Guid guid = Guid.EMPTY;
    }

    /**
     * Collects font file paths without recursing into subdirectories. It reads first from a
     * directory named by a system property. On runtimes whose version value is below 3 and whose
     * vendor check passes, and when a disabling property does not name the font manager, it adds
     * each directory on the font path returned reflectively by a JDK-internal font manager. Every
     * failure is swallowed, so the list holds whatever was gathered before it, possibly nothing.
     */
    public static ArrayList listSystemFontFiles() {
        ArrayList arrayList = new ArrayList();
        try {
            String fontDir = SystemConfig.getProperty("com.aspose.cells.fontdir");
            if (fontDir != null) {
                collectFontFiles(fontDir, Boolean.FALSE, arrayList);
            }
            if (SystemConfig.javaVersion < 3) {
                String vendor = SystemConfig.getProperty("java.vendor");
                // A missing vendor property is treated like a match and allows the reflective
                // lookup.
                if (vendor == null || vendor.startsWith("Sun ")) {
                    String disabled = SystemConfig.getProperty("Aspose.Cells.Disable");
                    if (disabled == null || disabled.indexOf("SunFontManager") < 0) {
                        try {
                            // The static getFontPath(boolean) is invoked with true through
                            // reflection, so it compiles without the internal class; any failure
                            // lands in the Throwable catch.
                            String fontPath = (String) Class.forName("sun.font.FontManager").getMethod("getFontPath", Boolean.TYPE).invoke(null, Boolean.TRUE);
                            if (fontPath != null) {
                                // The font path is one string of directories joined with the
                                // platform path separator.
                                String[] paths = fontPath.split(File.pathSeparator);
                                int length = paths.length;
                                for (int i = 0; i < length; i++) {
                                    collectFontFiles(paths[i], Boolean.FALSE, arrayList);
                                }
                            }
                        } catch (Throwable unused) {
                            int code = ErrorCodes.lastCode;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return arrayList;
    }

    /**
     * Appends the absolute paths of plain files in path, in listFiles order, and descends into
     * subdirectories only when recursive is true; nested calls always pass TRUE. Null, blank or
     * nonexistent paths add nothing. listFiles returns null for a non-directory or on an I/O
     * error, which also adds nothing.
     */
    public static void collectFontFiles(String path, Boolean recursive, ArrayList arrayList) {
        if (path == null || path.trim().length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isFile()) {
                    arrayList.add(child.getAbsolutePath());
                } else if (child.isDirectory() && recursive.booleanValue()) {
                    // Recursion goes depth-first, so files of a subdirectory appear before the
                    // later entries of its parent.
                    collectFontFiles(child.getAbsolutePath(), Boolean.TRUE, arrayList);
                }
            }
        }
    }

    /**
     * Throwable.addSuppressed throws IllegalArgumentException when asked to suppress itself, so
     * the same-instance case is skipped.
     */
    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        if (throwable != exception) {
            throwable.addSuppressed(exception);
        }
    }

    /**
     * Debug and verbose messages reach the log only when isLoggable allows that level for the
     * fixed tag; warnings always pass, because WARN is above INFO.
     */
    public void logDebug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    public void logVerbose(String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
    }

    public void logWarning(String message, Exception exception) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, exception);
        }
    }

    @Override
    public Resource transform(Resource resource, RenderOptions renderOptions) {
        return resource;
    }

    @Override
    public String getSetting(String key, String defaultValue) {
        return null;
    }

    /**
     * Levels at INFO or above are always loggable; lower levels defer to Log.isLoggable for the
     * tag, which follows the device's configured log level for that tag.
     */
    public boolean isLoggable(int level) {
        return Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level);
    }
}
