package app.shape;

public final class Table {
    public PivotTable2 owner;
    public String name;
    public String label;
    public int flags;
    public short version;
    public FieldList table0;
    public FieldList table2;
    public FieldList table1;
    public FieldList table8;
    public FieldList table4;

    public Table(PivotTable2 owner) {
        this.owner = owner;
        this.label = "Data";
        this.flags = 527;
        this.version = 1;
        this.table0 = new FieldList(this.owner, 0);
        this.table2 = new FieldList(this.owner, 2);
        this.table1 = new FieldList(this.owner, 1);
        this.table8 = new FieldList(this.owner, 8);
        this.table4 = new FieldList(this.owner, 4);
    }

    /**
     * Unlike the one-argument constructor, this sets a name and builds table0 from
     * owner.dataSource rather than 0.
     */
    public Table(PivotTable2 owner, String name) {
        this.owner = owner;
        this.name = name;
        this.label = "Data";
        this.flags = 527;
        this.version = 1;
        this.table0 = new FieldList(this.owner, owner.dataSource);
        this.table2 = new FieldList(this.owner, 2);
        this.table1 = new FieldList(this.owner, 1);
        this.table8 = new FieldList(this.owner, 8);
        this.table4 = new FieldList(this.owner, 4);
    }

    /**
     * Clears the mask bits, then sets them again only when enabled. Bits outside the mask are
     * untouched. For example, 527 with mask 1 disabled gives 526.
     */
    public final void setFlag(int mask, boolean enabled) {
        int current = this.flags;
        int bit = 0;
        this.flags = current & ~mask;
        current = this.flags;
        if (enabled) {
            bit = mask;
        }

        this.flags = current | bit;
    }
}
