/*
 * Holds one element of a DocumentPage: a typeCode that puts it into behaviour groups, many numeric
 * and boolean settings, and the child objects the constructor builds for the host page and this
 * sprite. The constructor applies defaults chosen by typeCode. The Session setters store values
 * under their own range rules, and the type predicates and getMaxSize sort typeCode into fixed
 * groups. The Session getters hand out the child objects, and release tears them down once;
 * dispose and finalize both call it. The hash comes from the sprite's position in its
 * NodeCollection, and update clears the PartCache fields that hold drawing results.
 */
package app.shape;

import android.support.v4.media.f_2;
import app.pdf.DrawingUtils;
import java.util.Iterator;

public final class Sprite implements Session
{
    public DocumentPage page;
    public NodeCollection collection;
    public int category;
    public String label;
    /**
     * Written by setMargin and read back by getCount.
     */
    public int rotation;
    public int offsetX;
    public int layer;
    public int rowHeight;
    /**
     * Kept within -100..100 by setRotation; the constructor sets 100 for some type codes.
     */
    public int direction;
    /**
     * setSize stores the value modulo 360, so it stays between -359 and 359.
     */
    public int angle;
    /**
     * Stays within 5..200 through setWidth; defaults to 75.
     */
    public int maxVolume;
    /**
     * Clamped into 10..90 by setColor; defaults to 50.
     */
    public int minVolume;
    /**
     * Capped at 300 by setHeight; defaults to 100.
     */
    public int volume;
    public int pitch;
    public int[] penColors;
    public double brightness;
    public boolean ghost;
    public boolean hidden;
    public boolean selected;
    public boolean visibleOnStage;
    /**
     * Chooses the constructor defaults and the answer of every type predicate. setOffset changes
     * it later without re-running those defaults.
     */
    public int typeCode;
    public boolean draggable;
    public PageChartMarker vars;
    public Node soundSet;
    public LookupSet lookups;
    public SliceList costumes;
    /**
     * Stays within 0..500 through setLimit; defaults to 150.
     */
    public int range;
    /**
     * This and renderList stay null until first asked for, then are built once and reused.
     */
    public SeriesLabels localList;
    public SeriesLabels renderList;
    public boolean loopEnabled;
    public TextBox messages;
    public boolean stretch;
    public float scale;
    /**
     * True until setScale runs; while true, getProgress may report 25 instead of scale.
     */
    public boolean sizeDefault;
    public boolean flagged;
    public Node4 motionSet;
    public LayoutElement motionState;
    public boolean autoScale;
    public Node4 sensingSet;
    public Node4 penSet;
    public LayoutElement penState;
    public Node4 looksSet;
    public Node4 controlSet;
    public Node4 eventSet;
    public boolean muted;
    public boolean defaultStyle;
    /**
     * Once true, release returns at once on every later call.
     */
    public boolean released;
    /**
     * The constructor creates this only for types 46 and 49, with costumes as its container.
     */
    public SheetObject soundState;
    public EventList style;
    public int costumeIndex;
    
    public Sprite(final DocumentPage host, final NodeCollection collection, final int typeCode) {
        super();
        this.localList = null;
        this.renderList = null;
        this.label = null;
        this.selected = false;
        this.visibleOnStage = false;
        this.draggable = false;
        this.autoScale = true;
        this.muted = false;
        this.defaultStyle = true;
        this.angle = 0;
        this.minVolume = 50;
        this.maxVolume = 75;
        this.loopEnabled = false;
        this.volume = 100;
        this.ghost = false;
        this.rowHeight = 0;
        this.style = new EventList(0);
        this.stretch = false;
        this.scale = 0.0f;
        this.sizeDefault = true;
        this.costumeIndex = 1;
        this.brightness = 0.0;
        this.released = false;
        this.page = host;
        this.typeCode = typeCode;
        this.collection = collection;
        this.messages = new TextBox(host, this, 12);
        this.motionSet = new Node4(host);
        this.sensingSet = new Node4(host);
        this.soundSet = new Node(host);
        this.vars = new PageChartMarker(host, this);
        this.penSet = new Node4(host);
        this.lookups = new LookupSet(host, this);
        this.costumes = new SliceList(host, this);
        this.range = 150;
        this.looksSet = new Node4(host);
        this.controlSet = new Node4(host);
        this.eventSet = new Node4(host);
        this.motionState = new LayoutElement(host, this, 14);
        (this.penState = new LayoutElement(host, this, 15)).resizer.secondaryBuffer = Color2.black();
        // Type-specific defaults
        final int n = this.typeCode;
        // Only these codes get direction 100 through setRotation; every other code starts at 0.
        if (n == 7 || n == 8 || n == 10 || n == 11 || n == 15 || n == 16 || n == 19 || n == 20) {
            this.setRotation(100);
        }
        else if (n == 46 || n == 49) {
            (this.soundState = new SheetObject(this.page)).container = this.costumes;
            this.loopEnabled = true;
        }
        else if (n == 57 || n == 64) {
            this.vars.state = 1;
        }
        else {
            // Types 37 to 39, 57, 62 and 64 start with vars.state at 1. Types 61 and 62 start
            // flagged, and type 60 sets motionSet's mode to 0.
            switch (n) {
                case 37:
                case 38:
                case 39: {
                    this.vars.state = 1;
                    break;
                }
                case 60: {
                    this.motionSet.mode = 0;
                    break;
                }
                case 61: {
                    this.flagged = true;
                    break;
                }
                case 62: {
                    this.vars.state = 1;
                    this.flagged = true;
                    break;
                }
                default:
                    break;
            }
        }
    }

    
    public final boolean isEventType() {
        final int typeCode = this.typeCode;
        // Type 59 belongs here but is outside the codes isCoordinateType and isVariableType
        // accept.
        return typeCode == 57 || typeCode == 58 || typeCode == 59;
    }
    
