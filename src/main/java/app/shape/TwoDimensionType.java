/*
 * A format type whose size is always 2.
 */
package app.shape;

public final class TwoDimensionType extends AbstractFormat {
    @Override
    public final int size() {
        return  2;
    }
}
