package app.pdf;

import app.binding.Bindable;
import app.calc.AngleMath;
import app.chart.geom.IntRect;
import app.chart3.ResultConsumer;
import app.chart3.SplitStyle;
import app.chart3.ValueProvider;
import app.core.FunctionHandler;
import app.shape.Activatable;
import app.shape.AreaRef;
import app.shape.CellAddress;
import app.shape.CellArea;
import app.shape.CellFormat5;
import app.shape.CellRefList;
import app.shape.ChiSquareAccumulator;
import app.shape.CompositeInterpolator;
import app.shape.ConditionRule;
import app.shape.CriteriaBuffer;
import app.shape.EmptyValue;
import app.shape.ErrorValue;
import app.shape.ExactlyOnceRefList;
import app.shape.ForecastAccumulator;
import app.shape.Interpolator;
import app.shape.MatrixValue;
import app.shape.NodeRewriter;
import app.shape.NumberValue;
import app.shape.PageSize;
import app.shape.Polynomial;
import app.shape.RealSquareAccumulator;
import app.shape.ReferenceValue;
import app.shape.RegressionSums;
import app.shape.RunningMeanAccumulator;
import app.shape.Selectable;
import app.shape.StatisticAccumulator;
import app.shape.SumAccumulator3;
import app.shape.SumAccumulator4;
import app.shape.Traversal;
import app.shape.TwipConverter;
import app.shape.ValueNode;
import app.shape.Worksheet;

// Evaluators for financial and statistical formula functions, plus rectangle scaling.
public class AdSignalUtils implements Bindable, FunctionHandler, ValueProvider, ResultConsumer {

    public static final AdSignalUtils INSTANCE = new AdSignalUtils();

    public static final SplitStyle ONE2 = new SplitStyle(1);

    // Scales the rectangle to 4000 units per page dimension.
    public static IntRect scaleRect(IntRect rect, PageSize size) {
        IntRect scaled = IntRect.zero();
        // Maps each coordinate onto 4000 units across the page dimension and adds 0.5 before the
        // int cast. E.g. x = 150 on a 600-wide page gives 1000, and x = 1 gives 7. This rounds to
        // nearest only for non-negative results.
        scaled.x = (int) (((float) rect.x * 4000.0f) / size.getWidth() + 0.5);
        scaled.y = (int) (((float) rect.y * 4000.0f) / size.getHeight() + 0.5);
        scaled.width = (int) (((float) rect.width * 4000.0f) / size.getWidth() + 0.5);
        scaled.height = (int) (((float) rect.height * 4000.0f) / size.getHeight() + 0.5);
        return scaled;
    }

