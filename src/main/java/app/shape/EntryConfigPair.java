/*
 * Pairs a shape element with its setting in two public fields.
 */
package app.shape;

public final class EntryConfigPair {
    public BaseElement entry;
    public Setting config;

    public EntryConfigPair(ShapeNode element, Setting setting) {
        this.entry = element;
        this.config = setting;
    }
}
