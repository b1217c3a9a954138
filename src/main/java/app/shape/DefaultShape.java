/*
 * A TextStyle whose int constructor ignores its argument and passes 0.
 */
package app.shape;

public final class DefaultShape extends TextStyle {
    public DefaultShape(){
    }

    public DefaultShape(int i) {
        super(0);
    }
}
