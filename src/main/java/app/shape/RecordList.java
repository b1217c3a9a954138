/*
 * Keeps an ordered list of region indexes or cell text references, plus an integer kind and an
 * owner object. The kind changes how size counts entries. Different methods cast the owner to
 * different types, so an instance supports only the methods that match its real owner; any other
 * call throws ClassCastException.
 */
package app.shape;

import app.util.StringUtil;
import app.util.ListUtil;

import java.util.ArrayList;

public class RecordList extends RecordList2 {

    public final int kind;
    public Object owner;

    @Override
    public final int size() {
        // With kind 1 this is the raw list length; any other kind defers to the parent, and every
        // loop in this class relies on this count.
        return (this.kind == 1 ? this.items.size() : super.size());
    }

    public RecordList(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    public final RegionIndex getRecord(int i) {
        return (RegionIndex) this.items.get(i);
    }

    public final void addRecord(RegionIndex regionIndex) {
        ListUtil.add(regionIndex, this.items);
        this.size();
    }

    public final void addRef(CellText cellText) {
        ListUtil.add(cellText, this.items);
        this.items.size();
    }

    public final CellText getRef(int index) {
        return (CellText) this.items.get(index);
    }

    /**
     * A match needs equal hidden and dirty flags and display texts that are equal, either exactly
     * or under StringUtil.equalsLoose; an empty list gives false.
     */
    public final boolean containsRef(CellText cellText) {
        String text = cellText.getDisplayText();
        int iSize = this.size();
        for (int iIndex = 0; iIndex < iSize; iIndex++) {
            CellText crmRef = this.getRef(iIndex);
            String otherText = crmRef.getDisplayText();
            if (crmRef.hidden == cellText.hidden && crmRef.dirty == cellText.dirty && (otherText.equals(text) || StringUtil.equalsLoose(otherText, text))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the reference into a row and a column. On an empty list it adds one entry for the
     * owner's current flag; otherwise it replaces each entry of that level with a fresh one, and
     * leaves the list unchanged when none match.
     */
    public final void setCellReference(String referenceText) {
        int[] rows = new int[1];
        int[] cols = new int[1];
        CellNames.parseCellName(referenceText, rows, cols);
        int rowIndex = rows[0];
        int colIndex = cols[0];

        SheetPane path = ((CipherSpec) owner).pathBuilder;
        // The low byte of the owner's path mode, or 3 when there is no path builder.
        int targetFlag = (byte) (path != null ? path.mode & 0xFF : 3) & 0xFF;

        if (size() == 0) {
            RegionIndex record = new RegionIndex(targetFlag);
            record.indexRegion(rowIndex, colIndex);
            ListUtil.add(record, items);
            return;
        }

        for (int i = size() - 1; i > -1; i--) {
            RegionIndex record = (RegionIndex) items.get(i);
            if ((record.level & 0xFF) == targetFlag) {
                RegionIndex replacement = new RegionIndex(targetFlag);
                replacement.indexRegion(rowIndex, colIndex);
                items.set(i, replacement);
            }
        }
    }

    public final ArrayList findCellValues() {
        NameList sheet = ((TableStyleBuilder) this.owner).getKernel().getLinkTable();
        ImageStreamBase node = sheet.getEntry(((TableStyleBuilder) this.owner).targetIndex);
        if (node != null) {
            ArrayList titles = node.children;
            int size = titles.size();
            for (int i = 0; i < size; i++) {
                Cell4 title = (Cell4) titles.get(i);
                if (title.name.equals(((TableStyleBuilder) this.owner).targetName)) {
                    // The title's own segments are returned when they exist, when the title is
                    // incomplete, or when it has no settings; settings.segments is read only for a
                    // complete title without its own segments.
                    if (title.segments != null || !title.isComplete() || title.settings == null) {
                        return title.segments;
                    }
                    return title.settings.segments;
                }
            }
            // Null here and below: either no child has the target name, or the target index has no
            // entry.
            return null;
        }
        return null;
    }

}
