package app.shape;

import java.util.ArrayList;

/**
 * The value of a pivot data field over a set of cache records (SheetPaginator.evaluateRange): the
 * field's source values are gathered from the records, then summarised by a data function
 * numbered as ConnectionRequest.getFunction (0 sum, 1 count, 2 average, 3 max, 4 min, 5 product,
 * 6 count of numbers, 7 stdev, 8 stdevp, 9 var, 10 varp).
 */
public final class PivotDataValues {
    private PivotDataValues() {
    }

    /**
     * The data field's values in rows (ValueRow records). The field's source column is
     * field.cellStyle's cache index; a slot of an indexed column (indexed[column], the cache's
     * PivotCacheValues.indexed) holds a shared-item index, resolved through the cache field's
     * values. With numbersOnly the list keeps numbers (dates as serials) only. count[0] gets the
     * number of non-empty values (what COUNT shows); an error value stops the gathering: the list
     * then holds that error alone and error[0] is set. function is not needed for the gathering.
     */
    public static ArrayList applyFilter(ArrayList rows, boolean numbersOnly, ConnectionRequest field, boolean[] indexed,
            int function, PivotTableModel source, int[] count, boolean[] error) {
        ArrayList values = new ArrayList();
        count[0] = 0;
        error[0] = false;
        int column = field.cellStyle != null ? field.cellStyle.getIndex() : field.getIndex();
        if (rows == null || column < 0) {
            return values;
        }
        Cell4 cacheField = source != null && source.children != null && column < source.children.size()
                ? (Cell4) source.children.get(column) : null;
        for (int i = 0; i < rows.size(); i++) {
            Object[] slots = ((ValueRow) rows.get(i)).values;
            Object value = slots == null || column >= slots.length ? null : slots[column];
            if (value != null && indexed != null && column < indexed.length && indexed[column]) {
                int item = ((Number) value).intValue();
                value = null;
                if (cacheField != null && cacheField.values != null && item >= 0 && item < cacheField.values.size()
                        && cacheField.values.get(item) != null) {
                    value = ((ValueSlot) cacheField.values.get(item)).value;
                }
            }
            if (value == null || value instanceof String && ((String) value).length() == 0) {
                continue;
            }
            if (value instanceof ErrorValue) {
                values.clear();
                values.add(value);
                error[0] = true;
                return values;
            }
            count[0]++;
            if (value instanceof Number) {
                values.add(((Number) value).doubleValue());
            } else if (value instanceof DateValue) {
                values.add(((DateValue) value).toDouble());
            } else if (!numbersOnly) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * The data function's result over the gathered values: the error met, if any (error), else
     * the summary. An average, stdev or var with too few numbers is #DIV/0!; max, min and
     * product of no numbers are 0.
     */
    public static Selectable create(int function, int count, ArrayList values, boolean error) {
        if (error && values.size() != 0) {
            return (Selectable) values.get(0);
        }
        int n = 0;
        double sum = 0.0;
        double product = 1.0;
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i < values.size(); i++) {
            if (!(values.get(i) instanceof Double)) {
                continue;
            }
            double v = (Double) values.get(i);
            n++;
            sum += v;
            product *= v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        switch (function) {
            case 1:
                return new NumberValue(count);
            case 2:
                return n == 0 ? ErrorValue.DIV0 : new NumberValue(sum / n);
            case 3:
                return n == 0 ? NumberValue.ZERO : new NumberValue(max);
            case 4:
                return n == 0 ? NumberValue.ZERO : new NumberValue(min);
            case 5:
                return n == 0 ? NumberValue.ZERO : new NumberValue(product);
            case 6:
                return new NumberValue(n);
            case 7:
            case 8:
            case 9:
            case 10: {
                boolean population = function == 8 || function == 10;
                int divisor = population ? n : n - 1;
                if (divisor <= 0) {
                    return ErrorValue.DIV0;
                }
                double mean = sum / n;
                double squares = 0.0;
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) instanceof Double) {
                        double d = (Double) values.get(i) - mean;
                        squares += d * d;
                    }
                }
                double variance = squares / divisor;
                return new NumberValue(function <= 8 ? Math.sqrt(variance) : variance);
            }
            default:
                return new NumberValue(sum);
        }
    }
}
