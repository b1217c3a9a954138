/*
 * An AbstractFormat variant whose size is always three.
 */
package app.shape;

public final class ThreeTypeValue extends AbstractFormat {
    @Override
    public final int size() {
        return 3;
    }
}
