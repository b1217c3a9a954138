/*
 * Keeps the workbook's defined names in a list and finds them through a lazily built hash map
 * keyed by scope and name. Each entry's record stores its scope as sheet index plus one, with 0
 * meaning workbook-wide, and makeKey turns that back into the map key. Lookups, the get-or-add
 * helpers and setFormula all go through findIndex and addEntry, so the list and the map stay in
 * step. resolveReference also parses sheet- or book-qualified references and adds unknown external
 * names to the linked book's list. Two nested FrameStep subclasses either mark indices in a bit
 * vector or rewrite them in a FormulaTokenReader's data.
 */
package app.shape;

import app.chart.math.MathStringHelpers;
import ads.util.UtilityHelper;
import app.export2.BinaryUtils;
import app.util.ListUtil;

import java.util.HashMap;

public final class SheetNameTable extends RecordList2<DefinedName> {
    /** The readers' and exporters' names for findIndex and addEntry. */
    public final int findName(String name, int sheetIndex, boolean matchGlobal) {
        return findIndex(name, sheetIndex, matchGlobal);
    }

    public final int find(String name, int sheetIndex, boolean matchGlobal) {
        return findIndex(name, sheetIndex, matchGlobal);
    }

    public final int addName(DefinedName entry, boolean indexInMap) {
        return addEntry(entry, indexInMap);
    }

    public Workbook3 workbook;
    /**
     * Stays null until lookupIndex first runs and is never rebuilt afterwards, so entries added
     * with indexInMap false once the map exists are not found by key. The keys are case-sensitive.
     */
    public HashMap nameIndex;

    public SheetNameTable(Workbook3 workbook) {
        this.workbook = workbook;
    }

    // Sheet-scoped names are keyed as "sheetIndex!name", global names by the bare name.
    public static String makeKey(int sheetIndex, String name) {
        // Sheet 2 and Total give the key 2!Total; any negative index, not just -1, yields the bare
        // name.
        if (sheetIndex < 0) return name;
        return sheetIndex + "!" + name;
    }

    /**
     * Tries the scoped key first. Only for a sheet-level search with matchGlobal does it fall back
     * to the workbook-wide name, and it returns -1 when neither key exists.
     */
    public final int findIndex(String name, int sheetIndex, boolean matchGlobal) {
        HashMap<String, Integer> idx = lookupIndex();
        Integer result = idx.get(makeKey(sheetIndex, name));
        if (result != null) {
            return result.intValue();
        }
        if (matchGlobal && sheetIndex >= 0) {
            result = idx.get(name);
            if (result != null) {
                return result.intValue();
            }
        }
        return -1;
    }

    public final DefinedName getEntry(int sheetIndex, String name) {
        int idx = findIndex(name, sheetIndex, false);
        if (idx == -1) return null;
        return getEntryAt(idx);
    }

    /**
     * The stored key comes from the new entry's record, so it depends on the DefinedName
     * constructor setting the name and scope from these arguments.
     */
    public final int getOrAddName(int sheetIndex, String name) {
        int idx = findIndex(name, sheetIndex, false);
        if (idx != -1) return idx;
        DefinedName entry = new DefinedName(workbook, name, sheetIndex + 1);
        return addEntry(entry, true);
    }

    public final int getOrAddCell(int sheetIndex, String cellRef) {
        int idx = findIndex(cellRef, sheetIndex, false);
        if (idx != -1) return idx;
        // Unlike getOrAddName, this sets the record's name and scope directly before indexing.
        DefinedName entry = new DefinedName(workbook);
        RecordBuffer rb = entry.record;
        rb.name = cellRef;
        rb.count = sheetIndex + 1;
        return addEntry(entry, true);
    }

    public final int addEntry(DefinedName entry, boolean indexInMap) {
        // The new index is the list size before appending. Indexing builds the map from the
        // existing entries first when needed, so the new entry is not put twice. A later entry
        // with an existing key replaces the earlier one in the map, whereas the lazy build keeps
        // the first.
        int newIdx = count();
        if (indexInMap) {
            RecordBuffer rb = entry.record;
            String key = makeKey(rb.count - 1, rb.name);
            lookupIndex().put(key, newIdx);
        }
        ListUtil.addItem(entry, items);
        return newIdx;
    }

    public final void setFormula(int sheetIndex, String name, String formula) {
        // A null or empty formula deletes an existing name in place: the entry keeps its list
        // position and map key, so other indices stay valid. A missing name is left alone.
        if (formula == null || "".equals(formula)) {
            int idx = findIndex(name, sheetIndex, false);
            if (idx <= -1) return;
            DefinedName entry = getEntryAt(idx);
            entry.setDeleted(true);
            entry.record.data = null;
            entry.formula = null;
        } else {
            int idx = getOrAddEntry(sheetIndex, name);
            DefinedName entry = getEntryAt(idx);
            entry.setName(name);
            // Compiled against the given sheet. The flags mask keeps only the bits in 0xF3,
            // clearing those with values 4 and 8, and shape is dropped.
            byte[] rpn = workbook.formulaCompiler.encodeFormula(sheetIndex, formula, 2, true);
            RecordBuffer rb = entry.record;
            rb.data = rpn;
            rb.flags &= 0xf3;
            rb.shape = null;
        }
    }

