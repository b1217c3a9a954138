/*
 * Keeps a workbook's sheets as an ordered list and holds the tables the sheets share: defined
 * names, supporting books, the sheet-reference table, fonts, cell styles, number formats and the
 * shared formula store. removeAt takes one sheet out and then repairs everything that points at
 * sheet positions: name scopes, reference ranges, macro module entries, each sheet's sheetIndex
 * and the window's active and first-visible tab. getRevisions loads a revision log once, either
 * from a compound-file stream or from binary parts inside a zip archive. prepareSave must run
 * before writing: it checks sheet visibility and validations, merges fonts and number formats into
 * the workbook tables, and walks every row and cell through a FormulaCompilerState. It returns
 * SheetMarks naming the sheets whose rows or columns were flagged. updateDefaultFontMetrics turns
 * the first font into default row height, digit width and default column width, and many getters
 * build their object on first call and reuse it afterwards.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import ads.util.UtilityHelper;
import app.office.util.OfficeMathUtil;
import app.pdf.FontDescriptor;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.pdf.TimeSource;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Random;
import app.chart2.NameUtil;
import app.shape.StringIndex;
import sparse.SortedIntMap;
import app.io.ByteStream;
import app.io.FileInfo;
import text.FileNameFormatter;
import app.archive.ZipArchive;

/**
 * The inherited item list holds Worksheet2 objects in tab order. Each sheet's sheetIndex is kept
 * equal to its position: removeAt renumbers the sheets after a removal, and addSheet appends at
 * the end.
 */
public final class Workbook3 extends RecordList2<Worksheet2> implements app.util.PresetStyleSource<RecordSet> {
    public Workbook2 book;
    /**
     * Despite its name, updateDefaultFontMetrics sets this from the first entry of its metrics, in
     * twentieths of a point (pixels × 72 / dpi × 20), and copies it into each synced sheet's
     * defaultRowHeight. The starting 255 is what 17 pixels gives at 96 dpi: 17 × 72 / 96 × 20 =
     * 255.
     */
    public double defaultColumnWidth = 255.0d;
    /**
     * Defined names. Each name's record.count holds its sheet scope as position + 1, with 0 for
     * names that belong to the whole workbook. removeAt and prepareSave depend on that numbering.
     */
    public SheetNameTable names;

    public int position = 0;
    public int maxRows = 1024;
    public int modCount = 0;
    /**
     * Counter behind the generated "SheetN" names. addSheet raises it before each try. The
     * constructor starts it at 1, so after init has created the first sheet the next generated
     * name is "Sheet2". clear, and init without flag 2, reset it to 0.
     */
    public int nextSheetIndex;
    public ResponseHandler hyperlinks;
    public FormulaCompiler formulaCompiler;
    public StyleTable fontTable;
    public ArrayList numberFormats;
    public SheetStyles styles;

    public ValueList cellStyles;
    /**
     * Index in externalSheets of the supporting-book entry that stands for this workbook. Internal
     * sheet references are added to refTable under this book index (addSheet, init), and
     * getSheetIndexMap looks them up with it.
     */
    public int activeSheetId;
    public ValueList charts;
    /**
     * Supporting books, one of them this workbook itself. removeAt finds the first active entry
     * and uses it as the own-book index. findExternalName looks for an add-in entry here and
     * appends one when needed.
     */
    public SupBookTable externalSheets;
    /**
     * Reference table of (book index, first sheet, last sheet) entries. Other records point at
     * entries by position, so removeAt changes the ranges of existing entries in place and never
     * deletes one.
     */
    public SheetTable refTable;
    /**
     * Store whose entries are addressed by index from cells whose block size is 4. removeAt
     * releases the entries the removed sheet's cells hold, getStringIndex acquires entries by
     * text, and setSharedFormulas replaces the store and hands it to every sheet.
     */
    public ListStore calcEngine;
    public HashMap namedRanges = new HashMap();
    public boolean isProtected = false;
    public String password = null;
    public ProtectionSettings extraInfo;
    public Object userData = null;
    /**
     * Despite the name, updateDefaultFontMetrics stores the default font's digit width in pixels
     * here. It is the divisor when the default column width in characters is worked out.
     */
    public int fontHeight;
    /**
     * Despite the name, updateDefaultFontMetrics stores the column padding in pixels from the font
     * metrics here (5 or 7 in the built-in table).
     */
    public int defaultStyleIndex = 5;
    public CompoundFile revisionPart;
    /**
     * Upper-cased sheet name mapped to {position, reference-table index}. getSheetIndexMap builds
     * it lazily. removeAt, addSheet and addSheet(String) set it back to null so that it is rebuilt
     * after any change to the sheet list or to sheet names.
     */
    public HashMap sheetIndexCache;
    public boolean recalcOnLoad;
    /**
     * Highest number-format id that getFormatIndex has handed out. It is raised to at least 176
     * before each increment, so new custom formats get ids from 177 upwards.
     */
    public int maxSharedStringIndex;
    public VbaProject vbaProject;
    public TileList cellCache;
    public NameList linkTable;
    public SlicerStyleFactory helperCache;
    public ByteEncoder prefixFormats;
    public ByteEncoder suffixFormats;
    /**
     * The style that getDefaultStyle returns and that setDefaultStyle puts into style slot 15. It
     * is null until one of those two methods runs.
     */
    public CellStyle2 defaultSheetData;
    public MessageBody styleTable;
    public StyleCatalog palette;
    public NamespaceScope printSettings;
    public ConnectionList formats;
    public GenericInverseLeaf extraProps;
    public NameTableWriter headerFooter;
    public NodeList2 bookOptions;
    public SpanList documentProps;
    public Object lock;
    public CompoundFile docInfo;
    public DocumentModel revisions;
    public String title;
    public byte flags;
    public AnnotationStore annotations;

