package app.pdf;

import app.binding.Bindable;
import app.chart3.Listener;
import app.chart3.Provider;
import app.chart3.Token;
import app.handler.Handler;
import app.office.util.OfficeMathUtil;
import app.shape.Activatable;
import app.shape.AdResponse;
import app.shape.Aggregator;
import app.shape.AreaRef;
import app.shape.BaseInterpolator;
import app.shape.CompositeInterpolator;
import app.shape.ErrorValue;
import app.shape.ExpressionChain;
import app.shape.FunctionCall;
import app.shape.NoOpListener;
import app.shape.NumberValue;
import app.shape.NumericArrayList;
import app.shape.PolynomialFunction;
import app.shape.ReferenceValue;
import app.shape.Selectable;
import app.shape.Traversal;
import app.shape.ValueNode;
import app.shape.Worksheet;
import app.util.StringUtil2;
import java.util.Arrays;

public class CommentShape implements Bindable, Handler, Provider, Listener {
    public static final Token ONE = new Token(1);
    public static final byte[] SCRAMBLED_BYTES = new byte[32];

    /**
     * Evaluates a statistic over the numbers gathered from expressions[0]; the other expressions
     * are read as numeric arguments. While traversal.pending is set, the gathered array can be
     * kept on the call's state. Kind 3 keeps one array, kind 2 keeps one per row and kind 1 one
     * per column, each indexed from the state's first row or column. Returns null for an id this
     * method does not handle.
     */
    public static Selectable evaluateStatistic(FunctionCall functionCall, Selectable[] expressions, Traversal traversal, int i) {
        boolean pending = traversal.pending;
        boolean needsSort;
        NoOpListener cache;
        double[] values;
        int length;
        if (pending) {
            AdResponse adResponse = functionCall.state;
            if (adResponse == null) {
                // With no state object, this cache is attached nowhere, so anything stored in it
                // is lost when the call returns.
                cache = new NoOpListener();
                values = null;
                needsSort = true;
                length = -1;
            } else {
                Activatable activatable = (Activatable) adResponse.actions;
                if (activatable == null) {
                    cache = new NoOpListener();
                    adResponse.actions = cache;
                    needsSort = true;
                    values = null;
                    length = -1;
                } else {
                    cache = (NoOpListener) activatable;
                    int cacheKind = cache.count;
                    // A cached array is read back as already sorted, so needsSort is false and
                    // cache is cleared so the array is not stored again. This holds only because
                    // the sorts below work in place on the same array that was stored.
                    if (cacheKind == 3) {
                        values = (double[]) cache.value;
                        length = values.length;
                        needsSort = false;
                        cache = null;
                    } else if (cacheKind == 2) {
                        values = ((double[][]) cache.value)[traversal.row - traversal.state.firstRow];
                        if (values == null) {
                            needsSort = true;
                            length = -1;
                        } else {
                            length = values.length;
                            needsSort = false;
                            cache = null;
                        }
                    } else if (cacheKind != 1) {
                        cache = null;
                        values = null;
                        needsSort = true;
                        length = -1;
                    } else {
                        values = ((double[][]) cache.value)[traversal.column - traversal.state.firstColumn];
                        if (values == null) {
                            needsSort = true;
                            length = -1;
                        } else {
                            length = values.length;
                            needsSort = false;
                            cache = null;
                        }
                    }
                }
            }
        } else {
            cache = null;
            values = null;
            needsSort = true;
            length = -1;
        }
        // A negative length means nothing usable came from the cache, so the numbers must be
        // gathered now.
        if (length < 0) {
            Selectable first = expressions[0];
            Worksheet worksheet = first.toWorksheet(traversal, false);
            if (worksheet.getStyleIndex() == 4) {
                return worksheet.getCellRange(0, 0);
            }
            if (worksheet.isLocked() && first.typeFlags() == 64) {
                NumberValue numberValue = first.numberAt(i, traversal);
                if (numberValue == null) {
                    return ErrorValue.VALUE;
                }
                values = new double[]{numberValue.value};
                length = 1;
            } else {
                boolean arrayMode = traversal.evalType == 8;
                NumericArrayList numericArrayList = new NumericArrayList(64, false, arrayMode);
                Selectable evaluated = android.support.v4.media.e_2.H(worksheet, numericArrayList, traversal, true, true);
                // The worksheet is released before the error check, so it is released on both
                // paths.
                worksheet.release(true);
                if (evaluated != null && evaluated.isError()) {
                    // For id 62 a gather error is reported as #VALUE instead of being passed
                    // through.
                    if (functionCall.descriptor.getId() == 62) {
                        return ErrorValue.VALUE;
                    }
                    return evaluated;
                }
                values = numericArrayList.data;
                length = numericArrayList.size;
            }
            if (cache != null) {
                // The cache kind is asked of expressions[0] only on the first fill; a result of 0
                // turns caching off for this call.
                if (cache.count == 0) {
                    cache.count = expressions[0].cacheKind(traversal, true);
                }
                if (cache.count == 0) {
                    cache = null;
                } else {
                    // Cached arrays are read back using values.length as their length, so any
                    // spare capacity must be cut off first. For example, data with capacity 64
                    // holding 10 numbers is copied to an array of 10.
                    if (values.length != length) {
                        double[] trimmed = new double[length];
                        System.arraycopy(values, 0, trimmed, 0, length);
                        values = trimmed;
                    }
                    int cacheKind = cache.count;
                    if (cacheKind == 3) {
                        cache.value = values;
                    } else if (cacheKind == 2) {
                        Object stored = cache.value;
                        double[][] rows;
                        if (stored == null) {
                            rows = new double[traversal.state.rowCount()][];
                            cache.value = rows;
                        } else {
                            rows = (double[][]) stored;
                        }
                        rows[traversal.row - traversal.state.firstRow] = values;
                    } else {
                        Object stored = cache.value;
                        double[][] columns;
                        if (stored == null) {
                            columns = new double[traversal.state.columnCount()][];
                            cache.value = columns;
                        } else {
                            columns = (double[][]) stored;
                        }
                        columns[traversal.column - traversal.state.firstColumn] = values;
                    }
                }
            }
        }
        double[] args;
        // args holds expressions[1..] in order, so 3 expressions give 2 arguments. args is null
        // when there is only one expression.
        if (expressions.length > 1) {
            args = new double[expressions.length - 1];
            ErrorValue argsError = android.support.v4.media.e_2.p(expressions, traversal, 1, args, 7);
            if (argsError != null) {
                return argsError;
            }
        } else {
            args = null;
        }
        int id = functionCall.descriptor.getId();
        switch (id) {
            case 61: {
                if (length < 1) {
                    return ErrorValue.DIV0;
                }
                double financeRate = args[0];
                double reinvestRate = args[1];
                int negatives = 0;
                for (int k = 0; k < length; k++) {
                    if (values[k] < 0.0) {
                        negatives++;
                    }
                }
                // Needs at least one negative value and at least one value that is not negative;
                // zeros count with the positives. Each group is discounted by its position within
                // that group, not by its original position. Example: [-100, 110] at rates 0 and 0
                // gives (-110 / -100)^(1/1) - 1 = 0.1.
                if (negatives != 0) {
                    int total = length + 0;
                    if (negatives != total) {
                        int positives = total - negatives;
                        double[] positiveValues = new double[positives];
                        double[] negativeValues = new double[negatives];
                        int positiveIndex = 0;
                        int negativeIndex = 0;
                        for (int k = 0; k < length; k++) {
                            double value = values[k];
                            if (value < 0.0) {
                                negativeValues[negativeIndex] = value;
                                negativeIndex++;
                            } else {
                                positiveValues[positiveIndex] = value;
                                positiveIndex++;
                            }
                        }
                        double reinvestFactor = reinvestRate + 1.0;
                        double discount = reinvestFactor;
                        double positiveSum = 0.0;
                        for (int k = 0; k < positives; k++) {
                            positiveSum = positiveValues[k] / discount + positiveSum;
                            discount *= reinvestFactor;
                        }
                        double futureValue = Math.pow(reinvestFactor, positives) * -positiveSum;
                        double financeFactor = financeRate + 1.0;
                        double financeDiscount = financeFactor;
                        double negativeSum = 0.0;
                        for (int k = 0; k < negatives; k++) {
                            negativeSum = negativeValues[k] / financeDiscount + negativeSum;
                            financeDiscount *= financeFactor;
                        }
                        double result = Math.pow(futureValue / (financeFactor * negativeSum), 1.0 / (total - 1)) - 1.0;
                        return new NumberValue(result);
                    }
                }
                return ErrorValue.DIV0;
            }
            case 62: {
                if (length == 0 && expressions[0].isRange(traversal) && expressions[0].typeCode(traversal) != 96) {
                    return ErrorValue.VALUE;
                }
                // skip leading and trailing zero cash flows
                int start = 0;
                // Trims zero flows from both ends; length becomes the exclusive end. Example: [0,
                // -100, 0, 110, 0] gives start 1 and length 4. All zeros leave start equal to
                // length.
                while (start < length) {
                    if (values[start] == 0.0) {
                        start++;
                        continue;
                    }
                    while (--length > start && values[length] == 0.0) {
                        // step back over trailing zeros
                    }
                    length++;
                    break;
                }
                // At least two flows must remain after trimming.
                if (start >= length - 1) {
                    return ErrorValue.NUM;
                }
                double guess;
                if (args == null) {
                    guess = 0.1;
                } else {
                    guess = args[0];
                }
                boolean hasPositive = false;
                double sum = 0.0;
                double negativeSum = 0.0;
                for (int k = start; k < length; k++) {
                    double value = values[k];
                    sum += value;
                    if (value < 0.0) {
                        negativeSum -= value;
                    } else if (!hasPositive && value > 0.0) {
                        hasPositive = true;
                    }
                }
                // Needs at least one positive and one negative flow, otherwise #NUM.
                if (hasPositive && negativeSum > 0.0) {
                    // Flows summing to within 1e-7 of zero are answered with rate 0, with no root
                    // search.
                    if (Math.abs(sum) <= 1e-07) {
                        return NumberValue.ZERO;
                    }
                    PolynomialFunction polynomialFunction = new PolynomialFunction(values, start, length);
                    // Start points are passed as 1 + rate and results are returned as root - 1.
                    // Each try allows 20 iterations with a tolerance of 1e-7.
                    if (polynomialFunction.findRoot(guess + 1.0, 1e-07, 20)) {
                        return new NumberValue(polynomialFunction.root - 1.0);
                    }
                    // Fallback start from the flows. Example: [-100, 110] gives 10 / 100 / 1 =
                    // 0.1.
                    double step = sum / negativeSum / (length - start - 1);
                    if (polynomialFunction.findRoot(step + 1.0, 1e-07, 20)) {
                        return new NumberValue(polynomialFunction.root - 1.0);
                    }
                    if (step < 0.0) {
                        if (guess >= 0.0) {
                            if (step < -0.1) {
                                guess = step;
                                step = -0.1 - step / 10.0;
                            } else {
                                guess = step;
                            }
                        } else if (!(guess < -0.1)) {
                            step = guess;
                        } else {
                            step = -0.1 - guess / 10.0;
                        }
                    } else {
                        if (guess <= 0.0) {
                            guess = step;
                        }
                        step = guess;
                    }
                    // First halve the start rate ten times, then walk forward by step ten times.
                    double rate = guess;
                    for (int k = 0; k < 10; k++) {
                        rate /= 2.0;
                        if (polynomialFunction.findRoot(rate + 1.0, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                    }
                    for (int k = 0; k < 10; k++) {
                        rate += step;
                        if (polynomialFunction.findRoot(rate + 1.0, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                    }
                    if (polynomialFunction.hasResult) {
                        double root = polynomialFunction.root;
                        // A leftover root is accepted only when 1 + rate lies strictly between 0
                        // and 100000.
                        if (root > 0.0 && root < 100000.0) {
                            return new NumberValue(root - 1.0);
                        }
                    }
                    // For a positive step, the same search is repeated on the negative side.
                    if (step > 0.0) {
                        if (polynomialFunction.findRoot(1.0 - guess, 1e-07, 20)) {
                            return new NumberValue(polynomialFunction.root - 1.0);
                        }
                        double negativeRate = -guess;
                        for (int k = 0; k < 10; k++) {
                            negativeRate /= 2.0;
                            if (polynomialFunction.findRoot(negativeRate + 1.0, 1e-07, 20)) {
                                return new NumberValue(polynomialFunction.root - 1.0);
                            }
                        }
                        for (int k = 0; k < 10; k++) {
                            negativeRate -= step;
                            if (polynomialFunction.findRoot(negativeRate + 1.0, 1e-07, 20)) {
                                return new NumberValue(polynomialFunction.root - 1.0);
                            }
                        }
                        if (polynomialFunction.hasResult) {
                            double root = polynomialFunction.root;
                            if (root > 0.0 && root < 100000.0) {
                                return new NumberValue(root - 1.0);
                            }
                        }
                    }
                }
                return ErrorValue.NUM;
            }
            case 331: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                double percent = args[0];
                if (!(percent < 0.0) && !(percent >= 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    // The count dropped from each end. Example: 10 values at 0.25 give (int) 2.5 /
                    // 2 = 1, so the bounds passed are 1 and 9. percent must lie in [0, 1).
                    int trimmed = (int) (length * percent) / 2;
                    double mean = android.support.v4.media.g_2.N0(values, trimmed, length - trimmed);
                    return new NumberValue(mean);
                }
                // With a cache, an array that would need sorting is sorted even on the error path.
                // The stored reference is the one the next call reads with needsSort false, so it
                // must be left in sorted order.
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 324:
            case 543: {
                if (length < 2) {
                    return ErrorValue.DIV0;
                }
                double gauss;
                // A second argument is taken as a known sigma and divided by sqrt(n). Otherwise
                // the sample variance of the data is used, which needs at least 2 values.
                if (args.length > 1) {
                    double sigma = args[1];
                    if (sigma == 0.0) {
                        return ErrorValue.DIV0;
                    }
                    double mu = args[0];
                    gauss = StringUtil2.gauss((OfficeMathUtil.sampleMean(values, length) - mu) / (sigma / Math.sqrt(length - 0)));
                } else {
                    double mu = args[0];
                    gauss = StringUtil2.gauss((OfficeMathUtil.sampleMean(values, length) - mu) / Math.sqrt(OfficeMathUtil.variance(values, length) / (length - 0)));
                }
                // This equals 0.5 - gauss.
                double probability = 1.0 - (gauss + 0.5);
                if (Double.isInfinite(probability)) {
                    return ErrorValue.DIV0;
                }
                return new NumberValue(probability);
            }
            case 329:
            case 529:
            case 530: {
                if (length < 1) {
                    return ErrorValue.NA;
                }
                // A single value is handled here because the general path would divide by length -
                // 1 = 0.
                if (length == 1) {
                    if (args[0] == values[0]) {
                        return NumberValue.ONE;
                    }
                    return ErrorValue.NA;
                }
                int digits = 3;
                if (args.length > 1) {
                    digits = (int) args[1];
                    // digits defaults to 3 and must be at least 1.
                    if (digits < 1) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                }
                if (needsSort) {
                    Arrays.sort(values, 0, length + 0);
                }
                double target = args[0];
                // target must lie within [min, max] of the sorted values, otherwise #N/A. This
                // also keeps lower + 1 within bounds after a missed search.
                if (!(target < values[0])) {
                    int divisor = length - 1;
                    if (!(target > values[divisor])) {
                        double rank;
                        // Id 530 uses a 1-based rank divided by n + 1; the others use a 0-based
                        // rank divided by n - 1. Example: [1, 2, 3, 4] with target 2.5 gives 2.5 /
                        // 5 = 0.5 or 1.5 / 3 = 0.5.
                        if (functionCall.descriptor.getId() == 530) {
                            double value = args[0];
                            int position = Arrays.binarySearch(values, 0, length + 0, value);
                            if (position < 0) {
                                int lower = -position - 2;
                                double lowerValue = values[lower];
                                rank = (value - lowerValue) / (values[lower + 1] - lowerValue) + (lower + 1.0);
                            } else {
                                // Among equal values, the rank is taken from the first one.
                                if (position > 0 && values[position - 1] == value) {
                                    while (--position > 0 && values[position - 1] == value) {
                                        // move to the first of equal values
                                    }
                                }
                                rank = position + 1;
                            }
                            divisor = length + 1;
                        } else {
                            double value = args[0];
                            int position = Arrays.binarySearch(values, 0, length + 0, value);
                            if (position < 0) {
                                int lower = -position - 2;
                                double lowerValue = values[lower];
                                rank = (value - lowerValue) / (values[lower + 1] - lowerValue) + lower;
                            } else {
                                if (position > 0 && values[position - 1] == value) {
                                    while (--position > 0 && values[position - 1] == value) {
                                        // move to the first of equal values
                                    }
                                }
                                rank = position;
                            }
                        }
                        double fraction = rank / divisor;
                        if (fraction == 0.0) {
                            return NumberValue.ZERO;
                        }
                        double rounded = android.support.v4.media.g_2.W0(fraction);
                        if (rounded == 1.0) {
                            return NumberValue.ONE;
                        }
                        if (digits > 15) {
                            return new NumberValue(rounded);
                        }
                        double scale = Math.pow(10.0, digits);
                        // The long cast truncates toward zero, so 0.6667 at 3 digits gives 0.666.
                        // Above 15 digits no truncation is done.
                        return new NumberValue((long) (rounded * scale) / scale);
                    }
                }
                return ErrorValue.NA;
            }
            case 325: {
                // The rank is rounded up and counts from the largest value: 1.5 becomes 2, the
                // second largest.
                int rank = (int) Math.ceil(args[0]);
                if (rank >= 1 && rank <= length) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[length - rank]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 326: {
                // The rank is truncated and counts from the smallest value: 1.5 becomes 1.
                int rank = (int) args[0];
                if (rank >= 1 && rank <= length) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[rank - 1]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 327:
            case 497: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                // quart 0 and 4 give the minimum and maximum. Quarts 1 to 3 interpolate at (n - 1)
                // * q, so 5 values and quart 1 give position 1.0.
                int quart = (int) args[0];
                if (quart == 0) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[0]);
                }
                if (quart == 1) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.25, values));
                }
                if (quart == 2) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.5, values));
                }
                if (quart == 3) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * 0.75, values));
                }
                if (quart == 4) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(values[length - 1]);
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 328:
            case 495: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                double percent = args[0];
                // Both ends are included: percent 0 gives the minimum and percent 1 the maximum.
                if (!(percent < 0.0) && !(percent > 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length - 1) * percent, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 496: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                // The position must land within [0, n - 1]. Example: 3 values at 0.5 give position
                // 1.
                double position = args[0] * (length + 1) - 1.0;
                if (!(position < 0.0) && !(position > length - 1.0)) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue(position, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            case 498: {
                if (length < 1) {
                    return ErrorValue.NUM;
                }
                int quart = (int) args[0];
                if (quart == 1) {
                    // Quarts 1 and 3 need at least 3 values. With 3 values they land on positions
                    // 0 and 2. Quarts other than 1 to 3 give #NUM.
                    if (length < 3) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.25 - 1.0, values));
                }
                if (quart == 2) {
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.5 - 1.0, values));
                }
                if (quart == 3) {
                    if (length < 3) {
                        if (needsSort && cache != null) {
                            Arrays.sort(values, 0, length + 0);
                        }
                        return ErrorValue.NUM;
                    }
                    if (needsSort) {
                        Arrays.sort(values, 0, length + 0);
                    }
                    return new NumberValue(OfficeMathUtil.interpolateValue((length + 1) * 0.75 - 1.0, values));
                }
                if (needsSort && cache != null) {
                    Arrays.sort(values, 0, length + 0);
                }
                return ErrorValue.NUM;
            }
            default:
                return null;
        }
    }

    /**
     * expressions[0] must resolve to a reference (kind 11), otherwise it is returned unchanged.
     * The other expressions are read in pairs (k, k + 1), counted as expressions.length / 2, so 5
     * expressions give 2 pairs.
     */
    public static Selectable evaluateAggregate(FunctionCall functionCall, Selectable[] expressions, Traversal traversal, Aggregator aggregator) {
        Selectable reference = android.support.v4.media.e_2.F(traversal, expressions[0]);
        if (reference.kind() != 11) {
            return reference;
        }
        int savedMode = traversal.mode;
        ExpressionChain expressionChain;
        if (traversal.pending) {
            AdResponse adResponse = functionCall.state;
            // Nested mode is entered only while pending, and savedMode is restored on every path
            // that leaves this block.
            traversal.enterNestedMode();
            // With no state object, the chain is built for this call only and is not kept.
            if (adResponse == null) {
                AreaRef areaRef = ((ReferenceValue) reference).area;
                expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowSpan(), areaRef.columnCount());
            } else {
                Activatable activatable = (Activatable) adResponse.actions;
                if (activatable == null) {
                    AreaRef areaRef = ((ReferenceValue) reference).area;
                    expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowSpan(), areaRef.columnCount());
                    adResponse.actions = expressionChain;
                } else {
                    expressionChain = (ExpressionChain) activatable;
                }
            }
        } else {
            AreaRef areaRef = ((ReferenceValue) reference).area;
            expressionChain = new ExpressionChain(expressions.length / 2, areaRef.rowSpan(), areaRef.columnCount());
        }
        // Pairs are resolved only while the chain's index is -1 or less. A non-null result from
        // any pair becomes the call's result.
        if (expressionChain.index <= -1) {
            for (int k = 1; k < expressions.length; k += 2) {
                Selectable resolved = expressionChain.resolveNode(expressions[k], expressions[k + 1], traversal);
                if (resolved != null) {
                    if (traversal.pending) {
                        traversal.raiseMode(savedMode);
                    }
                    return resolved;
                }
            }
        }
        if (traversal.pending) {
            traversal.raiseMode(savedMode);
        }
        Worksheet worksheetCombine = expressionChain.combine(traversal);
        Worksheet source = reference.toWorksheet(traversal, false);
        ValueNode valueNode = new ValueNode(traversal);
        BaseInterpolator interpolator = new CompositeInterpolator(traversal, valueNode, worksheetCombine, source);
        Selectable evaluated = android.support.v4.media.e_2.H(interpolator, aggregator, traversal, true, true);
        // The interpolator is released before the error check, so it is released on both paths.
        interpolator.release(true);
        if (evaluated != null && evaluated.isError()) {
            return evaluated;
        }
        return aggregator.result();
    }
}