    public static Selectable xnpv(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        double[] rate = new double[1];
        ErrorValue err = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 0, rate, 7);
        if (err != null) {
            return err;
        }
        double r = rate[0];
        // The rate must be above zero; zero or a negative rate gives #NUM.
        if (r <= 0.0) {
            return ErrorValue.NUM;
        }
        if (args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        if (args[1].isError()) {
            return args[1];
        }
        Worksheet values = args[1].getSpan(traversal, false);
        if (values.getStyleIndex() == 4) {
            return values.getCellRange(0, 0);
        }
        if (args[2] == EmptyValue.INSTANCE) {
            values.setActive(true);
            return ErrorValue.NA;
        }
        if (args[2].isError()) {
            values.setActive(true);
            return args[2];
        }
        Worksheet dates = args[2].getSpan(traversal, false);
        if (dates.getStyleIndex() == 4) {
            values.setActive(true);
            return dates.getCellRange(0, 0);
        }
        int valueCount = values.getAlignment() * values.getRowHeight();
        if (dates.getAlignment() * dates.getRowHeight() != valueCount) {
            values.setActive(true);
            dates.setActive(true);
            return ErrorValue.NUM;
        }
        double sum = 0.0;
        double factor = r + 1.0;
        values.refresh();
        dates.refresh();
        int index = 0;
        int prevDate = 0;
        // isHidden() moves the cursor on, so each pass steps both ranges once. Both must report
        // the same index every time, or the result is #NUM.
        while (dates.isHidden()) {
            if (!values.isHidden()) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            if (dates.getLastRow() != index) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            int valueRow = values.getLastRow();
            if (valueRow != index) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            index++;
            Selectable dateCell = dates.getSelection().getFirstCell(traversal);
            if (dateCell.getType() != 1) {
                values.setActive(true);
                dates.setActive(true);
                return !dateCell.isError() ? ErrorValue.VALUE : dateCell;
            }
            int days = (int) ((NumberValue) dateCell).value;
            if (days < prevDate) {
                values.setActive(true);
                dates.setActive(true);
                return ErrorValue.NUM;
            }
            // valueRow is below 1 only on the first pair, so prevDate becomes the first date and
            // never changes. Every later date is discounted from the first date, and the check
            // above only rejects dates earlier than the first one.
            if (valueRow < 1) {
                prevDate = days;
            }
            Selectable valueCell = values.getSelection().getFirstCell(traversal);
            if (valueCell.getType() != 1) {
                values.setActive(true);
                dates.setActive(true);
                // A non-numeric value gives #NUM, while a non-numeric date gives #VALUE or passes
                // its own error through.
                return ErrorValue.NUM;
            }
            // Each value is divided by (1+rate) raised to the years elapsed, at 365 days a year.
            // E.g. 110 due 365 days after the first date at rate 0.1 adds 100.
            sum += ((NumberValue) valueCell).value / Math.pow(factor, (days - prevDate) / 365.0);
        }
        values.setActive(true);
        dates.setActive(true);
        // A dates range that yields fewer cells than the size check promised also gives #NUM.
        if (index != valueCount) {
            return ErrorValue.NUM;
        }
        return new NumberValue(sum);
    }

