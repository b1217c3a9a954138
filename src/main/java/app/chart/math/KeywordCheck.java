package app.chart.math;

/**
 * Static helpers shared by the engine's writers and renderers, each looked up by a keyword or
 * code. Other parts add their helpers at the end.
 */
public final class KeywordCheck {

    /**
     * The DrawingML preset dash (a:prstDash val) for a cell border style (0 none, 1 thin, 2 medium,
     * 3 dashed, 4 dotted, 5 thick, 6 double, 7 hair, 8 medium dashed, 9 dash-dot, 10 medium
     * dash-dot, 11 dash-dot-dot, 12 medium dash-dot-dot, 13 slanted dash-dot); null for none or an
     * unknown style.
     */
    public static String dashValue(int borderStyle) {
        switch (borderStyle) {
            case 1:
            case 2:
            case 5:
            case 6:
                return "solid";
            case 3:
            case 8:
                return "dash";
            case 4:
            case 7:
                return "sysDot";
            case 9:
            case 10:
            case 13:
                return "dashDot";
            case 11:
            case 12:
                return "sysDashDotDot";
            default:
                return null;
        }
    }

    /**
     * The DrawingML table-cell line element for a border side (1 left, 2 right, 4 top, 8 bottom,
     * 16 diagonal down, 32 diagonal up); null for any other value.
     */
    public static String borderElement(int side) {
        switch (side) {
            case 1:
                return "a:lnL";
            case 2:
                return "a:lnR";
            case 4:
                return "a:lnT";
            case 8:
                return "a:lnB";
            case 16:
                return "a:lnTlToBr";
            case 32:
                return "a:lnBlToTr";
            default:
                return null;
        }
    }

