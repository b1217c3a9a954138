/*
 * Presentation attributes that add "writing-mode" to the inherited items list when constructed.
 */
package app.shape;

public final class WritingModeProperties
extends PresentationAttributes {
    public WritingModeProperties() {
        items.add("writing-mode");
    }
}
