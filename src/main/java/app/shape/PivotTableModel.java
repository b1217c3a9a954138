/*
 * Builds a pivot cache: a list of fields (children), each with its distinct item values, plus
 * renderState, which holds one array of item indexes per source record. The fields come either
 * from one parsed source range (settings kind 1, loadFields) or from several row/column ranges
 * with optional page lists (kind 4, loadRowColumnFields). flushCache rebuilds them. On a kind-1
 * rebuild the previous field list moves to items, and releaseBuffers and resetPosition then carry
 * stored field and item indexes from items over to children by matching names or values. version
 * is a bit set read and written through setFlag and hasEntry. lookupId fills lastCell, which
 * getName and appendInfo read.
 */
package app.shape;

import app.chart.PivotCacheValues;
import app.chart3.DateFormatter;
import app.util.ListUtil;
import locale.DateFormatLocale;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import text.FileNameFormatter;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public final class PivotTableModel extends ImageStreamBase {

    /**
     * Parses strings[0] as a reference and builds the fields from it before appending three raw
     * records to resources, so strings needs at least one element. version starts at 37, which has
     * bits 1, 4 and 32 set, so isComplete is true for a cache made here.
     */
    public PivotTableModel(NameList names, String[] strings, int id, Worksheet2 sheet) {
        document = names;
        version = 37;
        objectId = id;
        refreshDate = new DateValue();
        ExternalReference eRef = new ExternalReference(this);
        FormulaParser2 parser;
        // With no sheet the parser works on document.book.book, so names must carry a workbook in
        // that case.
        if (sheet == null) parser = new FormulaParser2(document.book.book, 0, false);
        else parser = new FormulaParser2(sheet, 0, false);
        parser.init();
        eRef.parseText(parser, strings[0]);
        // settings must hold the reparsed reference before loadFields runs, because loadFields
        // reads eRef.getParsed() and returns early when it is null.
        eRef.reparse();
        settings = eRef;
        loadFields(eRef);
        resources = new RawRecordList(1);
        // The first record copies the four bytes of objectId into bytes 2 to 5 of this eight-byte
        // array.
        byte[] buf = {3, 0, 1, 0, 0, 0, 0, 0};
        System.arraycopy(DocUtils.intToBytes(this.objectId), 0, buf, 2, 4);
        ListUtil.add(buf, resources.items);
        // The second record is 24 bytes long and carries the eight bytes of refreshDate's serial
        // value at offset 14.
        buf = new byte[24];
        buf[0] = 3;
        buf[1] = 2;
        buf[11] = (byte) 0xff;
        buf[10] = (byte) 0xff;
        buf[9] = (byte) 0xff;
        buf[8] = (byte) 0xff;
        buf[12] = 2;
        // The serial is computed with the 1904 date system off here, while flushCache passes the
        // workbook's own date1904 setting.
        System.arraycopy(DocUtils.doubleToBytes(StringUtil2.toSerial(
                refreshDate,
                false)),
                0, buf, 14, 8);
        ListUtil.add(buf, resources.items);
        buf = new byte[8];
        buf[0] = 3;
        buf[1] = -1;
        ListUtil.add(buf, resources.items);
    }


    /**
     * settings, children and version keep their defaults here. Until they are set, getNames
     * returns null, isEmpty returns false and getSize returns 0.
     */
    public PivotTableModel(NameList names) {
        document = names;
        refreshDate = new DateValue();
        resources = new RawRecordList(1);
    }

    @Override
    public final boolean applyFilter(PivotTable2 pt) {
        for (Worksheet2 sheet : (Iterable<Worksheet2>) document.book) {
            if (sheet.pivotTables == null) continue;
            for (PivotTable2 next : (Iterable<PivotTable2>) sheet.getPivotTables()) {
                if (next == pt || next.dataSource != this) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final byte getFlags() {
        // The kind of settings picks the rebuild path: 1 selects a single reference in flushCache
        // and accept, and 4 selects composite steps.
        return settings.getKind();
    }

    // Maps the field indexes of the removed fields from the old field list to the new one.
    @Override
    public final void releaseBuffers() {
        ArrayList oldList = new ArrayList<>();
        if (children != null) {
            // oldList receives only the fields that setItems selects, and those fields are the
            // only ones whose entries are remapped below.
            setItems(oldList);
        }
        int size = oldList.size();
        for (int i = 0; i < size; i++) {
            ArrayList fieldEntries = ((Cell4) oldList.get(i)).entries;
            if (fieldEntries != null) {
                int count = fieldEntries.size();
                for (int j = 0; j < count; j++) {
                    CellStyleHolder next = (CellStyleHolder) fieldEntries.get(j);
                    // The low 16 bits of lastIndex index the old list (items). When a field in
                    // children has the same name, lastIndex becomes that plain new position. For
                    // example, 0x00010003 whose old field 3 now sits at 5 becomes 5. With no name
                    // match, or an index past the old list, the value stays whole.
                    int fileIndex = next.lastIndex;
                    ArrayList oList = items;
                    ArrayList nList = children;
                    if (oList != null) {
                        int oldIndex = 0xffff & fileIndex;
                        if (oldIndex < oList.size() && nList != null) {
                            Cell4 oldField = (Cell4) oList.get(oldIndex);
                            int newCount = nList.size();
                            for (int idx = 0; idx < newCount; idx++) {
                                // Names are compared exactly and the first match wins.
                                if (((Cell4) nList.get(idx)).name.equals(oldField.name)) {
                                    fileIndex = idx;
                                    break;
                                }
                            }
                        }
                    }
                    next.lastIndex = fileIndex;
                }
            }
        }
    }

    // Maps the item indexes used by the pivot tables from the old cache items to the new ones.
    @Override
    public final void resetPosition() {
        // Each index stored by a table's format entries points into the old items of one field.
        // After this pass it points to the first new item holding an equal value. For example,
        // with old items [A, B, C] and new items [C, A], an index of 2 becomes 0.
        if (pivotTables == null) {
            return;
        }
        int tableCount = pivotTables.count();
        for (int i = 0; i < tableCount; i++) {
            PivotAreaRule cFormat = pivotTables.getTable(i).format;
            if (cFormat != null) {
                ArrayList comments = cFormat.comments;
                if (comments != null) {
                    int size = comments.size();
                    for (int j = 0; j < size; j++) {
                        BitFlags3 entry = (BitFlags3) comments.get(j);
                        ArrayList entries = entry.entries;
                        int count = entries.size();
                        for (int k = 0; k < count; k++) {
                            int next = (Integer) entries.get(k);
                            // The same field position, the low 16 bits of the level, is looked up
                            // in both items and children, so this assumes the field sits at the
                            // same index in the old and new lists.
                            ArrayList oldValues = ((Cell4) items.get(entry.getLevel() & 0xffff)).values;
                            ArrayList values = ((Cell4) children.get(0xFFFF & entry.getLevel())).values;
                            int index = -1;
                            // An index out of range, or a field without values on either side,
                            // leaves index at -1, and the stored number is then left as it was.
                            if (oldValues != null && next < oldValues.size() && values != null) {
                                ValueSlot oldValue = (ValueSlot) oldValues.get(next);
                                int valueCount = values.size();
                                for (int m = 0; m < valueCount; m++) {
                                    // Values are compared with equals, so an item matches when it
                                    // holds an equal value; with no match the old index stays.
                                    if (Objects.equals(((ValueSlot) values.get(m)).value, oldValue.value)) {
                                        index = m;
                                        break;
                                    }
                                }
                            }
                            if (index != -1) {
                                entries.set(k, index);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void flushCache() {
        // rawData is cleared so that getCount falls through to the rebuilt renderState. Settings
        // kinds other than 1 and 4 get a new date and scale but keep their fields.
        refreshDate = DateValue.createDefault();
        scale = StringUtil2.toSerial(
                refreshDate,
                document.book.book.settings.style.date1904);
        rawData = null;
        switch (getFlags()) {
            case 1: {
                // Each case block ends before its break, so only the matching loader runs.
                loadFields((ExternalReference) settings);
            }
            break;
            case 4: {
                loadRowColumnFields((CompositeFunctionRunner) settings);
            }
            break;
        }
    }

    @Override
    public final int getCount() {
        // The count comes from rawData's dataOffset first, then the number of renderState rows.
        // Next comes the parsed source row count minus its header row: a ten-row range gives 9.
        // Otherwise it is 0.
        if (rawData != null) return dataOffset;
        else if (renderState != null && renderState.rows != null)
            return renderState.rows.size();

        if (settings != null
                && settings.getKind() == 1
                && ((ExternalReference) settings).getParsed() != null) {
            return ((ExternalReference) settings).getParsed().getRowCount() - 1;
        }

        return 0;
    }

    /**
     * The current children become items, and a new children list gets one field per source column,
     * named from the first row of the range. Each later row is turned into one item index per
     * column in renderState. Old fields with the same name pass on their settings and grouping.
     * Fields that setItems picked from the old list are appended after the columns, and stored
     * start and end indexes are moved to the new positions.
     */
    public final void loadFields(ExternalReference eRef) {
        ArrayList fieldList = new ArrayList<>();
        if (children != null) {
            // fieldList is filled from the old children before they move to items below, so it
            // holds old fields to carry over.
            setItems(fieldList);
        }
        StyleSink section = eRef.getParsed();
        if (section == null) {
            return;
        }
        Worksheet4 sheet = section.sheet;
        CellArea sourceRange = section.area;
        int firstRow = sourceRange.startRow;
        int firstColumn = sourceRange.startColumn;
        int columnCount = section.getColumnCount();
        items = children;
        children = new ArrayList<>(section.getColumnCount());
        // maxRow is the last row of the range, and lastRow is clipped to one past the sheet's last
        // row. For example, a range at row 0 with 11 rows gives maxRow 10. If sheet.getLastRow()
        // is 5, lastRow is 6 and rowCount is 6. When lastRow is not past startRow, rowCount is 1,
        // so at least one data row is read.
        int maxRow = section.getRowCount() + section.area.startRow - 1;
        int lastRow = Math.min(sheet.getLastRow() + 1, maxRow);
        int startRow = section.area.startRow;
        int rowCount = (lastRow <= startRow ? startRow + 1 : lastRow) - startRow;
        // The rows of renderState are addressed below by zero-based data-row index and by column
        // index.
        renderState = new PivotCacheValues(this, rowCount, columnCount);
        Object[] vals = new Object[2];
        HashMap<Object, Integer> nameCache = new HashMap<>();
        // The reserved key "values" is present from the start, so a header named Values in any
        // case takes the suffix path.
        nameCache.put("Values".toLowerCase(), -1);
        for (int index = 0; index < section.getColumnCount(); ++index) {
            int column = index + firstColumn;
            String gen = sheet.getCell(firstRow, column, false).getText();
            if (!nameCache.containsKey(gen.toLowerCase())) {
                nameCache.put(gen.toLowerCase(), index);
                ListUtil.add(new Cell4(this, gen, true), children);
            } else {
                // Duplicate header: append the first free numeric suffix.
                int suffix;
                // Finds the smallest suffix from 2 up whose lower-case header-plus-number key is
                // unused. With headers "Qty" and "qty", the second sees "qty" taken and "qty2"
                // free, so suffix is 2. The name actually stored is built by
                // FileNameFormatter.withSuffix, and its lower-case form is what enters nameCache.
                for (suffix = 2; nameCache.containsKey(gen.toLowerCase() + suffix); ++suffix) {
                }
                String name = FileNameFormatter.withSuffix(gen, suffix);
                nameCache.put(name.toLowerCase(), index);
                ListUtil.add(new Cell4(this, name, true), children);
            }
            // One field is added per column in every branch, so the field for this column sits at
            // position index.
            Cell4 field = (Cell4) children.get(index);
            HashMap<Object, Integer> cache = new HashMap<>();
            ArrayList cacheItems = new ArrayList<>();
            PivotCacheValues pivotRecItems = getRenderState();
            pivotRecItems.indexed[index] = true;
            int cacheCount = 0;
            // xIndex is this column's shared blank item, created on the first null and reused for
            // every later null.
            int xIndex = -1;
            // Data rows run from the row after the header (zIndex 1) through rowCount, so the
            // header row is never cached as a value.
            for (int zIndex = 1; zIndex <= rowCount; ++zIndex) {
                Cell7 cell = sheet.findCell(zIndex + firstRow, column);
                Object val = cell == null ? null : cell.getCachedValue();
                // vals[0] is the key that groups equal values, and vals[1] is the value stored in
                // the item. Both start as the raw cell value.
                vals[0] = val;
                vals[1] = val;
                if (val != null) {
                    switch (StringUtil.typeCodeOf(val.getClass())) {
                        case 3: {
                            if (!field.hasText()) {
                                field.setTextFlag(true);
                            }
                        }
                        break;
                        case 9: {
                            if (!field.hasNumber()) {
                                field.setNumberFlag(true);
                            }
                        }
                        break;
                        case 14: {
                            // Normalising only happens when the raw Double is not yet a key. If it
                            // already is, the raw value keeps serving as both key and item value.
                            if (cache.get(val) == null) {
                                double num = NumberParser.normalize(CellCursor.round((Double) val));
                                Number normalized;
                                // A whole number within int range becomes an Integer, a whole
                                // number within long range becomes a Long, and anything else stays
                                // a Double. So 3.0 gives 3, 1e12 gives a Long, and 2.5 stays 2.5.
                                if (Math.abs(num) <= Integer.MAX_VALUE && num == (int) num) {
                                    if (!field.hasNumber()) {
                                        field.setNumberFlag(true);
                                    }
                                    normalized = (int) num;
                                } else if (Math.abs(num) <= Long.MAX_VALUE && num == (long) num) {
                                    if (!field.hasNumber()) {
                                        field.setNumberFlag(true);
                                    }
                                    normalized = (long) num;
                                } else {
                                    normalized = num;
                                }
                                int flags = field.flags;
                                // When the bits under mask 0x160 are not exactly 0x120, a
                                // non-whole number clears bit 0x40 and sets bits 0x120 in the
                                // field's flags.
                                boolean suppressed = (flags & 0x160) == 0x120;
                                if (!suppressed && normalized instanceof Double) {
                                    field.flags = flags & 0xffbf | 0x120;
                                }
                                vals[1] = vals[0] = normalized;
                            }
                        }
                        break;
                        case 16: {
                            DateValue value = (DateValue) val;
                            // A nonzero offset above 500 is pushed up by 1000 minus the offset,
                            // and any other nonzero offset is pulled back by itself. An offset of
                            // 700 gives an adjustment of 300, and 200 gives -200.
                            if (value.getOffset() != 0) {
                                int adjustment = value.getOffset() > 500
                                        ? 1000 - value.getOffset()
                                        : -value.getOffset();
                                value = value.withOffset(adjustment, 1);
                            }
                            if (!field.hasDate()) {
                                field.setDateFlag(true);
                            }
                            vals[1] = value;
                            // Dates share an item when their upper-cased text and their ticks
                            // divided by 10,000,000 both match. The adjusted date is the value
                            // that is kept.
                            vals[0] =
                                    StringUtil2.toText(value).toUpperCase()
                                            + value.getTicks() / 10000000L;
                        }
                        break;
                        case 18: {
                            String str = (String) val;
                            // A string over 255 characters is cut to 255 when isValid is set.
                            // Otherwise the full string is kept and the field is marked invalid.
                            if (str.length() > 255) {
                                if (isValid) {
                                    str = str.substring(0, 255);
                                } else {
                                    field.invalid = true;
                                }
                            }
                            if (!field.hasText()) {
                                field.setTextFlag(true);
                            }
                            // The key is upper-cased, so "abc" and "ABC" share one item, which
                            // keeps the spelling seen first.
                            vals[0] = str.toUpperCase();
                            vals[1] = str;
                        }
                        break;
                    }
                }
                // A missing cell, a null cached value and a value left null all go to the single
                // blank item, which is appended where the first one occurs.
                if (vals[1] == null) {
                    if (xIndex == -1) {
                        ValueSlot vParts = new ValueSlot();
                        vParts.value = null;
                        ListUtil.add(vParts, cacheItems);
                        xIndex = cacheCount++;
                        field.markPlaceholder(true);
                    }
                    ((Object[]) pivotRecItems.rows.get(zIndex - 1))[index] = xIndex;
                } else {
                    Integer idx;
                    // A known key reuses its item index, and a new key appends an item at
                    // cacheCount. Values A, B, a, null, B in one column give indexes 0, 1, 0, 2, 1
                    // and the items [A, B, null].
                    if ((idx = cache.get(vals[0])) != null) {
                        ((Object[]) pivotRecItems.rows.get(zIndex - 1))[index] = idx;
                    } else {
                        ((Object[]) pivotRecItems.rows.get(zIndex - 1))[index] = cacheCount;
                        cache.put(vals[0], cacheCount++);
                        ValueSlot vParts = new ValueSlot();
                        vParts.value = vals[1];
                        ListUtil.add(vParts, cacheItems);
                    }
                }
            }
            Cell4 newItem = null;
            // The enabled items of the old field at the same position are appended after the newly
            // found items, and in that case the field is marked as holding text.
            if (items != null && index < items.size()) {
                Cell4 oldField = (Cell4) items.get(index);
                ArrayList pValues = new ArrayList<>();
                if (oldField.values != null) {
                    for (int zIndex = 0; zIndex < oldField.values.size(); ++zIndex) {
                        ValueSlot oItem = (ValueSlot) oldField.values.get(zIndex);
                        if (oItem != null && oItem.enabled) {
                            ListUtil.add(oItem, pValues);
                        }
                    }
                }
                if (pValues.size() > 0) {
                    cacheItems.addAll(pValues);
                    field.setTextFlag(true);
                }
            }
            field.values = cacheItems;
            if (items != null) {
                int fieldIndex = -1;
                // The search has no break, so when several old fields share the name, the last one
                // supplies newItem and fieldIndex.
                for (int count = items.size(),
                     vIndex = 0;
                     vIndex < count;
                     ++vIndex) {
                    if (field.name.equals(((Cell4) items.get(vIndex)).name)) {
                        newItem = (Cell4) items.get(vIndex);
                        fieldIndex = vIndex;
                    }
                }
                if (newItem != null) {
                    // The date items are sorted, and the earliest and latest are formatted with
                    // the pattern and kept as minText and maxText.
                    if (field.hasDate()) {
                        ArrayList dates = new ArrayList<>();
                        for (ValueSlot item : (ArrayList<ValueSlot>) field.values) {
                            if (item.value instanceof DateValue) {
                                ListUtil.add((DateValue) item.value, dates);
                            }
                        }
                        Collections.sort(dates);
                        DateValue minDate = (DateValue) dates.get(0);
                        String minVal = DateFormatter.format(minDate, "yyyy-MM-dd\\THH:mm:ss.fff", DateFormatLocale.DEFAULT);
                        String maxVal = DateFormatter.format((DateValue) RecordUtil.fromEnd(dates, 1), "yyyy-MM-dd\\THH:mm:ss.fff", DateFormatLocale.DEFAULT);
                        field.minText = minVal;
                        field.maxText = maxVal;
                    }
                    // When the same-named old field had settings, the new field is linked, and
                    // startIndex takes the new position if the field moved.
                    field.settings = newItem.settings;
                    field.grouped = newItem.grouped;
                    if (field.settings != null) {
                        field.setLinked(true);
                        if (index != fieldIndex) {
                            field.settings.startIndex = index;
                        }
                    }
                }
            }
        }
        for (int index = 0; index < fieldList.size(); ++index) {
            Cell4 field = (Cell4) fieldList.get(index);
            // For a carried-over field that is fixed and has settings, startIndex names an old
            // field. It is moved to the first new field of that name found at a different
            // position, and the field is then appended to children.
            if (field.settings != null && field.isFixed()) {
                int grpIndex = field.settings.startIndex;
                String grpName = ((Cell4) items.get(grpIndex)).name;
                int count = children.size();
                for (int zIndex = 0; zIndex < count; ++zIndex) {
                    if (grpName.equals(((Cell4) children.get(zIndex)).name) && grpIndex != zIndex) {
                        field.settings.startIndex = zIndex;
                        break;
                    }
                }
            }
            ListUtil.add(fieldList.get(index), children);
        }
        {
            // Each field's settings.endIndex is translated from an old position to the new
            // position of the same-named field. A value of -1, a value past the old list or a name
            // with no match leaves it unchanged.
            for (int j = 0, k = children.size(); j < k; j++) {
                Cell4 xField = (Cell4) children.get(j);
                int sourceId = xField.settings == null
                        ? -1
                        : xField.settings.endIndex;
                if (sourceId == -1 || sourceId >= items.size()) {
                    continue;
                }
                String xStr = ((Cell4) items.get(sourceId)).name;
                for (int m = 0; m < k; m++) {
                    Cell4 sourceField = (Cell4) children.get(m);
                    if (xStr.equals(sourceField.name)) {
                        if (sourceId != m) {
                            xField.settings.endIndex = m;
                        }
                        break;
                    }
                }
            }
        }
        for (int index = 0; index < children.size(); ++index) {
            Cell4 field = (Cell4) children.get(index);
            // Blank fields, positions past the old list and names equal to the old name at that
            // index (ignoring case) are skipped.
            if (field == null || items == null || field.isBlank() || index >= items.size() || StringUtil.equalsIgnoreCase(field.name, ((Cell4) items.get(index)).name)) {
                continue;
            }
            // The first renamed or reordered field sets isReadOnly and ends the method. Nothing
            // here sets it back to false.
            isReadOnly = true;
            return;
        }
    }

    /**
     * Each step's parsed range holds column headers in its first row, row headers in its first
     * column and values in the rest. Every value cell becomes one renderState row: its row item,
     * its column item, the raw value, and then one item index for each page list. The fields are
     * Row, Column, Value and then Page1, Page2 and so on, one for each entry of tableValues.
     */
    public final void loadRowColumnFields(CompositeFunctionRunner rowColumnRef) {
        int valueCount;
        // valueCount, which is 3 plus the number of page lists, is both the field count and the
        // width of each renderState row.
        children =
                new ArrayList<>(
                        valueCount =
                                3
                                        + (rowColumnRef.tableValues != null
                                        ? rowColumnRef.tableValues.length
                                        : 0));
        Cell4 xField = new Cell4(this, "Row", true);
        ListUtil.add(xField, children);
        Cell4 yField = new Cell4(this, "Column", true);
        ListUtil.add(yField, children);
        ListUtil.add(new Cell4(this, "Value", false), children);
        if (rowColumnRef.tableValues != null) {
            for (int i = 0; i < rowColumnRef.tableValues.length; ++i) {
                ListUtil.add(
                        new Cell4(
                                this,
                                StringBuilders.of("Page").append(i + 1).toString(),
                                true),
                        children);
                Cell4 zField = (Cell4) children.get(3 + i);
                HashMap<Object, Integer> valueMap = new HashMap<>();
                ArrayList valueList = new ArrayList<>();
                int rcCount = rowColumnRef.steps.length;
                // xIndex[k] is the item of page list i chosen by step k, and -1 marks a blank
                // choice.
                int[] xIndex = new int[rcCount];
                for (int k = 0; k < rowColumnRef.steps.length; ++k) {
                    xIndex[k] = rowColumnRef.steps[k].indexes[i];
                }
                // Bubble sort of the page item indexes.
                int sval;
                // Sorts in ascending order, bubbling from the end and stopping after a pass with
                // no swap, so [2, -1, 0] becomes [-1, 0, 2].
                for (int k = 0; k < rcCount; ++k) {
                    boolean done = false;
                    int l = rcCount - 2;
                    while (l >= k) {
                        if (xIndex[l + 1] < xIndex[l]) {
                            sval = xIndex[l + 1];
                            xIndex[l + 1] = xIndex[l];
                            xIndex[l] = sval;
                            done = true;
                        }
                        --l;
                    }
                    if (!done) {
                        break;
                    }
                }
                int m;
                boolean flag = true;
                sval = 0;
                // After sorting, the -1 entries come first. They only clear flag, and duplicates
                // are skipped by comparing with earlier entries. Items are therefore added in
                // ascending index order, each one once, numbered by sval.
                nextItem:
                for (int k = 0; k < rcCount; ++k) {
                    if (xIndex[k] == -1) {
                        if (flag) {
                            flag = false;
                        }
                        continue;
                    }
                    for (m = 0; m < k; ++m) {
                        if (xIndex[k] == xIndex[m]) {
                            continue nextItem;
                        }
                    }
                    valueMap.put(rowColumnRef.tableValues[i][xIndex[k]], sval);
                    ValueSlot vSlot = new ValueSlot();
                    vSlot.value = rowColumnRef.tableValues[i][xIndex[k]];
                    ListUtil.add(vSlot, valueList);
                    ++sval;
                }
                // A blank index was found: add an empty item.
                if (!flag) {
                    ValueSlot vSlot = new ValueSlot();
                    vSlot.value = null;
                    ListUtil.add(vSlot, valueList);
                }
                zField.values = valueList;
                zField.setTextFlag(true);
            }
        }
        // Each range adds (rows - 1) × (columns - 1) data cells. Ranges of 3×4 and 2×2 give 6 + 1
        // = 7 renderState rows.
        int cellCount = 0;
        for (int k = 0; k < rowColumnRef.steps.length; ++k) {
            StyleSink xCSec = rowColumnRef.steps[k].source.getParsed();
            int zRows = xCSec.getRowCount() - 1;
            int zCols = xCSec.getColumnCount() - 1;
            cellCount += zCols * zRows;
        }
        renderState = new PivotCacheValues(this, cellCount, valueCount);
        HashMap<Object, Integer> xMap = new HashMap<>();
        ArrayList xList = new ArrayList<>();
        xField.values = xList;
        HashMap<Object, Integer> yMap = new HashMap<>();
        ArrayList yList = new ArrayList<>();
        yField.values = yList;
        // The item lists, maps and blank indexes for rows and columns are declared outside the
        // step loop. Items therefore build up across all ranges, with at most one blank item each
        // for rows and for columns. xValue1 is the next renderState row to fill.
        boolean isDate = false;
        int xValue = 0;
        int xValue1 = 0;
        int index = -1;
        int xIndex = -1;
        int sval = 0;
        boolean isString = false;
        for (int i = 0; i < rowColumnRef.steps.length; ++i) {
            StyleSink xCSec = rowColumnRef.steps[i].source.getParsed();
            Worksheet4 sheet = xCSec.sheet;
            int zRow = xCSec.area.startRow;
            int zRows = xCSec.getRowCount() - 1;
            int zCol = xCSec.area.startColumn;
            int zCols = xCSec.getColumnCount() - 1;
            int[] yIndex;
            if (rowColumnRef.steps[i].indexes != null) {
                yIndex = new int[rowColumnRef.steps[i].indexes.length];
                for (int j = 0; j < yIndex.length; ++j) {
                    // A -1 page choice becomes the index of the blank item appended last to that
                    // page field.
                    yIndex[j] =
                            rowColumnRef.steps[i].indexes[j] == -1
                                    ? ((Cell4) children.get(j + 3)).values.size()
                                    - 1
                                    : rowColumnRef.steps[i].indexes[j];
                }
            } else {
                yIndex = null;
            }
            // Column headers.
            int[] vIndex = new int[zCols];
            for (int j = 1; j <= zCols; ++j) {
                Cell7 cell = sheet.getCell(zRow, zCol + j, false);
                // A header cell whose getType() is 3 goes to the shared blank column item, the
                // same as a value that resolves to null.
                if (cell.getType() == 3) {
                    if (index == -1) {
                        ValueSlot vSlot = new ValueSlot();
                        vSlot.value = null;
                        ListUtil.add(vSlot, yList);
                        index = sval++;
                    }
                    vIndex[j - 1] = index;
                } else {
                    // One-element arrays let resolveValue report whether the value was a string or
                    // a date. Both flags then stay set until the next cell overwrites them.
                    boolean[] str = {isString};
                    boolean[] bool = {isDate};
                    Object val = resolveValue(cell.getValue(), yField, str, bool);
                    isString = str[0];
                    isDate = bool[0];
                    if (val == null) {
                        if (index == -1) {
                            ValueSlot vSlot = new ValueSlot();
                            vSlot.value = null;
                            ListUtil.add(vSlot, yList);
                            index = sval++;
                        }
                        vIndex[j - 1] = index;
                    } else {
                        Integer idx;
                        // Strings key on their upper-cased text, dates on their upper-cased text
                        // form and other values on themselves, so header matching ignores case.
                        if (isString) {
                            idx = yMap.get(((String) val).toUpperCase());
                        } else if (!isDate) {
                            idx = yMap.get(val);
                        } else {
                            idx = yMap.get(StringUtil2.toText(val).toUpperCase());
                        }
                        if (idx == null) {
                            if (isString) {
                                yMap.put(((String) val).toUpperCase(), sval);
                            } else if (!isDate) {
                                yMap.put(val, sval);
                            } else {
                                yMap.put(StringUtil2.toText(val).toUpperCase(), sval);
                            }
                            ValueSlot vSlot = new ValueSlot();
                            vSlot.value = val;
                            ListUtil.add(vSlot, yList);
                            vIndex[j - 1] = sval;
                            ++sval;
                        } else {
                            vIndex[j - 1] = idx;
                        }
                    }
                }
            }
            // Row headers and the data cells of each row.
            for (int j = 1; j <= zRows; ++j) {
                int xRow = j + zRow;
                Cell7 cell = sheet.getCell(xRow, zCol, false);
                int rowSlot;
                if (cell.getType() == 3) {
                    if (xIndex == -1) {
                        ValueSlot vSlot = new ValueSlot();
                        vSlot.value = null;
                        ListUtil.add(vSlot, xList);
                        xIndex = xValue++;
                    }
                    rowSlot = xIndex;
                } else {
                    boolean[] str = {isString};
                    boolean[] bool = {isDate};
                    Object val = resolveValue(cell.getValue(), xField, str, bool);
                    isString = str[0];
                    isDate = bool[0];
                    if (val != null) {
                        Integer idx;
                        if (isString) {
                            idx = xMap.get(((String) val).toUpperCase());
                        } else if (!isDate) {
                            idx = xMap.get(val);
                        } else {
                            idx = xMap.get(StringUtil2.toText(val).toUpperCase());
                        }
                        // A new row value gets the next row item number, and a repeated one reuses
                        // its number, as with columns.
                        if (idx == null) {
                            if (isString) {
                                xMap.put(((String) val).toUpperCase(), xValue);
                            } else if (isDate) {
                                xMap.put(StringUtil2.toText(val).toUpperCase(), xValue);
                            } else {
                                xMap.put(val, xValue);
                            }
                            ValueSlot xSlot = new ValueSlot();
                            xSlot.value = val;
                            ListUtil.add(xSlot, xList);
                            rowSlot = xValue++;
                        } else {
                            rowSlot = idx;
                        }
                    } else {
                        if (xIndex == -1) {
                            xIndex = xValue++;
                            ValueSlot vSlot = new ValueSlot();
                            vSlot.value = null;
                            ListUtil.add(vSlot, xList);
                        }
                        rowSlot = xIndex;
                    }
                }
                // One output row is written per value column of this source row. Page indexes are
                // masked to 16 bits, and a missing value cell stores null.
                for (int k = 0; k < zCols; ++k) {
                    Object[] row = (Object[]) renderState.rows.get(xValue1);
                    row[0] = rowSlot;
                    row[1] = vIndex[k];
                    Cell7 valueCell = sheet.findCell(xRow, zCol + k + 1);
                    if (valueCell == null) {
                        row[2] = null;
                    } else {
                        row[2] = valueCell.getValue();
                    }
                    for (int m = 0; yIndex != null && m < yIndex.length; ++m) {
                        row[m + 3] = yIndex[m] & 0xffff;
                    }
                    ++xValue1;
                }
            }
        }
    }

    @Override
    public final void setItems(ArrayList fields) {
        for (int index = 0; index < children.size(); ++index) {
            Cell4 field = (Cell4) children.get(index);
            if (field.group == null
                    && !field.isBlank()
                    && (field.values == null
                    || field.values.size() != 0
                    || field.settings == null)
                    && (field.values != null
                    || field.settings == null)) {
                continue;
            }
            ListUtil.add(field, fields);
        }
    }

    @Override
    public final void setFlag(int flag, boolean valid) {
        // The bits of flag are cleared first and, when valid, set again limited to the low 16
        // bits. With version 37, setFlag(4, false) leaves 33.
        version &= ~flag;
        if (valid) {
            version |= 65535 & flag;
        }
    }

    @Override
    public final void accept(android.support.v4.media.g_2 writer) {
        // Kind 1 writes its one reference, kind 4 writes the source of each step in order, and
        // other kinds write nothing.
        if (settings.getKind() == 1) {
            ((ExternalReference) settings).writeBytes(writer);
        } else {
            if (settings.getKind() == 4) {
                CompositeFunctionRunner runner = (CompositeFunctionRunner) settings;
                for (int i = 0; i < runner.steps.length; ++i) {
                    runner.steps[i].source.writeBytes(writer);
                }
            }
        }
    }

    @Override
    public final boolean isComplete() {
        // Tests bit 4 of version. It is set by the value 37 from the parsing constructor and
        // changed through setEncrypted.
        return hasEntry(4);
    }

    @Override
    public final String[] getNames(FormulaTextBuilder pfm) {
        return settings == null ? null : settings.toStringArray(pfm);
    }

    @Override
    public final boolean hasEntry(int flag) {
        // Only the low 16 bits of version are tested, so flags above bit 15 always read as unset.
        return (flag & version & 65535) != 0;
    }

    @Override
    public final void setEncrypted(boolean valid) {
        setFlag(4, valid);
    }

    @Override
    public final int getLength() {
        // Returns this cache's position in document, found by identity, or -1 when it is not
        // listed.
        for (int i = 0; i < document.size(); ++i) {
            if (document.getEntry(i) == this) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void appendInfo(int key, StringBuilder sb) {
        // key selects an entry of lastCell, whose lastIndex low 16 bits select a field of
        // children. Nothing is appended until lookupId has set lastCell.
        if (lastCell == null) {
            return;
        }
        CellStyleHolder mapping = (CellStyleHolder) lastCell.entries.get(key);
        String name = ((Cell4) children.get(mapping.lastIndex & 0xffff)).name;
        if (name == null) {
            name = "(blank)";
        }
        // The name is wrapped in single quotes when android.support.v4.media.g_2.e1 returns true
        // for it.
        if (android.support.v4.media.g_2.e1(name)) {
            name = "'" + name + '\'';
        }
        sb.append(name);
    }

    @Override
    public final String getName(int key) {
        // Returns "" until lookupId has set lastCell. A null field name reads as "(blank)", quoted
        // when ReferenceParser.needsQuotes says so.
        if (lastCell == null) {
            return "";
        }
        CellStyleHolder mapping = (CellStyleHolder) lastCell.entries.get(key);
        String name = ((Cell4) children.get(mapping.lastIndex & 0xffff)).name;
        if (name == null) {
            name = "(blank)";
        }
        return ReferenceParser.needsQuotes(name) ? "'" + name + '\'' : name;
    }

    @Override
    public final int getSize() {
        // Counts the fields that are neither blank nor hidden. The one-element array lets the
        // lambda change the count.
        if (children == null) {
            return 0;
        }
        int[] sum = new int[1];
        ((ArrayList<Cell4>) children).forEach(
                (field) -> {
                    if (!field.isBlank() && !field.hidden) {
                        ++sum[0];
                    }
                });
        return sum[0];
    }

    @Override
    public final boolean isEmpty() {
        // True for settings of any kind other than 1 and 4, and false when there are no settings.
        if (settings == null) {
            return false;
        }
        return settings.getKind() != 1 && settings.getKind() != 4;
    }

    @Override
    public final int lookupId(String name) {
        // Looks the upper-cased name up among the fields already referenced by the last field's
        // entries and returns the entry's position. A quoted name is first clipped by
        // FileNameFormatter.clip. If no entry matches, the first field with that name is added as
        // a new entry and its position is returned. For example, with two entries, the new one
        // gets key 2. If no field has the name, -1 is returned. name must be non-empty, because
        // its first character is read.
        ArrayList fields = children;
        name = name.toUpperCase();
        boolean quoted = name != null && name.charAt(0) == '\'';
        if (quoted) {
            name = FileNameFormatter.clip(name, -2, 1, 1);
        }
        ArrayList mappings =
                (lastCell = (Cell4) RecordUtil.fromEnd(children, 1)).entries;
        int key = 0;
        while (true) {
            if (key >= mappings.size()) {
                key = -1;
                break;
            }
            if (((Cell4) fields.get(((CellStyleHolder) mappings.get(key)).lastIndex & 0xFFFF)).name.toUpperCase().equals(name)) {
                break;
            }
            ++key;
        }
        if (key == -1) {
            for (int i = 0; i < fields.size(); ++i) {
                if (((Cell4) fields.get(i)).name.toUpperCase().equals(name)) {
                    key = mappings.size();
                    ListUtil.add(new CellStyleHolder(i), mappings);
                    return key;
                }
            }
            return key;
        }
        return key;
    }

    @Override
    public final Object resolveValue(Object val, Cell4 field, boolean[] str, boolean[] bool) {
        str[0] = false;
        bool[0] = false;
        if (val == null) {
            return null;
        }
        switch (StringUtil.typeCodeOf(val.getClass())) {
            case 3: {
                if (!field.hasText()) {
                    field.setTextFlag(true);
                }
            }
            break;
            case 9: {
                if (!field.hasNumber()) {
                    field.setNumberFlag(true);
                }
            }
            break;
            case 14: {
                int flags = field.flags;
                // Unlike loadFields, the flag bits are changed for every double, whole or not,
                // before its kind is decided.
                if ((flags & 0xffff & 0x160) != 0x120) {
                    field.flags = flags & 0xffbf | 0x120;
                }
                double num = (Double) val;
                // Whole numbers become Integer or Long by the same range rules as in loadFields,
                // so 4.0 returns 4.
                if (Math.abs(num) <= Integer.MAX_VALUE && num == (int) num) {
                    if (!field.hasNumber()) {
                        field.setNumberFlag(true);
                    }
                    return (int) num;
                }
                if (Math.abs(num) <= Long.MAX_VALUE && num == (long) num) {
                    if (!field.hasNumber()) {
                        field.setNumberFlag(true);
                    }
                    return (long) num;
                }
                boolean set = (field.flags & 0xffff & 64) != 0;
                if (set) {
                    field.setNumberFlag(false);
                }
                return num;
            }
            case 16: {
                bool[0] = true;
                DateValue date = (DateValue) val;
                // Dates get the same offset adjustment as in loadFields, so both paths group them
                // alike.
                if (date.getOffset() != 0) {
                    int adjustment = date.getOffset() > 500
                            ? 1000 - date.getOffset()
                            : -date.getOffset();
                    date = date.withOffset(adjustment, 1);
                }
                if (!field.hasDate()) {
                    field.setDateFlag(true);
                }
                return date;
            }
            case 18: {
                str[0] = true;
                String xStr = (String) val;
                // Strings over 255 characters follow the same rule as in loadFields: they are cut
                // when isValid is set, and otherwise the field is marked invalid.
                if (xStr.length() > 255) {
                    if (isValid) {
                        xStr = xStr.substring(0, 255);
                    } else {
                        field.invalid = true;
                    }
                }
                if (!field.hasText()) {
                    field.setTextFlag(true);
                }
                return xStr;
            }
        }
        return val;
    }


    /** The last field of the cache (children's last entry), whose entries lookupId searches for names. */
    public Cell4 lastCell;

    /** When the cache was last refreshed (a new cache: the default date); scale holds it as a serial number. */
    public DateValue refreshDate;

    /** The pivot areas of the tables built on this cache (their item references follow a refresh). */
    public final CacheTables pivotTables = new CacheTables(this);
}
