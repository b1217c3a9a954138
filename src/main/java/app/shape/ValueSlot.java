/*
 * Plain mutable holder for a label, a value and two flags.
 */
package app.shape;

public final class ValueSlot {
    public boolean enabled;
    public String label;
    public Object value;
    public boolean visible;
}
