/*
 * Plain holder pairing a name with a count, with no logic.
 */
package app.shape;

public final class LabelEntry {

    public String name;
    public int count;

}
