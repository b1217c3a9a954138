/*
 * Holder pairing a target cell style with its source reference.
 */
package app.shape;

public final class SourceTarget {
public CellStyle target;
public SourceRef source;
}
