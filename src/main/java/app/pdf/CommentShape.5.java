package app.pdf;

import app.chart3.Provider;
import app.chart3.Sample;
import app.chart3.SplitStyle;
import app.chart3.StreamWriter;
import app.chart3.Task;
import app.shape.Activatable;
import app.shape.ArrayResult;
import app.shape.BaseValue;
import app.shape.BoolCriterion;
import app.shape.BoolValue;
import app.shape.CellArea;
import app.shape.CellFormat5;
import app.shape.ConditionRule;
import app.shape.CriteriaFactory;
import app.shape.DoubleMatrix;
import app.shape.DoubleVector;
import app.shape.EmptyValue;
import app.shape.ErrorValue;
import app.shape.Format;
import app.shape.Grid;
import app.shape.NumberValue;
import app.shape.RangeCursor3;
import app.shape.RangeView;
import app.shape.RookPiece;
import app.shape.Selectable;
import app.shape.ShapeProperties;
import app.shape.Span;
import app.shape.TextBlock;
import app.shape.TextLayout;
import app.shape.TextValue;
import app.shape.Token;
import app.shape.Traversal;
import app.shape.ValueRow;
import app.shape.Worksheet;
import app.shape.ZeroArgFunction;
import app.util.StringUtil;
import app.util.StringUtil2;
import binding.Bindable;
import events.Listener;
import app.shape.SegmentTree;
import app.io.ByteSource;
import app.io.ByteStream;
import text.FileNameFormatter;
import java.lang.reflect.Array;

// Static helpers for trend evaluation, criteria parsing, transport stream parsing,
// byte packing, layout copying and argument checks.
public class CommentShape implements Bindable, Listener, Task, Provider {
    public static final CommentShape INSTANCE = new CommentShape(0);
    public static final SplitStyle FORMAT_VALUE_1 = new SplitStyle(1);
    public static final byte[] SUBJECT = new byte[32];
    public static final CommentShape TYPE_SHAPE_7 = new CommentShape(7);

