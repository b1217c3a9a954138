/*
 * Holds a workbook's shared-workbook settings and its list of revision pages. initializeDocument
 * seeds a fresh model with a new header GUID, one RevisionLog page and one history entry that
 * carries the page's creation time. refresh does work only while enabled is false: it replays
 * every page's actions through a level-1 ViewCommandHandler and then sets enabled, so a second
 * call does nothing.
 */
package app.shape;

import app.util.ListUtil;
import app.core.Guid;

import java.util.Iterator;

public final class DocumentModel extends RecordList2 {
   public int maxDepth;
   public ValueList2 history;
   public boolean readOnly;
   public boolean merged;
   public byte[] headerBytes;
   public boolean enabled;
   public int precision;
   public boolean showGrid;
   public String author;
   public int zoomLevel;
   public Workbook2 owner;
   public boolean locked;
   public boolean hidden;
   public long timestamp;
   public boolean dirtyState;
   public int pageIndex;
   public boolean snapping;
   public byte[] footerBytes;
   public String ownerName;
   public boolean wrapText;
   public boolean autoSave;

    /**
     * Needs owner set, which the constructor does, because the sheet count is read from it. Each
     * call adds one more page and one more history entry.
     */
    public final void initializeDocument() {
        this.headerBytes = Guid.newGuid().toByteArray();
        RevisionLog page = new RevisionLog();
        this.addPage(page);
        Guid guid = Guid.newGuid();
        page.relations.data = guid.toByteArray();
        page.relations.workbook = DateValue.now();
        int sheetCount = this.owner.sheets.getCount();
        // The version is one past the sheet count, and widths holds the 1-based sheet numbers.
        // With 3 sheets, version is 4 and widths becomes {1, 2, 3}; with 0 sheets, version is 1
        // and widths is empty.
        page.relations.version = sheetCount + 1;
        page.relations.password = "Administrator";
        page.relations.widths = new int[sheetCount];

        for(int sheet = 1; sheet <= sheetCount; ++sheet) {
            page.relations.widths[sheet - 1] = sheet;
        }

        // The history entry takes the same handle time as the page's relations.workbook value, so
        // both record one creation moment.
        ResourceEntry2 resource = new ResourceEntry2();
        ListUtil.add(resource, this.history.entries);
        resource.payload = Guid.newGuid().toByteArray();
        resource.label = "Administrator";
        resource.length = -524803953;
        resource.handle = page.relations.workbook;
    }

    /**
     * The constructor leaves enabled true, so refresh has no effect until enabled is set to false.
     * Other defaults set here are pageIndex 1, precision 6, maxDepth 30 and zoomLevel 0.
     */
    public DocumentModel(Workbook2 owner) {
        this.dirtyState = false;
        this.autoSave = true;
        this.wrapText = true;
        this.maxDepth = 30;
        this.showGrid = true;
        this.snapping = true;
        this.zoomLevel = 0;
        this.pageIndex = 1;
        this.precision = 6;
        this.author = "Examplesoft";
        this.enabled = true;
        this.history = new ValueList2(2);
        this.owner = owner;
    }

    public final void addPage(RevisionLog page) {
        ListUtil.add(page, this.items);
        this.items.size();
    }

    /**
     * Every item is cast to RevisionLog, so the list must hold only pages added through addPage.
     * One handler is shared across all pages, and pages are replayed in iteration order.
     */
    public final void refresh(FormulaParser2 parser) {
        if(!this.enabled) {
            ViewCommandHandler handler = new ViewCommandHandler(parser);
            handler.setLevel(1);
            Iterator iterator = this.iterator();

            while(iterator.hasNext()) {
                RevisionLog page = (RevisionLog)iterator.next();
                page.actions.apply(handler);
            }

            this.enabled = true;
        }
    }

    /** initializeDocument under the name the workbook's revision loader uses. */
    public final void initDefaults() {
        initializeDocument();
    }

    // the shared-workbook header the BIFF reader fills (RecordParser records 404-406)
    public boolean active;
    public String label;
    public String title;
    public int number;
    public String text;
    public short version;
    public boolean shared;
    public boolean tracked;
    public boolean visible;
    public boolean highlighted;
    public boolean personal;
    public byte[] guid;
    public byte[] lastGuid;
    public int revisionCount;
    public int refFormat;
    public short count;
}
