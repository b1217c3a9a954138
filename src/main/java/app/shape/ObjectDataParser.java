/*
 * Decodes two binary drawing properties of a SheetShape into groups of slots. One property
 * supplies a list of coordinate pairs, and the other a list of two-byte commands that consume
 * those pairs in order. The constructor does all the decoding: each command adds a ChartSlot to
 * the current FormulaGroup, and a type-4 command closes that group into items. Two more properties
 * seed minRow and maxCol, which are copied into every stored group. computeBounds later rescans
 * the stored pairs to recompute both values and clears valid when a value leaves the 16-bit range.
 */
package app.shape;

import java.util.ArrayList;

import app.util.ListUtil;
import app.util.DocUtils;

public final class ObjectDataParser extends RecordList2 {
    public SheetShape owner;
    /**
     * Despite its name, computeBounds sets this to the largest second value of any pair; the
     * constructor seeds it from property 323.
     */
    public long minRow = 0;
    /**
     * computeBounds sets this to the largest first value of any pair; the constructor seeds it
     * from property 322.
     */
    public long maxCol = 0;
    /**
     * Cleared by computeBounds when any coordinate falls outside 0 to 65535; nothing here sets it
     * back to true.
     */
    public boolean valid = true;

    public ObjectDataParser(SheetShape sheet) {
        this.owner = sheet;
        DocumentProperties appState2 = owner.properties;
        // The property value is cast to Integer, so a present property holding another type throws
        // ClassCastException.
        DrawingProperty p = appState2.getAttributes().getProperty(323);
        if (p != null) {
            minRow = (long) ((Integer) p.value).intValue();
        }
        DocumentProperties appState3 = owner.properties;
        DrawingProperty p2 = appState3.getAttributes().getProperty(322);
        if (p2 != null) {
            maxCol = (long) ((Integer) p2.value).intValue();
        }
        DocumentProperties appState = owner.properties;
        DrawingProperty references = appState.getAttributes().getProperty(49477);
        DrawingProperty formulas = appState.getAttributes().getProperty(49478);
        // Nothing is decoded unless the command property exists. Without the pair property, the
        // pair list stays empty and any command that needs pairs ends in clear().
        if (formulas != null) {
            ArrayList refPairs = new ArrayList();
            if (references != null) {
                byte[] bytes = (byte[]) references.value;
                // The header holds an unsigned 16-bit pair count at offset 0 and the width marker
                // at bytes 4 and 5; pairs start at offset 6. A buffer shorter than 6 bytes gives a
                // count of 0.
                int count = bytes.length >= 6 ? DocUtils.readUnsignedShort(0, bytes) & 65535 : 0;
                // 0xFFF0 marks 16-bit coordinate pairs, otherwise pairs are 32-bit.
                boolean extended = bytes.length >= 6 && (bytes[4] & 255) == 240 && (bytes[5] & 255) == 255;
                int off = 6;
                for (int i = 0; i < count; i++) {
                    // Stops early instead of reading past the end when the count claims more pairs
                    // than the buffer holds; a 14-byte buffer of 32-bit pairs yields only one
                    // pair.
                    if (off + (extended ? 4 : 8) > bytes.length) {
                        break;
                    }
                    if (extended) {
                        ListUtil.addItem(new ObjectPair(Integer.valueOf(DocUtils.readShortLE(off, bytes)), Integer.valueOf(DocUtils.readShortLE(off + 2, bytes))), refPairs);
                        refPairs.size();
                        off += 4;
                    } else {
                        ListUtil.addItem(new ObjectPair(Integer.valueOf(DocUtils.readIntLE(bytes, off)), Integer.valueOf(DocUtils.readIntLE(bytes, off + 4))), refPairs);
                        refPairs.size();
                        off += 8;
                    }
                }
            }
            byte[] bytes2 = (byte[]) formulas.value;
            // The command count is read at offset 0, but commands start at offset 6 and take two
            // bytes each; the loop also stops when fewer than two bytes remain.
            int total = bytes2.length >= 2 ? DocUtils.readUnsignedShort(0, bytes2) & 65535 : 0;
            int currentRefPair = 0;
            FormulaGroup group = new FormulaGroup();
            int off2 = 6;
            for (int i2 = 0; i2 < total && off2 + 1 < bytes2.length; i2++) {
                // The second byte of each command carries the type in its top three bits and a
                // 5-bit value k in the remaining bits.
                int layerType = bytes2[off2 + 1] & 255;
                int type = (layerType & 0xe0) >> 5;
                // 7 marks the unhandled types 6 and 7, whose commands are skipped but still
                // advance the offset by two bytes.
                int slotType = 7;
                switch (type) {
                    case 0:
                        slotType = 0;
                        break;
                    case 1:
                        slotType = 1;
                        break;
                    case 2:
                        slotType = 2;
                        break;
                    case 3:
                        slotType = 3;
                        break;
                    case 4:
                        slotType = 4;
                        break;
                    case 5:
                        slotType = 5;
                        break;
                }
                if (slotType != 7) {
                    int k = layerType & 31;
                    // The repeat count joins k as the high byte with the first command byte; the
                    // bytes 0x03, 0x20 give type 1, k 0 and k2 = (0 << 8) | 3 = 3.
                    int k2 = ((k & 255) << 8) | (bytes2[off2] & 255);
                    switch (slotType) {
                        // Each repeat makes a two-pair slot from the current pair and the next
                        // one, then advances by one, so consecutive slots share a pair; starting
                        // at 0 with three pairs and k2 = 2, the slots hold (0,1) and (1,2).
                        case 0: {
                            boolean exhausted = false;
                            for (int c = 0; c < k2; c++) {
                                int currentRefPair2 = currentRefPair + 1;
                                if (currentRefPair2 > refPairs.size() - 1) {
                                    exhausted = true;
                                    break;
                                }
                                ChartSlot slot = new ChartSlot(0);
                                SupBookTable table = slot.store;
                                table.addRecord((ObjectPair) refPairs.get(currentRefPair));
                                slot.store.addRecord((ObjectPair) refPairs.get(currentRefPair2));
                                group.add(slot);
                                currentRefPair = currentRefPair2;
                            }
                            // Running out of pairs stops this command and calls clear(); slots
                            // already added stay in the local group.
                            if (exhausted) {
                                clear();
                            }
                            break;
                        }
                        // Each repeat needs the current pair plus three more. It stores four pairs
                        // and leaves currentRefPair on the last one, so the next slot starts from
                        // it; from 0 with four pairs, the slot holds 0 to 3 and currentRefPair
                        // ends at 3.
                        case 1: {
                            boolean exhausted = false;
                            for (int c2 = 0; c2 < k2; c2++) {
                                if (currentRefPair + 3 > refPairs.size() - 1) {
                                    exhausted = true;
                                    break;
                                }
                                ChartSlot slot2 = new ChartSlot(1);
                                SupBookTable table2 = slot2.store;
                                int currentRefPair2 = currentRefPair + 1;
                                table2.addRecord((ObjectPair) refPairs.get(currentRefPair));
                                SupBookTable table3 = slot2.store;
                                int currentRefPair3 = currentRefPair2 + 1;
                                table3.addRecord((ObjectPair) refPairs.get(currentRefPair2));
                                SupBookTable table4 = slot2.store;
                                currentRefPair = currentRefPair3 + 1;
                                table4.addRecord((ObjectPair) refPairs.get(currentRefPair3));
                                slot2.store.addRecord((ObjectPair) refPairs.get(currentRefPair));
                                group.add(slot2);
                            }
                            if (exhausted) {
                                clear();
                            }
                            break;
                        }
                        // Stores the current pair alone without advancing, so a following command
                        // reuses that same pair.
                        case 2:
                            if (currentRefPair > refPairs.size() - 1) {
                                clear();
                                break;
                            }
                            ChartSlot slot3 = new ChartSlot(2);
                            slot3.store.addRecord((ObjectPair) refPairs.get(currentRefPair));
                            group.add(slot3);
                            break;
                        // Adds an empty slot and consumes no pair.
                        case 3:
                            group.add(new ChartSlot(3));
                            break;
                        // Adds a closing slot, moves past the current pair and appends the group
                        // to items. Only this command stores a group, so slots after the last
                        // type-4 command are never added to items.
                        case 4:
                            group.add(new ChartSlot(4));
                            currentRefPair++;
                            ListUtil.addItem(group, items);
                            items.size();
                            group = new FormulaGroup();
                            break;
                        // Only k equal to 10 or 11 changes flags on the current group; other k
                        // values do nothing.
                        case 5:
                            if (k == 10) {
                                group.type = 4;
                                group.active = false;
                                break;
                            } else if (k == 11) {
                                group.absolute = false;
                                group.active = false;
                                break;
                            } else {
                                break;
                            }
                    }
                }
                off2 += 2;
            }
        }
        // Runs even when no commands were decoded, and copies the property values, not values
        // computed from the pairs, into every stored group.
        for (int i3 = 0; i3 < count(); i3++) {
            FormulaGroup sheetSlots = getSheet(i3);
            sheetSlots.maxCol = maxCol;
            sheetSlots.minRow = minRow;
        }
    }