    /**
     * Fits a trend through up to three collected references (x, y and points) and evaluates it at
     * the points. With reverse set it uses the power form instead of the additive form.
     */
    public static Selectable weightedAverage(Selectable[] otherCombination, Traversal trav,
                                             boolean reverse, boolean arrayMode) {
        // Arguments past the third are never collected as references. Only the fourth is read, as
        // the row/column switch.
        int refCount = Math.min(otherCombination.length, 3);
        Worksheet[] xRefs = new Worksheet[refCount];
        boolean wasReady = trav.ready;
        int i = 0;
        ErrorValue collectError;
        if (!wasReady) {
            // Mark the traversal and narrow an empty or whole-sheet area while collecting.
            trav.ready = true;
            CellArea area = trav.area;
            if (area.isEmpty() || trav.area.isWholeSheet()) {
                int row = trav.row;
                short column = trav.column;
                // Example: current cell at row 4, column 2 gives rows 4..6 and columns 2..4.
                trav.area = CellArea.of(row, column, row + 2, column + 2);
            }
            collectError = android.support.v4.media.e_2.s(otherCombination, trav, 0, xRefs, null);
            // Restore both fields so the caller's traversal is unchanged. The check on trav.ready
            // further down must see the caller's value.
            trav.ready = false;
            trav.area = area;
        } else {
            collectError = android.support.v4.media.e_2.s(otherCombination, trav, 0, xRefs, null);
        }
        if (collectError != null) {
            return collectError;
        }
        // Without a first reference nothing can be fitted. Any other references already collected
        // are still re-activated.
        if (xRefs[0] == null) {
            for (; i < refCount; i++) {
                Activatable xRef = xRefs[i];
                if (xRef != null) {
                    xRef.setActive(true);
                }
            }
            return ErrorValue.VALUE;
        }
        boolean rowByRow;
        // For the fourth argument, a number means row-by-row whatever its value and a boolean
        // gives the flag. An error is returned as is, and anything else yields REF.
        if (otherCombination.length > 3) {
            Selectable rowsColsArg = otherCombination[3];
            Selectable rowsColsValue;
            // In a ready traversal a non-literal switch is read from its range's first cell. That
            // range is activated at once because it is not held in xRefs.
            if (trav.ready && !rowsColsArg.isLiteral()) {
                Worksheet range = rowsColsArg.toRange(trav, false);
                rowsColsValue = range.getCellRange(0, 0);
                range.setActive(true);
            } else {
                rowsColsValue = rowsColsArg.evaluate(trav);
            }
            int type = rowsColsValue.getType();
            if (type != 1) {
                if (type != 3) {
                    if (type != 4) {
                        for (; i < refCount; i++) {
                            Activatable xRef = xRefs[i];
                            if (xRef != null) {
                                xRef.setActive(true);
                            }
                        }
                        return ErrorValue.REF;
                    }
                    for (; i < refCount; i++) {
                        Activatable xRef = xRefs[i];
                        if (xRef != null) {
                            xRef.setActive(true);
                        }
                    }
                    return rowsColsValue;
                }
                rowByRow = ((BoolValue) rowsColsValue).value();
            } else {
                rowByRow = true;
            }
        } else {
            rowByRow = true;
        }
        Worksheet xRef = xRefs[0];
        Worksheet yRef;
        if (refCount > 1) {
            yRef = xRefs[1];
        } else {
            yRef = null;
        }
        Worksheet pointValues;
        if (refCount > 2) {
            pointValues = xRefs[2];
        } else {
            pointValues = null;
        }
        Selectable result;
        // break finished, evaluated and computed all reach the re-activation loop with result
        // kept. break invalid sets VALUE first, and break resolved returns the error held in
        // value.
        finished: {
            evaluated: {
                computed: {
                    invalid: {
                        if (xRef != null) {
                            if (yRef != null) {
                                // A locked second reference whose first cell is empty counts as
                                // absent.
                                if (yRef.isLocked() && yRef.getCellRange(0, 0) == EmptyValue.INSTANCE) {
                                    yRef = null;
                                } else if (pointValues != null) {
                                    // With three references, the second must match the point
                                    // values in height when x is protected, or in alignment when x
                                    // is wrapped. Otherwise the result is REF.
                                    if (xRef.isProtected() ? !yRef.isProtected() && yRef.getRowHeight() != pointValues.getRowHeight()
                                            : xRef.isWrapped() && !yRef.isWrapped() && yRef.getAlignment() != pointValues.getAlignment()) {
                                        result = ErrorValue.REF;
                                        break computed;
                                    }
                                } else {
                                    // With no third reference, the second reference also serves as
                                    // the point values.
                                    pointValues = yRef;
                                    yRef = pointValues;
                                }
                            }
                            // An error from the fit is returned unchanged.
                            result = SegmentTree.fit(xRef, yRef, trav, rowByRow, false, reverse);
                            if (result.isError()) {
                                break computed;
                            }
                            boolean isScalar = result.isScalar();
                            double factor = 1.0;
                            Selectable value;
                            resolved: {
                                if (isScalar) {
                                    // A scalar fit with row-by-row set returns the first x cell as
                                    // a number.
                                    NumberValue first = xRef.getCellRange(0, 0).toNumber(0, trav);
                                    value = first;
                                    // Otherwise the first x value is scaled to
                                    // base/divisor*factor, or base^(factor/divisor) when reversed.
                                    // factor defaults to 1, and without a y reference there is no
                                    // divisor. Example: base 2, factor 3, divisor 1 gives 6, or 8
                                    // reversed.
                                    if (!rowByRow) {
                                        double base = first.value;
                                        if (pointValues != null) {
                                            value = pointValues.getCellRange(0, 0).evaluate(trav);
                                            if (value.isError()) {
                                                break resolved;
                                            }
                                            NumberValue point = value.toNumber(0, trav);
                                            if (point == null) {
                                                break invalid;
                                            }
                                            factor = point.value;
                                        }
                                        if (yRef != null) {
                                            double divisor = yRef.getCellRange(0, 0).toNumber(0, trav).value;
                                            // A zero divisor returns the fit result instead of a
                                            // scaled value.
                                            if (divisor == 0.0) {
                                                break computed;
                                            }
                                            double scaled = reverse ? Math.pow(base, factor / divisor) : base / divisor * factor;
                                            result = new NumberValue(scaled);
                                            break computed;
                                        }
                                        double scaled = reverse ? Math.pow(base, factor) : base * factor;
                                        result = new NumberValue(scaled);
                                        break computed;
                                    }
                                } else {
                                    ValueRow slopeParameters = ((Grid) result.getValue()).getRow(0);
                                    // More than two parameters means coefficients followed by an
                                    // intercept at the last node. Coefficient n is read from
                                    // depth-2-n.
                                    if (slopeParameters.depth() != 2) {
                                        if (pointValues == null) {
                                            // Simple steps 1..n.
                                            int count;
                                            // The step count follows the direction of x: its row
                                            // height when wrapped, else its alignment.
                                            if (xRef.isWrapped()) {
                                                count = xRef.getRowHeight();
                                            } else {
                                                count = xRef.getAlignment();
                                            }
                                            double[] inputValueArray = new double[count];
                                            for (int n = 0; n < count; n++) {
                                                inputValueArray[n] = n + 1.0;
                                            }
                                            DoubleVector steps = new DoubleVector(inputValueArray);
                                            boolean wrapped = xRef.isWrapped();
                                            EmptyValue empty = EmptyValue.INSTANCE;
                                            pointValues = new RangeCursor3(steps, wrapped, 0, count, 0, empty, 0, false, false);
                                        }
                                        if (!arrayMode) {
                                            // The single value starts from the intercept and folds
                                            // in one point per coefficient. Example: nodes [m2,
                                            // m1, b] with points 3 and 4 give b + m1*3 + m2*4, or
                                            // b * m1^3 * m2^4 reversed.
                                            double slopeValue = ((NumberValue) slopeParameters.nodeAt(slopeParameters.depth() - 1)).value;
                                            int pointCount;
                                            int byRows;
                                            // Points are read down the first column when x is
                                            // wrapped, else along the first row. A non-number
                                            // point yields VALUE and an error point is returned.
                                            if (xRef.isWrapped()) {
                                                pointCount = pointValues.getAlignment();
                                                byRows = 1;
                                            } else {
                                                pointCount = pointValues.getRowHeight();
                                                byRows = 0;
                                            }
                                            for (int n = 0; n < pointCount; n++) {
                                                result = (byRows != 0 ? pointValues.getCellRange(n, 0) : pointValues.getCellRange(0, n)).evaluate(trav);
                                                if (result.isError()) {
                                                    break evaluated;
                                                }
                                                if (result.getType() != 1) {
                                                    break invalid;
                                                }
                                                NumberValue coefficient = (NumberValue) slopeParameters.nodeAt(slopeParameters.depth() - 2 - n);
                                                slopeValue = reverse ? Math.pow(coefficient.value, ((NumberValue) result).value) * slopeValue
                                                        : coefficient.value * ((NumberValue) result).value + slopeValue;
                                            }
                                            result = new NumberValue(slopeValue);
                                            break computed;
                                        }
                                        // The grid is alignment rows by row-height columns.
                                        // fillFromValues turns empty and error cells into VALUE,
                                        // and any fill failure returns VALUE.
                                        int rowCount = pointValues.getAlignment();
                                        double[][] pointMatrix = new double[rowCount][];
                                        int columnCount = pointValues.getRowHeight();
                                        for (int n = 0; n < rowCount; n++) {
                                            pointMatrix[n] = new double[columnCount];
                                        }
                                        pointValues.prepare();
                                        CellFormat5 formatValues = new CellFormat5(1);
                                        formatValues.setFlags(0);
                                        ErrorValue.Standard valueError = ErrorValue.VALUE;
                                        formatValues.setEmptyValue(valueError);
                                        formatValues.setErrorValue(valueError);
                                        if (pointValues.fillFromValues(pointMatrix, trav, formatValues) != null) {
                                            result = valueError;
                                            break finished;
                                        }
                                        // weights[i] takes the node at depth-2-i, the same order
                                        // as the single-value loop. No combined row or column may
                                        // hold more values than depth-1.
                                        double[] weights = new double[slopeParameters.depth() - 1];
                                        int index = 0;
                                        int size;
                                        while (true) {
                                            int last = slopeParameters.depth() - 1;
                                            // size ends equal to depth, so the intercept below is
                                            // the last node.
                                            size = slopeParameters.depth();
                                            if (index >= last) {
                                                break;
                                            }
                                            weights[index] = ((NumberValue) slopeParameters.nodeAt(size - 2 - index)).value;
                                            index++;
                                        }
                                        double intercept = ((NumberValue) slopeParameters.nodeAt(size - 1)).value;
                                        // Wrapped x gives one result per column, combining down
                                        // the rows. Otherwise there is one result per row,
                                        // combining across it, and the result array is laid out to
                                        // match.
                                        if (xRef.isWrapped()) {
                                            double[] resultArray = new double[columnCount];
                                            for (int col = 0; col < columnCount; col++) {
                                                double sum;
                                                if (reverse) {
                                                    sum = intercept;
                                                    for (int k = 0; k < rowCount; k++) {
                                                        sum *= Math.pow(weights[k], pointMatrix[k][col]);
                                                    }
                                                } else {
                                                    sum = intercept;
                                                    for (int k = 0; k < rowCount; k++) {
                                                        sum += weights[k] * pointMatrix[k][col];
                                                    }
                                                }
                                                resultArray[col] = sum;
                                            }
                                            DoubleVector dvResult = new DoubleVector(resultArray);
                                            EmptyValue empty = EmptyValue.INSTANCE;
                                            result = new ArrayResult(dvResult, false, 0, columnCount, 0, 1, empty);
                                            break finished;
                                        }
                                        double[] resultArray = new double[rowCount];
                                        for (int r = 0; r < rowCount; r++) {
                                            double[] rowValues = pointMatrix[r];
                                            double sum = intercept;
                                            int k = 0;
                                            if (reverse) {
                                                for (; k < rowValues.length; k++) {
                                                    sum *= Math.pow(weights[k], rowValues[k]);
                                                }
                                            } else {
                                                for (; k < rowValues.length; k++) {
                                                    sum += weights[k] * rowValues[k];
                                                }
                                            }
                                            resultArray[r] = sum;
                                        }
                                        DoubleVector dvResult = new DoubleVector(resultArray);
                                        EmptyValue empty = EmptyValue.INSTANCE;
                                        result = new ArrayResult(dvResult, true, 0, rowCount, 0, 1, empty);
                                        break finished;
                                    }
                                    // Simple linear: slope and intercept only.
                                    double slope = ((NumberValue) slopeParameters.nodeAt(0)).value;
                                    double intercept = ((NumberValue) slopeParameters.nodeAt(1)).value;
                                    // Without points, x runs 1, 2, 3... row by row over the x
                                    // shape. Example: 2x2 with slope 2 and intercept 1 gives 3, 5,
                                    // 7, 9, or 2, 4, 8, 16 reversed.
                                    if (pointValues == null) {
                                        int rowCount = xRef.getAlignment();
                                        double[][] resultMatrix = new double[rowCount][];
                                        int columnCount = xRef.getRowHeight();
                                        int step = 1;
                                        for (int r = 0; r < rowCount; r++) {
                                            double[] rowValues = resultMatrix[r] = new double[columnCount];
                                            for (int c = 0; c < columnCount; c++) {
                                                double x = step;
                                                rowValues[c] = reverse ? Math.pow(slope, x) * intercept : x * slope + intercept;
                                                step++;
                                            }
                                        }
                                        DoubleMatrix matrix = new DoubleMatrix(resultMatrix);
                                        result = new RangeView(matrix);
                                        break computed;
                                    }
                                    // Only the first point is type-checked here; later bad cells
                                    // are caught by fillFromValues.
                                    result = pointValues.getCellRange(0, 0).evaluate(trav);
                                    if (result.isError()) {
                                        break computed;
                                    }
                                    if (result.getType() != 1) {
                                        break invalid;
                                    }
                                    if (!arrayMode) {
                                        NumberValue point = (NumberValue) result;
                                        double estimate = reverse ? Math.pow(slope, point.value) * intercept : slope * point.value + intercept;
                                        result = new NumberValue(estimate);
                                        break computed;
                                    }
                                    int columnCount = pointValues.getRowHeight();
                                    int rowCount = pointValues.getAlignment();
                                    double[][] pointMatrix = new double[rowCount][];
                                    for (int r = 0; r < rowCount; r++) {
                                        pointMatrix[r] = new double[columnCount];
                                    }
                                    pointValues.prepare();
                                    CellFormat5 formatValues = new CellFormat5(1);
                                    formatValues.setFlags(0);
                                    ErrorValue.Standard valueError = ErrorValue.VALUE;
                                    // result is set to VALUE before filling so that a fill failure
                                    // returns it.
                                    result = valueError;
                                    formatValues.setEmptyValue(valueError);
                                    formatValues.setErrorValue(valueError);
                                    if (pointValues.fillFromValues(pointMatrix, trav, formatValues) != null) {
                                        break evaluated;
                                    }
                                    double[][] resultMatrix = new double[rowCount][];
                                    for (int r = 0; r < rowCount; r++) {
                                        double[] source = pointMatrix[r];
                                        double[] target = resultMatrix[r] = new double[source.length];
                                        for (int c = 0; c < source.length; c++) {
                                            target[c] = reverse ? Math.pow(slope, source[c]) * intercept : source[c] * slope + intercept;
                                        }
                                    }
                                    DoubleMatrix matrix = new DoubleMatrix(resultMatrix);
                                    value = new RangeView(matrix);
                                }
                            }
                            result = value;
                            break computed;
                        }
                    }
                    result = ErrorValue.VALUE;
                }
            }
        }
        // Every collected reference is re-activated on each exit past collection, whatever the
        // result.
        for (int n = 0; n < refCount; n++) {
            Activatable ref = xRefs[n];
            if (ref != null) {
                ref.setActive(true);
            }
        }
        return result;
    }

