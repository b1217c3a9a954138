package app.shape;

/**
 * An OMML box (m:box, node type 21): its children are grouped as one unit. Flag bit 1 marks that
 * box properties (m:boxPr) are present; bits 2 to 32 mark which of aln, brk, diff, noBreak and
 * opEmu are set.
 */
public final class FootnoteNode extends ContainerNode {
    public int flags7 = 0;
    /** m:aln: the box is an alignment point. */
    public boolean align = false;
    /** m:brk's m:alnAt: the operator the broken line aligns at. */
    public int breakAlignAt = 0;
    /** m:diff: the box holds a differential. */
    public boolean differential = false;
    /** m:noBreak: no line break inside the box. */
    public boolean noBreak = false;
    /** m:opEmu: the box emulates an operator. */
    public boolean operatorEmulator = false;

    public FootnoteNode(int type, CellRecord record, Workbook2 workbook) {
        super(type, record, workbook);
    }

    /**
     * True when any bit of the mask is set.
     */
    public final boolean hasFlag(int mask) {
        return (mask & this.flags7) != 0;
    }

    @Override
    public final void copyNodeFrom(ContainerNode node, SheetMapper context) {
        // A node of another type throws ClassCastException.
        FootnoteNode source = (FootnoteNode) node;
        this.flags7 = source.flags7;
        this.align = source.align;
        this.breakAlignAt = source.breakAlignAt;
        this.differential = source.differential;
        this.noBreak = source.noBreak;
        this.operatorEmulator = source.operatorEmulator;
        super.copyNodeFrom(node, context);
    }
}
