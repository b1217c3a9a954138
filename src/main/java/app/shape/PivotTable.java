/*
 * Wraps one of several unrelated objects, with kind choosing what payload and data hold and which
 * methods apply. For the ChartSeries constructor (kind 0), data is a list of ChartContext entries
 * that the insert methods place by ascending seriesIndex; the binary searches in findEntry and
 * insertRange depend on that order. Other constructors keep a SecureRandom with a four-byte buffer
 * for nextInt, a writer, a handler string for toString, or an AdResult passed to listeners by d.
 * writeDataPilotField writes an OpenDocument pivot field from a ConnectionRequest without touching
 * this state, and zza_3 builds on data's own zza_3 result.
 */
package app.shape;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import app.util.ListUtil;
import app.export2.RandomSettings;
import app.util.PackManager;
import app.util.AppContextHolder;
import ha.SessionEndProvider;
import app.chart3.AdErrorLog;
import app.chart3.jq1;
import app.chart3.AdResultListener;
import app.chart3.AdResult;
import app.chart3.ObjectCallback;
import k7.h1;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class PivotTable implements ObjectCallback, SessionEndProvider {

    /**
     * Selects the meaning of payload and data: 0 from the ChartSeries constructor is a point list,
     * 2 a writer, 4 a handler and its string, 5 a handler, 9 a Hashtable and Vector, 3 neither,
     * and other values of the int constructor a SecureRandom with its byte buffer.
     */
    public int kind;
    public Object payload;
    public Object data;

    public PivotTable(ChartSeries series) {
        this.kind = 0;
        this.payload = series;
        // The list starts empty and holds ChartContext entries that getOrInsert and insertSorted
        // place by seriesIndex.
        this.data = new ArrayList<>();
    }

    public PivotTable(int type) throws NoSuchAlgorithmException, NoSuchProviderException {
        this.kind = type;
        switch(type) {
            case 9:
                this.data = new Hashtable<>();
                this.payload = new Vector();
                break;
            case 3:
                this.data = null;
                this.payload = null;
                break;
            default:
                // Four bytes refilled by each nextInt call, matching the width of the int it
                // returns.
                this.payload = new byte[4];
                try {
                    // Mode 2 asks RandomSettings.provider for the "DEFAULT" algorithm; mode 1 and
                    // every other mode use the platform's default SecureRandom.
                    if (RandomSettings.mode == 2) {
                        this.data = SecureRandom.getInstance("DEFAULT", RandomSettings.provider);
                    } else if (RandomSettings.mode == 1) {
                        this.data = new SecureRandom();
                    } else {
                        this.data = new SecureRandom();
                    }
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    // Lookup failures for the algorithm or provider reach the caller; any other
                    // exception is caught and not rethrown.
                    throw e;
                } catch (Exception ignored) {}
        }
    }

    public PivotTable(OdfSheetWriter writer) {
        // payload is not set here and stays null.
        this.kind = 2;
        this.data = writer;
    }

    public PivotTable(int kind, Object data, Object payload) {
        this.kind = kind;
        this.data = data;
        this.payload = payload;
    }

    /**
     * Kind 4 fetches the handler's string once and caches it in data for toString; a
     * RemoteException is logged and leaves data null.
     */
    public PivotTable(h1 handler) {
        this.kind = 4;
        String buff;
        this.payload = handler;
        try {
            buff = handler.b();
        } catch (RemoteException e) {
            AdErrorLog.e("", e);
            buff = null;
        }
        this.data = buff;
    }

    public PivotTable(jq1 handler) {
        this.kind = 5;
        this.payload = handler;
    }

    @Override
    public final String toString() {
        // Only kind 4 returns its cached string, which can be null; other kinds fall back to
        // Object's form.
        switch (this.kind) {
        case 4:
            String buff;
            buff = ((String)this.data);
            return buff;
        }
        return super.toString();
    }

    @Override
    public final void d(Object o) {
        // For every kind except 6, o must be an AdResultListener and payload an AdResult, which is
        // passed to onResult; kind 6 only casts o.
        switch (this.kind) {
            case 6: {
                AdResultListener listener;
                listener = (AdResultListener) o;
                break;
            }
            default: {
                AdResult rl;
                rl = (AdResult) this.payload;
                ((AdResultListener)o).onResult((rl));
                int value;
                value = rl.a;
            }
        }
    }

    // Entry count for the list kind; otherwise a non-negative int built from four random bytes
    public final int nextInt() {
        switch(kind) {
            default:
                ((SecureRandom)data).nextBytes((byte[])payload);
                byte[] bytes;
                bytes = (byte[])payload;
                // The loop runs from the last byte down, so bytes[0] ends up as the lowest byte:
                // bytes 01 02 03 84 (hex) build 84030201.
                int index = bytes.length - 1;
                long value;
                for(value = 0; index >= 0; --index) {
                    value = value << 8 | (long)(bytes[index] & 255);
                }

                // Clearing the sign bit turns 84030201 (hex) into 04030201, so the result lies in
                // 0 to 2147483647.
                return (int)value & 2147483647;
            case 0: {
                ArrayList entries;
                entries = (ArrayList) data;
                // For kind 0 this is the number of entries, not a random value.
                return entries.size();
            }
        }
    }

    /**
     * Counts the category items of payload's series, returning 0 when the series has no
     * categoryFormat.
     */
    public final int countEntries() {
        int count;
        count = 0;
        SeriesDataRef format;
        format = ((ChartSeries)this.payload).categoryFormat;
        if (format != null) {
            boolean[] flags;
            flags = new boolean[1];
            ArrayList items;
            items = ((ChartSeries)this.payload).categoryFormat.getItems(true, ((Chart)((ChartSeries)this.payload).owner.owner).hasFormula(), flags, false);
            int total;
            // When the chart's hasFlag holds, disabled items are subtracted: 5 items with 1
            // disabled give 4.
            total = 0 + items.size();
            if (((Chart)((ChartSeries)this.payload).owner.owner).hasFlag()) {
                // count serves as the loop index here and is replaced by the total afterwards.
                for(; count < items.size(); ++count) {
                    if (!((SeriesDataValue)items.get(count)).enabled) {
                        --total;
                    }
                }
            }
            count = total;
            // Series type codes 46 and 49 add one more entry, so the 4 above becomes 5.
            if (((ChartSeries)this.payload).currentType != null && (((ChartSeries)this.payload).currentType.typeCode == 46 || ((ChartSeries)this.payload).currentType.typeCode == 49)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Same lookup-or-insert as getOrCreateEntry, but the created flag is dropped and no marker
     * layout is applied to new entries.
     */
    public final ChartContext findOrCreate(int value) {
        boolean[] created;
        created = new boolean[1];
        return getOrInsert(created, value);
    }

    // Binary search for the entry with the given series index; null when absent
    public final ChartContext findEntry(int index, int from, int to) {
        // from and to are inclusive list positions, and the list must be non-empty and ascending
        // by seriesIndex, because both ends are read without bounds checks. Span 0 checks one
        // entry and span 1 checks two. Larger spans compare against both ends before probing the
        // middle.
        int span;
        span = to - from;
        if (span != 0) {
            if (span != 1) {
                ChartContext first;
                first = (ChartContext) ((ArrayList) this.data).get(from);
                ChartContext last;
                last = (ChartContext)((ArrayList) this.data).get(to);
                // Above the last entry, nothing in the range can match.
                if (index > last.seriesIndex) {
                    return null;
                } else if (index == last.seriesIndex) {
                    return last;
                } else if (index > first.seriesIndex && index < last.seriesIndex) {
                    // With seriesIndex values 0 2 5 7 9 at positions 0 to 4, seeking 5 probes
                    // position 2 and returns it; seeking 6 recurses on 3 to 3, finds 7 and returns
                    // null.
                    int middle = (to + from) / 2;
                    ChartContext mid;
                    mid = (ChartContext)((ArrayList) this.data).get(middle);
                    if (index > mid.seriesIndex) {
                        if (to - middle == 1) {
                            return null;
                        } else {
                            // Both ends were already compared, so the recursion skips middle and
                            // to.
                            return this.findEntry(index, 1 + middle, to - 1);
                        }
                    } else if (index == mid.seriesIndex) {
                        return mid;
                    } else if (middle - from == 1) {
                        return null;
                    } else {
                        return this.findEntry(index, from + 1, middle - 1);
                    }
                } else if (index == first.seriesIndex) {
                    return first;
                }
                // Reached when index is below the first entry of the range.
                return null;
            }
            ChartContext first;
            first = (ChartContext) ((ArrayList) this.data).get(from);
            ChartContext last;
            last = (ChartContext) ((ArrayList) this.data).get(to);
            if (index == first.seriesIndex) {
                return first;
            }
            if (index == last.seriesIndex) {
                return last;
            }
            return null;
        } else {
            ChartContext only;
            only = (ChartContext) ((ArrayList) this.data).get(from);
            if (index == only.seriesIndex) {
                return only;
            } else {
                return null;
            }
        }
    }

    // Finds the entry with the given series index, inserting a new one in order when absent
    public final ChartContext insertRange(int index, int from, int to, boolean[] created) {
        // created starts true and is cleared only on the branches that return an existing entry.
        created[0] = true;
        int span;
        span = to - from;
        ChartContext chartContext;
        if (span != 0) {
            if (span != 1) {
                chartContext = (ChartContext) ((ArrayList) this.data).get(from);
                ChartContext last;
                last = (ChartContext) ((ArrayList) this.data).get(to);
                if (index > last.seriesIndex) {
                    // Above the last entry of the range, the new entry goes right after to, and is
                    // appended when to is the end of the list.
                    chartContext = new ChartContext(((ChartSeries)this.payload), index);

                    if (to == ((ArrayList)this.data).size() - 1) {
                        ListUtil.append(chartContext, (ArrayList) this.data);
                    } else {
                        ((ArrayList) this.data).add(to + 1, chartContext);
                    }
                    return chartContext;

                } else if (index == last.seriesIndex) {
                    created[0] = false;
                    return last;

                } else if (index > chartContext.seriesIndex && index < last.seriesIndex) {
                    int middle;
                    middle = (to + from) / 2;
                    ChartContext mid;
                    mid = (ChartContext)((ArrayList) this.data).get(middle);
                    if (index > mid.seriesIndex) {
                        // No entries lie between middle and to, so the new entry goes at to, just
                        // before last. Seeking 3 among 0 2 5 probes middle 1 (value 2) and inserts
                        // at 2, giving 0 2 3 5.
                        if (to - middle == 1) {
                            chartContext = new ChartContext(((ChartSeries) this.payload), index);
                            ((ArrayList)this.data).add(to, chartContext);
                            return chartContext;
                        } else {
                            // The recursion excludes the ends already compared; created stays true
                            // unless a match is found deeper.
                            return this.insertRange(index, middle + 1, to - 1, created);
                        }
                    } else if (index == mid.seriesIndex) {
                        created[0] = false;
                        return mid;
                    } else if (middle - from == 1) {
                        // Next to from, the new entry goes at middle, between from and mid.
                        chartContext = new ChartContext(((ChartSeries) this.payload), index);
                        ((ArrayList)this.data).add(middle, chartContext);
                        return chartContext;
                    } else {
                        return this.insertRange(index, from + 1, middle - 1, created);
                    }
                } else if (index == chartContext.seriesIndex) {
                    created[0] = false;
                    return chartContext;
                } else {
                    // Below the first entry; the entry is added at from after the branches end.
                    chartContext = new ChartContext(((ChartSeries) this.payload), index);
                }
            } else {
                chartContext = (ChartContext) ((ArrayList) this.data).get(from);
                ChartContext last;
                last = (ChartContext) ((ArrayList) this.data).get(to);
                if (index > last.seriesIndex) {
                    chartContext = new ChartContext(((ChartSeries) this.payload), index);
                    if (to == ((ArrayList)this.data).size() - 1) {
                        ListUtil.append(chartContext, (ArrayList) this.data);
                    } else {
                        ((ArrayList) this.data).add(to + 1, chartContext);
                    }
                    return chartContext;
                } else if (index == last.seriesIndex) {
                    created[0] = false;
                    return last;
                } else if (index > chartContext.seriesIndex && index < last.seriesIndex) {
                    // Strictly between the two adjacent entries, so it goes at to.
                    chartContext = new ChartContext(((ChartSeries) this.payload), index);
                    ((ArrayList) this.data).add(to, chartContext);
                    return chartContext;
                } else if (index == chartContext.seriesIndex) {
                    created[0] = false;
                    return chartContext;
                } else {
                    chartContext = new ChartContext(((ChartSeries) this.payload), index);
                }
            }
        } else {
            chartContext = (ChartContext) ((ArrayList) this.data).get(from);
            if (index > chartContext.seriesIndex) {
                chartContext = new ChartContext(((ChartSeries) this.payload), index);
                if (to == ((ArrayList) this.data).size() - 1) {
                    ListUtil.append(chartContext, (ArrayList) this.data);
                } else {
                    ((ArrayList) this.data).add(to + 1, chartContext);
                }
                return chartContext;
            } else if (index == chartContext.seriesIndex) {
                created[0] = false;
                return chartContext;
            } else {
                chartContext = new ChartContext(((ChartSeries) this.payload), index);
            }
        }
        ((ArrayList) this.data).add(from, chartContext);
        return chartContext;
    }

    public final ChartContext getOrInsert(boolean[] created, int index) {
        created[0] = true;
        // An empty list gets the entry appended, with created left true.
        if (((ArrayList) this.data).size() == 0) {
            ChartContext chartContext;
            chartContext = new ChartContext((ChartSeries) this.payload, index);

            ListUtil.append(chartContext, (ArrayList) this.data);
            return chartContext;
        } else {
            // Fast path for dense lists where position and seriesIndex coincide: with seriesIndex
            // 0 to 4 at positions 0 to 4, index 3 returns position 3 directly.
            if (((ArrayList) this.data).size() > index) {
                ChartContext chartContext;
                chartContext = (ChartContext) ((ArrayList) this.data).get(index);
                if (index == chartContext.seriesIndex) {
                    created[0] = false;
                    return chartContext;
                }
            }
            // Otherwise a binary search over the whole list, inserting when the index is absent.
            return this.insertRange(index, 0, ((ArrayList) this.data).size() - 1, created);
        }
    }

    public final ChartContext getOrCreateEntry(int index) {
        boolean[] created;
        created = new boolean[1];
        ChartContext chartContext;
        chartContext = this.getOrInsert(created, index);
        // Only freshly created entries, and only when the series has an outlineLayout, get the
        // series' marker layout applied through getHover.
        if (created[0] && ((ChartSeries) this.payload).outlineLayout != null) {
            chartContext.getHover().apply(((ChartSeries) this.payload).getMarkerLayout(), null);
        }
        return chartContext;
    }

    /**
     * A linear alternative to insertRange that keeps the seriesIndex order: given 1 3 7, an entry
     * with index 5 goes before 7, one with index 3 replaces the existing 3, and one with index 9
     * is appended.
     */
    public final void insertSorted(ChartContext series) {
        ChartContext current;
        for(int position = 0; position < ((ArrayList) this.data).size(); ++position) {
            current = (ChartContext) ((ArrayList) this.data).get(position);
            if (current.seriesIndex > series.seriesIndex) {
                ((ArrayList) this.data).add(position, series);
                return;
            }

            if (current.seriesIndex == series.seriesIndex) {
                ((ArrayList) this.data).set(position, series);
                return;
            }
        }
        ListUtil.append(series, (ArrayList) this.data);
    }

    public final ChartContext getEntryAt(int index) {
        // Indexed by list position, not by seriesIndex; a position out of range throws
        // IndexOutOfBoundsException.
        return (ChartContext) ((ArrayList) this.data).get(index);
    }

    /**
     * Writes an OpenDocument table:data-pilot-field element with one nested
     * table:data-pilot-level; both stay open until the two endElement calls at the end.
     */
    public final void writeDataPilotField(XmlWriter xmlWriter, ConnectionRequest request, String kind) {

        xmlWriter.startElement(null, "table:data-pilot-field");
        // The data layout field is named by getDataLayoutName, and any other field by its source
        // name.
        xmlWriter.attribute("table:source-field-name", request.isDataLayoutField() ? request.getDataLayoutName() : request.getSourceName());
        xmlWriter.attribute("table:orientation", kind);

        if (request.isDataLayoutField()) {
            xmlWriter.attribute("table:is-data-layout-field", "true");
        } else {
            // Orientation 8 fields carry a table:function; codes 1 to 10 map to the names below,
            // and any other code, including 0, maps to "sum".
            if (request.orientation == 8) {
                String functionName;
                switch(request.getFunction()) {
                    case 1:
                        functionName = "count";
                        break;
                    case 2:
                        functionName = "average";
                        break;
                    case 3:
                        functionName = "max";
                        break;
                    case 4:
                        functionName = "min";
                        break;
                    case 5:
                        functionName = "product";
                        break;
                    case 6:
                        functionName = "countnums";
                        break;
                    case 7:
                        functionName = "stdev";
                        break;
                    case 8:
                        functionName = "stdevp";
                        break;
                    case 9:
                        functionName = "var";
                        break;
                    case 10:
                        functionName = "varp";
                        break;
                    default:
                        functionName = "sum";
                }

                xmlWriter.attribute("table:function", functionName);
            }
        }

        xmlWriter.startElement(null, "table:data-pilot-level");
        xmlWriter.attribute("table:show-empty", request.isShowEmpty() ? "true" : "false");
        // The data layout field gets only show-empty; subtotals, sort and layout info are written
        // for other fields.
        if (!request.isDataLayoutField()) {
            // Orientation 4 writes no subtotals element at all.
            if (request.orientation != 4) {
                xmlWriter.startElement(null, "table:data-pilot-subtotals");
                // Orientations 8 and 0 always write the single "auto" subtotal. Other orientations
                // write one subtotal for each value hasSubtotal accepts, in the order listed here
                // rather than numeric order, so with 2 and 8 accepted, average comes before sum.
                if (request.orientation == 8 || request.orientation == 0) {
                    writeSubtotal(xmlWriter, "auto");
                } else {
                    if (request.hasSubtotal(1)) {
                        writeSubtotal(xmlWriter, "auto");
                    }

                    if (request.hasSubtotal(8)) {
                        writeSubtotal(xmlWriter, "average");
                    }

                    if (request.hasSubtotal(4)) {
                        writeSubtotal(xmlWriter, "count");
                    }

                    if (request.hasSubtotal(128)) {
                        writeSubtotal(xmlWriter, "countnums");
                    }

                    if (request.hasSubtotal(16)) {
                        writeSubtotal(xmlWriter, "max");
                    }

                    if (request.hasSubtotal(32)) {
                        writeSubtotal(xmlWriter, "min");
                    }

                    if (request.hasSubtotal(64)) {
                        writeSubtotal(xmlWriter, "product");
                    }

                    if (request.hasSubtotal(256)) {
                        writeSubtotal(xmlWriter, "stdev");
                    }

                    if (request.hasSubtotal(512)) {
                        writeSubtotal(xmlWriter, "stdevp");
                    }

                    if (request.hasSubtotal(2)) {
                        writeSubtotal(xmlWriter, "sum");
                    }

                    if (request.hasSubtotal(1024)) {
                        writeSubtotal(xmlWriter, "var");
                    }

                    if (request.hasSubtotal(2048)) {
                        writeSubtotal(xmlWriter, "varp");
                    }
                }

                xmlWriter.endElement();
            }

            xmlWriter.startElement(null, "table:data-pilot-sort-info");
            // A default sort writes an empty sort-info element; otherwise the element records
            // manual mode and the order.
            if (!request.isDefaultSort()) {
                xmlWriter.attribute("table:sort-mode", "manual");
                xmlWriter.attribute("table:order", request.isAscending() ? "ascending" : "descending");
            }

            xmlWriter.endElement();
            xmlWriter.startElement(null, "table:data-pilot-layout-info");
            // Orientation 8 always gets tabular layout and no empty lines; other fields get
            // outline layout, with subtotals at the top or bottom, only when isOutline holds.
            xmlWriter.attribute("table:layout-mode", request.orientation != 8 && request.isOutline() ? (request.isSubtotalsAtTop() ? "outline-subtotals-top" : "outline-subtotals-bottom") : "tabular-layout");
            xmlWriter.attribute("table:add-empty-lines", request.orientation != 8 && request.isAddEmptyLines() ? "true" : "false");
            xmlWriter.endElement();
        }
        // Closes data-pilot-level first, then data-pilot-field, matching the two startElement
        // calls.
        xmlWriter.endElement();
        xmlWriter.endElement();
    }

    public final void writeSubtotal(XmlWriter xmlWriter, String str) {
        // Writes one data-pilot-subtotal element whose table:function attribute is str.
        android.support.v4.media.f_2.writeElementWithAttribute(xmlWriter, null, "table:data-pilot-subtotal", "table:function", str);
    }

    @Override
    public final Object zza_3() {
        // data must be a SessionEndProvider whose result is a PackManager, and payload a AppContextHolder; both component names
        // are built in this app's own package.
        Object created;
        // data's own zza_3 runs first, and its result must be a PackManager, as the cast below
        // requires.
        created = ((SessionEndProvider) this.data).zza_3();

        Context context;
        context = ((AppContextHolder) this.payload).context();
        PackManager manager;
        manager = (PackManager) created;
        ha.p.a(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
        ha.p.a(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));

        androidx.appcompat.widget.q_2.checkNotNull(manager);
        return manager;
    }


    /** The number of data points held (a chart series' point list). */
    public final int pointCount() {
        return ((ArrayList) this.data).size();
    }

    // A series' data point list under its formatter's names.

    public final int size() {
        return this.pointCount();
    }

    public final ChartContext get(int index) {
        // Position-based, like getEntryAt.
        return this.getEntryAt(index);
    }

    public final ChartContext obtain(int index) {
        // Keyed by seriesIndex, and may create an entry, unlike get.
        return this.getOrCreateEntry(index);
    }

    /**
     * The data point with this point index, or null: the entry at that place when its index
     * matches, else a search of the whole list (as ChartConverter.buildDataPoint looks it up).
     */
    public final ChartContext getContextAt(int pointIndex) {
        int count = this.pointCount();
        // An empty list returns null here because findEntry reads position 0 without checking.
        if (count == 0) {
            return null;
        }
        // The same dense-list shortcut as getOrInsert; findEntry then searches positions 0 to
        // count - 1 inclusive.
        if (count > pointIndex) {
            ChartContext point = this.getEntryAt(pointIndex);
            if (point.seriesIndex == pointIndex) {
                return point;
            }
        }
        return this.findEntry(pointIndex, 0, count - 1);
    }

    public final ChartContext getContext(int pointIndex) {
        return this.getContextAt(pointIndex);
    }
}
