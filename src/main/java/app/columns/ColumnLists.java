package app.columns;

import app.shape.ChartOptions;
import app.shape.RecordList2;
import app.shape.Setting;
import java.util.ArrayList;

/**
 * Static layout helpers of a DocumentPage chart (AxisRenderer.arrangeLayout, ChartRenderer's bar
 * and column layouts). Only the helpers whose behaviour their callers fix are here so far.
 */
public final class ColumnLists {
    private ColumnLists() {
    }

    /**
     * True for the horizontal bar types (bar, 3-D bar, conical, cylindrical and pyramid bars),
     * whose category axis runs up the side; arrangeLayout keeps their 3-D tilt and rotation
     * within 0 to 44 as for those charts.
     */
    public static boolean isFlipped(int chartType) {
        return (chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
                || (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55);
    }

    /**
     * Where the bars of a value axis start: 1 at the axis minimum when the whole range lies above
     * zero, 2 at the maximum when it lies below zero, 0 at zero otherwise (the caller turns 1 and
     * 2 into minValue and maxValue). The series list is what the bars are drawn from.
     */
    public static int baselineMode(ArrayList series, ChartOptions valueAxis) {
        if (valueAxis.minValue > 0.0) {
            return 1;
        }
        if (valueAxis.maxValue < 0.0) {
            return 2;
        }
        return 0;
    }

    /**
     * The category values of a date axis as whole serial dates, one per category in list order
     * (1900 or, with date1904, 1904 date system). The bar, column and mark layouts take each
     * entry to the start of its base unit and count units from the axis minimum to place it.
     */
    public static ArrayList buildColumns(java.util.List categories, boolean date1904) {
        return androidx.appcompat.widget.q_2.o(categories, date1904);
    }

    /** The column layout's name for buildColumns. */
    public static ArrayList columnsOf(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The category serial dates of the up/down and line layouts; see buildColumns. */
    public static ArrayList collect(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The mark groups' serial dates; see buildColumns. */
    public static ArrayList build(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The value groups' category serial dates; see buildColumns. */
    public static ArrayList select(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The category serial dates of a secondary series list; see buildColumns. */
    public static ArrayList categories(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The distinct columns' serial dates in category order; see buildColumns. */
    public static ArrayList collectColumns(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /** The horizontal bar layout's category serial dates, one per mark; see buildColumns. */
    public static ArrayList collectMarks(java.util.List categories, boolean date1904) {
        return buildColumns(categories, date1904);
    }

    /**
     * The categories of a chart's category tree: its leaves in order, the entries with no level
     * below them (each level's entries hold the entries of the next level down as children).
     */
    public static ArrayList buildMarkList(RecordList2 categories) {
        ArrayList leaves = new ArrayList();
        collectLeaves(categories, leaves);
        return leaves;
    }

    private static void collectLeaves(RecordList2 entries, ArrayList leaves) {
        for (int i = 0; i < entries.getCount(); i++) {
            Setting entry = (Setting) entries.get(i);
            RecordList2 children = (RecordList2) entry.getChild();
            if (children == null || children.getCount() == 0) {
                leaves.add(entry);
            } else {
                collectLeaves(children, leaves);
            }
        }
    }

    /**
     * The group levels above the categories of a category tree, innermost first: level 0 holds
     * the entries just above the leaves, the last level the tree's top entries. Null when the tree
     * has a single level. The multi-level label drawers span each entry over its leaves.
     */
    public static ArrayList[] buildSortedList(RecordList2 categories) {
        int depth = depthOf(categories);
        if (depth < 2) {
            return null;
        }
        ArrayList[] levels = new ArrayList[depth - 1];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new ArrayList();
        }
        collectLevels(categories, 0, levels);
        return levels;
    }

    private static int depthOf(RecordList2 entries) {
        int depth = 0;
        for (int i = 0; i < entries.getCount(); i++) {
            RecordList2 children = (RecordList2) ((Setting) entries.get(i)).getChild();
            int below = children == null ? 0 : depthOf(children);
            depth = Math.max(depth, below + 1);
        }
        return depth;
    }

    private static void collectLevels(RecordList2 entries, int depth, ArrayList[] levels) {
        for (int i = 0; i < entries.getCount(); i++) {
            Setting entry = (Setting) entries.get(i);
            RecordList2 children = (RecordList2) entry.getChild();
            if (children != null && children.getCount() > 0) {
                levels[levels.length - 1 - depth].add(entry);
                collectLevels(children, depth + 1, levels);
            }
        }
    }

    /**
     * The number of shown (not hidden) series in a page's series list, as DocumentView's
     * ElementContainer.getVisibleSeries counts them; arrangeLayout lays out nothing when none is
     * shown.
     */
    public static int countSeries(ArrayList series) {
        int count = 0;
        for (int i = 0; i < series.size(); i++) {
            if (!((app.shape.Sprite) series.get(i)).hidden) {
                count++;
            }
        }
        return count;
    }
}
