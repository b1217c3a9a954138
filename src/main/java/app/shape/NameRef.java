/*
 * Finds the first worksheet whose pivot table list has an entry named like this reference and
 * stores that sheet's index; the workbook is reached through owner.owner, which must be a
 * TableStyleBuilder.
 */
package app.shape;

public final class NameRef {

    public String name = "";
    public TileList owner = null;
    /**
     * Stays -1, or keeps its last value, when setName finds no match.
     */
    public int index = -1;

    public NameRef(TileList owner) {
        this.owner = owner;
    }

    public final void setName(String name) {
        this.name = name;

        // Stops at the first sheet entry that already carries this name.
        Workbook3 workBook = ((TableStyleBuilder) this.owner.owner).getKernel();
        for (int s = 0; s < workBook.size(); s++) {
            Worksheet2 sheet = workBook.getSheet(s);
            for (int d = 0; d < sheet.getPivotTables().getCount(); d++) {
                if (((PivotTable2) sheet.getPivotTables().items.get(d)).fieldSet.name.equals(this.name)) {
                    // Records the sheet index s, not the table position d.
                    this.index = s;
                    return;
                }
            }
        }
    }
}
