/*
 * Evaluates a 14-byte table-reference token into a ReferenceValue covering part of a named table,
 * and forwards value queries to that evaluated reference. evaluate decodes a sheet-reference
 * index, a table id, a column extent and a row-part code from the token bytes, returning
 * ErrorValue.REF whenever a lookup or check fails. resolve stores the result in the token's cache
 * once initCache has created one. Each forwarding method therefore calls initCache(false) before
 * resolve, so later calls reuse the same value. appendTo writes the token's text through a
 * FormulaTextBuilder.
 */
package app.shape;

import app.util.DocUtils;
import java.util.HashMap;

public final class RefPtg extends PtgRef {
    /**
     * Each token spans 14 bytes starting at offset.
     */
    public RefPtg(byte[] data, int offset) {
        super(data, offset, 14);
    }

    @Override
    public final int getDefaultFlags() {
        // Bits 2 and 3 of byte 5 choose the flags: 4 gives 64, 8 gives 96, and 0 or 12 give 32.
        switch (this.data[this.offset + 5] & 0xFF & 0xC) {
            case 4:
                return 64;
            case 8:
                return 96;
            default:
                return 32;
        }
    }

    @Override
    public final Selectable resolve(Traversal context) {
        AdResponse cache;
        // With a cache, the first evaluation is stored and returned on later calls; without one,
        // every call evaluates again.
        if ((cache = this.cache) != null) {
            if ((Selectable) cache.adConfigs == null) {
                cache.adConfigs = evaluate(context);
            }
            return (Selectable) cache.adConfigs;
        }
        return evaluate(context);
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    @Override
    public final Selectable dereference(Traversal context) {
        return resolve(context);
    }

    // Builds the area a table reference points at: the table, an optional column span and a row part.
    public final Selectable evaluate(FormulaToken2 formula2) {
        ReferenceValue ref;

        // Setting either bit 4 or bit 5 of byte 5 makes the reference an error.
        if ((this.data[this.offset + 5] & 0xFF & 0x30) != 0) {
            return ErrorValue.REF;
        }

        // Bytes 2 and 3 index the sheet-reference table; an index at or past its count is an
        // error.
        int regionSheet = DocUtils.readUnsignedShort(this.offset + 2, this.data) & 0xFFFF;
        Workbook3 workbook = formula2.getSheetLookup();
        SheetTable sheetTable = workbook.refTable;
        if (regionSheet >= sheetTable.count()) {
            return ErrorValue.REF;
        }
        CellAddress addr = sheetTable.get(regionSheet);
        // The entry's book index selects the external link; a deleted link makes the reference an
        // error, and so does an entry spanning more than one sheet.
        int refSheet = addr.bookIndex & 0xFFFF;
        NameTable sheet = workbook.externalSheets.getLink(refSheet);
        if (sheet.isDeleted()) {
            return ErrorValue.REF;
        }
        if (addr.firstSheet != addr.lastSheet) {
            return ErrorValue.REF;
        }
        int sheetRange = addr.firstSheet & 0xFFFF;

        // Bytes 6 to 9 hold the table's id, which is looked up among the tables of the single
        // referenced sheet.
        NamedRange2 name = workbook.getSheet(sheetRange).getTables().findById(
                DocUtils.readIntLE(this.data, this.offset + 6));

        if (name == null) {
            return ErrorValue.REF;
        }
        int startCol;
        int endCol;
        int endRow;
        int startRow;
        boolean relative;
        Selectable cached = null;
        // The low two bits of byte 4 set the column extent: 0 means all table columns, 1 means one
        // column from bytes 10 and 11, and 2 or 3 means a span ending at the column in bytes 12
        // and 13.
        int extSize = data[offset + 4] & 0xFF & 3;
        boolean singleColumn = extSize > 1;
        if (extSize > 0) {
            int colIndex = DocUtils.readUnsignedShort(offset + 10, data) & 0xFFFF;
            if (colIndex >= name.ref.count()) {
                return ErrorValue.REF;
            }
            // Column indexes are relative to the table's first column and must be below
            // name.ref.count(); with firstCol 3, indexes 2 and 4 give columns 5 to 7.
            startCol = name.firstCol + colIndex;
            if (singleColumn) {
                colIndex = DocUtils.readUnsignedShort(offset + 12, data) & 0xFFFF;
                if (colIndex >= name.ref.count()) {
                    return ErrorValue.REF;
                }
                endCol = name.firstCol + colIndex;
            } else {
                endCol = startCol;
            }
        } else {
            startCol = name.firstCol;
            endCol = name.lastCol;
        }
        // Bits 2 to 6 of byte 4 pick the row part; only code 16 depends on the formula's own row.
        switch ((data[offset + 4] & 0xFF) >> 2 & 0x1F) {
            case 1:
                startRow = name.firstRow;
                endRow = name.lastRow;
                relative = false;
                break;
            case 2:
                // Codes 2 and 8 take only the header row or only the totals row, and fail when the
                // table has none.
                if (!name.hasHeaderRow()) {
                    return ErrorValue.REF;
                }
                startRow = endRow = name.firstRow;

                relative = false;
                break;
            case 6:
                startRow = name.firstRow;
                endRow = name.lastRow;
                relative = false;

                // Code 6 keeps the header but drops a totals row, so rows 10 to 20 become 10 to
                // 19.
                if (name.hasTotalsRow()) {
                    endRow--;
                }
                break;
            case 8:
                if (!name.hasTotalsRow()) {
                    return ErrorValue.REF;
                }
                startRow = endRow = name.lastRow;

                relative = false;
                break;
            case 12:
                startRow = name.firstRow;
                endRow = name.lastRow;
                // Code 12 drops only the header row.
                if (name.hasHeaderRow()) {
                    startRow = ++startRow;
                }
                relative = false;
                break;
            case 16:
                // Current row of the table; a single-column reference takes its value from the cached column.
                startRow = endRow = formula2.row;
                relative = true;

                // A cached single value is looked for only with a single column and when
                // formula2.size() is 3, which is also the condition under which formula2 is cast
                // to Traversal.
                if (startCol == endCol && formula2.size() == 3) {

                    Traversal sca = (Traversal) formula2;
                    MatchState iris = sca.context;

                    // The totals row and rows above the first data row get no cached value and
                    // fall through to the plain one-row area.
                    if (endRow != name.lastRow || !name.hasTotalsRow()) {
                        // With a header at row 10 the first data row is 11, so row 14 sits at
                        // offset 3 within the column.
                        int firstDataRow = name.hasHeaderRow() ? name.firstRow + 1 : name.firstRow;
                        if (startRow >= firstDataRow) {
                            MatchState.TableCache tableCache = iris.tableCache;
                            Worksheet[] results;
                            Worksheet cb = null;
                            // The table cache, its map and the per-table array are created as
                            // needed. The array has one slot per table column and is keyed by the
                            // table's position, and a slot is read at startCol minus firstCol.
                            if (tableCache != null) {
                                if (tableCache.byTable != null) {
                                    results = (Worksheet[]) tableCache.byTable.get(name.position);
                                    if (results != null) {
                                        cb = results[startCol - name.firstCol];
                                    } else {
                                        results = new Worksheet[name.lastCol - name.firstCol + 1];
                                        iris.tableCache.byTable.put(name.position, results);
                                    }
                                } else {
                                    tableCache.byTable = new HashMap<>();
                                    results = new Worksheet[name.lastCol - name.firstCol + 1];
                                    iris.tableCache.byTable.put(name.position, results);
                                }
                            } else {
                                iris.tableCache = new MatchState.TableCache();
                                iris.tableCache.byTable = new HashMap<>();
                                results = new Worksheet[name.lastCol - name.firstCol + 1];
                                iris.tableCache.byTable.put(name.position, results);
                            }
                            // The column's data range would be built once per column (no range
                            // factory in the tree): the row's cell is taken directly, as the range's
                            // cell at the row's offset within the data range would give it.
                            cached = cb != null ? cb.getCell(startRow - firstDataRow, 0)
                                    : new ReferenceValue(64, AreaRef.createBounded(addr, startRow, startCol, startRow, startCol));
                        }
                    }
                }

                break;
            default:
                startRow = name.firstRow;
                endRow = name.lastRow;

                // The default part drops the header unless the formula's token type is 12, and
                // also drops a totals row.
                if (name.hasHeaderRow() && formula2.tokenType != 12) {
                    startRow = ++startRow;
                }
                if (name.hasTotalsRow()) {
                    endRow--;
                }
                relative = false;
                break;
        }

        AreaRef.Area area;
        // Columns are encoded with the relative flag, which is set only for code 16, after all
        // bounds are fixed.
        startCol = AreaRef.encodeColumn(startCol, relative, false);
        endCol = AreaRef.encodeColumn(endCol, relative, false);
        // Size 3 builds an area bound to the sheet-reference entry; otherwise the area carries the
        // reference index itself.
        if (formula2.size() == 3) {
            area = AreaRef.createBounded(addr, startRow, startCol, endRow, endCol);
        } else {
            area = new AreaRef.IndexedArea(regionSheet, startRow, startCol, endRow, endCol);
        }
        ref = new ReferenceValue(getDefaultFlags(), area);
        // A cached row value is placed in the new reference's cache, so resolving that reference
        // returns the value instead of the area.
        if (cached != null) {
            ref.initCache(false);
            ref.cache.adConfigs = cached;
        }
        return ref;
    }

    @Override
    public final Selectable toRow(Traversal collator, int[] indices) {
        // Creating the cache first lets resolve keep the evaluated reference for later calls on
        // this token.
        initCache(false);
        return resolve(collator).toRow(collator, indices);
    }

    @Override
    public final Selectable toColumn(Traversal collator, int[] indices) {
        initCache(false);
        return resolve(collator).toColumn(collator, indices);
    }

    @Override
    public final BoolValue truthValue(Traversal collator) {
        initCache(false);
        return resolve(collator).truthValue(collator);
    }

    @Override
    public final long getPackedSize(Traversal collator) {
        initCache(false);
        return resolve(collator).getPackedSize(collator);
    }

    @Override
    public final boolean isNumeric(Traversal collator) {
        initCache(false);
        return resolve(collator).isNumeric(collator);
    }

    @Override
    public final Selectable toArray(int[] indices, Traversal collator, boolean includeGiven) {
        initCache(false);
        return resolve(collator).toArray(indices, collator, includeGiven);
    }

    @Override
    public final boolean isEmptySafe(Traversal collator) {
        initCache(false);
        return resolve(collator).isEmptySafe(collator);
    }

    @Override
    public final int getResultKind(Traversal collator, boolean includeGiven) {
        initCache(false);
        return resolve(collator).getResultKind(collator, includeGiven);
    }

    @Override
    public final Worksheet getSpan(Traversal collator, boolean includeGiven) {
        initCache(false);
        return resolve(collator).getSpan(collator, includeGiven);
    }

    @Override
    public final boolean containsCell(int column, int row, Traversal context, boolean isLookupCriteria) {
        initCache(false);
        return resolve(context).containsCell(column, row, context, isLookupCriteria);
    }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder builder) {
        // Without a builder there is no workbook to check the sheet against, so a placeholder is
        // written.
        if (builder == null) {
            sb.append("[TABLE-NEED-CONTEXT-TO-BUILD-STRING-EXPRESSION]");
            return;
        }
        Workbook3 buffer = builder.workbook;
        SheetTable table = buffer.refTable;
        // The sheet index is resolved against the active sheet; a result from 0 up to the workbook
        // count inclusive writes the token bytes through the builder, and anything else writes
        // #REF!.
        int sheet1 = table.resolveSheetIndex(DocUtils.readUnsignedShort(this.offset + 2, this.data) & 0xFFFF, buffer.activeSheetId);
        if (sheet1 >= 0 && sheet1 <= buffer.count()) {
            builder.appendTokens(this.data, this.offset, this.size + this.offset, sb);
            return;
        }
        sb.append("#REF!");
    }
}
