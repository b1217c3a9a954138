/*
 * Holder pairing text with a range record and an index.
 */
package app.shape;

public final class NamedRef {
public String text;
public RangeRecord value;
public int index;
}
