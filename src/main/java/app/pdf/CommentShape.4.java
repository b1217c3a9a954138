package app.pdf;

import android.util.Log;
import binding.Bindable;
import calc.AngleMath;
import events.Callback;
import app.shape.CellFormat5;
import app.shape.DoubleMatrix;
import app.shape.DoubleVector;
import app.shape.ErrorValue;
import formula.NumberValue;
import app.shape.RangeView;
import app.shape.Selectable;
import app.shape.SumAccumulator2;
import app.shape.Traversal;
import formula.VectorValue;
import app.shape.Worksheet;
import java.util.Arrays;
import java.util.logging.Level;
import support.Factory;
import support.FipsMode;
import support.Listener;
import app.chart3.Sample;
import app.chart3.SplitStyle;
import app.chart3.StreamWriter;

public class CommentShape implements Bindable, Callback, Factory, Listener {
    public static final CommentShape INSTANCE = new CommentShape();
    public static final SplitStyle ONE2 = new SplitStyle(1);

    // Walks the SEI messages in the sample and hands supported caption payloads to readBlocks.
    public static void parseSeiCaptions(long timestamp, Sample sample, StreamWriter[] streams) {
        // A type byte and a size byte need at least two bytes, so a lone trailing byte ends the
        // walk.
        while (sample.limit - sample.position > 1) {
            int payloadType = 0;
            int b;
            // Type and size are each coded as a run of 255 bytes plus a final byte below 255, all
            // summed; e.g. 255, 255, 10 gives 520. Running out of bytes mid-run marks the value as
            // -1.
            do {
                if (sample.limit - sample.position == 0) {
                    payloadType = -1;
                    break;
                }
                b = sample.readUnsignedByte();
                payloadType += b;
            } while (b == 255);
            int payloadSize = 0;
            do {
                if (sample.limit - sample.position == 0) {
                    payloadSize = -1;
                    break;
                }
                b = sample.readUnsignedByte();
                payloadSize += b;
            } while (b == 255);
            // Taken before the payload is read, so the next message starts at the declared
            // boundary however much readBlocks consumes or leaves unread.
            int nextPayloadReaderIndex = sample.position + payloadSize;
            // A truncated size, or one that runs past the end, drops the rest of the unit instead
            // of reading into whatever follows.
            if (payloadSize == -1
                    || payloadSize > sample.limit - sample.position) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadReaderIndex = sample.limit;
            } else if (payloadType == 4
                    && payloadSize >= 8) {
                int countryCode = sample.readUnsignedByte();
                int providerCode = 0;
                int providerOrientedCode = sample.readUnsignedShort();
                // The four-byte identifier is present only in the 49 variant; the 47 variant
                // instead has one extra byte after the data type, skipped below.
                if (providerOrientedCode == 49) {
                    providerCode = sample.readInt();
                }
                int userDataType = sample.readUnsignedByte();
                if (providerOrientedCode == 47) {
                    sample.skipBytes(1);
                }
                boolean messageIsSupportedCeaCaption = countryCode == 181
                        && (providerOrientedCode == 49 || providerOrientedCode == 47)
                        && userDataType == 3;
                if (providerOrientedCode == 49) {
                    // Provider 49 must also match its identifier; provider 47 has no identifier to
                    // check.
                    messageIsSupportedCeaCaption &= providerCode == 1195456820;
                }
                if (messageIsSupportedCeaCaption) {
                    readBlocks(timestamp, sample, streams);
                }
            }
            // Runs for every message, matched or not, so a skipped or partly read payload never
            // shifts where the next one is read.
            sample.setPosition(nextPayloadReaderIndex);
        }
    }

    /**
     * Multiplies every value of one range by the single number in the other; the locked worksheet
     * is the scalar side. Cell errors are returned as they are, non-numbers become #VALUE, and the
     * walked range is released on every exit. Example: scalar 2, items 1 and 3 in width 4, fill
     * cell 5 gives 2, 6, 10, 10.
     */
    public static Selectable broadcastScalarOp(Traversal ctx, Worksheet worksheet, Worksheet worksheet2) {
        double[] results;
        double scale;
        if (worksheet.isLocked()) {
            // The scalar side is released before its first cell is evaluated; only that one cell
            // is needed from it.
            worksheet.release(true);
            Selectable scalar = worksheet.getCellRange(0, 0).evaluate(ctx);
            if (scalar.isError()) {
                worksheet2.release(true);
                return scalar;
            } else if (!scalar.isNumber()) {
                worksheet2.release(true);
                return ErrorValue.VALUE;
            } else {
                scale = ((NumberValue) scalar).value;
                results = new double[worksheet2.getColumnWidth()];
                // From here on, worksheet always names the range being walked and results is sized
                // from it.
                worksheet = worksheet2;
            }
        } else {
            worksheet2.release(true);
            Selectable scalar = worksheet2.getCellRange(0, 0).evaluate(ctx);
            if (scalar.isError()) {
                worksheet.release(true);
                return scalar;
            } else if (!scalar.isNumber()) {
                worksheet.release(true);
                return ErrorValue.VALUE;
            } else {
                scale = ((NumberValue) scalar).value;
                results = new double[worksheet.getColumnWidth()];
            }
        }
        worksheet.refresh();
        int i = 0;
        // Multiplying by 1.0 leaves every double unchanged, so this branch only skips the
        // multiply; both branches must keep producing the same values.
        if (scale == 1.0d) {
            boolean fillPending = true;
            double fillValue = 0.0d;
            while (worksheet.isHidden()) {
                if (worksheet.getLastRow() != i) {
                    // The fill cell is evaluated at most once and only when it is first needed, so
                    // an error in it is reported only if it would be used.
                    if (fillPending) {
                        Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                        if (fill.isError()) {
                            worksheet.release(true);
                            return fill;
                        } else if (!fill.isNumber()) {
                            worksheet.release(true);
                            return ErrorValue.VALUE;
                        } else {
                            fillPending = false;
                            fillValue = ((NumberValue) fill).value;
                        }
                    }
                    Arrays.fill(results, worksheet.getLastRow(), i, fillValue);
                }
                Selectable item = worksheet.getSelection().evaluate(ctx);
                if (item.isError()) {
                    worksheet.release(true);
                    return item;
                } else if (!item.isNumber()) {
                    worksheet.release(true);
                    return ErrorValue.VALUE;
                } else {
                    results[i] = ((NumberValue) item).value;
                    i++;
                }
            }
            // Positions after the last walked item take the fill value.
            if (i < results.length) {
                if (fillPending) {
                    Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                    if (fill.isError()) {
                        worksheet.release(true);
                        return fill;
                    } else if (!fill.isNumber()) {
                        worksheet.release(true);
                        return ErrorValue.VALUE;
                    } else {
                        fillValue = ((NumberValue) fill).value;
                    }
                }
                Arrays.fill(results, i, results.length, fillValue);
            }
        } else {
            boolean fillPending = true;
            double fillValue = 0.0d;
            while (worksheet.isHidden()) {
                if (worksheet.getLastRow() != i) {
                    if (fillPending) {
                        Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                        if (fill.isError()) {
                            worksheet.release(true);
                            return fill;
                        } else if (!fill.isNumber()) {
                            worksheet.release(true);
                            return ErrorValue.VALUE;
                        } else {
                            fillPending = false;
                            fillValue = ((NumberValue) fill).value * scale;
                        }
                    }
                    Arrays.fill(results, worksheet.getLastRow(), i, fillValue);
                }
                Selectable item = worksheet.getSelection().evaluate(ctx);
                if (item.isError()) {
                    worksheet.release(true);
                    return item;
                } else if (!item.isNumber()) {
                    worksheet.release(true);
                    return ErrorValue.VALUE;
                } else {
                    results[i] = ((NumberValue) item).value * scale;
                    i++;
                }
            }
            if (i < results.length) {
                if (fillPending) {
                    Selectable fill = worksheet.getActiveCell().evaluate(ctx);
                    if (fill.isError()) {
                        worksheet.release(true);
                        return fill;
                    } else if (!fill.isNumber()) {
                        worksheet.release(true);
                        return ErrorValue.VALUE;
                    } else {
                        fillValue = ((NumberValue) fill).value * scale;
                    }
                }
                Arrays.fill(results, i, results.length, fillValue);
            }
        }
        worksheet.release(true);
        return new VectorValue(new DoubleVector(results), worksheet2.isLocked());
    }

    /**
     * With argument 1, compliant only while FIPS mode is off. Any other argument is compliant when
     * FIPS mode is off, or when it is on and Conscrypt reports a FIPS BoringSSL build.
     */
    public static boolean isFipsCompliant(int i) {
        if (i - 1 == 0) {
            return !FipsMode.isEnabled();
        }
        if (FipsMode.isEnabled()) {
            Boolean bool;
            try {
                // Reflection keeps Conscrypt optional at runtime; a missing class or method, or
                // any exception from the call, counts as a non-FIPS build.
                bool = (Boolean) Class.forName("org.conscrypt.Conscrypt").getMethod("isBoringSslFIPSBuild").invoke(null);
            } catch (Exception e) {
                FipsMode.logger.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil",
                        "checkConscryptIsAvailableAndUsesFipsBoringSsl",
                        "Conscrypt is not available or does not support checking for FIPS build.");
                bool = Boolean.FALSE;
            }
            if (!bool) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matrix product of two operands. Every branch after the size check relies on left columns
     * equalling right rows.
     */
    public static Selectable multiplyOperands(Selectable[] operands, Traversal ctx) {
        Worksheet left = operands[0].toRange(ctx, false);
        // A type-4 range ends the call at once with its first cell as the result; when the left is
        // type 4 the right operand is never read.
        if (left.getType() == 4) {
            return left.getCellRange(0, 0);
        }
        Worksheet right = operands[1].toRange(ctx, false);
        if (right.getType() == 4) {
            return right.getCellRange(0, 0);
        }
        if (left.getColumnCount() != right.getRowCount()) {
            left.release(true);
            right.release(true);
            return ErrorValue.VALUE;
        } else if (left.isRowVector()) {
            if (right.isColumnVector()) {
                // With the size check, a left that is both a row and a column vector means both
                // sides are single cells, so a plain product is returned.
                if (left.isColumnVector()) {
                    left.release(true);
                    right.release(true);
                    Selectable leftValue = left.getCellRange(0, 0).evaluate(ctx);
                    if (leftValue.isError()) {
                        return leftValue;
                    }
                    if (!leftValue.isNumber()) {
                        return ErrorValue.VALUE;
                    }
                    Selectable rightValue = right.getCellRange(0, 0).evaluate(ctx);
                    if (rightValue.isError()) {
                        return rightValue;
                    }
                    if (!rightValue.isNumber()) {
                        return ErrorValue.VALUE;
                    }
                    return new NumberValue(((NumberValue) leftValue).value * ((NumberValue) rightValue).value);
                }
                // Each traversal is restarted before dotProduct reads it.
                left.refresh();
                right.refresh();
                Selectable product = AngleMath.dotProduct(ctx, left, right, new SumAccumulator2());
                left.release(true);
                right.release(true);
                return product;
            } else if (left.isColumnVector()) {
                return broadcastScalarOp(ctx, left, right);
            } else {
                int columns = right.getColumnCount();
                double[] results = new double[columns];
                SumAccumulator2 accumulator = new SumAccumulator2();
                for (int i = 0; i < columns; i++) {
                    // Left is refreshed and the accumulator zeroed for every column because
                    // dotProduct consumes the traversal and adds into the running sum.
                    left.refresh();
                    Worksheet column = right.withFont(i);
                    column.refresh();
                    accumulator.sum = 0.0d;
                    Selectable product = AngleMath.dotProduct(ctx, left, column, accumulator);
                    column.release(true);
                    if (product.isError()) {
                        left.release(true);
                        right.release(true);
                        return product;
                    }
                    // A product that is not an error is taken to be a number.
                    results[i] = ((NumberValue) product).value;
                }
                left.release(true);
                right.release(true);
                return new VectorValue(new DoubleVector(results), false);
            }
        } else if (left.isColumnVector()) {
            // Left has one column, so right has one row; if right is also a column vector both are
            // single cells. Otherwise this is an outer product: left 1, 2 with right 3, 4, 5 gives
            // rows 3, 4, 5 and 6, 8, 10.
            if (right.isColumnVector()) {
                return broadcastScalarOp(ctx, left, right);
            }
            int rows = left.getRowCount();
            double[] leftValues = new double[rows];
            left.refresh();
            // The same format is reused for both fills, with #VALUE as its error value.
            CellFormat5 format = new CellFormat5(1);
            format.setOffset(0);
            format.setErrorValue(ErrorValue.VALUE);
            format.setTarget(null);
            Selectable leftResult = left.fillFromArray(leftValues, ctx, format);
            left.release(true);
            if (leftResult.isError()) {
                right.release(true);
                return leftResult;
            }
            int columns = right.getColumnCount();
            double[] rightValues = new double[columns];
            right.refresh();
            Selectable rightResult = right.fillFromArray(rightValues, ctx, format);
            right.release(true);
            if (rightResult.isError()) {
                return rightResult;
            }
            double[][] outer = new double[rows][];
            for (int i2 = 0; i2 < rows; i2++) {
                double[] row = new double[columns];
                outer[i2] = row;
                double factor = leftValues[i2];
                for (int i3 = 0; i3 < columns; i3++) {
                    row[i3] = rightValues[i3] * factor;
                }
            }
            return new RangeView(new DoubleMatrix(outer));
        } else if (right.isColumnVector()) {
            int rows = left.getRowCount();
            double[] results = new double[rows];
            SumAccumulator2 accumulator = new SumAccumulator2();
            for (int i4 = 0; i4 < rows; i4++) {
                right.refresh();
                Worksheet row = left.withIndent(i4);
                row.refresh();
                accumulator.sum = 0.0d;
                Selectable product = AngleMath.dotProduct(ctx, row, right, accumulator);
                row.release(true);
                if (product.isError()) {
                    left.release(true);
                    right.release(true);
                    return product;
                }
                results[i4] = ((NumberValue) product).value;
            }
            left.release(true);
            right.release(true);
            return new VectorValue(new DoubleVector(results), true);
        } else {
            // General case as a plain triple loop: leftRows × rightColumns × leftColumns
            // multiplications, e.g. 2×3 by 3×4 takes 24.
            int leftRows = left.getRowCount();
            double[][] leftValues = new double[leftRows][];
            int leftColumns = left.getColumnCount();
            for (int i5 = 0; i5 < leftRows; i5++) {
                leftValues[i5] = new double[leftColumns];
            }
            left.refresh();
            CellFormat5 format = new CellFormat5(1);
            format.setOffset(0);
            format.setErrorValue(ErrorValue.VALUE);
            format.setTarget(null);
            ErrorValue leftError = left.fillFromValues(leftValues, ctx, format);
            left.release(true);
            if (leftError != null) {
                right.release(true);
                return leftError;
            }
            int rightRows = right.getRowCount();
            double[][] rightValues = new double[rightRows][];
            int rightColumns = right.getColumnCount();
            for (int i6 = 0; i6 < rightRows; i6++) {
                rightValues[i6] = new double[rightColumns];
            }
            right.refresh();
            ErrorValue rightError = right.fillFromValues(rightValues, ctx, format);
            right.release(true);
            if (rightError != null) {
                return rightError;
            }
            double[][] product = new double[leftRows][];
            for (int i7 = 0; i7 < leftRows; i7++) {
                double[] productRow = new double[rightColumns];
                product[i7] = productRow;
                double[] leftRow = leftValues[i7];
                for (int i8 = 0; i8 < rightColumns; i8++) {
                    double sum = 0.0d;
                    // leftRow.length equals the right row count by the size check, so
                    // rightValues[i9] stays in range.
                    for (int i9 = 0; i9 < leftRow.length; i9++) {
                        sum += leftRow[i9] * rightValues[i9][i8];
                    }
                    productRow[i8] = sum;
                }
            }
            return new RangeView(new DoubleMatrix(product));
        }
    }
}
