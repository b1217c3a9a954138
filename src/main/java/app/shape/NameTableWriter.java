/*
 * Adds custom document properties: numbers, text, booleans, error values, and values linked to a
 * defined name. Each add checks the name through DateFormatter.check and validate before addItem,
 * so a duplicate name throws before anything is stored.
 */
package app.shape;

import app.chart3.DateFormatter;
import app.pdf.DrawingUtils;
import java.util.Iterator;

public final class NameTableWriter extends ItemCollection {
    public Workbook3 table;

    /**
     * Bit 24 is masked off each styleIndex before taking the maximum, and the maximum starts at 1,
     * so an empty collection gives 2. With 2, 3 and 16777218 (2 with bit 24 set), the next id is
     * 4.
     */
    public final int nextId() {
        int maxId = 1;
        Iterator it = iterator();
        while (it.hasNext()) {
            maxId = Math.max(maxId, ((DocumentProperty) it.next()).styleIndex & -16777217);
        }
        return maxId + 1;
    }

    /**
     * The value is the text of the top-left cell of the range named by s2, or an empty string if
     * the name, range or cell is missing. A second item stores s2 under a name built from both
     * ids: id 5 gives flag 16777221 and name ?_generated_5.16777221.
     */
    public final DocumentProperty addFormulaEntry(String s, String s2) {
        DateFormatter.check(s);
        validate(s);
        String sourceFormula = "";
        DefinedName dn = this.table.names.findEntryByRef(s2);
        if (dn != null) {
            StyleSink er = dn.getSink(true);
            if (er != null) {
                Cell7 cell = er.sheet.getCellInternal(er.area.startRow, er.area.startColumn);
                if (cell != null) {
                    sourceFormula = cell.getText();
                }
            }
        }
        DocumentProperty ne2 = addItem(2, nextId(), sourceFormula, s, false);
        int flag = ne2.styleIndex | 16777216;
        addItem(2, flag, s2, DrawingUtils.newBuilder("?_generated_").append(ne2.styleIndex).append(".")
                .append(flag).toString(), true);
        return ne2;
    }

    public NameTableWriter(Workbook3 df) {
        this.table = df;
    }

    public final void addNumber(double val, String s) {
        DateFormatter.check(s);
        validate(s);
        addItem(2, nextId(), val, s, false);
    }

    /**
     * Here val is the property name and s is its value, the reverse of the argument order in
     * addNumber.
     */
    public final void addText(String val, String s) {
        DateFormatter.check(val);
        validate(val);
        addItem(2, nextId(), s, val, false);
    }

    public final void addBoolean(String val, boolean b) {
        DateFormatter.check(val);
        validate(val);
        addItem(2, nextId(), b, val, false);
    }

    public final void addError(ErrorValue nstFunctionEntry, String s) {
        DateFormatter.check(s);
        validate(s);
        addItem(2, nextId(), nstFunctionEntry, s, false);
    }

    /** A new custom property's name must not be taken: addItem appends without looking, so a name present (ignoring case) throws. */
    public final void validate(String name) {
        if (contains(name)) {
            throw new SheetStateException(7, "A custom property named \"" + name + "\" already exists.");
        }
    }
}
