/*
 * Holds one Object whose meaning is set by the int kind chosen at construction. Kind 1 holds a
 * colour palette in a CacheStore, kind 4 a map of AtomicReferences, kinds 5 to 7 an event payload,
 * kind 8 a ServiceProvider and kind 9 a ValueCallback; other kinds from the int constructor get a
 * fresh list. Every method casts data to the type it needs, so a method called on a holder built
 * for another role throws ClassCastException. writePalette packs each colour into one int, and
 * getColor unpacks it with the same byte layout. The ViewState2 queries forward to data and return
 * fixed answers.
 */
package app.shape;

import android.content.Context;
import android.view.View;

import app.chart3.Callback;
import app.chart3.ContextConsumer;
import app.chart3.EngineHolder;
import app.events.Listener;
import app.chart3.Observer;
import app.chart3.ServiceProvider;
import app.chart3.StringConsumer;
import app.chart3.SyncLock;
import app.chart3.ValueCallback;
import app.cache.CacheStore;
import support.AdsLogger;
import app.tracking.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SheetHolder implements ViewState2, Callback, Listener, Observer, Tracker {

    /**
     * Fixed at construction; only onEvent branches on it, and the other methods rely on data
     * already being the right type.
     */
    public final int kind;
    /**
     * Untyped and public; each method casts it, so whoever sets it must match the methods that
     * will then be called.
     */
    public Object data;

    /**
     * Builds the kind 1 palette. Keys are handed out in insertion order: 0 to 55 without the flag,
     * or 0 to 69 with it, with the standard list then starting at key 14.
     */
    public SheetHolder(boolean flag)
    {
        this.kind = 1;
        // getColor unboxes each stored value as an Integer, so only Integers may be put into this
        // store.
        CacheStore palette = new CacheStore<>();
        this.data = palette;
        // code is the next palette key; every putEntry below uses it and then increments it.
        int code = 0;
        Integer black = 0;
        Integer white = 16777215;
        Integer blue = 255;
        Integer lime = 65280;
        Integer red = 16711680;
        Integer cyan = 65535;
        Integer magenta = 16711935;
        Integer yellow = 16776960;
        Integer navy = 128;
        Integer green = 32768;
        Integer maroon = 8388608;
        Integer teal = 32896;
        Integer purple = 8388736;
        Integer olive = 8421376;
        Integer silver = 12632256;
        Integer gray = 8421504;

        // the flag puts 14 base colours in front of the standard entries
        if (flag) {
            palette.putEntry(code++, blue);
            palette.putEntry(code++, lime);
            palette.putEntry(code++, red);
            palette.putEntry(code++, cyan);
            palette.putEntry(code++, magenta);
            palette.putEntry(code++, yellow);
            palette.putEntry(code++, navy);
            palette.putEntry(code++, green);
            palette.putEntry(code++, maroon);
            palette.putEntry(code++, teal);
            palette.putEntry(code++, purple);
            palette.putEntry(code++, olive);
            palette.putEntry(code++, silver);
            palette.putEntry(code++, gray);
        }

        ((CacheStore) this.data).putEntry(code++, 16751001);
        ((CacheStore) this.data).putEntry(code++, 6697881);
        ((CacheStore) this.data).putEntry(code++, 13434879);
        ((CacheStore) this.data).putEntry(code++, 16777164);
        ((CacheStore) this.data).putEntry(code++, 6684774);
        ((CacheStore) this.data).putEntry(code++, 8421631);
        ((CacheStore) this.data).putEntry(code++, 13395456);
        ((CacheStore) this.data).putEntry(code++, 16764108);
        ((CacheStore) this.data).putEntry(code++, maroon);
        ((CacheStore) this.data).putEntry(code++, magenta);
        ((CacheStore) this.data).putEntry(code++, cyan);
        ((CacheStore) this.data).putEntry(code++, yellow);
        ((CacheStore) this.data).putEntry(code++, purple);
        ((CacheStore) this.data).putEntry(code++, navy);
        ((CacheStore) this.data).putEntry(code++, olive);
        ((CacheStore) this.data).putEntry(code++, red);
        ((CacheStore) this.data).putEntry(code++, 16763904);
        ((CacheStore) this.data).putEntry(code++, 16777164);
        ((CacheStore) this.data).putEntry(code++, 13434828);
        ((CacheStore) this.data).putEntry(code++, 10092543);
        ((CacheStore) this.data).putEntry(code++, 16764057);
        ((CacheStore) this.data).putEntry(code++, 13408767);
        ((CacheStore) this.data).putEntry(code++, 16751052);
        ((CacheStore) this.data).putEntry(code++, 10079487);
        ((CacheStore) this.data).putEntry(code++, 16737843);
        ((CacheStore) this.data).putEntry(code++, 13421619);
        ((CacheStore) this.data).putEntry(code++, 52377);
        ((CacheStore) this.data).putEntry(code++, 52479);
        ((CacheStore) this.data).putEntry(code++, 39423);
        ((CacheStore) this.data).putEntry(code++, 26367);
        ((CacheStore) this.data).putEntry(code++, 10053222);
        ((CacheStore) this.data).putEntry(code++, 9868950);
        ((CacheStore) this.data).putEntry(code++, 6697728);
        ((CacheStore) this.data).putEntry(code++, 6723891);
        ((CacheStore) this.data).putEntry(code++, 13056);
        ((CacheStore) this.data).putEntry(code++, 13107);
        ((CacheStore) this.data).putEntry(code++, 13209);
        ((CacheStore) this.data).putEntry(code++, 6697881);
        ((CacheStore) this.data).putEntry(code++, 10040115);
        ((CacheStore) this.data).putEntry(code++, 3355443);
        ((CacheStore) this.data).putEntry(code++, black);
        ((CacheStore) this.data).putEntry(code++, white);
        ((CacheStore) this.data).putEntry(code++, blue);
        ((CacheStore) this.data).putEntry(code++, lime);
        ((CacheStore) this.data).putEntry(code++, red);
        ((CacheStore) this.data).putEntry(code++, cyan);
        ((CacheStore) this.data).putEntry(code++, magenta);
        ((CacheStore) this.data).putEntry(code++, yellow);
        ((CacheStore) this.data).putEntry(code++, navy);
        ((CacheStore) this.data).putEntry(code++, green);
        ((CacheStore) this.data).putEntry(code++, maroon);
        ((CacheStore) this.data).putEntry(code++, teal);
        ((CacheStore) this.data).putEntry(code++, purple);
        ((CacheStore) this.data).putEntry(code++, olive);
        ((CacheStore) this.data).putEntry(code++, silver);
        ((CacheStore) this.data).putEntry(code++, gray);

    }

    // the index wraps around the palette; the lowest byte holds the first component
    public final Color2 getColor(int index)
    {
        // Throws ClassCastException unless data is the CacheStore built by the palette
        // constructor.
        int length = ((CacheStore) this.data).size;

        // With 56 entries, index 60 reads valueAt(4); Java's % keeps the sign, so index -1 passes
        // -1.
        int value = (Integer) ((CacheStore) this.data).valueAt(index % length);

        // For example, a stored 0x123456 unpacks to 0x56, 0x34 and 0x12 as the first, second and
        // third arguments.
        return Color2.fromRgb(value & 255, (value & 65280) >> 8, (value & 16711680) >> 16);
    }

    /**
     * Overwrites palette entries in order, one per colour, starting at key 0, or at key 14 when
     * flag is set; an empty array writes nothing.
     */
    public final void writePalette(Color2[] colors, boolean flag) {

        int index = 0;

        if (colors.length != 0)  {

            if (flag) {
                // 14 matches the number of leading entries the constructor adds when its flag is
                // true, so the written colours start at the standard list.
                index = 14;
            }

            for (int i = 0; i < colors.length; i++) {
                // The & 255 masks stop sign extension, since a byte of -1 would otherwise widen to
                // -1. For example, red 0x12, green 0x34 and argb low byte 0x56 give 0x563412,
                // which getColor reads back as 0x12, 0x34 and 0x56.
                int value = (colors[i].redByte() & 255) + ((colors[i].greenByte() & 255) << 8) + (((byte) (colors[i].argb & 255) & 255) << 16);
                ((CacheStore) this.data).putEntry(index, value);
                index++;
            }
        }
    }

    @Override
    public final void onEvent(Object o) {
        // Kind 5 releases the engine held by an EngineHolder in data and ignores o; kinds 6 and 7
        // hand data to o as a Context or a String; any other kind does nothing.
        switch(kind) {
            case 5:
                AdsLogger.log("Releasing engine reference.");
                ((EngineHolder) data).engine.release();
                break;
            case 6:
                ((ContextConsumer) o).accept((Context) data);
                break;
            case 7:
                ((StringConsumer) o).accept((String) data);
                break;
            default:

        }
    }

    @Override
    public final void openCursor()
    {
        ((ServiceProvider) data).getOpener().open();

        // open runs before the lock is taken; dispatch then runs holding the SyncLock's own
        // monitor, so it cannot interleave with other code synchronised on that object.
        SyncLock lock = ((ServiceProvider) data).getSyncLock();

        synchronized (lock)
        { lock.dispatch(kotlin.Unit.INSTANCE); }
    }

    /**
     * The only constructor that can build kinds 5 to 7, whose data onEvent casts to EngineHolder,
     * Context or String.
     */
    public SheetHolder(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }

    public SheetHolder(int kind) {
        this.kind = kind;
        // Kind 4 gets the HashMap that getReference needs; every other kind gets an empty
        // ArrayList.
        if (kind != 4) {
            data = new ArrayList<Object>();
        } else {
            data = new HashMap<String, Object>();
        }
    }

    /**
     * Kind 8 wraps the ServiceProvider that openCursor and refresh cast data to.
     */
    public SheetHolder(ServiceProvider data) {
        this.kind = 8;
        this.data = data;
    }

    /**
     * Kind 9 keeps the callback as data; onEvent does nothing for this kind.
     */
    public SheetHolder(ValueCallback callback) {
        this.kind = 9;
        data = callback;
    }

    /**
     * Does nothing and does not touch data, so it can be called on a holder of any kind.
     */
    @Override
    public final void onViewAttached(View view) {
    }

    /**
     * Like the queries below, this calls the delegate only for its side effects and discards the
     * answer, so data must be a ViewState2. The results are fixed: false here, and true for isOwned
     * and isBuffered.
     */
    @Override
    public boolean isValid() {
        ((ViewState2) data).isValid();
        return false;
    }

    @Override
    public boolean isAtStart() {
        ((ViewState2) data).isAtStart();
        return false;
    }

    @Override
    public boolean isEmbedded() {
        ((ViewState2) data).isEmbedded();
        return false;
    }

    @Override
    public boolean isBlocked() {
        ((ViewState2) data).isBlocked();
        return false;
    }

    @Override
    public boolean isExpanded() {
        ((ViewState2) data).isExpanded();
        return false;
    }

    @Override
    public boolean isCollapsed() {
        ((ViewState2) data).isCollapsed();
        return false;
    }

    @Override
    public boolean isMarked() {
        ((ViewState2) data).isMarked();
        return false;
    }

    @Override
    public boolean isCopy() {
        ((ViewState2) data).isCopy();
        return false;
    }

    @Override
    public boolean isLatched() {
        ((ViewState2) data).isLatched();
        return false;
    }

    @Override
    public boolean isJoined() {
        ((ViewState2) data).isJoined();
        return false;
    }

    @Override
    public boolean isKnown() {
        ((ViewState2) data).isKnown();
        return false;
    }

    @Override
    public boolean isInline() {
        ((ViewState2) data).isInline();
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        ((ViewState2) data).isReadOnly();
        return false;
    }

    @Override
    public final boolean isExhausted() {
        // The one query that does not cast data, so it returns true for a holder of any kind.
        return true;
    }

    @Override
    public boolean isWrapped() {
        ((ViewState2) data).isWrapped();
        return false;
    }

    @Override
    public final boolean isCancelled() {
        ((ViewState2) data).isCancelled();
        return false;
    }

    @Override
    public final boolean isSealed() {
        ((ViewState2) data).isSealed();
        return false;
    }

    @Override
    public final boolean isGrouped() {
        ((ViewState2) data).isGrouped();
        return false;
    }

    @Override
    public final boolean isHidden() {
        ((ViewState2) data).isHidden();
        return false;
    }

    @Override
    public boolean isActive() {
        ((ViewState2) data).isActive();
        return false;
    }

    @Override
    public boolean isLoaded() {
        ((ViewState2) data).isLoaded();
        return false;
    }

    @Override
    public boolean isIdle() {
        ((ViewState2) data).isIdle();
        return false;
    }

    @Override
    public boolean isUpdated() {
        ((ViewState2) data).isUpdated();
        return false;
    }

    @Override
    public boolean isOpen() {
        ((ViewState2) data).isOpen();
        return false;
    }

    @Override
    public boolean isUnlinked() {
        ((ViewState2) data).isUnlinked();
        return false;
    }

    @Override
    public boolean isUnique() {
        ((ViewState2) data).isUnique();
        return false;
    }

    @Override
    public boolean isTransient() {
        ((ViewState2) data).isTransient();
        return false;
    }

    @Override
    public boolean isOwned() {
        ((ViewState2) data).isOwned();
        return true;
    }

    @Override
    public final boolean isEnabled() {
        ((ViewState2) data).isEnabled();
        return false;
    }

    @Override
    public boolean isQueued() {
        ((ViewState2) data).isQueued();
        return false;
    }

    @Override
    public boolean isZipped() {
        ((ViewState2) data).isZipped();
        return false;
    }

    @Override
    public boolean isVisible() {
        ((ViewState2) data).isVisible();
        return false;
    }

    @Override
    public boolean isTracked() {
        ((ViewState2) data).isTracked();
        return false;
    }

    @Override
    public boolean isZeroLength() {
        ((ViewState2) data).isZeroLength();
        return false;
    }

    @Override
    public boolean isOrdered() {
        ((ViewState2) data).isOrdered();
        return false;
    }

    @Override
    public boolean isBuffered() {
        ((ViewState2) data).isBuffered();
        return true;
    }

    @Override
    public boolean isPinned() {
        ((ViewState2) data).isPinned();
        return false;
    }

    @Override
    public boolean isNullable() {
        ((ViewState2) data).isNullable();
        return false;
    }

    @Override
    public boolean isKeyed() {
        ((ViewState2) data).isKeyed();
        return false;
    }

    @Override
    public boolean isMapped() {
        ((ViewState2) data).isMapped();
        return false;
    }

    @Override
    public boolean isFinal() {
        ((ViewState2) data).isFinal();
        return false;
    }

    @Override
    public boolean isSelected() {
        ((ViewState2) data).isSelected();
        return false;
    }

    @Override
    public boolean isYoung() {
        ((ViewState2) data).isYoung();
        return false;
    }

    @Override
    public boolean isLinked() {
        ((ViewState2) data).isLinked();
        return false;
    }

    @Override
    public boolean isZeroed() {
        ((ViewState2) data).isZeroed();
        return false;
    }

    @Override
    public boolean isYielded() {
        ((ViewState2) data).isYielded();
        return false;
    }

    @Override
    public boolean isYielding() {
        ((ViewState2) data).isYielding();
        return false;
    }

    @Override
    public boolean isLocked() {
        ((ViewState2) data).isLocked();
        return false;
    }

    @Override
    public boolean isRooted() {
        ((ViewState2) data).isRooted();
        return false;
    }

    @Override
    public boolean isWritable() {
        ((ViewState2) data).isWritable();
        return false;
    }

    /**
     * Delegates to the ServiceProvider's refresher, so data must be the kind 8 provider.
     */
    @Override
    public final void refresh()
    {
        ((ServiceProvider) data).getRefresher().refresh();
    }

    @Override
    public boolean isHeld() {
        ((ViewState2) data).isHeld();
        return false;
    }

    /**
     * The check, insert and read run under this holder's monitor, so concurrent first calls for a
     * key cannot install two different references, nor read the map while another call inserts.
     * The first call for a key creates an empty reference, and later calls return that same one.
     * data must be a Map.
     */
    public final AtomicReference getReference(String key) {
        synchronized (this) {
            // A new AtomicReference starts out holding null. Every caller for the key gets the
            // same object, so a value set on it is seen by all of them.
            if (!((Map) data).containsKey(key)) {
                ((Map) data).put(key, new AtomicReference());
            }
            return (AtomicReference) ((Map) data).get(key);
        }
    }

    /** The chart renderers' names for getColor (palette colour at an index, wrapping). */
    public final Color2 get(int index) { return getColor(index); }
    public final Color2 add(int index) { return getColor(index); }
    public final Color2 apply(int index) { return getColor(index); }
    public final Color2 scaled(int index) { return getColor(index); }

    /** Callback's name for onEvent: hands o the event this holder keeps (by kind). */
    @Override
    public final void onStart(Object o) {
        onEvent(o);
    }
}
