/*
 * Holds a container node's formatting settings: open and close tokens, a separator, a compact
 * switch, a mode and a flag bitmask, defaulting to "(", ")", "|", false and 0. copyNodeFrom copies
 * them before the base state.
 */
package app.shape;

public final class DescriptorNode extends ContainerNode {

    public String openToken;
    public String closeToken;
    public boolean compact;
    public String separator;
    public int mode;
    public int flagBits;

    public DescriptorNode(int operation, CellRecord fns, Workbook2 wk) {
        super(operation, fns, wk);
        this.openToken = "(";
        this.closeToken = ")";
        this.compact = false;
        this.separator = "|";
        this.mode = 0;
    }

    @Override
    public final void copyNodeFrom(ContainerNode source, SheetMapper context) {
        DescriptorNode src = (DescriptorNode) source;
        this.flagBits = src.flagBits;
        this.openToken = src.openToken;
        this.closeToken = src.closeToken;
        this.compact = src.compact;
        this.separator = src.separator;
        this.mode = src.mode;
        super.copyNodeFrom(source, context);
    }

    public final boolean hasFlag(int i) {
        // True if any bit of i is set in flagBits; for example, flagBits 0b101 with i 0b110 gives
        // true through bit 0b100.
        return (this.flagBits & i) != 0;
    }

    public final void addFlag(int i) {
        this.flagBits |= i;
    }

}
