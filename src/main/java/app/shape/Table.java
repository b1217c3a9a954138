/*
 * Holds a pivot table's data view: a name, the label "Data", a flag word and five FieldLists for
 * the same owner, created with keys 0, 2, 1, 8 and 4. nameLists then points several alias fields
 * at each list, so all aliases of one list share the same object. setFlag, hasFlag and hasOption
 * read and write bits of the flag word.
 */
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
        // nameLists must run after the five lists exist; any earlier and every alias would be set
        // to null.
        nameLists();
    }

    /**
     * This named variant passes owner.dataSource as the first list's second argument, where the
     * other constructor passes 0. The other constructor leaves name null.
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
        nameLists();
    }

    /**
     * Clears the mask bits, then sets them again only when enabled, leaving all other bits
     * untouched. With flags 527 and mask 1, disabling gives 526 and enabling keeps 527.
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

    // The field lists under the names the pivot code reads them by (PivotTable2.fieldSet): all
    // fields, rows, columns, page and data fields.
    public FieldList allFields;
    public FieldList fields;
    public FieldList fieldList;
    public FieldList nodes;
    public FieldList items;
    public FieldList rowFields;
    public FieldList rows;
    public FieldList rowSet;
    public FieldList colFields;
    public FieldList columnFields;
    public FieldList columns;
    public FieldList colSet;
    public FieldList pageFields;
    public FieldList dataFields;
    public FieldList shapes;
    // The view record's options, style and names.
    public int options;
    public int autoFormat;
    public String tableName;
    public String dataFieldName;
    public String title;
    public String subtitle;

    /**
     * Aliases are plain references. Changes made through rows are visible through rowFields, but
     * reassigning table1 later does not update the aliases.
     */
    private void nameLists() {
        this.allFields = this.fields = this.fieldList = this.nodes = this.items = this.table0;
        this.rowFields = this.rows = this.rowSet = this.table1;
        this.colFields = this.columnFields = this.columns = this.colSet = this.table2;
        this.pageFields = this.table4;
        this.dataFields = this.shapes = this.table8;
    }

    /**
     * Returns true if any bit of mask is set, not only when all of them are.
     */
    public final boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    /**
     * This reads the flags word, not the options field.
     */
    public final boolean hasOption(int mask) {
        return hasFlag(mask);
    }
}
