/*
 * Adapts one pair of collaborators to several callback interfaces at once. Each method casts the
 * untyped primary and secondary fields to the type it needs and forwards the call. Cell-range
 * methods translate positions through the secondary ValueCodec around a call into the primary
 * CellIndex. Ad callbacks report to a secondary AdListenerProxy and wrap the primary AdAdapter.
 * Image writing unwraps a cached bitmap and passes it to the primary ImageEncoder, with secondary
 * as format. Which methods work depends on the constructor used, since a mismatched cast throws
 * ClassCastException.
 */
package app.shape;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;

import ads.AdEventListener;
import ads.AdResponse;

import app.chart3.AdAdapter;
import app.chart3.AdListenerProxy;
import app.chart3.AdLog;
import app.chart3.AdResponseWrapper;
import app.chart3.AdWrapper;
import app.chart3.CodecHolder;
import app.chart3.SplitterSource;

import bitmaps.BitmapImage;
import events.EventData;
import host.HostCallback;
import imaging.ImageEncoder;
import imaging.ImageEntry;
import imaging.RenderOptions;
import pools.ImageFormat;
import app.cache.Resource;

import java.io.File;
import java.util.Iterator;

public final class DelegatingHandler implements Mapper, ImageEncoder, AdEventListener {
    public final Object primary;
    public final Object secondary;

    public DelegatingHandler(HostCallback callback, AlertDialog dialog) {
        this.primary = callback;
        this.secondary = dialog;
    }

    /**
     * The roles cross here: the first argument is stored as secondary and the second as primary,
     * the reverse of the parameter order.
     */
    public DelegatingHandler(Object primary, Object secondary) {
        this.secondary = primary;
        this.primary = secondary;
    }

    public DelegatingHandler(AdListenerProxy secondary, AdAdapter primary) {
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * The split path needs only primary; for this constructor secondary is always the shared
     * CodecHolder.INSTANCE.
     */
    public DelegatingHandler(SplitterSource primary) {
        this.primary = primary;
        this.secondary = CodecHolder.INSTANCE;
    }

    @Override
    public void locate(int[] range) {
        // Only slots 1 and 2 of range are converted, and slot 0 reaches reset unchanged, so range
        // needs at least three elements. The slots are decoded before reset and turned back with
        // toCode afterwards, so the caller gets values in its own coding again.
        ValueCodec secondaryCodec = (ValueCodec) this.secondary;
        int startIndex = secondaryCodec.decode(range[1]);
        range[1] = startIndex;

        secondaryCodec = (ValueCodec) this.secondary;
        int endIndex = secondaryCodec.decode(range[2]);
        range[2] = endIndex;

        ((CellIndex) this.primary).reset(range);

        secondaryCodec = (ValueCodec) this.secondary;
        int encodedStart = secondaryCodec.toCode(range[1]);
        range[1] = encodedStart;

        secondaryCodec = (ValueCodec) this.secondary;
        int encodedEnd = secondaryCodec.toCode(range[2]);
        range[2] = encodedEnd;
    }

    /**
     * Same order as locate, but it uses encode before reset and toIndex after it.
     */
    @Override
    public void locateCustom(int[] range) {
        ValueCodec secondaryCodec = (ValueCodec) this.secondary;
        int startIndex = secondaryCodec.encode(range[1]);
        range[1] = startIndex;

        secondaryCodec = (ValueCodec) this.secondary;
        int endIndex = secondaryCodec.encode(range[2]);
        range[2] = endIndex;

        ((CellIndex) this.primary).reset(range);

        secondaryCodec = (ValueCodec) this.secondary;
        int decodedStart = secondaryCodec.toIndex(range[1]);
        range[1] = decodedStart;

        secondaryCodec = (ValueCodec) this.secondary;
        int decodedEnd = secondaryCodec.toIndex(range[2]);
        range[2] = decodedEnd;
    }

    @Override
    public void reportEvent(EventData event) {
        // A RemoteException from the listener is logged with an empty message and swallowed, and
        // the event is not retried.
        try {
            ((AdListenerProxy) this.secondary).onEvent(event.getPayload());
        } catch (RemoteException e) {
            AdLog.error("", e);
        }
    }

    @Override
    public java.lang.Object wrapResult(java.lang.Object obj) {
        AdResponse response = (AdResponse) obj;
        AdWrapper wrapper = null;

        // A non-null response reports success and returns a wrapper around the primary adapter
        // even if the listener call failed. A null response reports failure and returns null.
        if (response != null) {
            try {
                ((AdListenerProxy) this.secondary)
                    .onSuccess(new AdResponseWrapper(response));
            } catch (RemoteException e) {
                AdLog.error("", e);
            }
            wrapper = new AdWrapper((AdAdapter) this.primary);
        } else {
            AdLog.warn(
                "Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            try {
                ((AdListenerProxy) this.secondary)
                    .onFailure("Adapter returned null.");
            } catch (RemoteException e) {
                AdLog.error("", e);
            }
        }
        return wrapper;
    }

    @Override
    public int getSize(int index) {
        // Resolves the position through primary, then converts the resolved index with toCode;
        // getPointSize takes the same path but reads a double through getValueAt.
        int resolvedIndex = ((CellIndex) this.primary).indexOf(index);
        ValueCodec codec = (ValueCodec) this.secondary;
        return codec.toCode(resolvedIndex);
    }

    public Iterator splitIterator(CharSequence input) {
        // Hands this handler to split along with the input; primary must be a SplitterSource, as
        // the one-argument constructor sets it.
        return ((SplitterSource) this.primary).split(this, input);
    }

    @Override
    public int sumPixels(int start, int step) {
        // Same two-step path as getSize, but the index comes from combine(start, step).
        int combinedIndex = ((CellIndex) this.primary).combine(start, step);
        ValueCodec codec = (ValueCodec) this.secondary;
        return codec.toCode(combinedIndex);
    }

    @Override
    public double getPointSize(int index) {
        int resolvedIndex = ((CellIndex) this.primary).indexOf(index);
        ValueCodec codec = (ValueCodec) this.secondary;
        return codec.getValueAt(resolvedIndex);
    }

    @Override
    public double sumPoints(int start, int step) {
        int combinedIndex = ((CellIndex) this.primary).combine(start, step);
        ValueCodec codec = (ValueCodec) this.secondary;
        return codec.getValueAt(combinedIndex);
    }

    @Override
    public ImageEntry prepare(RenderOptions options) {
        return ((ImageEncoder) this.primary).prepare(options);
    }

    @Override
    public boolean write(Object resourceObject, File output, RenderOptions options) {
        // The resource must hold a BitmapDrawable. Its Bitmap is paired with secondary as
        // ImageFormat and written by primary, whose boolean result is returned.
        Resource resource = (Resource) resourceObject;
        BitmapDrawable drawable = (BitmapDrawable) resource.get();
        Bitmap bitmap = drawable.getBitmap();

        BitmapImage bitmapImage = new BitmapImage(bitmap, (ImageFormat) this.secondary);
        return ((ImageEncoder) this.primary).write(bitmapImage, output, options);
    }
}
