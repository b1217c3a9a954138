/*
 * Reads tagged binary entries from a TableStore into a worksheet: row and column size and lock
 * records, part records handed to a handler chosen by a kind number, and pairs of style entries
 * merged over a base CellStyle2. Each reader comes from context.getReader or getReaderAny, called
 * with an entry id and the numbers the code accepts for it (6006 for sections, 6005 or 6201 for
 * parts). Each reader is read tag by tag until tag number 0. Section records are written straight
 * into the workbook's row cache and column infos. The constructor sets up the public maps and
 * formatter, and this reader is passed to PartContext and to the handlers.
 */
package app.shape;

import app.chart2.NameUtil;
import app.pdf.TimeSource;
import java.util.HashMap;
import java.util.Random;

public final class ChartSeriesReader {
    public int rowOffset;
    public boolean firstPart;
    public PropertyBag drawingPart;
    public EntryRef drawingRef;
    public EntryRef defaultStyleBaseRef;
    public EntryRef rowStyleBaseRef;
    public EntryRef columnStyleBaseRef;
    public EntryRef defaultStyleRef;
    public EntryRef rowStyleRef;
    public EntryRef columnStyleRef;
    public EntryRef titleStyleRef;
    public StyleTable2 partTable;
    public String title;
    public int headerRows;
    public int headerColumns;
    public boolean freezeRows;
    public boolean freezeColumns;
    public double rowHeight;
    public double columnWidth;
    public boolean showTitle;
    public HashMap seriesByKey;
    public PropertyBag parentPart;
    public HashMap fillMap;
    public HashMap lineMap;
    public HashMap labelMap;
    public HashMap markerMap;
    public HashMap axisMap;
    public HashMap groupMap;
    public TableStore context;
    public Worksheet2 workbook;
    public FormulaParser2 formatter;
    public PartContext listener;

    /**
     * Builds a style from up to two entries. Each non-null model read for entryRef and then for
     * entryRef2 is applied to one fresh CellStyle2, passing 0 and then 1 as the last argument. The
     * fresh style is created once, by whichever read succeeds first, and starts as a copy of the
     * base cellStyle2 when that is non-null. If neither entry yields a model, the result is null,
     * not the base. Example: entryRef gives null and entryRef2 gives a model, so the result is a
     * copy of the base with only the second model applied.
     */
    public final CellStyle2 resolveStyle(PropertyBag propertyBag, EntryRef entryRef, EntryRef entryRef2, CellStyle2 cellStyle2) {
        CellStyle2 readTableModel = this.context.readTableModel(propertyBag, entryRef);
        CellStyle2 cellStyle22 = null;
        if (readTableModel != null) {
            cellStyle22 = new CellStyle2(this.context.document.sheets);
            if (cellStyle2 != null) {
                cellStyle22.copyFrom(cellStyle2, null);
            }
            StyleHelper.applyStyle(readTableModel, cellStyle22, 0);
        }
        CellStyle2 readTableModel2 = this.context.readTableModel(propertyBag, entryRef2);
        if (readTableModel2 != null) {
            if (cellStyle22 == null) {
                cellStyle22 = new CellStyle2(this.context.document.sheets);
                if (cellStyle2 != null) {
                    cellStyle22.copyFrom(cellStyle2, null);
                }
            }
            StyleHelper.applyStyle(readTableModel2, cellStyle22, 1);
        }
        return cellStyle22;
    }

    /**
     * Applies size and lock values to rows or columns. Each top-level field 2 is a nested record:
     * field 1 gives an index (varint), field 2 a size (float) and field 3 a flag (varint). Fields
     * 5 and 6 are parsed as EntryRefs only so the reader moves past them, and all other fields are
     * skipped. A null entryRef does nothing.
     */
    public final void readSectionPart(PropertyBag propertyBag, EntryRef entryRef, boolean rows) {
        if (entryRef == null) {
            return;
        }
        WireReader reader = this.context.getReader(entryRef.id, 6006, propertyBag);
        while (true) {
            IndexRange readTag = reader.readTag();
            int i = readTag.maxIndex;
            // Tag number 0 ends the entry and is the only way out of this loop.
            if (i == 0) {
                return;
            }
            if (i != 2) {
                reader.skipField(readTag.minIndex);
            } else {
                reader.pushLimit();
                // The defaults are index 0, flag 0 and size -1, so a record without field 2 leaves
                // the size unchanged.
                int i2 = 0;
                float f = -1.0f;
                int i3 = 0;
                while (true) {
                    IndexRange readTag2 = reader.readTag();
                    int i4 = readTag2.maxIndex;
                    if (i4 == 0) {
                        break;
                    } else if (i4 == 1) {
                        i2 = reader.readRawVarint32();
                    } else if (i4 == 2) {
                        f = reader.readFloat();
                    } else if (i4 == 3) {
                        i3 = reader.readRawVarint32();
                    } else if (i4 == 5 || i4 == 6) {
                        EntryRef.read(reader);
                    } else {
                        reader.skipField(readTag2.minIndex);
                    }
                }
                if (rows) {
                    // Row indexes are offset by rowOffset, while column indexes below are used as
                    // read.
                    TableRow rowAt = this.workbook.cellData.sheetData.cache.seek(this.rowOffset + i2);
                    // Only a positive size is applied; the -1 default and zero are ignored.
                    if (f > 0.0f) {
                        rowAt.setWidthPoints(f);
                    }
                    // Only flag value 1 locks the row; any other value leaves it unchanged.
                    if (i3 == 1) {
                        rowAt.setLocked(true);
                    }
                } else {
                    Cell6 column = this.workbook.cellData.columnInfos.getOrAdd(i2);
                    if (f > 0.0f) {
                        Random random = RandomSource.random;
                        // A column width is stored as an int, converted by NameUtil.toPixels from
                        // the float size and the DPI from TimeSource cast to int.
                        column.setIntValue(NameUtil.toPixels(f, (int) TimeSource.getDpi()));
                    }
                    if (i3 == 1) {
                        // Flag 1 calls resetTo(true) on the column, where the row branch locks the
                        // row instead.
                        column.resetTo(true);
                    }
                }
            }
        }
    }

