/*
 * Holds an icon set rule's condition values, adding each one through addCfvo. When strictTypes is
 * on, values of type 1 or 2 are refused with a SheetStateException.
 */
package app.shape;

import app.util.ListUtil;

public final class IconSetCfvoList extends RecordList2 {
    public boolean strictTypes;
    public ConditionalFormatRule iconSet;

    public final void addCfvo(CellFormula cellFormula) {
        // strictTypes starts false in the constructor, so this check is off until a caller turns
        // it on.
        if (this.strictTypes &&
                (cellFormula.type == 1 ||
                cellFormula.type == 2)) {
            throw new SheetStateException(2, "Cannot add a CFVO with type FormatConditionValueType.Max or FormatConditionValueType.Min to IconSet's CFVOS.");
        } else {
            ListUtil.addTo(cellFormula, this.items);
        }
    }

    public final CellFormula getCfvo(int i) {
        return (CellFormula) this.items.get(i);
    }

    public IconSetCfvoList(ConditionalFormatRule cell) {
        this.strictTypes = false;
        this.iconSet = cell;
    }

    /**
     * append adds nothing of its own and passes through the same type check.
     */
    public final void append(CellFormula cellFormula) {
        addCfvo(cellFormula);
    }
}
