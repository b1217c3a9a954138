/*
 * Holds an int value with min and max preset to 0 and 255. The constructor doesn't clamp value.
 */
package app.shape;

public final class IntRange {
    public int max;
    public int min;
    public int value;

    public IntRange(int value) {
        this.min = 0;
        this.max = 255;
        this.value = value;
    }
}
