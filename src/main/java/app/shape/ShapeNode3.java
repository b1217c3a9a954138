package app.shape;

/**
 * One series of a chart view: its place in the view's ElementContainer, its points, its chart
 * type and axis group, and the line and bar parts drawn with it.
 */
public final class ShapeNode3 implements Session {
    public DocumentView context;
    public ElementContainer parent;
    public int index;
    public String name;
    public SortedPointSeries points;
    public ShapeNode defaultPoint;
    public int shapeType;
    public int subType;
    public int axisGroup;
    public int zOrder;
    public int textOffsetX;
    public int rotation;
    public int levelIndex;
    public int textStyleIndex;
    public boolean hidden;
    public boolean numeric;
    public boolean varyColors;
    public boolean labelsAsWhole;
    public boolean dropLinesVisible;
    public boolean highLowLinesVisible;
    public boolean upDownBarsVisible;
    public boolean showAxisLine;
    public boolean showLabels;
    public boolean showGrid;
    public boolean showCumulativeLine;
    public boolean leaderLines;
    public boolean flippedH;
    public boolean flippedV;
    public boolean locked;
    public boolean selectable;
    public boolean printable;
    public boolean collectShapes;
    public boolean hasChildren;
    public boolean connected;
    public int gapWidth = 150;
    public int overlap;
    public int widthRate = 100;
    public int lenRate = 100;
    public int arrowType;
    public LineShape2 line;
    public LineShape2 leftStyle;
    public LineShape2 topStyle;
    public LineShape2 bottomStyle;
    public LineShape2 extraStyle;
    public LineShape2 dropLines;
    public LineShape2 highLowLines;
    public LineShape2 leaderLineStyle;
    public Histogram xErrorBars;
    public Histogram yErrorBars;
    public RecordList2 connectorLinks = new RecordList2();
    // The parts reached through Session: set by whoever builds the series, null until then.
    public Lifecycle cursor;
    public IndexLookup layout;
    public BaseElement style;
    public ChartElement range;
    public ChartStepper paragraph;
    public EventList charStyle;
    public ChartElement caption;
    public ChartElement fontName;
    public ChartElement label;
    public ChartElement hint;
    public ChartElement footer;
    public Listener settings;
    public Listener options;
    public ItemSource mode;
    public Controller history;
    public SheetViewBase2 border;
    public SheetViewBase2 shading;
    public ImageMeta document;
    public boolean dirty;
    public boolean readOnly;
    public boolean editable;
    public boolean enabled = true;
    public boolean transparent;
    public boolean underline;
    public boolean bold;
    public boolean italic;
    public boolean frozen;
    public boolean wrap;
    public int cursorPos;
    public float scale;
    public int height;
    public int width;
    public int size;
    public int color;
    public int offset;
    public int indent;
    public int alignment;
    public int level;
    public int count;
    public int rowHeight;
    public int[] tabs;
    public double spacing;
    public int styleIndex;
    public boolean disposed;