    public static Selectable aggregateCriteria(int function, Selectable[] args, Traversal traversal) {
        Selectable target = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, args[0]);
        if (target.getType() != 11) {
            return target;
        }
        ReferenceValue ref = (ReferenceValue) target;
        CriteriaBuffer token = new CriteriaBuffer();
        ConditionRule rule = parseRelation(args[1], traversal, token);
        Worksheet sumRange = null;
        boolean sumDiffers = false;
        if (args.length > 2) {
            AreaRef leftAddr = ref.area;
            Selectable target2 = android.support.v4.media.FormulaFunctions.dereferenceValue(traversal, args[2]);
            if (target2.getType() != 11) {
                return target2;
            }
            ReferenceValue ref2 = (ReferenceValue) target2;
            AreaRef rightRange = ref2.area;
            // The sheet and the low 14 bits of packed must agree before both references can count
            // as one range. Otherwise the sum range is read separately.
            if (leftAddr.sheet != rightRange.sheet || (leftAddr.packed & 0x3fff) != (rightRange.packed & 0x3fff)) {
                sumDiffers = true;
            } else if (leftAddr.getAddress() != rightRange.getAddress()) {
                CellAddress address = null;
                if (leftAddr.getAddress() == null) {
                    address = rightRange.getAddress();
                } else if (rightRange.getAddress() == null) {
                    address = leftAddr.getAddress();
                }
                // With one address missing, the ranges count as the same only when the context has
                // that sheet, row equals col, and the low 16 bits of row equal traversal.depth.
                if (address != null) {
                    sumDiffers = !traversal.context.hasSheet(address.sheet & 0xFFFF)
                        || address.row != address.col
                        || (address.row & 0xFFFF) != traversal.depth;
                } else {
                    CellAddress a1 = leftAddr.getAddress();
                    CellAddress a2 = rightRange.getAddress();
                    sumDiffers = a1.sheet != a2.sheet || a1.row != a2.row || a1.col != a2.col;
                }
            }
            if (sumDiffers) {
                int sumColumns = leftAddr.columnCount();
                int sumRows = leftAddr.rowCount();
                if (rightRange.rowCount() == sumRows && rightRange.columnCount() == sumColumns) {
                    sumRange = ref2.getCellRange(traversal, false);
                } else {
                    // For 482 and 484 the sum range must have the criteria range's shape. Other
                    // codes take a range of that shape from the sum range's own origin.
                    if (function == 482 || function == 484) {
                        return ErrorValue.VALUE;
                    }
                    AreaRef clipped = rightRange.subRange(rightRange.sheet, rightRange.packed & 0x3FFF,
                        (rightRange.sheet + sumRows) - 1, (rightRange.packed & 0x3FFF) + sumColumns - 1);
                    ref2 = new ReferenceValue(ref2.getSheet(), clipped);
                    sumRange = ref2.getCellRange(traversal, false);
                }
            }
        }
        int count = 0;
        double total = 0.0;
        // For the same range, the criteria cells are also the cells summed. A rule with operator
        // 11 and flags other than 1 matches nothing here, so count and total stay zero.
        if (!sumDiffers) {
            sumRange = ref.getCellRange(traversal, false);
            if (rule.getFlags() == 1) {
                sumRange.refresh();
                while (sumRange.isHidden()) {
                    Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                    if (cell.isNumber() && rule.matchesValue(cell)) {
                        count += 1;
                        total += ((NumberValue) cell).value;
                    }
                }
            } else if (rule.getOperator() != 11) {
                sumRange.refresh();
                while (sumRange.isHidden()) {
                    Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                    if (cell.isNumber() && rule.matchesCriteria(cell)) {
                        count += 1;
                        total += ((NumberValue) cell).value;
                    }
                }
            }
        } else {
            sumRange.refresh();
            if (sumRange.isHidden()) {
                boolean zeroValues = rule.getOperator() == 11 && rule.getFlags() != 2;
                // Mode 0 is used when the operator is 11 and flags are not 2, otherwise mode 1. A
                // non-null result replaces the positional walk below.
                Worksheet filtered = ref.filterCells(traversal, rule, zeroValues ? 0 : 1);
                if (filtered != null) {
                    Interpolator range2 = new CompositeInterpolator(traversal, new ValueNode(traversal), filtered, sumRange);
                    NodeRewriter acc;
                    // Function 345 uses SumAccumulator4; every other code uses
                    // RunningMeanAccumulator.
                    if (function == 345) {
                        acc = new SumAccumulator4(false);
                    } else {
                        acc = new RunningMeanAccumulator(false, false);
                    }
                    Selectable result = android.support.v4.media.FormulaFunctions.aggregateRange(range2, acc, traversal, true, true);
                    range2.setActive(true);
                    if (result != null && result.isError()) {
                        return result;
                    }
                    return acc.newLeaf();
                }
                Worksheet criteriaRange = ref.getCellRange(traversal, false);
                criteriaRange.refresh();
                // Computed once. Whether an empty cell matches decides if sum cells with no
                // matching criteria cell are counted.
                boolean matchAll = rule.matchesCriteria(EmptyValue.INSTANCE);
                // Walks both ranges in step, matching cells by position.
                if (criteriaRange.isHidden()) {
                    outer:
                    while (true) {
                        // Positions are compared as the pair (getFirstRow, getRowCount). Whichever
                        // range is behind is moved up with isMerged before the two cells are
                        // paired.
                        int stepsX = criteriaRange.getFirstRow();
                        int stepsXProbe = criteriaRange.getRowCount();
                        while (true) {
                            int stepsY = sumRange.getFirstRow();
                            int stepsYProbe = sumRange.getRowCount();
                            while (true) {
                                if (stepsX == stepsY) {
                                    if (stepsXProbe == stepsYProbe) {
                                        if (rule.matchesCriteria(criteriaRange.getSelection().getFirstCell(traversal))) {
                                            Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                                            if (cell.isNumber()) {
                                                count += 1;
                                                total += ((NumberValue) cell).value;
                                            } else if (cell.isError()) {
                                                criteriaRange.setActive(true);
                                                sumRange.setActive(true);
                                                return cell;
                                            }
                                        }
                                        if (sumRange.isHidden()) {
                                            if (!criteriaRange.isHidden()) {
                                                // The criteria range is used up while the sum range
                                                // has already moved onto a cell not yet counted. The
                                                // tail after the loop handles that cell and the
                                                // rest.
                                                break outer;
                                            }
                                            continue outer;
                                        }
                                    } else {
                                        if (stepsXProbe < stepsYProbe) {
                                            if (!criteriaRange.isMerged(stepsY, stepsYProbe)) {
                                                break outer;
                                            }
                                            stepsX = criteriaRange.getFirstRow();
                                            stepsXProbe = criteriaRange.getRowCount();
                                            continue;
                                        }
                                        if (sumRange.isMerged(stepsX, stepsXProbe)) {
                                            break;
                                        }
                                    }
                                } else {
                                    if (stepsX < stepsY) {
                                        if (!criteriaRange.isMerged(stepsY, stepsYProbe)) {
                                            break outer;
                                        }
                                        stepsX = criteriaRange.getFirstRow();
                                        stepsXProbe = criteriaRange.getRowCount();
                                        continue;
                                    }
                                    // This sum cell lies before the current criteria cell, so it
                                    // pairs with a blank criterion. It counts only when the rule
                                    // accepts an empty value.
                                    if (matchAll) {
                                        Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                                        if (cell.isNumber()) {
                                            count += 1;
                                            total += ((NumberValue) cell).value;
                                        }
                                        if (sumRange.isHidden()) {
                                            break;
                                        }
                                    } else if (sumRange.isMerged(stepsX, stepsXProbe)) {
                                        break;
                                    }
                                }
                                // Reached only when the sum range has no next cell. The total is
                                // returned here, and the tail loop after the walk is skipped.
                                criteriaRange.setActive(true);
                                sumRange.setActive(true);
                                return createNumber(total, function, count);
                            }
                        }
                    }
                }
                criteriaRange.setActive(true);
                if (matchAll) {
                    // This is a do-while because the current sum cell has not been counted when
                    // control arrives here. Without matchAll, sum cells beyond the criteria range
                    // are ignored.
                    do {
                        Selectable cell = sumRange.getSelection().getFirstCell(traversal);
                        if (cell.isNumber()) {
                            count += 1;
                            total += ((NumberValue) cell).value;
                        }
                    } while (sumRange.isHidden());
                }
            }
        }
        sumRange.setActive(true);
        return createNumber(total, function, count);
    }

    public static Selectable xirr(Selectable[] args, Traversal traversal) {
        if (args[0] == EmptyValue.INSTANCE || args[1] == EmptyValue.INSTANCE) {
            return ErrorValue.NA;
        }
        Worksheet values = args[0].getSpan(traversal, false);
        if (values.getStyleIndex() == 4) {
            return values.getCellRange(0, 0);
        }
        Worksheet dates = args[1].getSpan(traversal, false);
        if (dates.getStyleIndex() == 4) {
            return dates.getCellRange(0, 0);
        }
        if (values.getAlignment() != dates.getAlignment() || values.getRowHeight() != dates.getRowHeight()) {
            return ErrorValue.NUM;
        }
        if (values.isLocked()) {
            return ErrorValue.NA;
        }
        int count = values.getColumnWidth();
        double[] series = new double[count];
        values.refresh();
        CellFormat5 format = new CellFormat5(1);
        format.setPatternId(5);
        format.setBorder(ErrorValue.VALUE);
        format.setFill(null);
        Selectable err = values.fillFromArray(series, traversal, format);
        values.setActive(true);
        if (err.isError()) {
            return err;
        }
        double[] dateSeries = new double[count];
        dates.refresh();
        err = dates.fillFromArray(dateSeries, traversal, format);
        dates.setActive(true);
        if (err.isError()) {
            return err;
        }
        int[] days = new int[count];
        // Every date must pass traversal.isInRange before it is truncated to whole days.
        if (!traversal.isInRange(dateSeries[0])) {
            return ErrorValue.NUM;
        }
        days[0] = (int) dateSeries[0];
        // Starts with room for min(4, count-2) indexes, or 2 when that is not positive, and
        // doubles the array whenever it fills.
        int[] probes = new int[Math.min(4, count - 2) <= 0 ? 2 : Math.min(4, count - 2)];
        int probeCount = 0;
        for (int i = 1; i < count; i++) {
            if (!traversal.isInRange(dateSeries[i])) {
                return ErrorValue.NUM;
            }
            double v = series[i];
            // Values with magnitude below Double.MIN_NORMAL count as zero and are dropped. Index 0
            // is never checked, so the first entry and its date always stay as the base.
            if (v < 2.2250738585072014E-308 && v > -2.2250738585072014E-308) {
                if (probeCount >= probes.length) {
                    int[] grown = new int[probeCount == 0 ? 4 : probes.length << 1];
                    System.arraycopy(probes, 0, grown, 0, probes.length);
                    probes = grown;
                }
                int slot = probeCount;
                probeCount += 1;
                probes[slot] = i;
            }
            days[i] = (int) dateSeries[i];
        }
        // The guess defaults to 0.1 unless a third argument supplies one.
        double guess = 0.1;
        if (args.length > 2) {
            double[] gdata = new double[1];
            err = android.support.v4.media.FormulaFunctions.readNumbers(args, traversal, 2, gdata, 7);
            if (err != null) {
                return err;
            }
            guess = gdata[0];
        }
        // Drops the zero-valued entries from both series.
        if (probeCount > 0) {
            int remaining = count - probeCount;
            double[] trimmedSeries = new double[remaining];
            int[] trimmedDays = new int[remaining];
            // Segments are copied from the end backwards. pos marks the start of the segment just
            // handled, so after the loop it is the length of the prefix before the first dropped
            // entry.
            int pos = count;
            int srcEnd = probeCount - 1;
            while (srcEnd > -1) {
                int srcStart = probes[srcEnd] + 1;
                int segLen = pos - srcStart;
                if (segLen > 0) {
                    // Each dropped entry before this segment shifts it left by one, so it lands at
                    // probes[srcEnd] - srcEnd. E.g. [a,0,b,0,c] with zeros at 1 and 3 copies c to
                    // 2, then b to 1, and the final prefix copy puts a at 0, giving [a,b,c].
                    int destStart = probes[srcEnd] - srcEnd;
                    System.arraycopy(series, srcStart, trimmedSeries, destStart, segLen);
                    System.arraycopy(days, srcStart, trimmedDays, destStart, segLen);
                }
                pos = probes[srcEnd];
                srcEnd -= 1;
            }
            System.arraycopy(series, 0, trimmedSeries, 0, pos);
            System.arraycopy(days, 0, trimmedDays, 0, pos);
            days = trimmedDays;
            series = trimmedSeries;
        }
        double[] offsets = new double[days.length];
        int first = days[0];
        int j = 0;
        boolean sawPositive = false;
        double posTotal = 0.0;
        double negTotal = 0.0;
        double maxDelta = 0.0;
        for (j = 0; j < series.length; j++) {
            double v = series[j];
            posTotal += v;
            if (v < 0.0) {
                negTotal -= v;
            } else if (!sawPositive && v > 0.0) {
                sawPositive = true;
            }
            // Offsets are years after the first remaining date, at 365 days a year. Any earlier
            // date gives #NUM.
            double delta = (double) (days[j] - first) / 365.0;
            if (delta < 0.0) {
                return ErrorValue.NUM;
            }
            offsets[j] = delta;
            if (delta > maxDelta) {
                maxDelta = delta;
            }
        }
        // At least one positive and one negative flow are needed, so after dropping zeros at least
        // two entries remain.
        if (!sawPositive || !(negTotal > 0.0)) {
            return ErrorValue.NUM;
        }
        // A net sum near zero means a rate of 0 already makes the discounted sum zero.
        if (Math.abs(posTotal) <= 1e-8) {
            return NumberValue.ZERO;
        }
        // Starting estimate: the net sum divided by the total outflow, per year of the longest
        // span.
        double slope = posTotal / negTotal / maxDelta;
        if (Math.abs(slope) <= 1e-8) {
            return NumberValue.ZERO;
        }
        double result;
        if (series.length == 2) {
            if (offsets[1] == 0.0) {
                return ErrorValue.NUM;
            }
            // With two flows the rate solves s0 + s1/(1+r)^t = 0 directly: r = (-s1/s0)^(1/t) - 1.
            // E.g. -100, then 121 two years later, gives 1.21^0.5 - 1 = 0.1.
            result = Math.pow((-series[1]) / series[0], 1.0 / offsets[1]);
            if (result < 1e-10) {
                return ErrorValue.NUM;
            }
            result -= 1.0;
        } else {
            Polynomial poly = new Polynomial();
            poly.coefficients = series;
            poly.exponents = offsets;
            double[] scratch = new double[] { 0.0, -1.0 };
            boolean ok = false;
            // Candidates are tried in an order set by the signs of slope and guess. scanRoots
            // comes before findRoot only when slope is not negative, and the first success ends
            // the chain.
            if (slope < 0.0) {
                if (guess < 0.0) {
                    if (poly.tryRoot(guess, scratch) || poly.tryRoot(slope, scratch)
                        || poly.findRoot(slope, guess, scratch) || poly.scanRoots(slope, scratch)) {
                        ok = true;
                    }
                } else if (poly.tryRoot(slope, scratch) || poly.tryRoot(guess, scratch)
                    || poly.findRoot(slope, guess, scratch) || poly.scanRoots(slope, scratch)) {
                    ok = true;
                }
            } else if (guess < 0.0) {
                if (poly.tryRoot(slope, scratch) || poly.tryRoot(guess, scratch)
                    || poly.scanRoots(slope, scratch) || poly.findRoot(slope, guess, scratch)) {
                    ok = true;
                }
            } else if (poly.tryRoot(guess, scratch) || poly.tryRoot(slope, scratch)
                || poly.scanRoots(slope, scratch) || poly.findRoot(slope, guess, scratch)) {
                ok = true;
            }
            if (ok) {
                result = poly.root;
            } else {
                // When every search fails, scratch[0] is used only if scratch[1] was set above
                // zero. Its starting value of -1 yields #NUM.
                if (!(scratch[1] > 0.0)) {
                    return ErrorValue.NUM;
                }
                result = scratch[0];
            }
        }
        return android.support.v4.media.e_2.l(result);
    }

    public static Selectable evaluateOperator(int function, Selectable[] args, Traversal traversal, int startIndex) {
        // At most two ranges are read from startIndex on. Cases that use ranges[1] expect at least
        // two arguments.
        int argCount = Math.min(args.length - startIndex, 2);
        Worksheet[] ranges = new Worksheet[argCount];
        Selectable err;
        // When ready is not set, it is raised for the argument read. A single-cell or inverted
        // state is widened to a 3 by 3 area from the current cell. Both are restored right after
        // the read, before any return.
        if (!traversal.ready) {
            traversal.ready = true;
            CellArea saved = traversal.state;
            if (saved.isInverted() || traversal.state.isSingleCell()) {
                traversal.state = CellArea.create(
                    traversal.row, traversal.column,
                    traversal.row + 2, traversal.column + (short) 2);
            }
            err = android.support.v4.media.FormulaFunctions.toRanges(args, traversal, startIndex, ranges, null);
            traversal.ready = false;
            traversal.state = saved;
        } else {
            err = android.support.v4.media.FormulaFunctions.toRanges(args, traversal, startIndex, ranges, null);
        }
        if (err != null) {
            return err;
        }
        Selectable result;
        switch (function) {
            case 49:
            case 51:
                boolean includeBlanks = true;
                boolean skipZero = false;
                if (args.length > 2) {
                    boolean[] bools = new boolean[args.length - 2];
                    err = android.support.v4.media.FormulaFunctions.readBooleans(args, traversal, 2, bools);
                    if (err != null) {
                        return err;
                    }
                    // An empty third argument keeps the first flag true; the second flag defaults
                    // to false.
                    includeBlanks = args[2] != EmptyValue.INSTANCE ? bools[0] : true;
                    if (bools.length > 1) {
                        skipZero = bools[1];
                    }
                }
                result = AngleMath.evaluateFit(ranges[0], argCount > 1 ? ranges[1] : null, traversal,
                    includeBlanks, skipZero, function == 51);
                break;
            case 303:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new TwipConverter());
                break;
            case 304:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RealSquareAccumulator());
                break;
            case 305:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new SumAccumulator3());
                break;
            case 306:
            case 511:
                Worksheet range1 = ranges[0];
                Worksheet range2 = ranges[1];
                if (range1.getColumnWidth() != range2.getColumnWidth()) {
                    result = ErrorValue.NA;
                } else if (range1.getAlignment() > 1) {
                    // The count passed is (width-1)*(rows-1); e.g. 3 by 4 gives 6. A single row or
                    // column passes its length minus one.
                    if (range1.getRowHeight() > 1) {
                        result = AngleMath.accumulatePairs(traversal, range1, range2,
                            new ChiSquareAccumulator((range1.getAlignment() - 1) * (range1.getRowHeight() - 1)));
                    } else {
                        result = AngleMath.accumulatePairs(traversal, range1, range2,
                            new ChiSquareAccumulator(range1.getAlignment() - 1));
                    }
                } else if (range1.getRowHeight() <= 1) {
                    result = AngleMath.findError(traversal, range1);
                    if (result == null) {
                        result = AngleMath.findError(traversal, range2);
                    }
                    if (result == null) {
                        result = ErrorValue.NA;
                    }
                } else {
                    result = AngleMath.accumulatePairs(traversal, range1, range2,
                        new ChiSquareAccumulator(range1.getRowHeight() - 1));
                }
                break;
            case 307:
            case 308:
            case 314:
            case 514:
            case 515:
                Worksheet range1b = ranges[0];
                int width = range1b.getColumnWidth();
                if (width != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, range1b, ranges[1], new StatisticAccumulator(function, width));
                break;
            case 309:
            case 311:
            case 315:
            case 556:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new ForecastAccumulator(function, traversal, args[0]));
                break;
            case 312:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RegressionSums());
                break;
            case 313:
                if (ranges[0].getColumnWidth() != ranges[1].getColumnWidth()) {
                    return ErrorValue.NA;
                }
                result = AngleMath.accumulatePairs(traversal, ranges[0], ranges[1], new RegressionSums());
                // Function 313 squares the number from RegressionSums; errors pass through
                // unchanged.
                if (result.isNumber()) {
                    double d = ((NumberValue) result).value;
                    result = new NumberValue(d * d);
                }
                break;
            default:
                // Unknown function codes yield null.
                result = null;
                break;
        }
        // Every range that was read is set active again, even when the result is null.
        for (int i = 0; i < argCount; i++) {
            Activatable range = ranges[i];
            if (range != null) {
                range.setActive(true);
            }
        }
        return result;
    }

    public static Selectable collectValues(Selectable[] args, Traversal traversal) {
        boolean rows = false;
        boolean subContext = false;
        Worksheet range = args[0].getSpan(traversal, false);
        if (range.getStyleIndex() == 4) {
            range.setActive(true);
            return range.getCellRange(0, 0);
        }
        if (args.length > 1) {
            boolean[] flags = new boolean[args.length - 1];
            ErrorValue err = android.support.v4.media.FormulaFunctions.readBooleans(args, traversal, 1, flags);
            if (err != null) {
                range.setActive(true);
                return err;
            }
            rows = flags[0];
            if (flags.length > 1) {
                subContext = flags[1];
            }
        }
        // A protected range gives its first value when wrapped, or a matrix when the rows flag is
        // set. An unprotected range gives a matrix unless it is wrapped and the rows flag is set.
        // All other cases collect a reference list.
        if (range.isProtected()) {
            if (range.isWrapped()) {
                range.setActive(true);
                return range.getCellRange(0, 0);
            }
            if (rows) {
                return new MatrixValue(range);
            }
        } else if (!range.isWrapped() || !rows) {
            return new MatrixValue(range);
        }
        int width = range.getAlignment();
        int rowCount = range.getRowHeight();
        CellRefList list;
        // The second flag selects ExactlyOnceRefList instead of CellRefList.
        if (subContext) {
            list = new ExactlyOnceRefList();
        } else {
            list = new CellRefList();
        }
        // Expected number of cells, or -1 when unknown or too large.
        if (width <= 0) {
            list.maxSize = -1;
        } else if (width == 1) {
            list.maxSize = rowCount;
        } else if (rowCount == 1) {
            list.maxSize = width;
        } else if (rowCount >= Integer.MAX_VALUE / width) {
            list.maxSize = -1;
        } else {
            list.maxSize = width * rowCount;
        }
        // Initial capacity is the expected size capped at 64, or 64 when the size is unknown. An
        // expected size of 0 starts with an empty array.
        int initial = list.maxSize >= 0 ? Math.min(64, list.maxSize) : 64;
        list.items = new Selectable[initial];
        android.support.v4.media.FormulaFunctions.aggregateRange(range, list, traversal, true, true);
        return list.toRefSet(!rows);
    }

}
