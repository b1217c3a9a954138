package app.shape;

/**
 * The workbook's cell style table (Workbook3.styles): the CellStyle2 entries that cells address by index. The first 16
 * are the defaults (0 the Normal style, 15 the default cell style); a style equal to one already held is not added
 * twice.
 */
public final class WorkbookStyleTable extends RecordList2<CellStyle2> implements SheetStyles {
    public final Workbook3 workbook;

    public WorkbookStyleTable(Workbook3 workbook) {
        this.workbook = workbook;
    }

    /** Fills an empty table with the 16 default styles; an empty font table takes their font as font 0. */
    public final void initDefaults() {
        while (this.items.size() < 16) {
            this.items.add(new CellStyle2(this.workbook));
        }
        if (this.workbook.fontTable.count() == 0) {
            this.workbook.fontTable.assignStyleIndex(getStyle(0).getFont());
        }
    }

    @Override
    public final int registerStyle(CellStyle2 style) {
        int index = findIndex(style);
        if (index != -1) {
            return index;
        }
        this.items.add(style);
        return this.items.size() - 1;
    }

    /** registerStyle under the name the table-style grid uses. */
    public final int intern(CellStyle2 style) {
        return registerStyle(style);
    }

    @Override
    public final CellStyle2 getStyle(int index) {
        return (CellStyle2) this.items.get(index);
    }

    public final CellStyle2 styleAt(int index) {
        return getStyle(index);
    }

    @Override
    public final int getStyleCount() {
        return this.items.size();
    }

    public final int getSize() {
        return getStyleCount();
    }

    /** The workbook's own table, which styles are added to (the views over it are not). */
    @Override
    public final boolean isLocked() {
        return true;
    }

    @Override
    public final CellStyle2 findStyle(String name) {
        for (CellStyle2 style : this) {
            if (style.name != null && style.name.equalsIgnoreCase(name)) {
                return style;
            }
        }
        return null;
    }

    public final CellStyle2 findByName(String name) {
        return findStyle(name);
    }

    @Override
    public final int findIndex(CellStyle2 style) {
        for (int i = 0; i < this.items.size(); i++) {
            if (getStyle(i).sameAs(style)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int indexOf(CellStyle2 style) {
        return registerStyle(style);
    }

    @Override
    public final void setStyle(int index, CellStyle2 style) {
        this.items.set(index, style);
    }

    public final void setStyleAt(int index, CellStyle2 style) {
        setStyle(index, style);
    }

    /**
     * The index of the style that is the one at baseIndex (the default cell style when negative) with the number
     * format of formatIndex, or of formatCode when formatIndex is negative.
     */
    public final int resolveFormatStyle(Integer formatIndex, int baseIndex, String formatCode) {
        CellStyle2 style = new CellStyle2(this.workbook);
        style.copyFrom(getStyle(baseIndex < 0 ? 15 : baseIndex), null);
        if (formatIndex != null && formatIndex >= 0) {
            style.setNumberFormat(formatIndex.intValue());
        } else {
            style.setNumberFormat(formatCode);
        }
        return registerStyle(style);
    }

    @Override
    public final boolean isRowStore() {
        return true;
    }

    /**
     * Puts a new named style into the free (null) slot at index, or appends it when index is -1
     * (no free slot): HyperlinkInfo's new "Hyperlink" style.
     */
    public final void insertStyle(int index, CellStyle2 style) {
        if (index < 0) {
            this.items.add(style);
        } else {
            this.items.set(index, style);
        }
    }

    @Override
    public final boolean needsUpgrade() {
        return true;
    }

    /** Fills the table up to the 16 default styles (a loaded file with fewer style records). */
    public final void upgrade() {
        initDefaults();
    }
}
