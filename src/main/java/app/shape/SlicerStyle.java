package app.shape;

/**
 * A slicer style: its name and, per slicer element (0 whole slicer, 1 header, 2-7 the item
 * states), the differential format drawn for it. The built-in styles come from SlicerStyles and
 * k_2; custom ones are read with the workbook and copied between workbooks by ShapeList.
 */
public final class SlicerStyle {
    /** The catalog of the workbook that owns the style. */
    public StyleCatalog parent;
    /** The workbook's list of slicer styles this style belongs to. */
    public RecordList2 list;
    /** The style's name record; info is the same record under the name the lookups use. */
    public Header header;
    public Header info;
    /** One StreamEntry per element: offset is the element type, stream its format. */
    public ConnectionList elements;

    public SlicerStyle(StyleCatalog parent, String name, RecordList2 list) {
        this.parent = parent;
        this.list = list;
        this.header = new Header();
        this.header.name = name;
        this.info = this.header;
        this.elements = new ConnectionList(0, this);
    }

    /** Sets the format of one element type, replacing the one set before. */
    public final void setStyle(int type, CellStyle2 style) {
        StreamEntry entry = null;
        for (int i = 0; i < elements.items.size(); i++) {
            StreamEntry existing = (StreamEntry) elements.items.get(i);
            if (existing.offset == type) {
                entry = existing;
                break;
            }
        }
        if (entry == null) {
            entry = new StreamEntry(elements, type);
            elements.items.add(entry);
        }
        entry.stream = style;
    }

    public final void setAt(int type, CellStyle2 style) {
        setStyle(type, style);
    }

    public final void setElement(int type, CellStyle2 style) {
        setStyle(type, style);
    }

    public final void setElementStyle(int type, CellStyle2 style) {
        setStyle(type, style);
    }

    public final void setPartStyle(int type, CellStyle2 style) {
        setStyle(type, style);
    }

    public final void b(int type, CellStyle2 style) {
        setStyle(type, style);
    }

    /** The slicer style record: the style's name. */
    public static final class Header {
        public String name;

        public final void copyFrom(Header other) {
            this.name = other.name;
        }
    }
}
