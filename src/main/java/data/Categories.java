package data;

import java.util.ArrayList;
import java.util.List;

/** Category lists of a chart's series collection as the date-axis layouts read them. */
public final class Categories {
    private Categories() {
    }

    /**
     * The categories as whole serial dates, in order (1900 or, with date1904, 1904 date system):
     * a date value converted, a number cut to its day, anything else day 0.
     */
    public static ArrayList toValues(List categories, boolean date1904) {
        return androidx.appcompat.widget.q_2.toSerialDates(categories, date1904);
    }
}