    public final boolean isLoopEnd() {
        // The codes here and those of isStepType never overlap, so no type is both.
        switch (this.typeCode) {
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55: {
                return true;
            }
            case 2:
            case 5:
            case 8:
            case 11: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public final boolean isStepType() {
        switch (this.typeCode) {
            case 32:
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 38:
            case 41:
            case 51:
            case 54: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public final boolean isWaitType() {
        final int typeCode = this.typeCode;
        // getMaxSize returns 1 for exactly these codes.
        return typeCode == 35 || typeCode == 36 || typeCode == 44 || typeCode == 45 || typeCode == 46 || typeCode == 47 || typeCode == 48 || typeCode == 49;
    }
    
    public final boolean isBranch() {
        final int typeCode = this.typeCode;
        // getMaxSize returns 9 for both, and isSpecialType also accepts them.
        return typeCode == 12 || typeCode == 13;
    }
    
    public final int getMaxSize() {
        // Java allows default among the cases, so order doesn't matter. For example, 3 gives 2, 9
        // gives 4, 17 gives 5, 40 gives 6, 62 gives 7, 57 gives 8 and 59 gives 3. Any unlisted
        // code, such as 73, gets 100.
        switch (this.typeCode) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                return 5;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                return 2;
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                return 4;
            }
            case 12:
            case 13: {
                return 9;
            }
            default: {
                return 100;
            }
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49: {
                return 1;
            }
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
            case 72: {
                return 10;
            }
            case 57:
            case 58: {
                return 8;
            }
            case 59: {
                return 3;
            }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43: {
                return 6;
            }
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
                return 7;
            }
        }
    }
    
    public final boolean isCoordinateType() {
        final int typeCode = this.typeCode;
        // The codes 37..42, 57, 58 and 60..64 reach motionSet.isActive(); 43 and 59 are not among
        // them. Every other code gives false without asking motionSet.
        if (typeCode != 57 && typeCode != 58) {
            switch (typeCode) {
                default: {
                    switch (typeCode) {
                        default: {
                            return false;
                        }
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42: {
                            break;
                        }
                    }
                    break;
                }
                case 60:
                case 61:
                case 62:
                case 63:
                case 64: {
                    break;
                }
            }
        }
        return this.motionSet.isActive();
    }
    
    public final boolean isVariableType() {
        final int typeCode = this.typeCode;
        // Accepts the same codes as isCoordinateType, but answers true without checking motionSet.
        if (typeCode != 57 && typeCode != 58) {
            switch (typeCode) {
                default: {
                    switch (typeCode) {
                        default: {
                            return false;
                        }
                        case 37:
                        case 38:
                        case 39:
                        case 40:
                        case 41:
                        case 42: {
                            break;
                        }
                    }
                    break;
                }
                case 60:
                case 61:
                case 62:
                case 63:
                case 64: {
                    break;
                }
            }
        }
        return true;
    }
    
    public final boolean isSpecialType() {
        final int typeCode = this.typeCode;
        // True for 12, 13 and 60..64, false for all others.
        if (typeCode != 12 && typeCode != 13) {
            switch (typeCode) {
                case 60:
                case 61:
                case 62:
                case 63:
                case 64: {
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        return true;
    }
    
    public final int indexInParent() {
        return this.collection.items.indexOf(this);
    }

    
    public final void release(final boolean b) {
        // The flag is checked first, so a release(false) followed by a release(true) never frees
        // the children.
        if (this.released) {
            return;
        }
        // Each child is skipped when null. costumes and lookups are walked by index, and null
        // items are skipped.
        if (b) {
            final PageChartMarker vars = this.vars;
            if (vars != null) {
                vars.release(true);
            }
            final Node soundSet = this.soundSet;
            if (soundSet != null) {
                soundSet.release(true);
            }
            final TextBox messages = this.messages;
            if (messages != null) {
                messages.release(true);
            }
            final LayoutElement motionState = this.motionState;
            if (motionState != null) {
                motionState.release(true);
            }
            final LayoutElement penState = this.penState;
            if (penState != null) {
                penState.release(true);
            }
            final SliceList costumes = this.costumes;
            if (costumes != null) {
                for (int i = 0; i < costumes.count(); ++i) {
                    final SheetObject item = costumes.itemAt(i);
                    if (item != null) {
                        item.releaseHandlers(true);
                    }
                }
            }
            final SheetObject soundState = this.soundState;
            if (soundState != null) {
                soundState.releaseHandlers(true);
            }
            final LookupSet lookups = this.lookups;
            if (lookups != null) {
                for (int j = 0; j < lookups.count(); ++j) {
                    final PageChartTrendline annotation = this.lookups.itemAt(j);
                    if (annotation != null) {
                        annotation.release(true);
                    }
                }
            }
        }
        // Set whether or not the children were released.
        this.released = true;
    }
    
    @Override
    public final void finalize() {
        // Only marks the sprite released and leaves its children alone.
        this.release(false);
    }
    
    public final DocumentPage getApp() {
        return this.page;
    }
    
    @Override
    public final BaseElement getStyle() {
        // Null for any sprite whose constructor did not build a soundState.
        return this.soundState;
    }

    @Override
    public final ChartStepper getParagraph() {
        return this.soundSet;
    }

    @Override
    public final EventList getCharStyle() {
        return this.style;
    }

    @Override
    public final ChartElement getFontName() {
        return this.looksSet;
    }

    @Override
    public final Listener getSettings() {
        // Built on the first call and reused; getLabels shares the same field.
        if (this.localList == null) {
            this.localList = new SeriesLabels(this.page, this);
        }
        return this.localList;
    }

    @Override
    public final Listener getOptions() {
        // Shares renderList with getRenderList. Every call clears dirty, even when the list
        // already existed.
        if (this.renderList == null) {
            this.renderList = new SeriesLabels(this.page, this);
        }
        this.renderList.dirty = false;
        return this.renderList;
    }

    @Override
    public final ChartElement getLabel() {
        return this.controlSet;
    }

    @Override
    public final ChartElement getCaption() {
        return this.penSet;
    }

    @Override
    public final ChartElement getHint() {
        return this.eventSet;
    }

    @Override
    public final Controller getHistory() {
        return this.vars;
    }

    @Override
    public final Lifecycle getCursor() {
        return this.messages;
    }

    @Override
    public final IndexLookup getLayout() {
        return this.lookups;
    }

    @Override
    public final ItemSource getMode() {
        return this.costumes;
    }

    @Override
    public final ChartElement getRange() {
        return this.sensingSet;
    }

    @Override
    public final ChartElement getFooter() {
        return this.motionSet;
    }

    @Override
    public final SheetViewBase2 getBorder() {
        return this.motionState;
    }

    @Override
    public final SheetViewBase2 getShading() {
        return this.penState;
    }

    @Override
    public final void setSelectable(final boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public final void setRowHeight(final int rowHeight) {
        this.rowHeight = rowHeight;
    }

    @Override
    public final void setRotation(int direction) {
        // Values outside -100..100 are ignored and the old direction is kept.
        if (direction >= -100 && direction <= 100) {
            this.direction = direction;
        }
    }

    @Override
    public final void setMargin(final int rotation) {
        this.rotation = rotation;
    }

    @Override
    public final int getCount() {
        return this.rotation;
    }

    @Override
    public final void setPosition(final int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public final void setDepth(final int pitch) {
        this.pitch = pitch;
    }

    @Override
    public final void setColor(final int n) {
        // Clamped to 10..90
        int minVolume = 10;
        // 5 stores 10, 95 stores 90, and 42 is kept as given.
        if (n >= 10) {
            minVolume = 90;
            if (n <= 90) {
                minVolume = n;
            }
        }
        this.minVolume = minVolume;
    }

    @Override
    public final void setSpacing(final double brightness) {
        this.brightness = brightness;
    }

    /**
     * Accepted for Session and ignored.
     */
    @Override
    public final void setLevel(final int n) {
    }

    @Override
    public final void setWidth(final int maxVolume) {
        // Values like 4 or 201 leave maxVolume unchanged rather than being clamped.
        if (maxVolume < 5 || maxVolume > 200) {
            return;
        }
        this.maxVolume = maxVolume;
    }

    @Override
    public final void setWrap(final boolean visibleOnStage) {
        this.visibleOnStage = visibleOnStage;
    }

    @Override
    public final void setHeight(final int volume) {
        // Upper cap only: 350 stores 300, while negative values are kept as given.
        if (volume > 300) {
            this.volume = 300;
            return;
        }
        this.volume = volume;
    }

    @Override
    public final void setReadOnly(final boolean muted) {
        this.muted = muted;
        // Also clears defaultStyle, so the mute setting counts as explicitly chosen.
        this.defaultStyle = false;
    }

    @Override
    public final void setScale(final float scale) {
        this.scale = scale;
        // From here on, getProgress returns this value even for types 36, 47 and 48.
        this.sizeDefault = false;
    }

    @Override
    public final void setEnabled(final boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Accepted for Session and ignored.
     */
    @Override
    public final void setDocument(final ImageMeta imageMeta) {
    }

    @Override
    public final void setIndex(final int costumeIndex) {
        this.costumeIndex = costumeIndex;
    }

    @Override
    public final void setSize(final int angle) {
        // Java's % keeps the sign: 370 stores 10, -370 stores -10 and 720 stores 0.
        this.angle = angle % 360;
    }

    @Override
    public final void setFrozen(final boolean stretch) {
        this.stretch = stretch;
    }

    @Override
    public final void setCursorPos(final int layer) {
        this.layer = layer;
    }

    /**
     * Accepted for Session and ignored.
     */
    @Override
    public final void setUnderline(final boolean b) {
    }

    @Override
    public final void setAnimated(final boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public final void setOffset(final int typeCode) {
        // Changes every predicate's answer. Defaults such as direction or soundState that the
        // constructor picked stay as they were.
        this.typeCode = typeCode;
    }

    @Override
    public final void setTitle(final String label) {
        this.label = label;
    }

    @Override
    public final void setHidden(final boolean ghost) {
        this.ghost = ghost;
    }

    /**
     * Accepted for Session and ignored.
     */
    @Override
    public final void setEditable(final boolean b) {
    }

    @Override
    public final void setDirty(final boolean autoScale) {
        this.autoScale = autoScale;
    }

    @Override
    public final void setLoopEnabled(final boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public final void setShown(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void setTabs(final int[] penColors) {
        this.penColors = penColors;
    }

    @Override
    public final void setLimit(final int range) {
        // Out-of-range values such as -1 or 501 are ignored and the old range is kept.
        if (range < 0) {
            return;
        }
        if (range > 500) {
            return;
        }
        this.range = range;
    }

    public final SeriesLabels getLabels() {
        if (this.localList == null) {
            this.localList = new SeriesLabels(this.page, this);
        }
        return this.localList;
    }

    public final SeriesLabels getRenderList() {
        if (this.renderList == null) {
            this.renderList = new SeriesLabels(this.page, this);
        }
        this.renderList.dirty = false;
        return this.renderList;
    }

    public final SliceList getCostumes() {
        return this.costumes;
    }

    public final int getLayer() {
        return this.category;
    }

    @Override
    public final float getProgress() {
        // Until setScale runs, types 36, 47 and 48 report 25. Every other case reports scale,
        // which starts at 0.
        if (this.sizeDefault) {
            final int typeCode = this.typeCode;
            if (typeCode == 36 || typeCode == 47 || typeCode == 48) {
                return 25.0f;
            }
        }
        return this.scale;
    }

    @Override
    public final int getIndexValue() {
        return this.typeCode;
    }

    @Override
    public final String getPath() {
        if (this.label == null) {
            // With no label, the text comes from f_2.c over layer, 1 and a builder seeded with the
            // series label from the workbook settings. This path is not cut to 255 characters.
            final StringBuilder newBuilder = DrawingUtils.newBuilder(app.chart.SeriesLayout.seriesLabel(this.page.listener.workbook.book.settings));
            return f_2.c(this.layer, 1, newBuilder);
        }
        // A label of 300 characters comes back as its first 255.
        if (this.label.length() > 255) {
            return this.label.substring(0, 255);
        }
        return this.label;
    }

    public final int getVersion() {
        // 2 when hidden, otherwise 1.
        return this.hidden ? 2 : 1;
    }

    @Override
    public final boolean isReady() {
        return this.hidden;
    }

    public final boolean isType(final int n) {
        return this.typeCode == n;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final boolean hasCategory(final int n) {
        return this.category == n;
    }

    public final boolean matchesAnyType(final int[] array) {
        // Stops at the first match; an empty array gives false.
        for (int length = array.length, i = 0; i < length; ++i) {
            if (this.isType(array[i])) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Depends on the sprite's current index in collection.items, so the value changes when the
        // sprite moves within that list.
        return this.indexInParent() + 1 + this.collection.hashCode();
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof Sprite && (this == o && this.collection == ((Sprite)o).collection);
    }
    
    @Override
    public final void dispose() {
        this.release(true);
    }
    
    public final boolean allBlocksFinished() {
        // Gives false as soon as a costume's data handler fails a check. It fails when it is not
        // hidden, is dirty or expanded, or is sticky under a wait-type owner, or enabled under a
        // branch-type owner. True when every costume passes, including when there are none.
        final Iterator iterator = this.costumes.iterator();
        while (iterator.hasNext()) {
            final TextBox dataHandler = ((SheetObject)iterator.next()).dataHandler;
            if (!dataHandler.hidden || dataHandler.dirty || dataHandler.expanded) {
                return false;
            }
            // Resolve the sprite that owns this script
            Sprite owner = null;
            // The owner is this class directly, or is reached through a SheetObject's container.
            // Any other owner leaves null and skips the wait and branch checks.
            final Object o = dataHandler.element.owner;
            if (o instanceof Sprite) {
                owner = (Sprite)o;
            }
            else if (o instanceof SheetObject) {
                owner = ((SheetObject)o).container.owner;
            }
            if ((owner != null && owner.isWaitType() && dataHandler.sticky) || (owner != null && owner.isBranch() && dataHandler.enabled)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The series' place among the chart's series: the layer the collection gives it at creation.
     */
    public final int getIndex() {
        return this.layer;
    }

    /** matchesAnyType under the name the chart layout uses. */
    public final boolean matchesAny(final int[] array) {
        return matchesAnyType(array);
    }

    /** The key a page list ordered by series is searched by (CommentShape.binarySearchEntry): getIndex. */
    public final int getKey() {
        return getIndex();
    }

    /** The value setPosition gave. */
    public final int getPosition() {
        return this.offsetX;
    }

    /** The stacked types (isStepType), under the name the bar scaling gives them beside isLoopEnd. */
    public final boolean isLoopStart() {
        return isStepType();
    }

    /** getIndex under the name the bar layouts give it: the series index their paint cache and entries carry. */
    public final int fillId() {
        return getIndex();
    }

    /** The series' chart type (typeCode), under the axis layout's name. */
    public final int getChartType() {
        return this.typeCode;
    }

    /*
     * The drawing caches DocumentPage.render drops while resetCachesOnRender is set: the built
     * shape and text, the fill, line, marker, data label, title and legend key, and those of the
     * drawn rows and items (headerRow: the row drawn before them, when there is one).
     */
    public final PartCache shapeCache = new PartCache();
    public final PartCache textCache = new PartCache();
    public final PartCache fillCache = new PartCache();
    public final PartCache lineCache = new PartCache();
    public final PartCache markerCache = new PartCache();
    public final PartCache labelCache = new PartCache();
    public final PartCache titleCache = new PartCache();
    public final PartCache legendCache = new PartCache();
    public final SpriteParts<SpriteRow> rows = new SpriteParts<>();
    public final SpriteParts<SpriteItem> items = new SpriteParts<>();
    public SpriteRow headerRow;

    /** Whether the caches above are stale (the series changed since it was drawn). */
    public boolean needsUpdate;

    /**
     * Drops the series' drawing caches so it is built again (resetChartState does it before a 3-D
     * pie is laid out); with all, those of its rows and items too.
     */
    public final void update(boolean all) {
        PartCache[] caches = {shapeCache, textCache, fillCache, lineCache, markerCache, labelCache, titleCache, legendCache};
        for (PartCache cache : caches) {
            cache.reset();
        }
        // Rows and items stay in their lists; only their caches and point lists are emptied.
        if (all) {
            for (SpriteRow row : rows.list) {
                row.fillCache.reset();
                row.lineCache.reset();
                row.points.clear();
            }
            for (SpriteItem item : items.list) {
                item.cache.reset();
                item.points.clear();
            }
        }
        // Cleared even when all is false, so row and item caches may still hold old data.
        this.needsUpdate = false;
    }
}
