/*
 * Holds one cell comment's state: its visibility, language, sheet name, and a view over the
 * sheet's cell table whose text document serves as both its options and its content. copyFrom
 * clones another comment into this one and rebuilds each of the source's entries under this
 * comment. For each entry, the display token is remapped from the source workbook's book-options
 * list to the target's, matching first by token and then by title. Title entries missing from the
 * target are appended to it, and entries with no source match fall back to the target's default
 * owner entry.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;

public final class CellComment {
    public ShapeWrapper items;
    public String sheetName = null;
    public BookContext book;
    public SheetCellView refs;
    public boolean hidden;
    public String language;
    public int index;
    public short flags;

    public CellComment(BookContext book) {
        this.book = book;
        Worksheet2 sheet = book.sheet;
        // The view is built with this comment as its owner; getOptions and getContent both return
        // the same document from it.
        this.refs = new SheetCellView(sheet.getCellTable(), this);
        this.hidden = false;
        // The language defaults to the name of the owning workbook's format setting.
        this.language = this.book.sheet.workbook.book.settings.format.getName();
    }

    /**
     * The refs field must be set on this comment and on the source; with the no-argument
     * constructor, getOptions throws a NullPointerException.
     */
    public final void copyFrom(CellComment source, SheetMapper mapper) {
        this.getOptions().copyFrom(source.getOptions(), mapper);
        this.hidden = source.hidden;
        this.language = source.language;
        this.sheetName = source.sheetName;
        // When the source has no entries, items keeps its current value, so earlier entries are
        // not cleared.
        if (source.items != null && source.items.size() > 0) {
            this.items = new ShapeWrapper(this);

            for(HyperlinkRef sourceItem : (Iterable<HyperlinkRef>)source.items) {
                HyperlinkRef copy = new HyperlinkRef(this.items);
                copy.relation = sourceItem.relation;
                copy.label = sourceItem.label;
                copy.target = sourceItem.target;
                Workbook3 sourceData = mapper.sourceSheet.sheets;
                Workbook3 targetData = mapper.targetSheet.sheets;
                NodeList2 sourceCache = sourceData.getBookOptions();
                String display = sourceItem.display;
                BannerInfo match = null;

                // This is a linear search on token, and the first equal token wins; an unmatched
                // token leaves match null.
                for(int i = 0; i < sourceCache.size(); ++i) {
                    if (StringUtil.equalsText(sourceCache.getNodeAt(i).token, display)) {
                        match = sourceCache.getNodeAt(i);
                        break;
                    }
                }

                BannerInfo resolved;
                if (match != null) {
                    NodeList2 targetCache = targetData.getBookOptions();
                    String title = match.title;
                    BannerInfo targetMatch = null;

                    // Lookup in the target uses the title, not the token, because tokens may
                    // differ between workbooks.
                    for(int j = 0; j < targetCache.size(); ++j) {
                        if (StringUtil.equalsText(targetCache.getNodeAt(j).title, title)) {
                            targetMatch = targetCache.getNodeAt(j);
                            break;
                        }
                    }

                    if (targetMatch != null) {
                        resolved = targetMatch;
                    } else {
                        // Not in the target yet: append a copy and use the new last entry
                        NodeList2 addedTo = targetData.getBookOptions();
                        ListUtil.append(new BannerInfo(match.title, match.subtitle, match.adType), addedTo.items);
                        // The appended entry is the last one, so its index is size minus one; for
                        // example, two existing entries give index 2.
                        int addedIndex = addedTo.items.size() - 1;
                        resolved = targetData.getBookOptions().getNodeAt(addedIndex);
                    }
                } else {
                    // With no source match, the target's owner entry is used. If the owner is
                    // unset and the list is empty, a fixed entry is appended first, then the owner
                    // is set to element 0.
                    NodeList2 defaults = targetData.getBookOptions();
                    if ((BannerInfo)defaults.owner == null) {
                        if (defaults.size() == 0) {
                            ListUtil.append(new BannerInfo("Aspose.Cells", "S::user@mail.example::00000000-0000-0000-0000-000000000000", "AD"), defaults.items);
                            defaults.items.size();
                        }

                        defaults.owner = defaults.getNodeAt(0);
                    }

                    resolved = (BannerInfo)defaults.owner;
                }

                // The display token now points into the target's list, not the source's.
                copy.display = resolved.token;
                copy.tooltip = sourceItem.tooltip;
                ShapeWrapper targetItems = this.items;
                ListUtil.append(copy, targetItems.items);
                targetItems.items.size();
            }

        }
    }

    public final TextDocument getOptions() {
        return this.refs.getDocument();
    }

    public CellComment(BookContext book, int index, int flags) {
        this.hidden = true;
        this.index = index;
        // The cast to short keeps only the low 16 bits of flags.
        this.flags = (short)flags;
        this.book = book;
        Worksheet2 sheet = book.sheet;
        this.refs = new SheetCellView(sheet.getCellTable(), this);
        this.language = this.book.sheet.workbook.book.settings.format.getName();
    }

    public CellComment() {
    }

    public final boolean hasContent() {
        return !this.refs.isEmpty();
    }

    /** The comment's text (the text document of its shape). */
    public final TextDocument getContent() {
        return this.refs.getDocument();
    }
}