    @Override
    public final void removeAt(int index) {
        // The name cache holds sheet positions, and those positions shift once the sheet is gone.
        this.sheetIndexCache = null;
        // The index may be past the end, in which case there is no sheet whose pivot tables can be
        // cleared. Pivot tables are removed from the last to the first so that each removal leaves
        // the positions still to be visited unchanged.
        if (index < this.size()) {
            NamedItemList setup = this.getSheet(index).getPivotTables();
            for (int i = setup.size() - 1; i >= 0; i--) {
                setup.removeAt(i);
            }
        }
        // This cursor into refTable is declared early but is only advanced by the
        // reference-shifting loop further down.
        int refIndex = 0;
        // Drops cached tiles whose key no longer resolves in the link table. After a removal, i is
        // stepped back so that the tile that moved into slot i is not skipped.
        for (int i = 0; i < this.getSheetCache().size(); i++) {
            TableStyleBuilder externalSB = this.getSheetCache().getTile(i);
            if (this.getLinkTable().findById(externalSB.key) == null) {
                this.getSheetCache().removeTile(externalSB);
                i--;
            }
        }
        SupBookTable supBooks = this.externalSheets;
        int externalBookIndex;
        // The labelled block picks the first supporting book marked active. If the table is null
        // or empty, or no entry is active, the index falls back to 0. For example, with books
        // [inactive, active] the index is 1.
        found: {
            if (supBooks != null && supBooks.size() != 0) {
                for (externalBookIndex = 0; externalBookIndex < this.externalSheets.size(); externalBookIndex++) {
                    if (this.externalSheets.get(externalBookIndex).isActive()) {
                        break found;
                    }
                }
            }
            externalBookIndex = 0;
        }
        int sharedCount = this.calcEngine.size();
        int removePosition = -1;
        // Runs only when the shared store has entries. Every cell of the removed sheet with block
        // size 4 gives back the store entry it holds.
        if (sharedCount > 0) {
            // Collect the shared formula indexes used by the removed sheet
            ItemSequence table = this.getSheet(index).cellData.currentRow;
            Cursor3 rowIterator = table.cellIterator();
            collect: while (true) {
                int row = rowIterator.next();
                if (row < 0) {
                    break;
                }
                ItemSequence rowItems = table.getChildAt(row);
                if (rowItems.size() > 0) {
                    Cursor3 colIterator = rowItems.cellIterator();
                    while (true) {
                        int col = colIterator.next();
                        if (col >= 0) {
                            // Cells of any other block size do not refer to the store and are
                            // skipped.
                            if (rowItems.sizeOf(col) != 4) {
                                continue;
                            }
                            this.calcEngine.releaseAt(rowItems.getBlockSize(col));
                            // Once the store is empty nothing is left to release, and the labelled
                            // break ends the scan of all rows early. A negative column index
                            // instead means the row is finished, and only the inner loop ends.
                            if (this.calcEngine.size() >= 1) {
                                continue;
                            }
                        }
                        if (col > -1) {
                            break collect;
                        }
                        break;
                    }
                }
            }
        }
        // Sheet scopes in name records are one-based, so the removed sheet's scope value is index
        // + 1.
        int workbookIndex = index + 1;

        HashMap map = new HashMap();
        for (int i3 = 0; i3 < this.names.items.size(); i3++) {
            DefinedName entry = (DefinedName) this.names.items.get(i3);
            RecordBuffer rec = entry.record;
            // A scope of 0 marks a workbook-level name. Such a name is collected only when its
            // reference points into the removed sheet.
            int count = rec.count;
            if (count == 0) {
                StyleSink ref = entry.getSink(false);
                if (ref == null || ref.sheet.workbook.sheetIndex != workbookIndex - 1) {
                    continue;
                }
            } else if (count != workbookIndex) {
                // Names scoped to later sheets move down by one. For example, with index 1
                // removed, a name scoped 3 becomes 2. Names scoped to earlier sheets are left
                // unchanged.
                if (count > workbookIndex) {
                    count--;
                    rec.count = count;
                }
                continue;
            }
            // Records the name's position as a candidate for removal. The FALSE value is replaced
            // later by the marking pass.
            map.put(i3, Boolean.FALSE);
        }
        // Shift the sheet ranges of references into the internal workbook
        for (; refIndex < this.refTable.size(); refIndex++) {
            CellAddress sr = (CellAddress) this.refTable.items.get(refIndex);
            // Only references into the own book are shifted. The & 65535 masks read the stored
            // fields as unsigned 16-bit numbers.
            if ((sr.bookIndex & 65535) == externalBookIndex) {
                if ((index & 65535) >= (sr.firstSheet & 65535)
                        && (index & 65535) <= (sr.lastSheet & 65535)) {
                    // A reference to exactly the removed sheet cannot shrink, so both ends are set
                    // to 65535 and the entry keeps its slot. Otherwise the range loses one sheet
                    // at its end. For example, removing sheet 3 from a 2..4 range gives 2..3.
                    if (sr.firstSheet == sr.lastSheet) {
                        sr.firstSheet = 65535;
                        sr.lastSheet = 65535;
                        continue;
                    }
                    sr.lastSheet--;
                } else if ((index & 65535) < (sr.firstSheet & 65535) && (sr.firstSheet & 65535) < 65534
                        && (sr.lastSheet & 65535) < 65534 && (index & 65535) < (sr.lastSheet & 65535)) {
                    sr.firstSheet--;
                    sr.lastSheet--;
                }
            }
        }

        VbaProject registry = this.vbaProject;
        if (registry != null) {
            if (registry != null) {
                try {
                    // A failure while refreshing the macro project is swallowed, so the sheet
                    // removal still goes ahead.
                    registry.refresh();
                } catch (Exception e) {
                    // ignored
                }
            }
            NameTable2 sa = this.vbaProject.moduleTable;
            Worksheet2 sheetTemp = this.getSheet(index);
            String sheetName;
            // Works out the code name whose module entry goes with the removed sheet. The sheet's
            // own code name is used when it has one.
            resolved: {
                if (StringUtil.isEmpty(sheetTemp.codeName)) {
                    boolean hasCodeName = false;
                    for (int k = 0; k < sheetTemp.workbook.size(); k++) {
                        if (!StringUtil.isEmpty(sheetTemp.workbook.getSheet(k).codeName)) {
                            hasCodeName = true;
                            break;
                        }
                    }
                    // When no sheet in the book has a code name, the name is built from "Sheet"
                    // and the sheet index by the helper call below.
                    if (!hasCodeName) {
                        StringBuilder builder = StringBuilders.of("Sheet");
                        sheetName = android.support.v4.media.f_2.c(sheetTemp.sheetIndex, 1, builder);
                    } else {
                        // Otherwise each sheet without a code name is given the first "SheetN"
                        // that no other sheet uses, compared without regard to case. The removed
                        // sheet is left out of that comparison. The counter carries over between
                        // sheets, so two unnamed sheets never get the same N.
                        int counter = 0;
                        for (int k = 0; k < sheetTemp.workbook.size(); k++) {
                            Worksheet2 other = sheetTemp.workbook.getSheet(k);
                            String codeName = other.codeName;
                            if (codeName == null || "".equals(codeName)) {
                                while (true) {
                                    counter++;
                                    sheetName = FileNameFormatter.concat("Sheet", counter);
                                    boolean taken = false;
                                    for (int m = 0; m < sheetTemp.workbook.size(); m++) {
                                        if (m != sheetTemp.sheetIndex) {
                                            String otherName = sheetTemp.workbook.getSheet(m).codeName;
                                            if (otherName != null && UtilityHelper.equalsIgnoreCase(otherName, sheetName)) {
                                                taken = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!taken) {
                                        // A sheet of type 6 is not given the generated name.
                                        // Instead the candidate itself becomes the name searched
                                        // for, and the labelled break skips the remaining sheets.
                                        if (other.sheetType != 6) {
                                            other.codeName = sheetName;
                                            break;
                                        }
                                        break resolved;
                                    }
                                }
                            }
                        }
                        sheetName = sheetTemp.codeName;
                    }
                } else {
                    sheetName = sheetTemp.codeName;
                }
            }
            // Removes only the first module entry whose name compares equal to the resolved code
            // name.
            for (int m = 0; m < sa.size(); m++) {
                if (StringUtil.compare(sa.getEntry(m).fontName, sheetName, true) == 0) {
                    sa.items.remove(m);
                    break;
                }
            }
        }

        // The sheet leaves the list only at this point, because every step above still read it
        // through getSheet(index).
        this.items.remove(index);

        SheetNameTable nodeList = this.names;
        // The name table's index holds positions that are about to change, so it is dropped.
        nodeList.nameIndex = null;
        int tab;
        // When no name was collected there is nothing to remove or remap, and only the tab
        // position needs fixing.
        if (map.size() == 0) {
            tab = 0;
        } else {
            //调整sheet后的索引
            BitVector marks = BitVector.create(nodeList.size());
            marks.fill(0, marks.length(), false);

            SheetNameTable.MarkingFilter filter = new SheetNameTable.MarkingFilter(nodeList.workbook, marks);
            nodeList.workbook.book.dispatch(filter);
            // Sorts the candidate name positions in ascending order together with their marks. The
            // removal and remapping passes below rely on that order.
            SortedIntMap sortedMap = new SortedIntMap<>();

            for (Object key : map.keySet()) {
                sortedMap.put(key, marks.get((Integer) key));
            }
            HashMap hashMap = new HashMap();
            SortedIntMap.KeyIterator keys = sortedMap.keyIterator();
            int pos = -1;
            int i3 = -1;
            int i4 = 0;
            // Builds the old→new position map for names that survive between and after removed
            // ones. i4 counts the removals so far and i3 is the last removed position. For
            // example, with six names and positions 1 and 3 removed, 2→1, 4→2 and 5→3. Positions
            // before the first removal keep their index and get no entry.
            while (pos + 1 < sortedMap.size) {
                pos++;
                if (pos >= sortedMap.size) {
                    throw new NoSuchElementException("Iteration has no more elements.");
                }
                int i6 = (Integer) keys.source.keyAt(pos);
                // A marked name stays in the list, but its data and formula are cleared. It does
                // not count as a removal, so later positions are not shifted because of it.
                if ((Boolean) sortedMap.get(i6)) {
                    DefinedName entry = (DefinedName) nodeList.items.get(i6);
                    entry.record.data = null;
                    entry.formula = null;
                    continue;
                }
                // The pre-increment checks whether the new removal directly follows the previous
                // one. If it does not, every position in the gap is mapped down by the number of
                // removals so far.
                if (i3 != -1 && ++i3 != i6) {
                    for (; i3 < i6; i3++) {
                        hashMap.put(i3, i3 - i4);
                    }
                }
                i4++;
                i3 = i6;
            }

            // i3 stays -1 only when every candidate was marked, which means no name is removed and
            // no remap is needed.
            if (i3 != -1) {
                if (i3 < nodeList.size()) {
                    // Names after the last removal shift down by the total number of removals.
                    while (true) {
                        i3++;
                        if (i3 >= nodeList.size()) {
                            break;
                        }
                        hashMap.put(i3, i3 - i4);
                    }
                }
                SortedIntMap.KeyIterator removeKeys = sortedMap.keyIterator();
                int i5 = 0;
                // Reuses removePosition, which was still -1, as the iteration cursor. Unmarked
                // names are removed in ascending order; subtracting the count already removed
                // makes up for the shift, so removing 1 and then 3 deletes list slots 1 and 2.
                while (removePosition + 1 < sortedMap.size) {
                    removePosition++;
                    if (removePosition >= sortedMap.size) {
                        throw new NoSuchElementException("Iteration has no more elements.");
                    }
                    int i7 = (Integer) removeKeys.source.keyAt(removePosition);
                    if (!(Boolean) sortedMap.get(i7)) {
                        nodeList.items.remove(i7 - i5);
                        i5++;
                    }
                }
                // Only when some survivor actually moved is an IndexRemapper dispatched through
                // the book, so that references to names use the new positions.
                if (hashMap.size() > 0) {
                    Workbook3 temp = nodeList.workbook;
                    temp.book.dispatch(new SheetNameTable.IndexRemapper(temp, hashMap));
                }
            }
            tab = 0;
        }

        // Sheets after the removed one move down a slot. This restores the rule that sheetIndex
        // equals the list position.
        for (; index < this.size(); index++) {
            this.getSheet(index).sheetIndex = index;
        }
        WindowSettings rd = this.book.settings.getWindow();
        // Keeps the active sheet in range. For example, removing the last of three sheets while
        // sheet 2 is active makes sheet 1 active.
        if (this.size() == 0) {
            rd.activeSheet = 0;
        } else if (rd.activeSheet > this.size() - 1) {
            rd.activeSheet = this.size() - 1;
        }
        // The first visible tab is left alone while it is still a valid position. Otherwise it
        // becomes the last sheet, or 0 when no sheets remain.
        if (this.size() != 0) {
            if (this.getFirstVisibleTab() <= this.size() - 1) {
                return;
            }
            tab = this.size() - 1;
        }
        this.setFirstVisibleTab(tab);
    }

    public final HashMap getSheetIndexMap() {
        // Built on first use after each invalidation, with one entry per sheet.
        if (this.sheetIndexCache == null) {
            this.sheetIndexCache = new HashMap();
            for (int i = 0; i < this.size(); i++) {
                int[] index = new int[2];
                index[0] = i;
                // Second element: the index refTable.find returns for a single-sheet reference in
                // the own book.
                index[1] = this.refTable.find(this.activeSheetId, i, i);
                // Keys are upper-cased so that callers can look sheets up regardless of case. Two
                // names that differ only in case share one key, and the later sheet wins.
                this.sheetIndexCache.put(this.getSheet(i).name.toUpperCase(), index);
            }
        }
        return this.sheetIndexCache;
    }

    public final Worksheet2 getSheetByName(String name) {
        // Linear, case-insensitive search. The first match wins, and null is returned when no
        // sheet has the name.
        for (int i = 0; i < this.items.size(); i++) {
            Worksheet2 sheet = (Worksheet2) this.items.get(i);
            if (UtilityHelper.equalsIgnoreCase(sheet.name, name)) {
                return sheet;
            }
        }
        return null;
    }

    public final int getActiveSheetIndex() {
        return this.book.settings.getWindow().activeSheet;
    }

    public final StyleSink getNamedArea(String strArea) {
        int refSheetIndex = -1;
        // The last "!" separates the sheet part, so "Data!Total" looks up "Total" in sheet Data.
        // Without "!", refSheetIndex stays -1 and the name is looked up without a sheet.
        int refSheet = strArea.lastIndexOf("!");
        if (refSheet != -1) {
            String sname = strArea.substring(0, refSheet + 0);
            // An empty sheet part, as in "!Total", yields null.
            if (sname == null || "".equals(sname)) {
                return null;
            }
            // A sheet part that starts with a quote is passed through FileNameFormatter.slice
            // before matching.
            if (sname.charAt(0) == '\'') {
                sname = FileNameFormatter.slice(sname, -2, 1, 1);
            }
            for (int i = 0; i < this.size(); i++) {
                if (StringUtil.equalsIgnoreCase(sname, this.getSheet(i).name)) {
                    refSheetIndex = i;
                    break;
                }
            }
            // A sheet name that matches no sheet yields null, and so does a sheet reference with
            // nothing after "!".
            if (refSheetIndex == -1) {
                return null;
            }
            strArea = strArea.substring(refSheet + 1);
            if (strArea == null || "".equals(strArea)) {
                return null;
            }
        }
        // The last flag is true only when no sheet was given. The entry found is turned into its
        // reference target, and a negative result means no such name.
        refSheet = this.names.findIndex(strArea, refSheetIndex, refSheetIndex == -1);
        return refSheet >= 0 ? this.names.getEntryAt(refSheet).getSink(true) : null;
    }

    public final DocumentModel getRevisions() {
        // A workbook that is neither shared nor has a revision log gets the current field back as
        // it is, which can be null.
        if (!this.book.settings.isShared() && !this.book.hasRevisionLog()) {
            return this.revisions;
        }
        // Loads the log only once. Later calls return the model built here.
        if (this.revisions == null) {
            DocumentModel created = this.revisions = new DocumentModel(this.book);
            CompoundFile compoundFile1 = this.docInfo;
            if (compoundFile1 != null) {
                // The "Revision Log" and "User Names" entries are taken out of the container once
                // found. A stream of 2 bytes or less is treated as empty and not parsed.
                ByteStream stream = compoundFile1.root.findCell("Revision Log");
                if (stream != null) {
                    this.docInfo.root.remove("Revision Log");
                    this.docInfo.root.remove("User Names");
                    if (stream.length() > 2L) {
                        new RecordParser(new BiffStream(stream), this).readRecords();
                    }
                }
                this.docInfo.root.findCell("Revision Log");
            } else {
                DocumentInfo source = this.book.pivot;
                if (source != null) {
                    ResourceData revisionInfo = source.revisionInfo;
                    if (revisionInfo != null) {
                        ZipArchive archive = (ZipArchive) source.container.target;
                        // XML revision parts go to RevisionWriter.read. Binary parts are read
                        // record by record below.
                        if (revisionInfo.isXml) {
                            RevisionWriter.read(this.book, archive, revisionInfo);
                        } else {
                            String strRevHeadersStream = revisionInfo.headersPath;
                            String strRevLogStream = revisionInfo.logPath;
                            if (strRevHeadersStream != null) {
                                DocumentModel nodeList = this.book.sheets.getOrCreateRevisions();
                                int headersIndex = archive.containsEntry(strRevHeadersStream);
                                int i = 0;
                                // Header records: 398 fills the model's header fields, 411 adds
                                // one RevisionLog, 403 ends the loop, and any other id is skipped.
                                if (headersIndex != -1) {
                                    RecordStream recordStream = XlsbPartReader.open(archive, strRevHeadersStream);
                                    while (true) {
                                        int recType = recordStream.nextId();
                                        if (recType != 398) {
                                            if (recType != 403) {
                                                if (recType != 411) {
                                                    continue;
                                                }
                                                RevisionLog uc = new RevisionLog();
                                                nodeList.addPage(uc);
                                                WorkbookOptions typedSrc = new WorkbookOptions();
                                                uc.relations = typedSrc;
                                                byte[] data = recordStream.readPayload();
                                                // The payload has a fixed layout: 16 bytes copied
                                                // from offset 14, a date-time at 30, an unsigned
                                                // short at 38 and two ints at 40 and 44.
                                                System.arraycopy(data, 14, typedSrc.data = new byte[16], 0, 16);
                                                typedSrc.workbook = DrawableFactory.readDateTime(30, data);
                                                typedSrc.sheetCount = DocUtils.readUShort(38, data);
                                                typedSrc.minRevision = DocUtils.readInt(data, 40);
                                                typedSrc.maxRevision = DocUtils.readInt(data, 44);
                                                String userName = OfficeMathUtil.readString(48, data);
                                                typedSrc.password = userName;
                                                // Each string is stored as a 4-byte length followed
                                                // by two bytes per character. For example, a
                                                // three-letter user name puts the next string at 48
                                                // + 6 + 4 = 58, and a null string still takes the 4
                                                // bytes.
                                                int offset = 48 + (userName == null ? 0 : userName.length() * 2) + 4;
                                                String relationId = OfficeMathUtil.readString(offset, data);
                                                typedSrc.relationId = relationId;
                                                offset += (relationId == null ? 0 : relationId.length() * 2) + 4;
                                                // A count and then that many unsigned shorts. A
                                                // count of zero or less leaves the array null.
                                                int smcnt = DocUtils.readInt(data, offset);
                                                offset += 4;
                                                if (smcnt > 0) {
                                                    typedSrc.widths = new int[smcnt];
                                                    for (int j = 0; j < smcnt; j++) {
                                                        typedSrc.widths[j] = DocUtils.readShort(offset, data) & 0xffff;
                                                        offset += 2;
                                                    }
                                                }
                                                // A second count and then that many 4-byte ints.
                                                int dxcnt = DocUtils.readInt(data, offset);
                                                offset += 4;
                                                if (dxcnt > 0) {
                                                    typedSrc.reviewedIds = new int[dxcnt];
                                                    for (int i4 = 0; i4 < dxcnt; i4++) {
                                                        typedSrc.reviewedIds[i4] = DocUtils.readInt(data, offset);
                                                        offset += 4;
                                                    }
                                                }
                                                continue;
                                            }
                                            break;
                                        }
                                        byte[] data = recordStream.readPayload();
                                        // Bit 1 of the first byte sets the dirty state.
                                        if ((data[0] & 0xff & 2) != 0) {
                                            nodeList.dirtyState = true;
                                        }
                                        System.arraycopy(data, 2, nodeList.headerBytes = new byte[16], 0, 16);
                                        System.arraycopy(data, 18, nodeList.footerBytes = new byte[16], 0, 16);
                                        nodeList.zoomLevel = DocUtils.readInt(data, 34);
                                        nodeList.pageIndex = DocUtils.readInt(data, 38);
                                        int headerFlags = data[42] & 0xff;
                                        // Bit 0 of the flags byte is inverted into autoSave, and
                                        // bit 1 gives hidden.
                                        nodeList.autoSave = (headerFlags & 1) == 0;
                                        nodeList.hidden = (headerFlags & 2) != 0;
                                        nodeList.maxDepth = DocUtils.readUShort(44, data);
                                    }
                                }
                                if (archive.containsEntry(strRevLogStream) != -1) {
                                    RecordStream recordStream = XlsbPartReader.open(archive, strRevLogStream);
                                    while (true) {
                                        // Log records: 399 with a zero first short ends the loop,
                                        // and any other 399 starts a new history list. 400 appends
                                        // an entry to that list, so a 400 that comes before any
                                        // 399 would find it null. 401 is skipped and 403 ends the
                                        // loop.
                                        switch (recordStream.nextId()) {
                                            case 399:
                                                if (DocUtils.readUShort(0, recordStream.readPayload()) == 0) {
                                                    break;
                                                }
                                                nodeList.history = new ValueList2(2);
                                                continue;
                                            case 400: {
                                                byte[] data = recordStream.readPayload();
                                                ResourceEntry2 empRev = new ResourceEntry2();
                                                ListUtil.add(empRev, nodeList.history.entries);
                                                empRev.length = DocUtils.readInt(data, 0);
                                                System.arraycopy(data, 4, empRev.payload = new byte[16], 0, 16);
                                                empRev.handle = DrawableFactory.readDateTime(20, data);
                                                empRev.label = OfficeMathUtil.readString(28, data);
                                                continue;
                                            }
                                            case 401:
                                                recordStream.skip(recordStream.remaining());
                                                continue;
                                            case 403:
                                                break;
                                            default:
                                                continue;
                                        }
                                        break;
                                    }
                                }
                                // The relationship part is named after the headers part. When it
                                // is missing, relations stay null and no per-user part is read.
                                String strRelStream = StringBuilders.of("xl/revisions/_rels/")
                                        .append(FileInfo.getFileName(strRevHeadersStream)).append(".rels").toString();
                                HashMap relations;
                                if (archive.containsEntry(strRelStream) != -1) {
                                    XmlReader reader = OfficeMathUtil.openXml(archive, strRelStream, true);
                                    relations = RelationshipReader.parse(reader);
                                    reader.close();
                                } else {
                                    relations = null;
                                }
                                SheetReader ctx = new SheetReader(this.book, revisionInfo);
                                // Only revision logs that have a relation id, when relations were
                                // found, get their own part read. The part path is "xl/revisions/"
                                // plus the relationship target.
                                for (; i < nodeList.size(); i++) {
                                    RevisionLog uc = (RevisionLog) nodeList.items.get(i);
                                    if (!StringUtil.isEmpty(uc.relations.relationId) && relations != null) {
                                        RecordStream curRec = XlsbPartReader.open(archive,
                                                StringBuilders.of("xl/revisions/")
                                                        .append(((PackageRelationship) relations.get(uc.relations.relationId)).location)
                                                        .toString());
                                        if (curRec != null) {
                                            ctx.reader = curRec;
                                            ctx.context = uc;
                                            // Each record builds one action. Cases that break out
                                            // of the switch fall through to c.add, while cases
                                            // that continue have already added their object, or
                                            // had none to add.
                                            records: while (true) {
                                                ElementList c;
                                                PptPart addInto;
                                                switch (curRec.nextId()) {
                                                    case 403:
                                                        curRec.skip(curRec.remaining());
                                                        break records;
                                                    case 405: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        CellAnchor cfSource = new CellAnchor();
                                                        addInto = cfSource;
                                                        byte[] data = ctx.buffer = ctx.reader.readPayload();
                                                        // Each action begins with a common header read from
                                                        // byte 0. The action's own fields start at byte 14.
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, data);
                                                        addInto.index = sheet.weight;
                                                        cfSource.accepted = sheet.wrap;
                                                        cfSource.undone = sheet.fill;
                                                        addInto.id = sheet.gap;
                                                        // Header margins 0 to 3 map to versions 5 down to 2.
                                                        // Any other margin leaves the version at its
                                                        // default.
                                                        switch (sheet.margin) {
                                                            case 0:
                                                                cfSource.version = 5;
                                                                break;
                                                            case 1:
                                                                cfSource.version = 4;
                                                                break;
                                                            case 2:
                                                                cfSource.version = 3;
                                                                break;
                                                            case 3:
                                                                cfSource.version = 2;
                                                                break;
                                                        }
                                                        cfSource.locked = (ctx.buffer[14] & 0xff & 1) != 0;
                                                        cfSource.owner = OfficeMathUtil.readRecord(15, ctx.buffer);
                                                        boolean singlePaddingRun = true;
                                                        // Nested records are added as children until record
                                                        // 406 closes the group. Unknown ids are read past
                                                        // without being stored.
                                                        while (singlePaddingRun) {
                                                            switch (ctx.reader.nextId()) {
                                                                case 404:
                                                                    cfSource.getChildren().add(ctx.readCellChange());
                                                                    break;
                                                                case 406: {
                                                                    int remaining = ctx.reader.remaining();
                                                                    ctx.reader.skip(remaining);
                                                                    singlePaddingRun = false;
                                                                    break;
                                                                }
                                                                case 409: {
                                                                    FormulaRecord formatRecord = ctx.readFormatChange();
                                                                    if (formatRecord != null) {
                                                                        cfSource.getChildren().add(formatRecord);
                                                                    }
                                                                    break;
                                                                }
                                                                case 419:
                                                                    cfSource.getChildren().add(ctx.readGenericAction());
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 407: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        GroupRecord cfSource = new GroupRecord();
                                                        addInto = cfSource;
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload());
                                                        addInto.index = sheet.weight;
                                                        cfSource.locked = sheet.wrap;
                                                        cfSource.hidden = sheet.fill;
                                                        addInto.id = sheet.gap;
                                                        cfSource.sourceRef = OfficeMathUtil.readRecord(14, ctx.buffer);
                                                        cfSource.targetRef = OfficeMathUtil.readRecord(30, ctx.buffer);
                                                        cfSource.options = DocUtils.readShort(46, ctx.buffer) & 0xffff;

                                                        // Same child reading as above, but record 408 closes
                                                        // this group.
                                                        for (boolean singlePaddingRun = true; singlePaddingRun; ) {
                                                            switch (ctx.reader.nextId()) {
                                                                case 404:
                                                                    cfSource.getChildren().add(ctx.readCellChange());
                                                                    break;
                                                                case 419:
                                                                    cfSource.getChildren().add(ctx.readGenericAction());
                                                                    break;
                                                                case 408: {
                                                                    int remaining = ctx.reader.remaining();
                                                                    ctx.reader.skip(remaining);
                                                                    singlePaddingRun = false;
                                                                    break;
                                                                }
                                                                case 409: {
                                                                    FormulaRecord formatRecord = ctx.readFormatChange();
                                                                    if (formatRecord != null) {
                                                                        cfSource.getChildren().add(formatRecord);
                                                                    }
                                                                    break;
                                                                }
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    case 409: {
                                                        FormulaRecord formulaRecord = ctx.readFormatChange();
                                                        if (formulaRecord != null) {
                                                            uc.actions.add(formulaRecord);
                                                        }
                                                        continue;
                                                    }
                                                    case 412: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        PatternRecord cfSource = new PatternRecord();
                                                        addInto = cfSource;
                                                        int type = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload()).margin;
                                                        // type becomes 1 only when the header margin is 44,
                                                        // and 0 for anything else.
                                                        if (type != 43 && type == 44) {
                                                            cfSource.type = 1;
                                                        } else {
                                                            cfSource.type = 0;
                                                        }
                                                        byte[] guid = cfSource.bytes = new byte[16];
                                                        System.arraycopy(ctx.buffer, 14, guid, 0, 16);
                                                        break;
                                                    }
                                                    case 413: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        NamedEntry cfSource = new NamedEntry();
                                                        addInto = cfSource;
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload());
                                                        addInto.index = sheet.weight;
                                                        cfSource.locked = sheet.wrap;
                                                        cfSource.hidden = sheet.fill;
                                                        addInto.id = sheet.gap;
                                                        // The name string starts right after the path
                                                        // string: RecordUtil.stringSize moves past the
                                                        // path's characters from a base 4 bytes after offset
                                                        // 14.
                                                        cfSource.name = OfficeMathUtil.readString(RecordUtil.stringSize(cfSource.path = OfficeMathUtil.readString(14, ctx.buffer), 2, 4 + 14), ctx.buffer);
                                                        break;
                                                    }
                                                    case 414: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        IntegerColumnSpec cfSource = new IntegerColumnSpec();
                                                        addInto = cfSource;
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload());
                                                        addInto.index = sheet.weight;
                                                        cfSource.primaryKey = sheet.wrap;
                                                        cfSource.nullable = sheet.fill;
                                                        addInto.id = sheet.gap;
                                                        cfSource.size = DocUtils.readShort(14, ctx.buffer) & 0xffff;
                                                        cfSource.name = OfficeMathUtil.readString(16, ctx.buffer);
                                                        break;
                                                    }
                                                    case 415: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        TextBoxRecord cfSource = new TextBoxRecord();
                                                        addInto = cfSource;
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload());
                                                        addInto.index = sheet.weight;
                                                        cfSource.locked = sheet.wrap;
                                                        cfSource.hidden = sheet.fill;
                                                        addInto.id = sheet.gap;
                                                        // isInsert is set when the header margin is 34.
                                                        cfSource.isInsert = sheet.margin == 34;
                                                        cfSource.options = DocUtils.readUShort(14, ctx.buffer);
                                                        byte[] data = ctx.buffer;
                                                        int bits = data[16] & 0xff;
                                                        cfSource.optionBit0 = (bits & 1) != 0;
                                                        cfSource.optionBit1 = (bits & 2) != 0;
                                                        int oldBits = data[19] & 0xff;
                                                        cfSource.oldHasFormat = (oldBits & 2) != 0;
                                                        // Bits 2 and up of the flags byte give the old
                                                        // format type, bit 1 says whether a format is
                                                        // present, and the same layout is repeated for the
                                                        // new value at byte 25.
                                                        cfSource.oldFormatType = (byte) (oldBits >> 2);
                                                        cfSource.oldCellType = data[20];
                                                        cfSource.oldIsShared = (DocUtils.readUShort(21, data) & 1) != 0;
                                                        byte[] newData = ctx.buffer;
                                                        int newBits = newData[25] & 0xff;
                                                        cfSource.newHasFormat = (newBits & 2) != 0;
                                                        cfSource.newFormatType = (byte) (newBits >> 2);
                                                        cfSource.newCellType = newData[26];
                                                        cfSource.newIsShared = (DocUtils.readUShort(27, newData) & 1) != 0;
                                                        // The old value block starts after the formula text
                                                        // string.
                                                        int offset = RecordUtil.stringSize(cfSource.formulaText = OfficeMathUtil.readString(37, ctx.buffer), 2, 4 + 37);
                                                        byte[] valueData = ctx.buffer;
                                                        int fontLen = DocUtils.readInt(valueData, offset);
                                                        // A value block is two length-prefixed parts: first
                                                        // length + 4 + second length + 4 bytes in all. For
                                                        // example, lengths 6 and 10 copy 24 bytes.
                                                        int recSize = fontLen + 8 + DocUtils.readInt(valueData, offset + fontLen + 4);
                                                        byte[] oldValue = new byte[recSize];
                                                        System.arraycopy(valueData, offset, oldValue, 0, recSize);
                                                        cfSource.oldValueData = oldValue;
                                                        int textOffset = offset + recSize;
                                                        String oldFormula = OfficeMathUtil.readString(textOffset, ctx.buffer);
                                                        cfSource.oldFormula = oldFormula;
                                                        // Each of the five old strings starts 4 bytes past
                                                        // the previous one when that string was null.
                                                        // Otherwise stringSize adds its characters, so the
                                                        // offset always moves forward.
                                                        int next = textOffset + 4;
                                                        if (oldFormula != null) {
                                                            next = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(oldFormula, 2, next);
                                                        }
                                                        String oldNumberFormat = OfficeMathUtil.readString(next, ctx.buffer);
                                                        cfSource.oldNumberFormat = oldNumberFormat;
                                                        next += 4;
                                                        if (oldNumberFormat != null) {
                                                            next = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(oldNumberFormat, 2, next);
                                                        }
                                                        String oldStyleName = OfficeMathUtil.readString(next, ctx.buffer);
                                                        cfSource.oldStyleName = oldStyleName;
                                                        next += 4;
                                                        if (oldStyleName != null) {
                                                            next = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(oldStyleName, 2, next);
                                                        }
                                                        String oldRichText = OfficeMathUtil.readString(next, ctx.buffer);
                                                        cfSource.oldRichText = oldRichText;
                                                        next += 4;
                                                        if (oldRichText != null) {
                                                            next = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(oldRichText, 2, next);
                                                        }
                                                        String oldComment = OfficeMathUtil.readString(next, ctx.buffer);
                                                        cfSource.oldComment = oldComment;
                                                        next += 4;
                                                        if (oldComment != null) {
                                                            next = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(oldComment, 2, next);
                                                        }
                                                        byte[] newValueSource = ctx.buffer;
                                                        // The new value block has the same two-part layout
                                                        // and comes straight after the old strings.
                                                        int len = DocUtils.readInt(newValueSource, next);
                                                        int newSize = len + 8 + DocUtils.readInt(newValueSource, next + len + 4);
                                                        byte[] newValue = new byte[newSize];
                                                        System.arraycopy(newValueSource, next, newValue, 0, newSize);
                                                        cfSource.newValueData = newValue;
                                                        int newOffset = next + newSize;
                                                        String newFormula = OfficeMathUtil.readString(newOffset, ctx.buffer);
                                                        cfSource.newFormula = newFormula;
                                                        // The five new strings are chained the same way as
                                                        // the old ones.
                                                        int pos = newOffset + 4;
                                                        if (newFormula != null) {
                                                            pos = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(newFormula, 2, pos);
                                                        }
                                                        String newNumberFormat = OfficeMathUtil.readString(pos, ctx.buffer);
                                                        cfSource.newNumberFormat = newNumberFormat;
                                                        pos += 4;
                                                        if (newNumberFormat != null) {
                                                            pos = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(newNumberFormat, 2, pos);
                                                        }
                                                        String newStyleName = OfficeMathUtil.readString(pos, ctx.buffer);
                                                        cfSource.newStyleName = newStyleName;
                                                        pos += 4;
                                                        if (newStyleName != null) {
                                                            pos = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(newStyleName, 2, pos);
                                                        }
                                                        String newRichText = OfficeMathUtil.readString(pos, ctx.buffer);
                                                        cfSource.newRichText = newRichText;
                                                        pos += 4;
                                                        if (newRichText != null) {
                                                            pos = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(newRichText, 2, pos);
                                                        }
                                                        cfSource.newComment = OfficeMathUtil.readString(pos, ctx.buffer);
                                                        break;
                                                    }
                                                    case 416: {
                                                        ElementList target = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        RevisionNote cfSource = new RevisionNote();
                                                        cfSource.id = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload()).gap;
                                                        cfSource.row = DocUtils.readInt(ctx.buffer, 14);
                                                        cfSource.col = DocUtils.readInt(ctx.buffer, 18);
                                                        byte[] data = ctx.buffer;
                                                        int anchorBits = data[22] & 0xff;
                                                        // Bit 1 sets state 0 and bit 0 sets state 1. When
                                                        // both bits are set, state ends up 1.
                                                        if ((anchorBits & 2) != 0) {
                                                            cfSource.state = 0;
                                                        }
                                                        if ((anchorBits & 1) != 0) {
                                                            cfSource.state = 1;
                                                        }
                                                        int stateBits = data[24] & 0xff;
                                                        cfSource.bold = (stateBits & 2) != 0;
                                                        cfSource.grid = (stateBits & 0x80) != 0;
                                                        cfSource.fixed = (data[25] & 0xff & 1) != 0;
                                                        System.arraycopy(data, 26, cfSource.guid = new byte[16], 0, 16);
                                                        cfSource.extra = DocUtils.readInt(ctx.buffer, 42);
                                                        // width is stored as the int at 46 plus the extra
                                                        // value read just before.
                                                        cfSource.width = DocUtils.readInt(ctx.buffer, 46) + cfSource.extra;
                                                        cfSource.text = OfficeMathUtil.readString(50, ctx.buffer);
                                                        target.add(cfSource);
                                                        continue;
                                                    }
                                                    case 418: {
                                                        c = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        CounterNode cfSource = new CounterNode();
                                                        addInto = cfSource;
                                                        ConfigSnapshot sheet = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload());
                                                        addInto.index = sheet.weight;
                                                        addInto.id = sheet.gap;
                                                        cfSource.key = OfficeMathUtil.readGuid(14, ctx.buffer);
                                                        cfSource.sheetId = DocUtils.readInt(ctx.buffer, 30);
                                                        break;
                                                    }
                                                    case 419:
                                                        c = uc.actions;
                                                        addInto = ctx.readGenericAction();
                                                        break;
                                                    case 421: {
                                                        ElementList target = uc.actions;
                                                        ElementList triggersSrc = ctx.context.actions;
                                                        ViewSpec cfSource = new ViewSpec();
                                                        cfSource.type = SheetReader.readHeader(0, ctx.buffer = ctx.reader.readPayload()).gap;
                                                        cfSource.height = DocUtils.readInt(ctx.buffer, 14);
                                                        cfSource.width = DocUtils.readInt(ctx.buffer, 18);
                                                        cfSource.target = OfficeMathUtil.readRecord(22, ctx.buffer);
                                                        target.add(cfSource);
                                                        continue;
                                                    }
                                                    default:
                                                        curRec.skip(curRec.remaining());
                                                        continue;
                                                }
                                                c.add(addInto);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Clears the revision source once the parts have been read. prepareSave
                        // checks this field to decide whether default revisions are still needed.
                        this.book.pivot.revisionInfo = null;
                    } else {
                        // With no revision source to read, the new model is given its default
                        // contents.
                        created.initDefaults();
                    }
                } else {
                    created.initDefaults();
                }
            }
        }
        return this.revisions;
    }