    /**
     * Wraps the same workbook in a FormulaParser2, creates all six maps and starts rowHeight and
     * columnWidth at -1.0.
     */
    public ChartSeriesReader(TableStore context, Worksheet2 workbook) {
        this.context = context;
        this.workbook = workbook;
        this.formatter = new FormulaParser2(workbook, 1, true);
        this.rowHeight = -1.0d;
        this.columnWidth = -1.0d;
        this.fillMap = new HashMap();
        this.lineMap = new HashMap();
        this.labelMap = new HashMap();
        this.markerMap = new HashMap();
        this.axisMap = new HashMap();
        this.groupMap = new HashMap();
        // It is created last, so the maps and formatter already exist when PartContext receives
        // this reader.
        this.listener = new PartContext(this);
    }

    /**
     * Reads one part entry and returns context.currentTable as it was when reading began, or null
     * for a null entryRef. Field 1 picks a handler by kind, and field 3 is a nested record whose
     * fields are fed to that handler. Order matters: a field 3 that comes before any field 1, or
     * after an unknown kind, is skipped. The handler is not cleared after use. For example, kind 2
     * followed by two field 3 records fills the same PivotCacheWriter twice and calls
     * writeAnnotation on it twice.
     */
    public final PropertyBag readPart(PropertyBag propertyBag, EntryRef entryRef) {
        if (entryRef == null) {
            return null;
        }
        WireReader reader = this.context.getReaderAny(entryRef.id, new int[]{6005, 6201}, propertyBag);
        // This is captured before any handler runs, so reassigning currentTable later does not
        // change what is returned.
        PropertyBag propertyBag2 = this.context.currentTable;
        FlowHandler handler = null;
        while (true) {
            IndexRange readTag = reader.readTag();
            switch (readTag.maxIndex) {
                case 0:
                    return propertyBag2;
                case 1:
                    // Kinds 1, 2, 3, 4, 8, 10 and 11 have handlers; 5, 6, 7, 9 and any other value
                    // fall to the last branch.
                    int readRawVarint32 = reader.readRawVarint32();
                    if (readRawVarint32 == 1) {
                        handler = new LineBreakOp();
                        break;
                    } else if (readRawVarint32 == 2) {
                        handler = new PivotCacheWriter();
                        break;
                    } else if (readRawVarint32 == 3) {
                        handler = new ContextHandler();
                        break;
                    } else if (readRawVarint32 == 4) {
                        handler = new MapPutRule();
                        break;
                    } else if (readRawVarint32 == 8) {
                        handler = new LinkedStyle();
                        break;
                    } else if (readRawVarint32 == 10) {
                        handler = new TextFlowHandler();
                        break;
                    } else if (readRawVarint32 == 11) {
                        handler = new ListFieldReader();
                        break;
                    } else {
                        // Unknown kind: following content is skipped until a known kind appears
                        handler = null;
                        break;
                    }
                case 2:
                case 7:
                case 8:
                case 9:
                // Fields 2, 7, 8, 9 and any unlisted field are skipped whole.
                default:
                    reader.skipField(readTag.minIndex);
                    break;
                case 3:
                    if (handler == null) {
                        reader.skipField(readTag.minIndex);
                        break;
                    } else {
                        TableStore tableStore = this.context;
                        // The nested fields are read until tag number 0, which calls
                        // writeAnnotation and leaves through the labelled break back to the outer
                        // loop.
                        reader.pushLimit();
                        readHandler:
                        while (true) {
                            IndexRange readTag2 = reader.readTag();
                            switch (readTag2.maxIndex) {
                                case 0:
                                    handler.writeAnnotation(tableStore, this);
                                    break readHandler;
                                case 1:
                                    // Fields 1, 3 and 4 set plain values on the handler; fields 5,
                                    // 6, 9, 10 and 11 let the handler read its own content from
                                    // the reader at the current tag.
                                    handler.depth = reader.readRawVarint32();
                                    break;
                                case 3:
                                    handler.label = reader.readString();
                                    break;
                                case 4:
                                    handler.parent = EntryRef.read(reader);
                                    break;
                                case 5:
                                    handler.writeFooter(reader, readTag2, this);
                                    break;
                                case 6:
                                    handler.writeBody(reader, readTag2, tableStore);
                                    break;
                                case 9:
                                    handler.writeHeader(reader, readTag2);
                                    break;
                                case 10:
                                    handler.writeEnd(reader, readTag2);
                                    break;
                                case 11:
                                    handler.writeStart(reader, readTag2);
                                    break;
                                default:
                                    reader.skipField(readTag2.minIndex);
                                    break;
                            }
                        }
                        break;
                    }
            }
        }
    }
}
