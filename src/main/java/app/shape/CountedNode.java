/*
 * Options holder whose constructors set the inherited count, to 14 by default or to a given value,
 * before calling copyFrom on a source.
 */
package app.shape;

public final class CountedNode extends CopyableOptions {
    public boolean enabled = false;
    public int depth = 1;

    public CountedNode() {
        this.count = 14;
    }

    public CountedNode(int count, CopyableOptions source) {
        this.count = count;
        this.copyFrom(source);
    }
}
