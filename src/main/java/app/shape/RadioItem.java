/*
 * An InputElement whose type is "radio", with a dirty flag that starts false.
 */
package app.shape;

public final class RadioItem extends InputElement {
    public boolean dirty = false;

    public RadioItem() {
        this.type = "radio";
    }
}