    public final Stylesheet getColorPalette() {
        return this.book.settings.palette;
    }

    public final void setActiveSheet(int sheetIndex) {
        // An out-of-range index changes no window state, but the selection loop below still runs
        // and then deselects every sheet.
        if (sheetIndex >= 0 && sheetIndex < this.size()) {
            this.book.settings.getWindow().activeSheet = sheetIndex;
            // Scrolls the tab strip so the active sheet appears with up to five tabs before it.
            // The first visible tab becomes the first visible sheet at or after index − 5. For
            // example, activating sheet 8 starts the search at 3, and if sheet 3 is hidden but
            // sheet 4 is not, the strip starts at 4.
            if (sheetIndex - 5 >= 0) {
                this.setFirstVisibleTab(sheetIndex - 5);
                for (int i = this.getFirstVisibleTab(); i < this.size(); i++) {
                    if (this.getSheet(i).isVisible()) {
                        this.setFirstVisibleTab(i);
                        break;
                    }
                }
            }
        }
        // Exactly one sheet, the one at sheetIndex, ends up selected.
        for (int i = 0; i < this.size(); i++) {
            Worksheet2 sheet = this.getSheet(i);
            if (sheetIndex != i) {
                sheet.setSelected(false);
            } else {
                sheet.setSelected(true);
            }
        }
    }