    public final int getOrAddEntry(int sheetIndex, String name) {
        int idx = findIndex(name, sheetIndex, false);
        if (idx != -1) return idx;
        DefinedName entry = new DefinedName(workbook, name);
        entry.record.count = sheetIndex + 1;
        return addEntry(entry, true);
    }

    public final DefinedName getEntryAt(int index) {
        return (DefinedName) items.get(index);
    }

    /**
     * Built from the list on first use; with duplicate keys the lowest index wins, because later
     * ones are skipped.
     */
    public final HashMap lookupIndex() {
        if (nameIndex == null) {
            nameIndex = new HashMap();
            for (int i = 0; i < count(); i++) {
                DefinedName entry = getEntryAt(i);
                RecordBuffer rb = entry.record;
                String key = makeKey(rb.count - 1, rb.name);
                if (nameIndex.get(key) == null) {
                    nameIndex.put(key, i);
                }
            }
        }
        return nameIndex;
    }

    /**
     * Returns {resultRef, entryIdx}, or {furtherIndex, external name index} for a name in an
     * external link. Local names are searched in the parsed sheet, or else in defaultSheet, with
     * workbook-wide fallback, and are created when missing.
     */
    public final int[] resolveReference(String rawRef, boolean createNew, int defaultSheet) {
        String cleanRef = rawRef;
        int furtherIndex = -1;
        int sheetPart = -1;
        int entryIdx = -1;
        int resultRef = -1;
        boolean isExternal = false;

        int bang = cleanRef.indexOf("!");
        // External references may be written as "[book]name" instead of "sheet!name".
        if (bang == -1 && !"".equals(cleanRef) && cleanRef.charAt(0) == '[') {
            bang = cleanRef.indexOf(']');
            isExternal = bang != -1;
        }
        if (bang != -1) {
            String sheetRef = MathStringHelpers.substringRange(isExternal ? 1 : 0, bang, 0, cleanRef, 0);
            cleanRef = cleanRef.substring(bang + 1);
            // refs holds four values; the second is compared with activeSheetId to decide whether
            // the name belongs to an external link.
            int[] refs = ReferenceParser.parse(workbook, sheetRef, true);
            furtherIndex = refs[0];
            int linkNumber = refs[1];
            sheetPart = refs[2];
            int lastPart = refs[3];
            Workbook3 wb = workbook;
            if (linkNumber != wb.activeSheetId) {
                NameTable links = wb.externalSheets.getLink(linkNumber);
                int extIdx = -1;
                // External names compare case-insensitively and the loop does not stop, so the
                // last match wins; an unknown name is appended to the link's list and its new
                // index is returned.
                if (links.externalNames.size() > 0) {
                    for (int j = 0; j < links.externalNames.size(); j++) {
                        ExternalNameEncoder link = (ExternalNameEncoder) links.externalNames.get(j);
                        if (UtilityHelper.equalsIgnoreCase(link.buffer.name, cleanRef)) {
                            extIdx = j;
                        }
                    }
                }
                if (extIdx == -1) {
                    ExternalNameEncoder link = new ExternalNameEncoder(links);
                    link.buffer.name = cleanRef;
                    extIdx = ListUtil.addItem(link, links.externalNames);
                }
                return new int[]{furtherIndex, extIdx};
            }
            if (sheetPart != -1) {
                entryIdx = findIndex(cleanRef, sheetPart, true);
            } else {
                entryIdx = findIndex(cleanRef, defaultSheet, true);
            }
        } else {
            entryIdx = findIndex(cleanRef, defaultSheet, true);
        }

        // A new name is scoped by the parsed sheet only: with no sheet part, sheetPart is -1 and
        // the name becomes workbook-wide even though defaultSheet was searched. createNew sets its
        // record length to 14.
        if (entryIdx == -1) {
            DefinedName newEntry = new DefinedName(workbook, cleanRef);
            newEntry.record.count = sheetPart + 1;
            entryIdx = addEntry(newEntry, true);
            if (createNew) {
                newEntry.record.length = 14;
            }
            resultRef = furtherIndex;
        } else if (furtherIndex == -1 || getEntryAt(entryIdx).record.count != 0) {
            resultRef = furtherIndex;
        }

        return new int[]{resultRef, entryIdx};
    }