    /**
     * Reads a 33-bit timestamp from the packet at start whose 13-bit id equals phy.
     * -9223372036854775807 (Long.MIN_VALUE + 1) means no timestamp.
     */
    public static long readTimestamp(Sample in, int start, int phy) {
        in.setPosition(start);
        // Five bytes cover the 3-byte header, a length byte and a flags byte.
        if (in.limit - in.position < 5) {
            return -9223372036854775807L;
        }
        int hdr = in.readUnsignedInt24();
        // A packet with the top header bit set is rejected.
        if ((0x800000 & hdr) != 0) {
            return -9223372036854775807L;
        }
        if ((hdr >> 8 & 0x1fff) != phy) {
            return -9223372036854775807L;
        }
        // Requires the 0x20 header flag, a length byte of at least 7, seven remaining bytes and
        // the 0x10 flag. The length byte is consumed even when a later test fails.
        if ((hdr & 0x20) != 0 && in.readUnsignedByte() >= 7 && in.limit - in.position >= 7
                && (in.readUnsignedByte() & 0x10) == 16) {
            byte[] timestamp = new byte[6];
            in.readBytes(0, 6, timestamp);
            byte b1 = timestamp[0];
            byte b2 = timestamp[1];
            byte b3 = timestamp[2];
            long low = timestamp[3] & 0xffL;
            // Bytes 0..3 supply bits 32..1, and the top bit of byte 4 supplies bit 0; low + low
            // equals low << 1. Example: bytes 00 00 00 01 80 give 3.
            return (b2 & 0xffL) << 17 | (b1 & 0xffL) << 25 | (b3 & 0xffL) << 9 | low + low
                    | (timestamp[4] & 0xffL) >> 7;
        }
        return -9223372036854775807L;
    }