    public final int getFirstVisibleTab() {
        return this.book.settings.getWindow().firstVisibleTab;
    }

    public final void setFirstVisibleTab(int tab) {
        this.book.settings.getWindow().firstVisibleTab = tab;
    }

    public final void updateDefaultFontMetrics() {
        StyleTable fonts = this.fontTable;
        int price1 = 0;
        CellStyle d3 = fonts.getStyleAt(0);
        // A zero size would make the metrics meaningless, so the method refuses the font.
        if (d3.getSize() == 0.0d) {
            throw new SheetStateException(6, "Default font size is 0.");
        }
        String name = d3.getName();
        double size = d3.getSize();
        int weight = d3.getStyle();
        StringIndex families = FontFamilies.families;
        int padding = 7;
        // Padding used when the font is measured instead of looked up: 7 pixels from 13 points up,
        // 5 below.
        int defaultPadding = size >= 13.0d ? 7 : 5;
        Random random = NameUtil.random;
        int[] colInfo;
        // Known column metrics of common fonts at 96 dpi: {max width, digit width, padding}
        padded: {
            lookup: {
                notFound: {
                    // The built-in table is used only at 96 dpi and for a font with style 0. Any
                    // other case falls through to measuring.
                    if ((int) TimeSource.getDpi() == 96.0 && weight == 0) {
                        // Labelled blocks steer the result. "break lookup" keeps table values.
                        // "break notFound" measures the font with the default padding. "break
                        // padded" measures it and keeps padding at 7. For example, family 19 at 12
                        // points takes the padded path.
                        smallSize: switch (FontFamilies.families.indexOf(name)) {
                            case 13:
                                switch ((int) size) {
                                    case 8:
                                        colInfo = new int[]{15, 6, 5};
                                        break;
                                    case 9:
                                        colInfo = new int[]{16, 7, 5};
                                        break;
                                    case 10:
                                        colInfo = new int[]{17, 7, 5};
                                        break;
                                    case 11:
                                        colInfo = new int[]{19, 8, 5};
                                        break;
                                    case 12:
                                        colInfo = new int[]{20, 9, 7};
                                        break;
                                    default:
                                        // Reached for sizes the inner switch lists no case for.
                                        // Larger sizes keep padding 7, and smaller ones take the
                                        // default padding.
                                        if (size >= 12.0) {
                                            colInfo = null;
                                            break padded;
                                        }
                                        break notFound;
                                }
                                break lookup;
                            case 14:
                                switch ((int) size) {
                                    case 6:
                                        colInfo = new int[]{11, 5, 5};
                                        break;
                                    case 8:
                                        colInfo = new int[]{15, 6, 5};
                                        break;
                                    case 9:
                                        colInfo = new int[]{16, 6, 5};
                                        break;
                                    case 10:
                                        colInfo = new int[]{17, 7, 5};
                                        break;
                                    case 11:
                                        colInfo = new int[]{20, 7, 5};
                                        break;
                                    case 12:
                                        colInfo = new int[]{21, 8, 5};
                                        break;
                                    default:
                                        if (size >= 13.0) {
                                            colInfo = null;
                                            break padded;
                                        }
                                        break notFound;
                                }
                                break lookup;
                            case 15:
                            case 16:
                                switch ((int) size) {
                                    case 8:
                                        // Size 8 of these families breaks out of the family switch
                                        // to the shared {14, 6, 5} entry below.
                                        break smallSize;
                                    case 9:
                                        colInfo = new int[]{15, 6, 5};
                                        break;
                                    case 10:
                                        colInfo = new int[]{16, 7, 5};
                                        break;
                                    case 11:
                                        colInfo = new int[]{18, 8, 5};
                                        break;
                                    case 12:
                                        colInfo = new int[]{19, 8, 5};
                                        break;
                                    default:
                                        if (size >= 13.0) {
                                            colInfo = null;
                                            break padded;
                                        }
                                        break notFound;
                                }
                                break lookup;
                            case 17:
                                switch ((int) size) {
                                    case 8:
                                        break smallSize;
                                    case 9:
                                        colInfo = new int[]{15, 6, 5};
                                        break;
                                    case 10:
                                        colInfo = new int[]{17, 7, 5};
                                        break;
                                    case 11:
                                        colInfo = new int[]{19, 8, 5};
                                        break;
                                    case 12:
                                        colInfo = new int[]{20, 8, 5};
                                        break;
                                    default:
                                        if (size >= 13.0) {
                                            colInfo = null;
                                            break padded;
                                        }
                                        break notFound;
                                }
                                break lookup;
                            case 18:
                                switch ((int) size) {
                                    case 8:
                                        colInfo = new int[]{15, 6, 5};
                                        break;
                                    case 9:
                                        colInfo = new int[]{16, 6, 5};
                                        break;
                                    case 10:
                                        colInfo = new int[]{17, 7, 5};
                                        break;
                                    case 11:
                                        colInfo = new int[]{19, 8, 5};
                                        break;
                                    case 12:
                                        colInfo = new int[]{21, 8, 5};
                                        break;
                                    default:
                                        if (size >= 13.0) {
                                            colInfo = null;
                                            break padded;
                                        }
                                        break notFound;
                                }
                                break lookup;
                            case 19:
                                if ((int) size >= 12) {
                                    colInfo = null;
                                    break padded;
                                }
                                break notFound;
                            case 20:
                                if ((int) size != 6) {
                                    break notFound;
                                }
                                colInfo = new int[]{11, 5, 5};
                                break lookup;
                            default:
                                break notFound;
                        }
                        // Shared table entry used for size 8 in families 15, 16 and 17.
                        colInfo = new int[]{14, 6, 5};
                        break lookup;
                    }
                }
                colInfo = null;
            }
            padding = defaultPadding;
        }
        // With no table entry, the font is measured. The first element is the height of "|" at the
        // point size, the second is the width of the widest digit, and the third is the padding
        // chosen above.
        if (colInfo == null) {
            // Measure the font when no known metrics apply
            int[] measured = new int[2];
            measured[0] = 17;
            float pointSize = (float) size;
            try {
                measured[0] = FontDescriptor.measure(name, "|", pointSize, weight).height;
            } catch (Exception e) {
                // Measuring errors are rethrown unchecked, so the preset 17 is never actually
                // used.
                throw new IllegalArgumentException(e);
            }
            double ceil = Math.ceil(size);
            float maxDigitWidth;
            try {
                int ceilSize = (int) ceil;
                FontDescriptor descriptor = ContextHolder.getCurrent().getFont(name, weight);
                maxDigitWidth = -1.0F;
                // Widths of the characters '0' to '9', as the character codes 48 to 57, at the
                // point size rounded up.
                for (int digit = 0; digit < 10; digit++) {
                    float width = descriptor.getCharWidth(ceilSize, (char) (digit + 48));
                    if (width > maxDigitWidth) {
                        maxDigitWidth = width;
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            // Rounds half up: a widest digit of 7.4 pixels gives 7, and 7.5 gives 8.
            int digitWidth = measured[1] = (int) (maxDigitWidth + 0.5);
            colInfo = new int[]{measured[0], digitWidth, padding};
        }
        this.fontHeight = colInfo[1];
        // Converts pixels to twentieths of a point at the current dpi, for example 17 pixels at 96
        // dpi gives 255.
        this.defaultColumnWidth = colInfo[0] * 72.0f / ((int) TimeSource.getDpi()) * 20.0f;
        int columnPadding = colInfo[2];
        this.defaultStyleIndex = columnPadding;
        int digit = this.fontHeight;
        // Default column width in characters. The digit width times 8 plus the padding is rounded
        // up to the next multiple of 8 in integer arithmetic, the padding is taken off, and the
        // result is divided by the digit width. For example, digit 7 and padding 5 give (61 / 8 +
        // 1) × 8 − 5 = 59, and 59 / 7 ≈ 8.43.
        double d1 = (double) (((digit * 8 + columnPadding) / 8 + 1) * 8 - columnPadding) / digit;
        for (; price1 < size(); price1++) {
            Worksheet2 sheet1 = getSheet(price1);
            // Cached scale factors are dropped because they depend on the metrics that just
            // changed.
            sheet1.scaleFactors = null;
            if (sheet1.cellData.isDefaultRowHeightSynced()) {
                sheet1.cellData.defaultRowHeight = (int) defaultColumnWidth;
            }

            IntervalSeries sheet = sheet1.cellData.columnInfos;
            // Only sheets whose column info is unchanged and still has the -1 sentinel take the
            // new default width. Widths the user set are kept.
            if (!sheet.changed && sheet.sentinel == -1.0) {
                sheet.defaultValue = d1;
            }
        }
    }

    public final SheetMarks prepareSave(CopyableOptions options) {
        SheetMarks hj;
        int firstvisible = -1;
        // Remembers the first visible sheet and rejects any chart sheet (type 2) that has no
        // chart.
        for (int i = 0; i < size(); i++) {
            if (getSheet(i).isVisible() && firstvisible == -1) {
                firstvisible = i;
            }
            //检查Chart Sheet对象。
            if (getSheet(i).sheetType == 2 && getSheet(i).charts.size() == 0) {
                throw new SheetStateException(10, "A chart sheet must contain a chart.");
            }
        }

        if (firstvisible == -1) {
            throw new SheetStateException(10, "A workbook must contain at least a visible worksheet");
        }
        // The active sheet must be visible in the file, so a hidden one gives way to the first
        // visible sheet.
        if (!getSheet(getActiveSheetIndex()).isVisible()) {
            this.setActiveSheet(firstvisible);
        }
        if (getFirstVisibleTab() >= this.size()) {
            this.setFirstVisibleTab(this.size() - 1);
        }
        // A hidden first tab is replaced by the next visible sheet after it, or failing that the
        // nearest one before it. Because a visible sheet is known to exist, one of the two
        // searches finds it.
        if (!getSheet(getFirstVisibleTab()).isVisible()) {
            int second = getFirstVisibleTab();
            do {
                second++;
            } while (second < size() && !getSheet(second).isVisible());
            if (second >= size()) {
                for (second = getFirstVisibleTab() - 1; second >= 0 && !getSheet(second).isVisible(); second--) {
                }
            }
            this.setFirstVisibleTab(second);
        }

        // The style, font and number-format indexes below are rebuilt only when the style table
        // reports a change.
        if (styles.isChanged()) {
            ValueList styleManager = this.cellStyles;
            // Points each conditional-format rule that has a style at that style's current
            // position in the cell style list.
            for (Worksheet2 sh : (Iterable<Worksheet2>) (Workbook3) styleManager.source) {
                if (sh.conditionalFormats != null) {
                    for (int j = 0; j < sh.getConditionalFormats().size(); j++) {
                        ConditionalFormats cf = sh.getConditionalFormats().getFormat(j);
                        for (int k = 0; k < cf.ruleCount; k++) {
                            ConditionalFormatRule cell = cf.getRule(k);
                            CellStyle2 style = cell.style;
                            if (style != null) {
                                cell.styleIndex = styleManager.indexOf(style);
                            }
                        }
                    }
                }
            }
            // Palette lookups by color value, kept only for this save. A value seen before is
            // treated as a mismatch without looking it up again.
            HashMap colorIndexes = new HashMap();
            for (int i = styles.count() - 1; i > -1; i--) {
                CellStyle2 copyStyle = styles.get(i);
                if (copyStyle != null) {
                    // For save option 5, fonts are deduplicated. An equal existing font is reused,
                    // and a new one is appended only when no equal font is found.
                    if (options.count == 5) {
                        // Reuse an equal font or append a new one
                        CellStyle font = copyStyle.getFont();
                        StyleTable fonts = this.fontTable;
                        Workbook2 book = this.book;
                        // The first four fonts are compared with isSame. Any font with the same
                        // index keeps that position as its index.
                        int builtinCount = fonts.size() > 4 ? 4 : fonts.size();
                        int fontIndex = 0;
                        while (true) {
                            // From position 4 on, fonts are compared field by field, leaving out
                            // attribute bits 0x180. Entries found here get index position + 1, and
                            // an appended font gets its new position + 1, so no font ends up with
                            // index 4. For example, a match at position 5 gives index 6.
                            if (fontIndex >= builtinCount) {
                                int j = 4;
                                while (true) {
                                    if (j >= fonts.size()) {
                                        fontIndex = fonts.size();
                                        ListUtil.add(font, fonts.items);
                                        if (fontIndex < 4) {
                                            break;
                                        }
                                        fontIndex++;
                                        break;
                                    }
                                    CellStyle other = fonts.getStyleAt(j);
                                    boolean same;
                                    if (font.height == other.height && StringUtil.equalsIgnoreCase(font.fontName, other.fontName)
                                            && (font.attributes & ~0x180) == (other.attributes & ~0x180) && font.weight == other.weight
                                            && font.underline == other.underline) {
                                        // Colors that differ still count as equal when the font's
                                        // color type is 4. For type 2, the result depends on the
                                        // palette lookup below; any other type does not match.
                                        if (!font.getColor().matches(other.getColor())) {
                                            int colorType = font.getColor().getType();
                                            if (colorType != 2) {
                                                same = colorType == 4;
                                            } else {
                                                int value = font.getColor().getValue();
                                                if (colorIndexes.get(value) != null) {
                                                    same = false;
                                                } else {
                                                    int paletteIndex = book.sheets.getColorPalette().indexOf(font.getColor().resolveColor(book));
                                                    colorIndexes.put(value, paletteIndex);
                                                    same = paletteIndex < 0;
                                                }
                                            }
                                        } else {
                                            same = true;
                                        }
                                    } else {
                                        same = false;
                                    }
                                    if (same) {
                                        fontIndex = j + 1;
                                        break;
                                    }
                                    j++;
                                }
                            } else if (!font.isSame(fonts.getStyleAt(fontIndex))) {
                                fontIndex++;
                                continue;
                            }
                            font.index = fontIndex;
                            break;
                        }
                    } else {
                        // Other save options append every style's font without checking for
                        // duplicates.
                        this.fontTable.addStyle(copyStyle.getFont());
                    }
                    // Registers the style's number format and gives it its id. Formats met for the
                    // first time get a new id through getFormatIndex.
                    if (!StringUtil.isEmpty(copyStyle.numberFormat)) {
                        copyStyle.formatIndex = getFormatIndex(copyStyle.numberFormat);
                    }
                }
            }

            int styleCreateOptions = options.count;
            // Options 14 and 5 give hyperlinks a font of their own and update the fonts in cell
            // tables. Other options apply fonts to shape text instead.
            boolean splitFonts = styleCreateOptions == 14 || styleCreateOptions == 5;
            for (int i = 0; i < size(); i++) {
                Worksheet2 sheet2 = (Worksheet2) items.get(i);
                if (splitFonts) {
                    HyperlinkTable links = sheet2.hyperlinks;
                    int linkFontIndex;
                    // One new underlined font with color 8 is added for the sheet's hyperlinks. A
                    // sheet without hyperlinks adds no font.
                    if (links.getRowCount() != 0) {
                        CellStyle linkStyle = new CellStyle(this, null, true);
                        linkStyle.setColor(8);
                        linkStyle.setUnderline(true);
                        this.fontTable.addStyle(linkStyle);
                        linkFontIndex = linkStyle.index;
                    } else {
                        linkFontIndex = 0;
                    }
                    for (int m = 0; m < links.getRowCount(); m++) {
                        StyleTable.applyFont(this, links.getHyperlink(m), linkFontIndex);
                    }
                    // Non-chart sheets are finished here. Chart sheets (type 2) go on to have
                    // their first chart's fonts updated at the end of the loop.
                    if (sheet2.sheetType != 2) {
                        if (sheet2.cellTable != null) {
                            sheet2.getCellTable().updateFonts();
                        }
                        continue;
                    }
                } else if (sheet2.sheetType != 2) {
                    if (sheet2.cellTable != null) {
                        ShapeList shapeList = sheet2.getCellTable();
                        for (SheetShape shape : (Iterable<SheetShape>) shapeList) {
                            RecordList2 text = shape.textFrame;
                            if (text != null) {
                                StyleTable.apply(this, shape.getFormat(), 0);
                            }
                            if (shape.getShapeType() == 5) {
                                ((WidgetCopier) shape).widget.updateFonts(shapeList.workbook.fontTable);
                            }
                        }
                    }
                    continue;
                }
                sheet2.charts.get(0).updateFonts(this.fontTable);
            }

            // Only styles with flag 24 set have their number format turned into an id.
            for (int value = 0; value < this.cellStyles.size(); value++) {
                CellStyle2 style = this.cellStyles.get(value);
                if (style.isSet(24)) {
                    String extName = style.numberFormat;
                    if (!StringUtil.isEmpty(extName)) {
                        style.formatIndex = getFormatIndex(extName);
                    }
                }
            }

            for (Worksheet2 sheet : (Iterable<Worksheet2>) this.items) {
                // Charts and their widget shapes are refreshed for every book format except 6.
                if (this.book.formatId != 6) {
                    for (Chart chartObject : sheet.charts) {
                        chartObject.refresh();
                        if (chartObject.drawingView != null && chartObject.getChartView().size() > 0) {
                            for (SheetShape shape : (Iterable<SheetShape>) chartObject.getChartView()) {
                                if (shape.getShapeType() == 5) {
                                    ((WidgetCopier) shape).widget.refresh();
                                }
                            }
                        }
                    }
                }
                RecordList2 tables = sheet.pivotTables;
                if (tables != null && tables.size() > 0) {
                    for (PivotTable2 pivotTable : (Iterable<PivotTable2>) sheet.pivotTables) {
                        // Pivot field formats become ids. Data fields store the id in their data
                        // info, and other fields store it in their own number format. Either way
                        // it is cut to a short.
                        if (pivotTable.layout.columnFields.count() > 0) {
                            for (ConnectionRequest node : (ArrayList<ConnectionRequest>) pivotTable.layout.columnFields.items) {
                                String dataStyle = node.getNumberFormat();
                                if (!StringUtil.isEmpty(dataStyle)) {
                                    int styleIndex = getFormatIndex(dataStyle);
                                    if (node.isDataField()) {
                                        node.dataInfo.formatId = (short) styleIndex;
                                        continue;
                                    }
                                    node.numberFormat.formatIndex = (short) styleIndex;
                                }
                            }
                        }

                        if (pivotTable.layout.rowFields.count() > 0) {
                            for (ConnectionRequest node : (ArrayList<ConnectionRequest>) pivotTable.layout.rowFields.items) {
                                String dataStyle = node.getNumberFormat();
                                if (!StringUtil.isEmpty(dataStyle)) {
                                    int styleIndex = getFormatIndex(dataStyle);
                                    if (node.isDataField()) {
                                        node.dataInfo.formatId = (short) styleIndex;
                                        continue;
                                    }
                                    node.numberFormat.formatIndex = (short) styleIndex;
                                }
                            }
                        }
                    }
                }
            }

            FormulaCompilerState fw = new FormulaCompilerState(this.book, options);
            // The row and cell pass runs only when the save options ask for shared-formula
            // compaction or for column or row processing. Otherwise the method returns null marks.
            if (fw.compactShared || fw.processColumns || fw.processRows) {
                int sheetIndex = fw.book.sheets.size() - 1;
                hj = null;
                // Sheets are visited from the last to the first. sheetIndex is only decremented
                // when a sheet's rows run out, which is what moves the loop to the next sheet.
                while (sheetIndex > -1) {
                    fw.sheet = fw.book.sheets.getSheet(sheetIndex).cellData;
                    if (fw.processRows) {
                        int rowOptions = fw.rowOptions;
                        // Row flags count as clear when bits 0 and 1 of the row options are both
                        // zero, and column flags when bits 2 and 3 are.
                        fw.rowFlagsClear = (rowOptions & 3) == 0;
                        fw.columnFlagsClear = (rowOptions & 0xc) == 0;
                        fw.currentOptions = rowOptions;
                    }

                    if (fw.processColumns || fw.processColumnStyles) {
                        ColumnInfoList columns = fw.columns;
                        ColumnInfo defaultColumn = columns.defaultColumn;
                        if (defaultColumn != null) {
                            fw.processColumn(defaultColumn);
                        }
                        for (int i = columns.size() - 1; i > -1; i--) {
                            fw.processColumn(columns.getColumn(i));
                        }
                    }

                    if (fw.processRows) {
                        if (!fw.rowFlagsClear) {
                            // The marks object and each array are created only when first needed,
                            // so the result stays null when no sheet sets a flag.
                            if (hj == null) {
                                hj = new SheetMarks(fw.capacity, fw.book);
                                int count = hj.count;
                                Arrays.fill(hj.rowMarks = new boolean[count], 0, count, false);
                            } else if (hj.rowMarks == null) {
                                int count = hj.count;
                                Arrays.fill(hj.rowMarks = new boolean[count], 0, count, false);
                            }
                            hj.rowMarks[sheetIndex] = true;
                        }
                        if (!fw.columnFlagsClear) {
                            if (hj == null) {
                                hj = new SheetMarks(fw.capacity, fw.book);
                                int count = hj.count;
                                Arrays.fill(hj.columnMarks = new boolean[count], 0, count, false);
                            } else if (hj.columnMarks == null) {
                                int count = hj.count;
                                Arrays.fill(hj.columnMarks = new boolean[count], 0, count, false);
                            }
                            hj.columnMarks[sheetIndex] = true;
                        }
                    }
                    if (fw.compactShared || fw.processRows) {
                        Worksheet4 cells = fw.sheet;
                        cells.sheetData.rowCursor.clear();
                    }
                    ItemSequence rows = fw.sheet.sheetData.columns;

                    Cursor3 iterator = rows.cellIterator();
                    fw.lastRow = -1;
                    while (true) {
                        int row = iterator.next();
                        fw.cursor = row;
                        // A negative row ends the sheet. Rows are compacted, and in row mode, when
                        // option bit 1 is off and row option bit 0 is on, the last row below the
                        // row limit gets the flag set in its byte 1.
                        if (row < 0) {
                            if (fw.processRows) {
                                fw.compact();
                                if ((fw.currentOptions & 2) == 0 && (fw.rowOptions & 1) != 0) {
                                    int lastRow = fw.lastRow;
                                    if (lastRow > -1 && lastRow < fw.rowLimit) {
                                        ItemSequence previous = fw.previousRow;
                                        previous.setStyleByte(Attributes.withFlag(previous.readByteAt(1), true), 1);
                                    }
                                }
                            } else if (fw.compactShared) {
                                fw.compact();
                            }
                            sheetIndex--;
                            break;
                        }
                        fw.currentRow = rows.getChildAt(row);
                        fw.processRow();
                        if (fw.currentRow.size() > 0) {
                            Cursor3 cellIterator = fw.currentRow.cellIterator();
                            while ((fw.cursor = cellIterator.next()) >= 0) {
                                fw.processCell();
                            }
                        }

                        if (fw.processRows) {
                            // Option bit 3 sets the flag on the previous row, unless bit 0x20 of
                            // its byte 1 is already set.
                            if ((fw.currentOptions & 8) != 0) {
                                ItemSequence previous = fw.previousRow;
                                if (previous != null) {
                                    byte ot = previous.readByteAt(1);
                                    if ((ot & 0xff & 0x20) == 0) {
                                        fw.previousRow.setStyleByte(Attributes.withFlag(ot, true), 1);
                                    }
                                }
                            }

                            // Bits 0x30 of byte 1 are cleared first. When option bit 1 or 2 is
                            // set, 0x10 is set back for bit 2 and the flag follows bit 1. For
                            // example, options 4 store the byte with 0x10 set and the flag off.
                            byte ot = (byte) (fw.currentRow.readByteAt(1) & 0xff & 0xcf);
                            int options_1 = fw.currentOptions;
                            if ((options_1 & 6) != 0) {
                                byte updated = Attributes.withFlag((byte) ((options_1 & 4) != 0 ? ot | 0x10 : ot & 0xef),
                                        (options_1 & 2) != 0);
                                fw.currentRow.setStyleByte(updated, 1);
                            }
                            fw.previousRow = fw.currentRow;
                        }
                    }
                }

                if (fw.compactShared) {
                    SharedFormulaTable formulas = fw.sharedFormulas;
                    SharedFormula[] entries = formulas.entries;
                    // remap must have one slot per shared formula entry before compact fills it.
                    if (entries.length != fw.remap.length) {
                        fw.remap = new int[entries.length];
                    }

                    // The code treats the return value as the number of cell references still to
                    // rewrite. Nothing is rewritten when it is zero or less.
                    int newRef = formulas.compact(fw.usage, fw.remap, null);
                    if (newRef > 0) {
                        // Rewrite shared formula indexes after compaction
                        for (int j = fw.book.sheets.size() - 1; j > -1; j--) {
                            ItemSequence rows = (fw.sheet = fw.book.sheets.getSheet(j).cellData).sheetData.columns;
                            Cursor3 iterator = rows.cellIterator();
                            remapping: while (true) {
                                int holder = iterator.next();
                                if (holder < 0) {
                                    break;
                                }
                                ItemSequence row = rows.getChildAt(holder);
                                if (row.size() > 0 && row.isWritable()) {
                                    Cursor3 cellIterator = row.cellIterator();
                                    while (true) {
                                        int cell = cellIterator.next();
                                        if (cell >= 0) {
                                            // Only cells with block size 4 hold a shared index.
                                            // Those whose index has not moved are left unchanged.
                                            if (row.sizeOf(cell) != 4) {
                                                continue;
                                            }
                                            int shareIndex = row.getBlockSize(cell);
                                            int newIndex = fw.remap[shareIndex];
                                            if (shareIndex == newIndex) {
                                                continue;
                                            }
                                            row.setObjectIndex(cell, newIndex);
                                            // Scanning stops once the last expected rewrite has
                                            // been made. If the count reaches zero, the labelled
                                            // break ends the scan of that sheet's rows.
                                            if (--newRef != 0) {
                                                continue;
                                            }
                                        }
                                        if (newRef == 0) {
                                            break remapping;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                hj = null;
            }
        } else {
            hj = null;
        }

        SheetNameTable nameTable = this.names;
        for (int i = 0; i < nameTable.workbook.size(); i++) {
            Worksheet2 sheet = nameTable.workbook.getSheet(i);
            try {
                // A sheet with an auto filter gets a built-in "_FILTERDATABASE" name scoped to it
                // (position + 1) that covers the filter range. The name is created when it is
                // missing.
                if (sheet.hasAutoFilter()) {
                    DefinedName ce = nameTable.getEntryAt(nameTable.getOrAddEntry(i, "_FILTERDATABASE"));
                    ce.setBuiltIn(true);
                    ce.record.count = i + 1;
                    ce.setName("_FILTERDATABASE");
                    ce.setArea(i, sheet.getAutoFilter().range);
                } else {
                    // For a sheet without a filter, an existing name with no references is kept
                    // but emptied.
                    int ss = nameTable.findIndex("_FILTERDATABASE", i, false);
                    if (ss > -1) {
                        DefinedName ce = nameTable.getEntryAt(ss);
                        if (ce.getReferenceCount() == 0) {
                            ce.setBuiltIn(true);
                            ce.record.data = null;
                            ce.formula = null;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while setting filter names is reported as a single state exception,
                // and the original cause is dropped.
                throw new SheetStateException(6, "error in set autofilter");
            }
        }

        revisionCheck: {
            // A shared workbook without revisions gets default ones for save option 16 or options
            // 6 to 10, unless a revision source is still waiting to be read.
            if (this.book.settings.isShared()) {
                RecordList2 revisionList = this.revisions;
                if (revisionList == null || revisionList.size() == 0) {
                    int format = options.count;
                    if (format != 16) {
                        switch (format) {
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                break;
                            default:
                                break revisionCheck;
                        }
                    }
                    DocumentInfo source = this.book.pivot;
                    if (source == null || source.revisionInfo == null) {
                        this.getOrCreateRevisions().initDefaults();
                    }
                }
            }
        }

        for (Worksheet2 sheet : (Iterable<Worksheet2>) this) {
            TableList o = sheet.getTables();
            for (int i = 0; i < o.size(); i++) {
                NamedRange2 jd = o.getTable(i);
                // Table header cells and column labels are kept in step. Cell types other than 3
                // and 5 have their value set to their own text, and that text becomes the label.
                // An empty type-5 cell takes the label. Type 3 is left unchanged.
                if (jd.hasHeaderRow()) {
                    Worksheet4 cells = jd.owner.parent.cellData;
                    int row = jd.firstRow;
                    TableRow rowObj = cells.sheetData.fetchRow(row);
                    if (rowObj != null) {
                        for (int k = 0; k < jd.ref.size(); k++) {
                            TableColumn frl = jd.ref.getItem(k);
                            int firstColumn = ((NamedRange2) frl.parent.owner).firstCol;
                            Cell7 collcell = rowObj.getCellAt(frl.indexInParent() + firstColumn, false, true);
                            int type = collcell.getType();
                            if (type != 3) {
                                String val = collcell.getText();
                                if (type != 5) {
                                    collcell.setValue(val);
                                    val = collcell.getText();
                                } else if (StringUtil.isEmpty(val)) {
                                    collcell.setValue(frl.label);
                                    continue;
                                }
                                frl.label = val;
                            }
                        }
                    }
                }
            }

            BlockList ci = sheet.conditionalFormats;
            if (ci != null) {
                ci.compactRows(options);
            }

            RangeList ranges = sheet.validations;
            if (ranges != null) {
                // Validations are walked from the last one, so removing a validation that covers
                // no cells does not shift the ones still to visit.
                for (int k = ranges.size() - 1; k >= 0; k--) {
                    CellValidation cap = ranges.getValidation(k);
                    CellAreaList pv = cap.cache;
                    if (pv.size == 0) {
                        ranges.removeAt(k);
                    } else if (cap.enabled) {
                        // An enabled validation with no compiled formula is reset to kind 0.
                        if (cap.compiledFormula == null && cap.kind != 0) {
                            cap.setKind(0);
                        } else {
                            int validationType = cap.kind;
                            if (validationType == 1 || validationType == 2 || validationType == 4
                                    || validationType == 5 || validationType == 6) {
                                int operator = cap.mode;
                                // For kinds 1, 2, 4, 5 and 6, modes 0 and 7 need a second formula.
                                // When it is missing the save fails, and the message names the
                                // sheet and the first cell of the validation.
                                if ((operator == 0 || operator == 7) && cap.compiledSecondary == null) {
                                    CellArea range4 = pv.get(0);
                                    String message = StringBuilders.of("You must enter data as validation criteria if the operator is between or notbetween.")
                                            .append(ranges.document.name).append("!")
                                            .append(NameUtil.formatAddress(range4.startRow, range4.startColumn)).toString();
                                    throw new SheetStateException(2, message);
                                }
                            }
                        }
                    }
                }
            }
        }

        return hj;
    }

    public final void setSharedFormulas(ListStore x) {
        this.calcEngine = x;

        // Every sheet's current row sequence and row cursor are given the same store, so the
        // workbook and its cells keep agreeing on shared indexes.
        for (int i = this.size() - 1; i > -1; --i) {
            Worksheet2 sheet = this.getSheet(i);
            Worksheet4 view = sheet.cellData;

            ItemSequence _table = view.currentRow;
            _table.setSharedFormulas(x);
            view.sheetData.rowCursor.setStore(x);
        }
    }

    public final int[] findExternalName(String string, boolean create) {
        SupBookTable supBooks = this.externalSheets;
        NameTable ai = null;
        int i = 0;
        int nameIndex;
        boolean found;
        // Finds the first add-in supporting book. i is -1 when there is none.
        while (true) {
            int count = supBooks.size();
            nameIndex = -1;
            if (i >= count) {
                found = false;
                i = -1;
                break;
            }
            ai = supBooks.get(i);
            if (ai.isAddIn()) {
                found = true;
                break;
            }
            i++;
        }
        int refIndex;
        if (found) {
            // The add-in's reference entry is looked up with 65534 for both sheet ends.
            refIndex = this.refTable.find(i, 65534, 65534);
            int k = 0;
            while (true) {
                boolean exists;
                // Names are compared without regard to case. A missing name is appended when
                // create is true; otherwise the method returns null.
                if (k < ai.externalNames.size()) {
                    if (!UtilityHelper.equalsIgnoreCase(((ExternalNameEncoder) ai.externalNames.get(k)).buffer.name, string)) {
                        k++;
                        continue;
                    }
                    nameIndex = k;
                    exists = true;
                } else {
                    exists = false;
                }
                if (!exists) {
                    if (!create) {
                        return null;
                    }
                    ExternalNameEncoder externalName = new ExternalNameEncoder(ai);
                    externalName.setNameError(string, false);
                    ListUtil.add(externalName, ai.externalNames);
                    nameIndex = ai.externalNames.size() - 1;
                }
                break;
            }
        } else {
            // With no add-in book, create builds one (kind 2) holding just this name, appends it,
            // and adds a reference entry whose book index is masked to 16 bits. The name's index
            // is then 0.
            if (!create) {
                return null;
            }
            NameTable addIn = new NameTable();
            addIn.kind = 2;
            ExternalNameEncoder externalName = new ExternalNameEncoder(addIn);
            externalName.setNameError(string, false);
            ListUtil.add(externalName, addIn.externalNames);
            this.externalSheets.add(addIn);
            refIndex = this.refTable.add(this.externalSheets.size() - 1 & 0xffff, 65534, 65534);
            nameIndex = 0;
        }
        // Returns {reference index, name index within the add-in book}.
        return new int[]{refIndex, nameIndex};
    }

    public final int addSheet() {
        // At most 65535 sheets, because sheet numbers in the reference table are 16-bit.
        if (this.size() >= 0xFFFF) {
            throw new SheetStateException(10, "Too much worksheet objects.");
        }
        Worksheet2 sheet = new Worksheet2(this);

        String name;
        // Tries "Sheet" + the next counter value until no sheet has that name, compared without
        // regard to case. For example, with the counter at 1 and "Sheet2" taken, the new sheet is
        // "Sheet3".
        do {
            ++this.nextSheetIndex;
            name = StringBuilders.of("Sheet").append(this.nextSheetIndex).toString();
        } while (this.getSheetByName(name) != null);

        sheet.name = name;
        ListUtil.add(sheet, this.items);
        int sheetId = this.items.size() - 1;
        this.sheetIndexCache = null;
        int activeSheetId = this.activeSheetId;

        // Adds a single-sheet reference entry in the own book for the new position, which is also
        // the return value.
        this.refTable.add(activeSheetId, sheetId, sheetId);

        return sheetId;
    }

    public final void setDefaultStyle(CellStyle2 style) {
        // A null style is ignored and nothing changes.
        if (style == null) {
            return;
        }
        style.workbook = this;
        CellStyle font = style.font;
        if (font != null) {
            font.workbook = this;
        }

        // Slot 0 becomes a copy of the style, and font slot 0 is replaced by that copy's font.
        // This must happen before updateDefaultFontMetrics, which reads font 0.
        CellStyle2 rowStyle = styles.get(0);
        rowStyle.copyFrom(style, null);
        fontTable.items.set(0, rowStyle.getFont());

        rowStyle.setStyleFlag(false);
        rowStyle.parentIndex = -1;
        // Slot 0 ends up as a non-style entry with no parent and all twelve low flag bits set.
        rowStyle.flags = 4095;

        defaultSheetData = style;
        // Slot 15 must hold a style entry. A style that is not one is copied into a new entry with
        // flags 0 and the style flag set.
        if (!style.isStyle()) {
            defaultSheetData = new CellStyle2(this);
            defaultSheetData.copyFrom(style, null);
            defaultSheetData.flags = 0;
            defaultSheetData.setStyleFlag(true);
        }
        styles.set(15, defaultSheetData);

        updateDefaultFontMetrics();
    }

    public Workbook3(Workbook2 book, boolean ignoreFormat) {
        this.book = book;
        this.names = new SheetNameTable(this);
        this.nextSheetIndex = 1;
        this.hyperlinks = new ResponseHandler(this);
        this.formulaCompiler = new FormulaCompiler(this);
        this.fontTable = new StyleTable();
        this.numberFormats = new ArrayList();
        this.styles = new WorkbookStyleTable(this);
        this.cellStyles = new ValueList(this, 0);
        this.charts = new ValueList(this, 0);
        this.externalSheets = new SupBookTable(1);
        this.refTable = new SheetTable();
        this.calcEngine = new IndexedCache();
        this.extraInfo = null;
        this.fontHeight = 7;
        this.defaultColumnWidth = 255.0d;
        // With ignoreFormat the tables stay empty for the caller to fill. Otherwise init(0xFFFF)
        // runs every setup step: own book entry, default styles, font metrics and first sheet.
        if (!ignoreFormat) {
            init(0xFFFF);
        }
    }

    public final int getFormatIndex(String name) {
        // Known formats are matched without regard to case and keep their id. Unknown ones are
        // appended with a new id, so repeated calls with the same text return the same id.
        for (int i = 0; i < this.numberFormats.size(); i++) {
            NameEntry info = (NameEntry) this.numberFormats.get(i);
            if (StringUtil.equalsIgnoreCase(name, info.getFormat())) {
                return info.getIndex();
            }
        }
        // Custom number formats get indexes from 177 upwards
        if ((this.maxSharedStringIndex & 0xffff) < 176) {
            this.maxSharedStringIndex = 176;
        }
        this.maxSharedStringIndex++;
        NameEntry info = new NameEntry();
        info.set(this.maxSharedStringIndex, name);
        ListUtil.add(info, this.numberFormats);
        return this.maxSharedStringIndex;
    }


    public final ProtectionSettings getProtection() {
        if (this.extraInfo == null) {
            this.extraInfo = new ProtectionSettings();
        }
        return this.extraInfo;
    }

    public final Worksheet2 getSheet(int index) {
        return (Worksheet2) this.items.get(index);
    }

    public final boolean hasProtection() {
        ProtectionSettings settings = this.extraInfo;
        // True only when protection settings exist and at least one of their write-protected,
        // encrypted or hidden flags is set.
        return settings != null && (settings.writeProtected || settings.encrypted || settings.hidden);
    }

    public final GenericInverseLeaf getExtraProps() {
        if (this.extraProps == null) {
            this.extraProps = new GenericInverseLeaf();
        }
        return this.extraProps;
    }

    public final TileList getSheetCache() {
        if (this.cellCache == null) {
            this.cellCache = new TileList(1, this);
        }
        return this.cellCache;
    }

    /** A new slicer cache list of this workbook, apart from the one getSheetCache keeps. */
    public final TileList createTileList() {
        return new TileList(1, this);
    }

    public final NameTableWriter getNameTableWriter() {
        if (this.headerFooter == null) {
            this.headerFooter = new NameTableWriter(this);
        }
        return this.headerFooter;
    }

    public final StyleCatalog getStyleCatalog() {
        if (this.palette == null) {
            this.palette = new StyleCatalog(this);
        }
        return this.palette;
    }

    public final NodeList2 getBookOptions() {
        if (this.bookOptions == null) {
            this.bookOptions = new NodeList2();
        }
        return this.bookOptions;
    }

    public final NamespaceScope getPrintSettings() {
        if (this.printSettings == null) {
            this.printSettings = new NamespaceScope(this);
        }
        return this.printSettings;
    }

    public final CellStyle2 getStyle(int style) {
        // Index 15 and any index out of range go to the default style instead of the table entry.
        if (style != 15 && style >= 0 && style < this.styles.count()) {
            return this.styles.get(style);
        }
        return getDefaultStyle();
    }

    public final String getNumberFormat(int refSheetid) {
        String ret = "";
        // Searched from the last entry, so a later duplicate id wins. An unknown id gives "".
        int i = this.numberFormats.size();
        while (true) {
            i--;
            if (i < 0) {
                return ret;
            }
            NameEntry info = (NameEntry) this.numberFormats.get(i);
            if (refSheetid == info.getIndex()) {
                return info.getFormat();
            }
        }
    }

    public final SheetTable getRefTable() {
        return this.refTable;
    }

    public final SlicerStyleFactory getSlicerStyles() {
        if (this.helperCache == null) {
            this.helperCache = new SlicerStyleFactory(this);
        }
        return this.helperCache;
    }

    public final int getActiveSheetId() {
        return this.activeSheetId;
    }

    public final ByteEncoder getPrefixFormats() {
        if (this.prefixFormats == null) {
            this.prefixFormats = new ByteEncoder(0);
        }
        return this.prefixFormats;
    }

    public final ByteEncoder getSuffixFormats() {
        if (this.suffixFormats == null) {
            this.suffixFormats = new ByteEncoder(1);
        }
        return this.suffixFormats;
    }

    public final CellStyle2 getDefaultStyle() {
        if (this.defaultSheetData == null) {
            this.defaultSheetData = new CellStyle2(this);
            this.defaultSheetData.init(15, this);
        }
        return this.defaultSheetData;
    }

    @Override
    public final void clear() {
        // Only the sheet list, the name counter and the defined names are reset. Styles, fonts,
        // formats and references are kept.
        this.items.clear();
        this.nextSheetIndex = 0;
        this.names = new SheetNameTable(this);
    }

    public final CellStyle getDefaultFont() {
        return this.styles.get(15).getFont();
    }

    public final void init(int flags) {
        // Bit 0 adds the own-book entry and makes it book 0. Bit 4 fills the default styles. Bit 5
        // computes font metrics, which needs the fonts set up by the styles step. Bit 1 adds the
        // first sheet, selected, with its reference entry.
        if ((flags & 1) != 0) {
            NameTable ai = new NameTable(1);
            this.externalSheets.addAndGetIndex(ai);
            this.activeSheetId = 0;
        }
        if ((flags & 16) != 0) {
            ((WorkbookStyleTable) this.styles).initDefaults();
        }
        if ((flags & 32) != 0) {
            this.updateDefaultFontMetrics();
        }
        if ((flags & 2) != 0) {
            Worksheet2 sh = new Worksheet2(this, 0);
            sh.setSelected(true);
            ListUtil.add(sh, this.items);
            this.refTable.add(this.activeSheetId,
                    0, 0);
        } else {
            // Without a first sheet the name counter restarts at 0, so the first generated name is
            // "Sheet1".
            this.nextSheetIndex = 0;
        }
    }

    public final int indexOfStyle(CellStyle2 style) {
        return this.styles.indexOf(style);
    }

    public final NameList getLinkTable() {
        if (this.linkTable == null) {
            this.linkTable = new NameList(this);
        }
        return this.linkTable;
    }

    public final ValueList getCharts() {
        if (this.charts == null) {
            this.charts = new ValueList(this, 0);
        }
        return this.charts;
    }

    public final AnnotationStore getAnnotations() {
        if (this.annotations == null) {
            this.annotations = new AnnotationStore(1);
        }
        return this.annotations;
    }

    public final Worksheet2 getSheetById(int index) {
        // Matches the sheet's stored sheetId, not its position in the list. Returns null when no
        // sheet has that id.
        for (Worksheet2 sh : (Iterable<Worksheet2>) this) {
            if (sh.sheetId == index) {
                return sh;
            }
        }
        return null;
    }

    public final DocumentModel getOrCreateRevisions() {
        if (this.revisions == null) {
            this.revisions = new DocumentModel(this.book);
        }
        return this.revisions;
    }

    public final Worksheet2 addSheet(String name) {
        int index = this.addSheet();
        // The cache is cleared again after renaming, because its keys are sheet names.
        this.getSheet(index).setName(name);
        this.sheetIndexCache = null;
        return this.getSheet(index);
    }

    /** Number of tables created in the workbook; new tables are named "Table" + this counter. */
    public int tableCounter;

    /** The color palette, as the chart and cell-format record writers name it. */
    public final Stylesheet getMetadata() {
        return getColorPalette();
    }

    public final Stylesheet getFormulaContext() {
        return getColorPalette();
    }

    /** The slicer style collection that built-in and copied slicer styles are added to. */
    public final SlicerStyleFactory getHelper() {
        return getSlicerStyles();
    }

    public final SlicerStyleFactory S0() {
        return getSlicerStyles();
    }

    public final SlicerStyleFactory getStyleSettings() {
        return getSlicerStyles();
    }

    public final SlicerStyleFactory getStyleList() {
        return getSlicerStyles();
    }

    /** Replaces the shared string pool (see setSharedFormulas). */
    public final void setCalcEngine(ListStore pool) {
        setSharedFormulas(pool);
    }

    /** The built-in document properties (title, author, application, ...). */
    public final GenericInverseLeaf getProperties() {
        return getExtraProps();
    }

    /** The defined names. */
    public final SheetNameTable getNames() {
        return this.names;
    }

    /** Number of sheets in the workbook. */
    public final int getSheetCount() {
        return this.items.size();
    }

    /** The shared string index of the text, adding the text to the string table when it is new. */
    public final int getStringIndex(String text) {
        return this.calcEngine.acquire(text).index;
    }

    /** The revision log the revision readers fill (getOrCreateRevisions under RecordParser's name). */
    public final DocumentModel getRevisionStore() {
        return getOrCreateRevisions();
    }

    /** getActiveSheetIndex under the name the sheet writers use. */
    public final int getActiveIndex() {
        return getActiveSheetIndex();
    }

    /** The workbook's slicer caches (TableStyleBuilder), as ShapeList looks them up when copying a slicer. */
    public final TileList getTableStyles() {
        return this.getSheetCache();
    }

    /** The table and pivot style catalog, under the name the range styling code uses. */
    public final StyleCatalog getCustomColorTable() {
        return this.getStyleCatalog();
    }

    /** Removes the sheets from position count on, e.g. those an export added for its own use. */
    public final void truncate(int count) {
        // Removes from the end, so the positions still to remove stay valid. Each removal runs the
        // full name, reference and tab repair of removeAt.
        for (int i = this.size() - 1; i >= count; i--) {
            this.removeAt(i);
        }
    }

    /** The named built-in table or pivot style built for this workbook (StyleCatalog.buildPreset). */
    @Override
    public RecordSet presetStyle(String name) {
        return StyleCatalog.buildPreset(this, name);
    }

    /** The workbook's own number format code of format id (getNumberFormat; "" for a built-in id), as the binary style reader names it. */
    public final String getExternName(int id) {
        return getNumberFormat(id);
    }

    /** The book's picture store that picture fills (PictureFill) keep their pictures in by handle: the level-0 encoder. */
    public final ByteEncoder getResources() {
        return getPrefixFormats();
    }

    /** Makes sure the style table holds the 16 default styles that cell style indices below 16 look up. */
    public final void ensureStyles() {
        ((WorkbookStyleTable) this.styles).initDefaults();
    }

    /** The workbook's tables by upper-cased name (TableList.addTable registers each named one). */
    public final HashMap tablesByName = new HashMap();

    /** The licence state (evaluation flag and notice text) the workbook was opened under. */
    public final LicenseOptions options = new LicenseOptions();

    /** The book's differential formats (dxf): the formats that custom table and slicer style elements take (ShapeList adds a copied slicer style's element formats); made on first use. */
    public java.util.ArrayList<CellStyle2> differentialFormats;

    public final java.util.ArrayList<CellStyle2> getDifferentialFormats() {
        // Created on first use and kept afterwards, like the other lazily made tables of the
        // workbook.
        if (this.differentialFormats == null) {
            this.differentialFormats = new java.util.ArrayList<>();
        }
        return this.differentialFormats;
    }

    /** The drawing group of the charts' own shapes (Chart.getChartView): the level-1 encoder, beside the worksheets' level-0 one. */
    public final ByteEncoder getDrawings() {
        return getSuffixFormats();
    }

    /** The workbook's services: the loader that linked pictures are read through (ClipEntry.openStream). */
    public final WorkbookServices services = new WorkbookServices();

    /** The workbook's structure and window protection (WorkbookStreamWriter writes it); made on first use by getWorkbookProtection. */
    public WorkbookProtection protection;

    public final WorkbookProtection getWorkbookProtection() {
        // Created on first use and then returned unchanged on every later call.
        if (this.protection == null) {
            this.protection = new WorkbookProtection();
        }
        return this.protection;
    }

    /** The shared-formula anchors of the cells' formula tokens (OdfSheetWriter.resolveFormula). */
    public final SharedFormulaTable sharedFormulas = new SharedFormulaTable();

    /**
     * The book's web extensions (office add-ins, ImportContext: id, reference, properties,
     * bindings, snapshot; a web extension shape, IndexedEntry, points at one by index), which
     * DocumentConfig.hasContent asks for; null while there are none. No reader fills it yet.
     */
    public RecordList2 extensions;

    /**
     * The style text falls back on when it has none of its own (TextLayoutHelper.measureText): the
     * book's default font, the first of the font table.
     */
    public final CellStyle getSheetContext() {
        // The first font-table entry, the same one updateDefaultFontMetrics reads.
        return this.fontTable.getStyleAt(0);
    }
}
