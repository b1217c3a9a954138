/*
 * Holds the state of one drawn element, keyed by an integer type code, together with the styling
 * and child objects it owns, and serves them through the Session interface. The constructor builds
 * the line styles, fill, marker, connectors and child lists up front, then adjusts some of them in
 * two switches on the type code. The type-code predicates and the two index lookups further down
 * read that same code. Most Session setters store a value in a single field, some clamping or
 * rejecting values outside a range, and the getters either return owned objects or lazily create
 * the two Histogram objects. Disposal goes through releaseResources, which the disposed flag lets
 * do its work at most once: dispose and release(true) release deeply, while finalize only marks
 * the node disposed.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.pdf.DrawingUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeNode3 implements Session {

    /**
     * Every owned object is built with this context, and getPath reads the workbook settings
     * through it.
     */
    public DocumentView context;
    /**
     * The type code given at construction; the constructor's setup, every type test and both index
     * lookups branch on it, and setOffset can replace it.
     */
    public int shapeType;
    /**
     * Read by indexInParent, equals and hashCode; hashCode needs it non-null.
     */
    public ElementContainer parent;
    public boolean hasTextField = false;
    public boolean defaultTextFlag = true;
    public int rotationAngle = 0;
    /**
     * Starts at 50; setColor caps later values at 90.
     */
    public int shadowAlpha = 50;
    /**
     * Starts at 75; setWidth replaces it only with values from 5 to 200.
     */
    public int zoomPercent = 75;
    public boolean selectable = false;
    public boolean hasChildren;
    public int gapWidth;
    /**
     * Starts at 100; setHeight caps it at 300 but sets no lower limit.
     */
    public int textScale = 100;
    public boolean hasOutline = false;
    public int textOffsetY = 0;
    public boolean dirty = false;
    public int levelIndex = 0;
    public ReportCell anchorRenderer;
    public LineShape2 leftStyle;
    public LineShape2 rightStyle;
    public ChartFill pathSet;
    public PointMarker shadowRenderer;
    public LineShape2 textStyle;
    public int shapeFlags;
    public RowList connectorLinks;
    public SortedPointSeries points;
    public ShapeNode groupInfo;
    public Histogram textBody;
    public Histogram fillStyle;
    public String text;
    /* Drawn across a line or stock group's series: drop lines (bottomStyle), high-low lines (extraStyle),
     * up/down bars (startConnector, endConnector); printable = leader lines shown (topStyle). */
    public boolean dropLinesVisible;
    public boolean highLowLinesVisible;
    public boolean upDownBarsVisible;
    public boolean printable;
    public int textOffsetX;
    /**
     * Starts empty; hasShapes tests its count and getCharStyle returns it.
     */
    public EventList pathList;
    public float opacity;
    /**
     * Only setScale clears this; while it is true, getProgress returns 25 for codes 36, 47 and 48
     * instead of opacity.
     */
    public boolean useDefaultOpacity;
    public LineShape2 topStyle;
    public int lineWidth;
    public LineShape2 bottomStyle;
    public LineShape2 extraStyle;
    public Widget2 startConnector;
    public Widget2 endConnector;
    public double scaleFactor;
    public int[] geometryGuides;
    public int zOrder;
    public ImageMeta styleFlags = new ImageMeta();
    public int arrowType;
    public int childCount;
    public ArrayList connectionSites;
    /**
     * Written through setRotation within -100 to 100; the constructor sets it to 100 for eight
     * type codes and leaves 0 for the rest.
     */
    public int overlap;
    /**
     * Stored by setMargin and returned unchanged by getCount.
     */
    public int rotation;
    /**
     * Set by setAnimated; isReady returns it, and getAxisGroup turns it into 2 when true and 1
     * when false.
     */
    public boolean hidden;
    public boolean disposed;

    /**
     * True only for the thirteen codes that isTextShape lists, and then only when leftStyle is
     * enabled; other codes give false without reading leftStyle.
     */
    public boolean hasTextBody() {
        switch (shapeType) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return this.leftStyle.isEnabled();
            default:
                return false;
        }
    }

    @Override
    public void finalize() {
        // Shallow release: it only marks the node disposed, so a later dispose call releases
        // nothing.
        releaseResources(false);
    }

    /**
     * Field initialisers such as shadowAlpha, zoomPercent and styleFlags have run before this
     * body. The owned objects are created before either switch because the per-code setup writes
     * into leftStyle, rightStyle, shadowRenderer and points.
     */
    public ShapeNode3(DocumentView context, ElementContainer parent, int shapeId) {
        // Both Histograms start null and are created on demand by the getters further down.
        this.textBody = null;
        this.fillStyle = null;
        this.text = null;
        this.dropLinesVisible = false;
        this.highLowLinesVisible = false;
        this.upDownBarsVisible = false;
        this.printable = true;
        this.useDefaultOpacity = true;
        this.lineWidth = 1;
        this.opacity = 0.0f;
        this.scaleFactor = 0.0;
        this.connectionSites = null;
        this.pathList = new EventList(0);
        this.disposed = false;
        this.context = context;
        this.parent = parent;
        this.shapeType = shapeId;
        this.anchorRenderer = new ReportCell(context, this, 12);
        this.leftStyle = new LineShape2(context, 8);
        this.rightStyle = new LineShape2(context, 8);
        this.pathSet = new ChartFill(context, this, 6);
        this.shadowRenderer = new PointMarker(context, this);
        this.textStyle = new LineShape2(context, 20);
        this.connectorLinks = new RowList(context, this);
        this.points = new SortedPointSeries(context, this);
        // gapWidth starts at 150, inside the 0 to 500 range that setLimit keeps.
        this.gapWidth = 150;
        this.topStyle = new LineShape2(context, 21);
        this.bottomStyle = new LineShape2(context, 22);
        this.extraStyle = new LineShape2(context, 23);
        this.startConnector = new Widget2(context, this, 14, 16);
        this.endConnector = new Widget2(context, this, 15, 17);
        // Only the end connector's box gets black as its secondary buffer; the start connector is
        // left as built.
        this.endConnector.box.secondaryBuffer = Color2.black();

        // First per-code pass; unlisted codes, and codes 40 to 42 and 58, change nothing here.
        switch (shapeId) {
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 19:
            case 20:
                // 100 is the top of the range setRotation accepts, so this sets overlap to 100.
                setRotation(100);
                break;
            case 37:
            case 38:
            case 39:
                // Codes 37 to 39, 57, 62 and 64 put shadowRenderer in mode 1.
                this.shadowRenderer.mode = 1;
                break;
            case 40:
            case 41:
            case 42:
                break;
            case 46:
            case 49:
                // Only codes 46 and 49 get a groupInfo, built on the same points; for all
                // other codes it stays null and getGroupInfo returns null.
                this.groupInfo = new ShapeNode(this.context);
                this.groupInfo.frame = this.points;
                this.selectable = true;
                break;
            case 57:
                this.shadowRenderer.mode = 1;
                break;
            case 58:
                break;
            case 60:
                // Code 60 sets leftStyle's mode to 0, and because the second switch skips it, its
                // leftStyle keeps the factor and geometry it was built with.
                this.leftStyle.setMode(0);
                break;
            case 61:
                // Codes 61 and 62 start with hasChildren true, the same field that setSelectable
                // writes.
                this.hasChildren = true;
                break;
            case 62:
                this.shadowRenderer.mode = 1;
                this.hasChildren = true;
                break;
            case 64:
                this.shadowRenderer.mode = 1;
                break;
            case 75:
            case 79:
                // Codes 75 and 79 fill leftStyle with the accent colour and give both line styles
                // geometry mode 2, style 1; here only rightStyle's factor becomes 3.0. The casts
                // require getGeometry to return a ChartStyle.
                this.leftStyle.applyFill(Color2.accent());
                ((ChartStyle) this.leftStyle.getGeometry()).mode = 2;
                ((ChartStyle) this.leftStyle.getGeometry()).style = 1;
                this.rightStyle.getLineStyle().factor = 3.0;
                ((ChartStyle) this.rightStyle.getGeometry()).mode = 2;
                ((ChartStyle) this.rightStyle.getGeometry()).style = 1;
                break;
        }

        // Second pass, run after the first: every text code except 60 gets leftStyle factor 3.0
        // with geometry mode 2, style 1. For code 63 this is its only setup.
        switch (shapeId) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
                this.leftStyle.getLineStyle().factor = 3.0;
                ((ChartStyle) this.leftStyle.getGeometry()).mode = 2;
                ((ChartStyle) this.leftStyle.getGeometry()).style = 1;
                break;
        }
    }

    public int indexInParent() {
        // indexOf compares with equals, which here matches only this same instance; the result is
        // -1 when the node is not in the list.
        return this.parent.items.indexOf(this);
    }

    /**
     * With deep false it only sets disposed. With deep true it first releases the anchor's
     * children and marks the fill, both connectors, each non-null point, groupInfo and each
     * non-null connector row as disposed. After the first call, later calls return at once
     * whatever deep is.
     */
    public void releaseResources(boolean deep) {
        if (!this.disposed) {
            if (deep) {
                if (this.anchorRenderer != null) {
                    this.anchorRenderer.releaseChildren(true);
                }
                if (this.pathSet != null) {
                    this.pathSet.markDisposed(true);
                }
                if (this.startConnector != null) {
                    this.startConnector.markDisposed(true);
                }
                if (this.endConnector != null) {
                    this.endConnector.markDisposed(true);
                }
                if (this.points != null) {
                    // getCount is read again on each pass, and null slots are skipped.
                    for (int i = 0; i < this.points.getCount(); i++) {
                        ShapeNode node = this.points.getItemAt(i);
                        if (node != null) {
                            node.releaseResources(true);
                        }
                    }
                }
                if (this.groupInfo != null) {
                    this.groupInfo.releaseResources(true);
                }
                if (this.connectorLinks != null) {
                    for (int j = 0; j < this.connectorLinks.getCount(); j++) {
                        RowEntry row = this.connectorLinks.getRowAt(j);
                        if (row != null) {
                            row.markDisposed(true);
                        }
                    }
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Calls initAuxiliary on each point before reading its auxiliary, so the auxiliary exists when
     * it is tested; returns true at the first active one and false for an empty series.
     */
    public boolean hasPendingChildren() {
        ShapeNode node;
        ReportCell aux;

        for (Iterator it = this.points.iterator(); it.hasNext();) {
            node = (ShapeNode) it.next();
            node.initAuxiliary();
            aux = node.auxiliary;
            if (aux.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A point blocks the result only if its auxiliary is sticky, unlocked and not hidden, its
     * owner resolves to a ShapeNode3, and that owner is a connector type with the auxiliary
     * inverted or a text placeholder with it italic. The first blocking point gives false; an
     * empty series gives true.
     */
    public boolean allChildrenResolved() {
        ShapeNode node;
        ReportCell aux;
        ShapeNode3 parent;
        Object parentContext;
        boolean resolved;

        for (Iterator it = this.points.iterator(); it.hasNext();) {
            node = (ShapeNode) it.next();
            node.initAuxiliary();
            aux = node.auxiliary;
            resolved = false;

            if (aux.sticky && !aux.locked && !aux.hidden) {
                parent = null;
                // The owner is found through the auxiliary's context, either directly as a
                // ShapeNode3 or through a ShapeNode's frame; any other kind leaves it null and
                // the child counts as resolved.
                parentContext = aux.context.owner;

                if (parentContext instanceof ShapeNode3) {
                    parent = (ShapeNode3) parentContext;
                } else if (parentContext instanceof ShapeNode) {
                    parent = ((ShapeNode) parentContext).frame.styleOwner;
                }

                resolved = true;
                if (parent != null) {
                    // The connector codes and the placeholder codes 12 and 13 do not overlap, so
                    // at most one of these branches can apply.
                    if (parent.isConnectorType() && aux.inverted) {
                        resolved = false;
                    } else if (parent.isTextPlaceholder() && aux.italic) {
                        resolved = false;
                    }
                }
            }

            if (!resolved) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getPath() {
        // With no title, a default is built from the workbook settings' series label and zOrder. A
        // title longer than 255 characters is cut to its first 255, so a 300-character title gives
        // 255, and shorter titles come back as set.
        String result;
        if (this.text == null) {
            StringBuilder sb = DrawingUtils.newBuilder(
                    SeriesLayout.seriesLabel(this.context.eventListener.workbook.book.settings));
            result = android.support.v4.media.f_2.c(this.zOrder, 1, sb);
        } else if (this.text.length() > 255) {
            result = this.text.substring(0, 255);
        } else {
            result = this.text;
        }
        return result;
    }

    /**
     * Codes 35, 36 and 44 to 49; getTextStyleIndex gives these codes 2 and getTextAnchor gives
     * them 1.
     */
    public boolean isConnectorType() {
        return shapeType == 35
                || shapeType == 36
                || shapeType == 44
                || shapeType == 45
                || shapeType == 46
                || shapeType == 47
                || shapeType == 48
                || shapeType == 49;
    }

    public int getChildCount() {
        return this.childCount;
    }

    public boolean isType(int typeId) {
        return shapeType == typeId;
    }

    /**
     * Stops at the first match; an empty array gives false, and the array must not be null.
     */
    public boolean matchesAnyType(int[] typeArray) {
        boolean result = false;

        for (int i = 0; i < typeArray.length; ++i) {
            if (isType(typeArray[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The same thirteen codes as hasTextBody, without its leftStyle check.
     */
    public boolean isTextShape() {
        return shapeType == 37 || shapeType == 38 || shapeType == 39 || shapeType == 40
                || shapeType == 41 || shapeType == 42 || shapeType == 57
                || shapeType == 58 || shapeType == 60 || shapeType == 61 || shapeType == 62
                || shapeType == 63 || shapeType == 64;
    }

    /**
     * The Session getters return owned objects directly under names that differ from the fields:
     * pathSet here, then rightStyle, bottomStyle, extraStyle, topStyle and textStyle.
     */
    @Override
    public ChartStepper getParagraph() {
        return this.pathSet;
    }

    @Override
    public ChartElement getRange() {
        return rightStyle;
    }

    @Override
    public ChartElement getLabel() {
        return this.bottomStyle;
    }

    @Override
    public ChartElement getHint() {
        return this.extraStyle;
    }

    @Override
    public ChartElement getFontName() {
        return this.topStyle;
    }

    @Override
    public ChartElement getCaption() {
        return textStyle;
    }

    /**
     * Codes 57 to 59; 57 and 58 are also text shapes, 59 is not.
     */
    public boolean isGroupedShape() {
        return shapeType == 57 || shapeType == 58 || shapeType == 59;
    }

    @Override
    public Lifecycle getCursor() {
        return anchorRenderer;
    }

    @Override
    public ChartElement getFooter() {
        return this.leftStyle;
    }

    @Override
    public SheetViewBase2 getBorder() {
        return this.startConnector;
    }

    @Override
    public SheetViewBase2 getShading() {
        return this.endConnector;
    }

    /**
     * True for arrowType 3, 4 and 5; isFlat tests for 0 instead.
     */
    public boolean isArrowHead() {
        return arrowType == 5 || arrowType == 4 || arrowType == 3;
    }

    public RowList getConnectorLinks() {
        return connectorLinks;
    }

    @Override
    public IndexLookup getLayout() {
        return connectorLinks;
    }

    public SortedPointSeries getChildrenList() {
        return points;
    }

    @Override
    public BaseElement getStyle() {
        return groupInfo;
    }

    @Override
    public EventList getCharStyle() {
        return this.pathList;
    }

    @Override
    public void setDirty(boolean value) {
        // Writes printable, which the constructor sets to true.
        this.printable = value;
    }

    @Override
    public Listener getOptions() {
        // Lazily created and shared with horizontalBars; each call sets visible to false, also on an
        // instance that already exists.
        if (this.fillStyle == null) {
            this.fillStyle = new Histogram(this.context, this);
        }

        this.fillStyle.visible = false;
        return this.fillStyle;
    }

    @Override
    public Listener getSettings() {
        // Lazily created and shared with verticalBars, so both return the same Histogram.
        if (this.textBody == null) {
            this.textBody = new Histogram(this.context, this);
        }

        return this.textBody;
    }

    /**
     * Shares textBody with getSettings and creates it the same way; getErrorBars returns the same
     * field but never creates it, so it gives null until one of these two has run.
     */
    public Histogram verticalBars() {
        if (this.textBody == null) {
            this.textBody = new Histogram(this.context, this);
        }

        return this.textBody;
    }

    /**
     * Shares fillStyle with getOptions and, like it, clears visible on every call, so a caller
     * that set visible to true sees it reset by the next call.
     */
    public Histogram horizontalBars() {
        if (this.fillStyle == null) {
            this.fillStyle = new Histogram(this.context, this);
        }

        this.fillStyle.visible = false;
        return this.fillStyle;
    }

    /**
     * Each listed code is one above a code that isLineShape lists, for example 1 and 2, 38 and 39,
     * 54 and 55.
     */
    public boolean isArrowShape() {
        boolean result = true;

        switch (shapeType) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                break;
            default:
                result = false;
        }
        return result;
    }

    public boolean hasTextField() {
        return this.hasTextField;
    }

    /**
     * Codes 12 and 13; they also count as framed shapes, with text style index 10 and text anchor
     * 3.
     */
    public boolean isTextPlaceholder() {
        return shapeType == 12 || shapeType == 13;
    }

    /**
     * Codes 12, 13 and 60 to 64; isNumeric and isBodyShape return this same answer.
     */
    public boolean isFramedShape() {
        switch (shapeType) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isReady() {
        // Returns hidden, the field that setAnimated writes and getAxisGroup reads.
        return this.hidden;
    }

    public boolean isLineShape() {
        boolean result = true;

        switch (shapeType) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54:
                break;
            default:
                result = false;
        }
        return result;
    }

    public boolean hasShapes() {
        return this.pathList.getCount() > 0;
    }

    public boolean hasChildCount(int count) {
        return childCount == count;
    }

    @Override
    public float getProgress() {
        // For example, code 47 with no setScale call gives 25.0; after setScale(0.4f) it gives 0.4
        // for any code, and 0.0 if setScale was never called and the code is not 36, 47 or 48.
        return this.useDefaultOpacity && (shapeType == 36 || shapeType == 47 || shapeType == 48)
                ? 25.0f
                : this.opacity;
    }

    public int getAxisGroup() {
        return this.hidden ? 2 : 1;
    }

    @Override
    public ItemSource getMode() {
        return points;
    }

    public int getTextStyleIndex() {
        int result;

        // Every code from 0 to 72 falls into a group here, so only codes outside that range, such
        // as 73 or a negative code, reach the default of 100.
        switch (shapeType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                result = 3;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                result = 6;
                break;
            case 12:
            case 13:
                result = 10;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                result = 11;
                break;
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                result = 2;
                break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
                result = 7;
                break;
            case 57:
            case 58:
                result = 9;
                break;
            case 59:
                result = 4;
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                result = 8;
                break;
            default:
                result = 100;
        }
        return result;
    }

    public int getTextAnchor() {
        int result;

        // Uses mostly the same groups as getTextStyleIndex, but codes 0 to 20 except 12 and 13,
        // the connector codes and 59 all share 1 here; codes outside 0 to 72 again give 100.
        switch (shapeType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 59:
                result = 1;
                break;
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                result = 3;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                result = 0;
                break;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 57:
            case 58:
                result = 2;
                break;
            default:
                result = 100;
        }
        return result;
    }

    public DocumentView getContext() {
        return this.context;
    }

    public LineShape2 getTextStyle() {
        return this.textStyle;
    }

    @Override
    public int getIndexValue() {
        return this.shapeType;
    }

    @Override
    public int getPosition() {
        return this.textOffsetX;
    }

    @Override
    public void setColor(int val) {
        // Caps at 90 with no lower limit: 120 is stored as 90, while -5 is stored as -5.
        if (val > 90) {
            this.shadowAlpha = 90;
        } else {
            this.shadowAlpha = val;
        }
    }

    @Override
    public void setIndex(int val) {
        this.lineWidth = val;
    }

    @Override
    public void setFrozen(boolean val) { this.collectShapes = val; }

    @Override
    public void setWidth(int val) {
        // Values outside 5 to 200 are ignored, so setWidth(250) keeps the previous zoomPercent.
        if (val >= 5 && val <= 200) {
            this.zoomPercent = val;
        }
    }

    @Override
    public void setHeight(int val) {
        // Caps at 300: setHeight(450) stores 300, while 0 or negative values are stored unchanged.
        if (val > 300) {
            this.textScale = 300;
        } else {
            this.textScale = val;
        }
    }

    @Override
    public void setHidden(boolean val) {
        this.hasOutline = val;
    }

    @Override
    public void setRowHeight(int val) {
        this.textOffsetY = val;
    }

    @Override
    public void setSelectable(boolean val) {
        this.hasChildren = val;
    }

    @Override
    public void setLevel(int val) {
        this.levelIndex = val;
    }

    @Override
    public void setLoopEnabled(boolean val) {
        this.selectable = val;
    }

    @Override
    public void setAnimated(boolean val) {
        this.hidden = val;
    }

    @Override
    public void setOffset(int val) {
        // Replaces the type code after construction; the constructor's per-code setup is not
        // redone, but every type test and index lookup reads the new code at once.
        this.shapeType = val;
    }

    @Override
    public void setPosition(int val) {
        this.textOffsetX = val;
    }

    @Override
    public void setSize(int val) {
        // Java's remainder keeps the sign: 370 stores 10, 720 stores 0, and -30 stays -30.
        this.rotationAngle = val % 360;
    }

    @Override
    public void setScale(float val) {
        this.opacity = val;
        // From this call on, getProgress returns the stored opacity even for codes 36, 47 and 48.
        this.useDefaultOpacity = false;
    }

    @Override
    public void setEnabled(boolean val) {
        this.upDownBarsVisible = val;
    }

    @Override
    public void setEditable(boolean val) { this.varyColors = val; }

    @Override
    public void setShown(boolean val) {
        this.dropLinesVisible = val;
    }

    @Override
    public void dispose() {
        // Deep release; it does nothing once finalize or an earlier release has marked the node
        // disposed.
        releaseResources(true);
    }

    @Override
    public void setDepth(int val) {
        this.arrowType = val;
    }

    @Override
    public void setTabs(int[] val) {
        this.geometryGuides = val;
    }

    @Override
    public void setTitle(String val) {
        this.text = val;
    }

    @Override
    public void setCursorPos(int val) {
        this.zOrder = val;
    }

    @Override
    public void setDocument(ImageMeta val) {
        this.styleFlags = val;
    }

    @Override
    public void setReadOnly(boolean val) {
        this.hasTextField = val;
        // defaultTextFlag, true from construction, becomes false on the first call, and nothing in
        // this class sets it back.
        this.defaultTextFlag = false;
    }

    @Override
    public void setWrap(boolean val) {
        this.highLowLinesVisible = val;
    }

    @Override
    public void setUnderline(boolean val) {
        this.dirty = val;
    }

    @Override
    public void setLimit(int val) {
        // Values outside 0 to 500 are ignored and gapWidth keeps its value.
        if (val >= 0 && val <= 500) {
            this.gapWidth = val;
        }
    }

    @Override
    public void setSpacing(double val) {
        this.scaleFactor = val;
    }

    @Override
    public void setRotation(int val) {
        // Values outside -100..100 are ignored and the previous overlap is kept.
        if (val >= -100 && val <= 100) {
            this.overlap = val;
        }
    }

    @Override
    public void setMargin(int val) {
        this.rotation = val;
    }

    @Override
    public Controller getHistory() {
        return this.shadowRenderer;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is identity: the parent comparison is reached only when obj is this same
        // instance.
        return obj == null ? false
                : (obj instanceof ShapeNode3
                        ? (this == obj ? this.parent == ((ShapeNode3) obj).parent : false)
                        : false);
    }

    @Override
    public int hashCode() {
        // Adds the 1-based position to the parent's hash: a parent hash of 1000 at index 2 gives
        // 1003, and a node missing from the list (indexOf -1) gives 1000. The value follows the
        // node's current position in the list.
        int index = indexInParent() + 1;
        return this.parent.hashCode() + index;
    }

    /**
     * The series' place among the chart's series (the container gives it the count at creation).
     */
    public int getIndex() {
        return this.zOrder;
    }

    /**
     * The Y error bars, or null when the series has none yet.
     */
    public Histogram getErrorBars() {
        return this.textBody;
    }

    /**
     * The value setMargin stores, as Sprite gives it.
     */
    @Override
    public int getCount() {
        return this.rotation;
    }

    /** Whether the series' categories are numbers on a value axis (scatter and bubble series). */
    public boolean isNumeric() {
        // Delegates to isFramedShape, so codes 12, 13 and 60 to 64 count as numeric.
        return isFramedShape();
    }

    public boolean isBodyShape() {
        return isFramedShape();
    }

    /** DocumentView's name for releaseResources (Sprite, the twin, has release). */
    public final void release(boolean deep) {
        releaseResources(deep);
    }

    /** The series' points; the axis label measure reads the first one's number format. */
    public SortedPointSeries getSeriesList() {
        return this.points;
    }


    /** The series lines joining the bars of one series from category to category (SeriesLayout.connectPoints adds to it). */
    public app.paint.Path2 path = new app.paint.Path2();
    /** Bar layouts keep each bar's box and edge for the series lines (Sprite.stretch's twin; set through setFrozen). */
    public boolean collectShapes;

    /** Each point takes its own palette colour (the chart group's vary-colours; Session.V). */
    public boolean varyColors;

    /** Pareto: the cumulative-percentage line is drawn over the bars, with this line style (SeriesLayout's pareto pass); unset until a reader sets them. */
    public boolean showCumulativeLine;
    public LineShape2 linePainter;

    /** Option bit n of shapeFlags (SeriesLayout's data labels: 14 keeps a bar's label inside the bar); nothing sets the bits yet. */
    public boolean hasOption(int option) {
        // The option is a shift count: option 14 tests mask 16384, and since Java uses only the
        // low five bits of an int shift, option 32 tests bit 0 again.
        return (this.shapeFlags & (1 << option)) != 0;
    }

    /**
     * The 3-D bar shape (arrowType: 0 box, 1 and 2 the square-based tapered shapes, 3 to 5 the
     * round ones, as SeriesLayout.applyScaleFactors lays them out) is a box, whose front face
     * stands upright: its data labels sit on that face, without the depth offset.
     */
    public boolean isFlat() {
        // Only arrowType 0 gives true; 1 to 5 all give false.
        return this.arrowType == 0;
    }
}