    /**
     * Turns a criteria argument into a rule with operator code 11 unless a text prefix names
     * another. Numbers, booleans and errors match by equality, type 5 matches the number 0, and
     * empty text matches empty text.
     */
    public static ConditionRule parseRelation(Selectable val, Traversal trav, CriteriaFactory ds) {
        Selectable constVal = val.evaluate(trav);
        int type = constVal.getType();
        int ctype = 11;
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    boolean conVal = ((BoolValue) constVal).value();
                    return new BoolCriterion((byte) 11, conVal);
                }
                if (type == 4) {
                    ErrorValue err = (ErrorValue) constVal;
                    return new RookPiece((byte) 11, err);
                }
                if (type == 5) {
                    return ds.forNumber((byte) 11, 0.0, trav);
                }
            } else if (((TextValue) constVal).isEmpty()) {
                return ds.new TextCriterion((byte) 11, TextValue.EMPTY);
            }
            // Text and other types are scanned for a leading operator: <= is 10, <> is 14, < is 9,
            // = is 11, >= is 12, > is 13, and no prefix is 11. Example: ">=10" gives code 12 with
            // "10".
            String str = StringUtil2.toText(constVal.getValue());
            switch (str.charAt(0)) {
                case '<':
                    if (str.length() > 1) {
                        if (str.charAt(1) == '=') {
                            ctype = 10;
                            str = str.substring(2);
                        } else if (str.charAt(1) == '>') {
                            ctype = 14;
                            // A bare "<>" or "=" becomes an operand-free rule. A bare "<" compares
                            // with empty text, while a bare ">" passes an empty operand on.
                            if (str.length() == 2) {
                                return new ZeroArgFunction((byte) 14);
                            }
                            str = str.substring(2);
                        } else {
                            ctype = 9;
                            str = str.substring(1);
                        }
                    } else {
                        return ds.new TextCriterion((byte) 9, TextValue.EMPTY);
                    }
                    break;

                case '=':
                    if (str.length() == 1) {
                        return new ZeroArgFunction((byte) 11);
                    }
                    str = str.substring(1);
                    break;

                case '>':
                    if (str.length() > 1 && str.charAt(1) == '=') {
                        ctype = 12;
                        str = str.substring(2);
                    } else {
                        ctype = 13;
                        str = str.substring(1);
                    }
                    break;

                default:
                    break;
            }
            // The remaining text is converted against the traversal before the rule is built.
            return ds.forValue((byte) ctype, android.support.v4.media.e_2.f0(str, trav), trav);
        }
        return ds.forNumber((byte) 11, ((NumberValue) constVal).value, trav);
    }

    /**
     * Checks only the first rethrow elements; a count beyond the array length throws
     * ArrayIndexOutOfBoundsException. The message names the index of the first null.
     */
    public static void checkNoNulls(final int rethrow, final Object[] errorStream) {
        int a = 0;

        while (a < rethrow) {
            if (errorStream[a] == null) {
                throw new NullPointerException(FileNameFormatter.concat("at index ", a));
            }

            ++a;
        }
    }

    /**
     * Reads one control byte. Blocks follow, after one skipped byte, only when the 0x40 flag is
     * set.
     */
    public static void readBlocks(final long time, final Sample in, final StreamWriter[] out) {
        final int control = in.readUnsignedByte();

        if ((control & 0x40) != 0) {
            in.skipBytes(1);

            final int no_triplets = (control & 0x1f);
            // The low five bits count 3-byte groups. Example: control 0x45 gives 5 groups, 15
            // bytes.
            final int len = no_triplets * 0x3;
            int triplets_off = in.position;

            for (int i = 0; i < out.length; ++i) {
                // Rewinding gives every writer the same bytes from the same start.
                in.setPosition(triplets_off);
                out[i].writeData(len, in);

                // Metadata is written only when time holds a timestamp rather than the
                // no-timestamp value.
                if (time != -9223372036854775807L) {
                    out[i].writeMetadata(time, 0x1, len, 0x0, null);
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException naming the argument when value is null or empty.
     */
    public static void checkNotEmpty(final String value, final String argumentName) {
        if (!isNotEmpty(value)) {
            throw new IllegalArgumentException(
                android.support.v4.media.a_2.g(
                    "The argument cannot be null or empty string.\\r\\nParameter " +
                    "name: \"", argumentName));
        }
    }

    /**
     * Acts only on an empty block. An inherited format resets the token state to 0 instead of
     * being applied.
     */
    public static void applyRunFormat(TextBlock block, Token token) {
        if (block.length() == 0) {
            if (token.getFormat().inherited) {
                token.state = 0;
            } else {
                block.applyFormat(token.getFormat());
            }
        }
    }

    /**
     * Only spans in state 1 count. Types 8, 9, 10, 12 and 13, and spans with an inherited format,
     * set the block state to 1. Any other span sets the block format, only while the block has no
     * content, and leaves the state alone.
     */
    public static void applySpanFormat(TextBlock block, Span span) {
        if (span.state == 1) {
            switch (span.type) {
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    break;
                default: {
                    if (span.getFormat().inherited) {
                        break;
                    }
                    Format format = span.getFormat();
                    if (block.getContent().size() == 0) {
                        block.format = format;
                    }
                    return;
                }
            }
            block.setState(1);
        }
    }

    /**
     * Scale is copied only for auto-fit layouts with origin 0 or mode 1. Mode 0 copies plain
     * position and size; any other mode also sets the width, anchor and height modes and marks the
     * layout custom.
     */
    public static void applyLayout(TextLayout layout, ShapeProperties props) {
        int origin = layout.origin;
        if ((origin == 0 || props.mode == 1) && layout.autoFit) {
            layout.scale = props.scale;
        }
        layout.left = props.left;
        // Source types 2 and 3 map to modes 1 and 2; any other type maps to 0.
        if (props.mode == 0) {
            layout.width = props.width;
        } else {
            layout.width = props.width;
            int widthType = props.widthType;
            layout.widthMode = widthType != 2 ? widthType != 3 ? 0 : 2 : 1;
            layout.custom = true;
            int anchorType = props.anchorType;
            layout.anchor = anchorType != 2 ? anchorType != 3 ? 0 : 2 : 1;
        }
        layout.top = props.top;
        if (props.mode == 0) {
            layout.height = props.height;
        } else {
            layout.height = props.height;
            int heightType = props.heightType;
            layout.heightMode = heightType != 2 ? heightType != 3 ? 0 : 2 : 1;
        }
    }

    public CommentShape(int i) {}

    /**
     * Copies in 4096-byte chunks; a read of 0 bytes is the only end condition.
     */
    public static void copyStream(ByteSource source, ByteStream target) {
        if (source == null) {
            throw new IllegalArgumentException("srcStream");
        }
        if (target == null) {
            throw new IllegalArgumentException("dstStream");
        }
        byte[] buffer = new byte[4096];
        while (true) {
            int read = source.read(buffer, 0, 4096);
            if (read == 0) {
                return;
            }
            target.write(buffer, 0, read);
        }
    }

    // Writes bytes little-endian into consecutive ints, starting at the given byte offset.
    public static void packBytes(int[] words, int offset, byte[] bytes, int start, int count) {
        // Example: offset 6 starts at word 1, byte 2, shift 16. Each write clears only its own 8
        // bits, so neighbouring bytes survive, and words needs (offset + count + 3) / 4 entries.
        int index = offset / 4;
        int byteInWord = offset % 4;
        for (int n = 0; n < count; n++) {
            int word = words[index];
            int shift = byteInWord * 8;
            // The 0xff mask stops a negative byte from sign-extending over the higher bytes.
            words[index] = (words[index] = word & ~(255 << shift)) | (bytes[start + n] & 0xff) << shift;
            if (++byteInWord == 4) {
                index++;
                byteInWord = 0;
            }
        }
    }

    public static boolean isNotEmpty(String value) {
        return !StringUtil.isNullOrEmpty(value);
    }

    /**
     * Uppercases both strings in the default locale. An empty s2 always matches, and a null
     * argument throws NullPointerException.
     */
    public static boolean containsIgnoreCase(final String s1, final String s2) {
        return s1.toUpperCase().indexOf(s2.toUpperCase()) >= 0;
    }

    /**
     * Codes 8450..8493 map into 1..0x2c and everything else maps to 0x2d. 8462 and 8463 share
     * 0x14.
     */
    public static int toIndex(final int codepoint) {
        switch (codepoint) {
        case 8450:
            return 0x23;

        case 8451:
            return 0x6;

        case 8452:
            return 0x16;

        case 8453:
            return 0x4;

        case 8454:
            return 0x1a;

        case 8455:
            return 0x18;

        case 8456:
            return 0x1e;

        case 8457:
            return 0x13;

        case 8458:
            return 0x15;

        case 8459:
            return 0x19;

        case 8460:
            return 0x29;

        case 8461:
            return 0x28;

        case 8462:
            return 0x14;

        case 8463:
            return 0x14;

        case 8464:
            return 0x25;

        case 8465:
            return 0x26;

        case 8466:
            return 0x27;

        case 8467:
            return 0xd;

        case 8468:
            return 0x8;

        case 8469:
            return 0x24;

        case 8470:
            return 0xf;

        case 8471:
            return 0x1b;

        case 8472:
            return 0x1f;

        case 8473:
            return 0x20;

        case 8474:
            return 0x22;

        case 8475:
            return 0xa;

        case 8476:
            return 0x2b;

        case 8477:
            return 0x2c;

        case 8478:
            return 0xc;

        case 8479:
            return 0xb;

        case 8480:
            return 0x2;

        case 8481:
            return 0x2a;

        case 8482:
            return 0x9;

        case 8483:
            return 0x21;

        case 8484:
            return 0x11;

        case 8485:
            return 0x1;

        case 8486:
            return 0x17;

        case 8487:
            return 0x3;

        case 8488:
            return 0x5;

        case 8489:
            return 0xe;

        case 8490:
            return 0x10;

        case 8491:
            return 0x12;

        case 8492:
            return 0x1c;

        case 8493:
            return 0x1d;

        default:
            return 0x2d;
        }
    }

    /**
     * Swaps the two low bytes and drops higher bits. Example: 0x1234 gives 0x3412.
     */
    public static int reverseBytes16(final int h) {
        return ((h & 0xff) << 0x8) | ((h & 0xff00) >> 0x8);
    }

    /**
     * Indices 1..0x2c map into 8450..8493; anything else, including 0, gives 8449.
     */
    public static int toCode(final int index) {
        switch (index) {
        case 0x1:
            return 8485;

        case 0x2:
            return 8480;

        case 0x3:
            return 8487;

        case 0x4:
            return 8453;

        case 0x5:
            return 8488;

        case 0x6:
            return 8451;

        case 0x7:
            return 8463;

        case 0x8:
            return 8468;

        case 0x9:
            return 8482;

        case 0xa:
            return 8475;

        case 0xb:
            return 8479;

        case 0xc:
            return 8478;

        case 0xd:
            return 8467;

        case 0xe:
            return 8489;

        case 0xf:
            return 8470;

        case 0x10:
            return 8490;

        case 0x11:
            return 8484;

        case 0x12:
            return 8491;

        case 0x13:
            return 8457;

        case 0x14:
            return 8462;

        case 0x15:
            return 8458;

        case 0x16:
            return 8452;

        case 0x17:
            return 8486;

        case 0x18:
            return 8455;

        case 0x19:
            return 8459;

        case 0x1a:
            return 8454;

        case 0x1b:
            return 8471;

        case 0x1c:
            return 8492;

        case 0x1d:
            return 8493;

        case 0x1e:
            return 8456;

        case 0x1f:
            return 8472;

        case 0x20:
            return 8473;

        case 0x21:
            return 8483;

        case 0x22:
            return 8474;

        case 0x23:
            return 8450;

        case 0x24:
            return 8469;

        case 0x25:
            return 8464;

        case 0x26:
            return 8465;

        case 0x27:
            return 8466;

        case 0x28:
            return 8461;

        case 0x29:
            return 8460;

        case 0x2a:
            return 8481;

        case 0x2b:
            return 8476;

        case 0x2c:
            return 8477;

        default:
            return 8449;
        }
    }

    public static void checkArgument(final String message, final boolean b) {
        if (!(b)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(final Object reference) {
        if (reference == null) {
            throw new NullPointerException(
                "Argument must not be null");
        }
    }

    /**
     * Follows element 0 at each level, so a ragged array reports only its first branch and an
     * empty level throws. Example: new int[2][5] at dim 1 gives 5.
     */
    public static int getDimensionLength(final int dim, final Object array) {
        if (dim == 0x0) {
            return Array.getLength(array);
        }
        else {
            return getDimensionLength(dim - 0x1, Array.get(array, 0));
        }
    }

    public static long reverseBytes32(long h) {
        // Masking first keeps a sign-extended input out of the upper 32 bits. Example: 0x12345678
        // gives 0x78563412.
        h &= 0xffffffffL;
        h = ((h & 0xffL) << 0x18)
            | ((h & 0xff00L) << 0x8)
            | ((h & 0xff0000L) >> 0x8)
            | ((h & 0xff000000L) >> 0x18);

        return h;
    }

    /**
     * Codes 345 and 482 return val1. Codes 483 and 484 divide by val2, giving DIV0 for zero, and
     * any other code returns 0. Example: 7 and 2 under 483 give 3.5.
     */
    public static BaseValue createNumber(final double val1, final int stement, int val2) {
        if (stement != 345) {
            switch (stement) {
            case 482:
                break;

            case 483:
            case 484:
                if (val2 == 0) {
                    return ErrorValue.DIV0;
                }

                return new NumberValue(val1 / val2);

            default:
                return new NumberValue(0.0);
            }
        }

        return new NumberValue(val1);
    }
}
