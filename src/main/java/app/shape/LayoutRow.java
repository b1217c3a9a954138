package app.shape;

import java.util.HashMap;

/**
 * A run of table rows read from an ODS table: how many rows it repeats, its default cell style
 * index, and the number of cells per cell style name (used to pick the row style).
 */
public final class LayoutRow {
    /** Number of rows the run stands for (table:number-rows-repeated). */
    public int repeat = 1;
    /** Cell count by cell style name; cleared once the row style is chosen. */
    public HashMap styleCounts;
    /** The chosen row style index, or -1. */
    public int styleIndex = -1;
    /** The row's default cell style index, or -1. */
    public int defaultStyleIndex = -1;
}