    /**
     * The text area of an ellipse drawn in box (AngleMath.ellipseTextRect), under the names the
     * oval presets call it by: the arc's, the flow-chart or's, the ellipse callout's, the capsule end's.
     */
    public static app.chart.geom.Rect2 adjustRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 normalize(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 insetRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 flipRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 getTextRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    // ---- date functions that FunctionCall.resolve hands on by function number ----

    private static boolean absent(app.shape.Selectable[] args, int index) {
        return index >= args.length || args[index] == null || args[index].isMissing();
    }

    /** Reads count numbers from args[0] under the conversion flags; the first error, or null. */
    private static app.shape.Selectable readNumbers(app.shape.Selectable[] args, int count, int flags, double[] out, boolean[] given,
            app.shape.Traversal t) {
        return app.util.TextUtil.readNumbers(args, 0, count, flags, out, given, t);
    }

    /** The calendar day of a serial date number, or null when the serial is out of range. */
    private static java.time.LocalDate day(app.shape.Traversal t, double serial) {
        if (!t.isInRange(serial))
            return null;
        app.shape.DateValue date = t.makeNumber(Math.floor(serial));
        return java.time.LocalDate.of(date.get(0), date.get(2), date.get(3));
    }

    private static app.shape.Selectable serial(app.shape.Traversal t, java.time.LocalDate date) {
        if (date.getYear() < 1900 || date.getYear() > 9999)
            return app.shape.ErrorValue.NUM;
        return t.wrapValue(new app.shape.DateValue(date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
    }

    /**
     * WEEKDAY (70) and WEEKNUM (465) of a date and a return type; EDATE (449) and EOMONTH (450) of
     * a start date and a number of months.
     */
    public static app.shape.Selectable evaluateMath(int id, app.shape.Selectable[] args, app.shape.Traversal t, int flags) {
        double[] v = new double[2];
        boolean[] given = new boolean[2];
        app.shape.Selectable error = readNumbers(args, 2, flags, v, given, t);
        if (error != null)
            return error;
        java.time.LocalDate date = day(t, v[0]);
        if (date == null)
            return app.shape.ErrorValue.NUM;
        int type = given[1] ? (int) v[1] : 1;
        // Monday 1 ... Sunday 7
        int isoDay = date.getDayOfWeek().getValue();
        switch (id) {
            case 70: {
                if (type == 1)
                    return new app.shape.NumberValue(isoDay % 7 + 1);
                if (type == 2)
                    return new app.shape.NumberValue(isoDay);
                if (type == 3)
                    return new app.shape.NumberValue(isoDay - 1);
                if (type >= 11 && type <= 17)
                    return new app.shape.NumberValue(Math.floorMod(isoDay - (type - 10), 7) + 1);
                return app.shape.ErrorValue.NUM;
            }
            case 465: {
                if (type == 21)
                    return new app.shape.NumberValue(date.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR));
                int firstDay = type == 1 ? 7 : type == 2 ? 1 : type >= 11 && type <= 17 ? type - 10 : 0;
                if (firstDay == 0)
                    return app.shape.ErrorValue.NUM;
                int januaryFirst = date.withDayOfYear(1).getDayOfWeek().getValue();
                int offset = Math.floorMod(januaryFirst - firstDay, 7);
                return new app.shape.NumberValue((date.getDayOfYear() - 1 + offset) / 7 + 1);
            }
            case 449:
                return serial(t, date.plusMonths((long) v[1]));
            case 450: {
                java.time.LocalDate month = date.withDayOfMonth(1).plusMonths((long) v[1]);
                return serial(t, month.withDayOfMonth(month.lengthOfMonth()));
            }
            default:
                return app.shape.ErrorValue.NAME;
        }
    }

    /**
     * DAYS360 (220): days between two dates in a year of twelve 30-day months; the US (NASD)
     * method, or the European one when the third argument is true.
     */
    public static app.shape.Selectable evaluateChoose(app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[3];
        boolean[] given = new boolean[3];
        app.shape.Selectable error = readNumbers(args, 3, 7, v, given, t);
        if (error != null)
            return error;
        java.time.LocalDate start = day(t, v[0]);
        java.time.LocalDate end = day(t, v[1]);
        if (start == null || end == null)
            return app.shape.ErrorValue.NUM;
        int d1 = start.getDayOfMonth();
        int d2 = end.getDayOfMonth();
        if (given[2] && v[2] != 0.0) {
            d1 = Math.min(d1, 30);
            d2 = Math.min(d2, 30);
        } else {
            if (d1 == start.lengthOfMonth())
                d1 = 30;
            if (d2 == 31 && d1 >= 30)
                d2 = 30;
        }
        return new app.shape.NumberValue((end.getYear() - start.getYear()) * 360 + (end.getMonthValue() - start.getMonthValue()) * 30 + d2 - d1);
    }

    /** DATEDIF (351): whole years ("Y"), months ("M"), days ("D"), or the "MD", "YM", "YD" remainders. */
    public static app.shape.Selectable evaluateRound(app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[2];
        boolean[] given = new boolean[2];
        app.shape.Selectable error = readNumbers(args, 2, 7, v, given, t);
        if (error != null)
            return error;
        app.shape.Selectable unitValue = args[2].dereference(t);
        if (unitValue.isError())
            return unitValue;
        app.shape.TextValue unitText = unitValue.evaluate(t);
        java.time.LocalDate start = day(t, v[0]);
        java.time.LocalDate end = day(t, v[1]);
        if (start == null || end == null || start.isAfter(end) || unitText == null)
            return app.shape.ErrorValue.NUM;
        java.time.Period period = java.time.Period.between(start, end);
        switch (unitText.text.toUpperCase(java.util.Locale.ROOT)) {
            case "Y":
                return new app.shape.NumberValue(period.getYears());
            case "M":
                return new app.shape.NumberValue(period.toTotalMonths());
            case "D":
                return new app.shape.NumberValue(end.toEpochDay() - start.toEpochDay());
            case "MD":
                return new app.shape.NumberValue(period.getDays());
            case "YM":
                return new app.shape.NumberValue(period.getMonths());
            case "YD": {
                java.time.LocalDate shifted = start.plusYears(period.getYears());
                return new app.shape.NumberValue(end.toEpochDay() - shifted.toEpochDay());
            }
            default:
                return app.shape.ErrorValue.NUM;
        }
    }

    /** YEARFRAC (451): the fraction of a year between two dates under a day-count basis (0-4). */
    public static app.shape.Selectable evaluateGcd(app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[3];
        boolean[] given = new boolean[3];
        app.shape.Selectable error = readNumbers(args, 3, 5, v, given, t);
        if (error != null)
            return error;
        int basis = given[2] ? (int) v[2] : 0;
        if (basis < 0 || basis > 4 || !t.isInRange(v[0]) || !t.isInRange(v[1]))
            return app.shape.ErrorValue.NUM;
        app.shape.DateValue start = t.makeNumber(Math.floor(Math.min(v[0], v[1])));
        app.shape.DateValue end = t.makeNumber(Math.floor(Math.max(v[0], v[1])));
        double days = basis == 0 ? android.support.v4.media.g_2.dayCountBasis(start, end, false)
                : basis == 4 ? android.support.v4.media.g_2.dayCountFraction(start, end) : end.minus(start).days();
        return new app.shape.NumberValue(days / android.support.v4.media.g_2.daysInPeriod(start, end, basis));
    }

    /** The holiday dates of a WORKDAY/NETWORKDAYS argument (a number, or a range or array of them). */
    private static Object holidays(app.shape.Selectable[] args, int index, app.shape.Traversal t) {
        java.util.HashSet<java.time.LocalDate> days = new java.util.HashSet<>();
        if (absent(args, index))
            return days;
        if (args[index].isError())
            return args[index];
        app.shape.Worksheet span = args[index].getSpan(t, false);
        if (span.getStyleIndex() == 4)
            return span.getCellRange(0, 0);
        span.refresh();
        while (span.isHidden()) {
            app.shape.Selectable cell = span.getSelection().getFirstCell(t);
            if (cell.isEmpty())
                continue;
            java.time.LocalDate date = cell.getType() == 1 ? day(t, ((app.shape.NumberValue) cell).value) : null;
            if (date == null) {
                span.setActive(true);
                return cell.isError() ? cell : cell.getType() == 1 ? app.shape.ErrorValue.NUM : app.shape.ErrorValue.VALUE;
            }
            days.add(date);
        }
        return days;
    }

    private static boolean weekend(java.time.LocalDate date) {
        return date.getDayOfWeek() == java.time.DayOfWeek.SATURDAY || date.getDayOfWeek() == java.time.DayOfWeek.SUNDAY;
    }

    /** WORKDAY (471): the date a number of working days (Monday-Friday, not holidays) from a start. */
    public static app.shape.Selectable evaluateSqrt(app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[2];
        boolean[] given = new boolean[2];
        app.shape.Selectable error = readNumbers(args, 2, 5, v, given, t);
        if (error != null)
            return error;
        java.time.LocalDate date = day(t, v[0]);
        if (date == null)
            return app.shape.ErrorValue.NUM;
        Object off = holidays(args, 2, t);
        if (off instanceof app.shape.Selectable)
            return (app.shape.Selectable) off;
        java.util.Set<?> holidays = (java.util.Set<?>) off;
        long left = (long) v[1];
        int step = left < 0 ? -1 : 1;
        while (left != 0) {
            date = date.plusDays(step);
            if (!weekend(date) && !holidays.contains(date))
                left -= step;
        }
        return serial(t, date);
    }

    /** NETWORKDAYS (472): the working days (Monday-Friday, not holidays) from start to end, both counted. */
    public static app.shape.Selectable evaluateExp(app.shape.Selectable[] args, app.shape.Traversal t) {
        double[] v = new double[2];
        boolean[] given = new boolean[2];
        app.shape.Selectable error = readNumbers(args, 2, 5, v, given, t);
        if (error != null)
            return error;
        java.time.LocalDate start = day(t, v[0]);
        java.time.LocalDate end = day(t, v[1]);
        if (start == null || end == null)
            return app.shape.ErrorValue.NUM;
        Object off = holidays(args, 2, t);
        if (off instanceof app.shape.Selectable)
            return (app.shape.Selectable) off;
        java.util.Set<?> holidays = (java.util.Set<?>) off;
        int sign = start.isAfter(end) ? -1 : 1;
        java.time.LocalDate from = sign > 0 ? start : end;
        java.time.LocalDate to = sign > 0 ? end : start;
        long count = 0;
        for (java.time.LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
            if (!weekend(d) && !holidays.contains(d))
                count++;
        return new app.shape.NumberValue(sign * count);
    }

    /** Draws a laid-out page and hands its node tree to the page writer (PageRenderer.fillPageInfo's name). */
    public static void render(app.shape.Event page, app.pdf.NodeVisitor writer, app.shape.ExportOptions options, int[] size) {
        app.shape.CellRangeDrawer.renderPage(page, writer, options, size);
    }

    /**
     * The rectangle a text area is turned in (ShapeVariant's vertical text): a copy of rect, so
     * turning it leaves the shape's own bounds as they are.
     */
    public static app.chart.geom.Rect2 rotateRect(app.chart.geom.Rect2 rect) {
        return new app.chart.geom.Rect2(rect.x, rect.y, rect.width, rect.height);
    }

    // ---- functions numbered 485 and up ----
    // FunctionCall hands these numbers on, but no name table for numbers from 485 stands anywhere in
    // the tree (FunctionId reads POI's table, which stops below them), so what each computes is not
    // known. Decided (sessions 6 and 8): such a function gives #NAME?, as FunctionCall's default
    // branch gives for a number it does not know.

    /** Function 485: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateAbs(app.shape.Selectable[] args, app.shape.Traversal t) {
        return app.shape.ErrorValue.NAME;
    }

    /** Function 486: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluateTrunc(app.shape.Selectable[] args, app.shape.Traversal t) {
        return app.shape.ErrorValue.NAME;
    }

    /** Function 487: unnamed, so #NAME? (see above). */
    public static app.shape.Selectable evaluatePower(app.shape.Selectable[] args, app.shape.Traversal t) {
        return app.shape.ErrorValue.NAME;
    }
}