    @Override
    public final int count() {
        return items.size();
    }

    public final FormulaGroup getSheet(int i) {
        return (FormulaGroup) items.get(i);
    }

    /**
     * Recomputes both bounds from scratch across every pair of every slot in every group. Because
     * both restart at 0, negative values never lower them; the pairs (10, 5) and (3, 20) give
     * maxCol 10 and minRow 20.
     */
    public final void computeBounds() {
        minRow = 0;
        maxCol = 0;
        for (int i = 0; i < count(); i++) {
            FormulaGroup group = getSheet(i);
            for (int z = 0; z < group.slots.count(); z++) {
                SupBookTable ext = ((ChartSlot) group.slots.items.get(z)).store;
                if (ext.count() > 0) {
                    for (int j = 0; j < ext.count(); j++) {
                        ObjectPair rc = ext.getRecord(j);
                        // Coordinates outside the 16-bit range cannot use the compact encoding.
                        if (rc.getFirstInt() > 65535 || rc.getFirstInt() < 0 || rc.getSecondInt() > 65535 || rc.getSecondInt() < 0) {
                            valid = false;
                        }
                        if (rc.getFirstInt() > maxCol) {
                            maxCol = (long) rc.getFirstInt();
                        }
                        if (rc.getSecondInt() > minRow) {
                            minRow = (long) rc.getSecondInt();
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts two per slot regardless of how many pairs each slot actually holds; two groups with 3
     * and 1 slots give 8.
     */
    public final int countRefs() {
        int count = 0;
        for (int i = 0; i < count(); i++) {
            count += getSheet(i).slots.count() * 2;
        }
        return count;
    }
}