    public final int getSheetIndex(String sheetName) {
        Worksheet2 sheet = workbook.getSheetByName(sheetName);
        if (sheet == null) {
            throw new SheetStateException(6, "Invalid sheet reference for the defined Name");
        }
        return sheet.sheetIndex;
    }

    public final int parseSheetName(String rawRef, int endIndex) {
        // endIndex is the position of the '!'. An empty sheet part or a '!' as the last character
        // is rejected, and a quoted name must end with a quote just before the '!'.
        if (endIndex < 1 || endIndex == rawRef.length() - 1) {
            throw new SheetStateException(6, "Invalid sheet reference for the defined Name");
        }
        String candidate;
        if (rawRef.charAt(0) == '\'') {
            if (endIndex < 3 || rawRef.charAt(endIndex - 1) != '\'') {
                throw new SheetStateException(6, "Invalid sheet reference for the defined Name");
            }
            if (rawRef.indexOf('\'', 1) == endIndex) {
                candidate = rawRef.substring(1, endIndex - 1 + 1);
            } else {
                // Unescape doubled quotes inside the quoted sheet name.
                char[] chars = new char[endIndex - 1 - 1];
                rawRef.getChars(1, endIndex - 1, chars, 0);
                int count = 0;
                // Compacts in place: each doubled quote becomes one quote and a lone quote throws;
                // 'O''Brien'!x gives O'Brien.
                for (int k = 0; k < chars.length; k++) {
                    char ch = chars[k];
                    if (ch == '\'') {
                        k++;
                        if (k == chars.length || chars[k] != '\'') {
                            throw new SheetStateException(6, "Invalid sheet reference for the defined Name");
                        }
                        chars[count] = '\'';
                    } else if (count < k) {
                        chars[count] = ch;
                    }
                    count++;
                }
                candidate = new String(chars, 0, count);
            }
        } else {
            candidate = rawRef.substring(0, 0 + endIndex);
        }
        return getSheetIndex(candidate);
    }

    public final DefinedName findEntryByRef(String rawRef) {
        int sheetIndex = -1;
        // Splits at the last '!', so a quoted sheet name containing '!' stays whole. No '!' means
        // a workbook-wide lookup, and a sheet-scoped reference gets no global fallback.
        int bang = rawRef.lastIndexOf(33);
        if (bang < 0) {
            sheetIndex = -1;
        } else {
            sheetIndex = parseSheetName(rawRef, bang);
            rawRef = rawRef.substring(bang + 1);
        }
        int entryIdx = findIndex(rawRef, sheetIndex, false);
        return entryIdx < 0 ? null : getEntryAt(entryIdx);
    }

    public static final class MarkingFilter extends FrameStep {
        public final BitVector vector;

        public MarkingFilter(Workbook3 wb, BitVector vector) {
            super(wb);
            this.vector = vector;
        }

        @Override
        public final boolean isReady(int i) {
            // Sets bit i and returns false for every index.
            vector.setBit(i, true);
            return false;
        }
    }

    public static final class IndexRemapper extends FrameStep {
        public final HashMap map;

        public IndexRemapper(Workbook3 wb, HashMap map) {
            super(wb);
            this.map = map;
        }

        @Override
        public final boolean isReady(int i) {
            // The map needs Integer keys because i is boxed for the lookup. When the mapped index
            // differs, the 4 bytes before the reader's position are overwritten with the mapped
            // index plus one, and the method returns false either way.
            Integer mapped = (Integer) map.get(i);
            if (mapped != null && mapped != i) {
                FormulaTokenReader st = state;
                BinaryUtils.writeInt(st.pos - 4, mapped + 1, st.data);
                return false;
            }
            return false;
        }
    }

    public final DefinedName getAt(int index) {
        return getEntryAt(index);
    }

    /** Sets a built-in name of a sheet (Print_Area, Print_Titles ...) to the formula text. */
    public final void setBuiltInName(int sheetIndex, String name, String formula) {
        setFormula(sheetIndex, name, formula);
    }

    /** The place of the first name with this text (names compare case-insensitively) and this formula text ("=..."); -1 when none. */
    public final int indexOf(String name, String formula) {
        // A linear scan, so it also finds entries that were never put in the map; two null
        // formulas count as equal.
        for (int i = 0; i < count(); i++) {
            DefinedName entry = getEntryAt(i);
            if (entry != null && entry.getName() != null && entry.getName().equalsIgnoreCase(name)
                    && java.util.Objects.equals(entry.getFormula(), formula)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of a name by its scope (0 the workbook, else the sheet index plus one, as DefinedName.setScope), or -1. */
    public final int indexOfName(int scope, String name) {
        // Scope 0 becomes sheet index -1 and so the bare-name key; scope 3 searches sheet 2 only,
        // without global fallback.
        return findIndex(name, scope - 1, false);
    }
}
