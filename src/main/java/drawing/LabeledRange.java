/*
 * Mutable holder pairing a start and end with a label and flag.
 */
package drawing;

public final class LabeledRange {
    public int start;
    public int end;
    public String label;
    public boolean flagged;
}