    public ShapeNode3(DocumentView context, ElementContainer parent, int index) {
        this.context = context;
        this.parent = parent;
        this.index = index;
        this.points = new SortedPointSeries(context, this);
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * The position among the container's series; -1 when the series is not in it.
     */
    public final int indexInParent() {
        return this.parent.items.indexOf(this);
    }

    public final String getName() {
        return this.name;
    }

    public final int getAxisGroup() {
        return this.axisGroup;
    }

    public final boolean isType(int type) {
        return this.shapeType == type;
    }

    public final boolean matchesAnyType(int[] types) {
        for (int type : types) {
            if (this.shapeType == type) {
                return true;
            }
        }
        return false;
    }

    public final int getTextStyleIndex() {
        return this.textStyleIndex;
    }

    public final boolean isNumeric() {
        return this.numeric;
    }

    public final boolean labelsAsWhole() {
        return this.labelsAsWhole;
    }

    public final int getChildCount() {
        return this.points.size();
    }

    /**
     * The Y error bars, made on first use.
     */
    public final Histogram verticalBars() {
        if (this.yErrorBars == null) {
            this.yErrorBars = new Histogram(this.context, this);
        }
        return this.yErrorBars;
    }

    /**
     * The Y error bars, or null when the series has none.
     */
    public final Histogram getErrorBars() {
        return this.yErrorBars;
    }

    /**
     * The X error bars, made on first use.
     */
    public final Histogram horizontalBars() {
        if (this.xErrorBars == null) {
            this.xErrorBars = new Histogram(this.context, this);
        }
        return this.xErrorBars;
    }

    // Session: the series as the chart code reaches it through its interface.

    @Override public final String getPath() { return this.name; }
    @Override public final int getIndexValue() { return this.shapeType; }
    @Override public final Lifecycle getCursor() { return this.cursor; }
    @Override public final IndexLookup getLayout() { return this.layout; }
    @Override public final BaseElement getStyle() { return this.style; }
    @Override public final ChartElement getRange() { return this.range; }
    @Override public final ChartStepper getParagraph() { return this.paragraph; }
    @Override public final EventList getCharStyle() { return this.charStyle; }
    @Override public final ChartElement getCaption() { return this.caption; }
    @Override public final ChartElement getFontName() { return this.fontName; }
    @Override public final ChartElement getLabel() { return this.label; }
    @Override public final ChartElement getHint() { return this.hint; }
    @Override public final ChartElement getFooter() { return this.footer; }
    @Override public final Listener getSettings() { return this.settings; }
    @Override public final Listener getOptions() { return this.options; }
    @Override public final ItemSource getMode() { return this.points; }
    @Override public final Controller getHistory() { return this.history; }
    @Override public final SheetViewBase2 getBorder() { return this.border; }
    @Override public final SheetViewBase2 getShading() { return this.shading; }
    @Override public final boolean isReady() { return this.hidden; }
    @Override public final void setDirty(boolean dirty) { this.dirty = dirty; }
    @Override public final void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    @Override public final void setSelectable(boolean selectable) { this.selectable = selectable; }
    @Override public final void setDocument(ImageMeta document) { this.document = document; }
    @Override public final void setEditable(boolean editable) { this.editable = editable; }
    @Override public final void setCursorPos(int cursorPos) { this.axisGroup = cursorPos; }
    @Override public final void setScale(float scale) { this.scale = scale; }
    @Override public final void setHeight(int height) { this.height = height; }
    @Override public final void setWidth(int width) { this.width = width; }
    @Override public final float getProgress() { return this.scale; }
    @Override public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public final void setTransparent(boolean transparent) { this.transparent = transparent; }
    @Override public final void setSize(int size) { this.size = size; }
    @Override public final void setUnderline(boolean underline) { this.underline = underline; }
    @Override public final void setBold(boolean bold) { this.bold = bold; }
    @Override public final void setItalic(boolean italic) { this.italic = italic; }
    @Override public final void setColor(int color) { this.color = color; }
    @Override public final void setPosition(int position) { this.textOffsetX = position; }
    @Override public final void setOffset(int offset) { this.shapeType = offset; }
    @Override public final void setIndent(int indent) { this.indent = indent; }
    @Override public final void setAlignment(int alignment) { this.alignment = alignment; }
    @Override public final void setLevel(int level) { this.level = level; }
    @Override public final void setCount(int count) { this.count = count; }
    @Override public final int getCount() { return this.rotation; }
    @Override public final void setMargin(int margin) { this.rotation = margin; }
    @Override public final void setTitle(String title) { this.name = title; }
    @Override public final void setRowHeight(int rowHeight) { this.rowHeight = rowHeight; }
    @Override public final void setTabs(int[] tabs) { this.tabs = tabs; }
    @Override public final void setSpacing(double spacing) { this.spacing = spacing; }
    @Override public final void setHidden(boolean hidden) { this.hidden = hidden; }
    @Override public final void setFrozen(boolean frozen) { this.frozen = frozen; }
    @Override public final void setWrap(boolean wrap) { this.wrap = wrap; }
    @Override public final void setIndex(int index) { this.styleIndex = index; }
    @Override public final void dispose() { this.disposed = true; }
}
