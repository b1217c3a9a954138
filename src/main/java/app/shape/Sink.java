/*
 * Adapts one target object to several callback and writer interfaces: kind chooses the behavior in
 * the event callbacks, and each method casts target to the type it needs. The byte writers go
 * through a ByteSource target, converting numbers with DocUtils. onResult forwards to a
 * ResultReceiver, writeTo hands a String to a TextTarget, and transformJson dispatches a JsonBatch
 * through a JsonProcessor's handler maps. Kind 5 treats target as a StatusHolder whose status
 * becomes 1 on start and -1 on error. A target of the wrong type fails with ClassCastException
 * only when a method that uses it runs.
 */
package app.shape;

import android.content.Context;

import app.chart3.Callback;
import app.chart3.ContextConsumer;
import app.chart3.EventConsumer;
import app.chart3.EventTarget;
import app.chart3.FailureListener;
import app.chart3.JsonBatch;
import app.chart3.JsonEntry;
import app.chart3.JsonHandler;
import app.chart3.JsonProcessor;
import app.chart3.MapHandler;
import app.chart3.Observer;
import app.chart3.PendingTask;
import app.chart3.Request;
import app.chart3.RequestReceiver;
import app.chart3.Result;
import app.chart3.ResultConsumer;
import app.chart3.ResultReceiver;
import app.chart3.StatusHolder;
import app.chart3.TextTarget;
import app.chart3.Transformer;
import app.chart3.ValueCallback;
import app.chart3.WriterTarget;
import app.io.ByteSource;
import app.util.DocUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class Sink implements ResultConsumer, EventConsumer, Transformer, FailureListener, Callback, WriterTarget, Observer {
    /**
     * Chooses the branch in onEvent, onError and onStart; the no-argument constructor sets 0 and
     * the ValueCallback constructor sets 10.
     */
    public final int kind;
    /**
     * Typed Object, so its real type depends on which methods the caller uses.
     */
    public Object target;

    public final long available() {
        // Reports the ByteSource's current position.
        return ((ByteSource) this.target).position();
    }

    @Override
    public final void onEvent(Object paramObject) {
        // Kind 8 passes the Request target to a RequestReceiver and kind 7 passes the Context
        // target to a ContextConsumer; any other kind only casts the argument to EventTarget.
        switch (this.kind) {
            case 8:
                ((RequestReceiver) paramObject).receive((Request) this.target);
                return;
            case 7:
                ((ContextConsumer) paramObject).accept((Context) this.target);
                return;
            default:
                EventTarget item = (EventTarget) paramObject;
                return;
        }
    }

    @Override
    public final void onError(Throwable paramThrowable) {
        // Only kind 5 leaves the switch and sets the status to -1; every other kind returns
        // without acting.
        switch (this.kind) {
            default:
                return;
            case 5:
        }
        ((AtomicInteger) ((StatusHolder) target).status).set(-1);
    }

    @Override
    public final void onStart(Object paramObject) {
        // Kind 5 leaves the switch and sets the status to 1; any other kind completes its
        // PendingTask target instead.
        switch (this.kind) {
            default:
                ((PendingTask) this.target).complete();
                return;
            case 5:
        }
        ((AtomicInteger) ((StatusHolder) target).status).set(1);
    }

    public final void seek(long paramLong) {
        ((ByteSource) this.target).seek(0, paramLong);
    }

    @Override
    public final Object transformJson(Object paramObject) {
        JsonProcessor processor = (JsonProcessor) target;
        JsonBatch batch = (JsonBatch) paramObject;
        HandlerMaps handlers = processor.handlers;
        // Each entry goes first to a JSON handler registered under its key, then to a map handler.
        // Entries with neither are skipped, and the batch is returned as given.
        for (JsonEntry entry : (List<JsonEntry>) batch.body.entries) {
            if (((Map) handlers.jsonHandlers).containsKey(entry.key)) {
                JsonHandler jsonHandler = (JsonHandler) ((Map) handlers.jsonHandlers).get(entry.key);
                jsonHandler.handle(entry.payload);
            } else if (((Map) handlers.mapHandlers).containsKey(entry.key)) {
                MapHandler mapHandler = (MapHandler) ((Map) handlers.mapHandlers).get(entry.key);

                JSONObject o = entry.payload;
                // The map handler receives a flat copy of the payload, with each value read
                // through optString.
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> iterator = o.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = o.optString(key);
                    if (value != null) {
                        map.put(key, value);
                    }
                }
                mapHandler.handle(map);
            }
        }
        return paramObject;
    }

    public Sink(int paramInt, Object paramObject) {
        this.kind = paramInt;
        this.target = paramObject;
    }

    public Sink() {
        this.kind = 0;
        // The default target is an empty ArrayList, which size reads.
        this.target = new ArrayList();
    }

    public Sink(ValueCallback paramValueCallback) {
        this.kind = 10;
        this.target = paramValueCallback;
    }

    @Override
    public final void onResult(Result paramResult) {
        ((ResultReceiver) this.target).deliver(paramResult);
    }

    public final void writeAll(byte[] paramArrayOfByte) {
        ((ByteSource) this.target).write(paramArrayOfByte, 0, paramArrayOfByte.length);
    }

    public final void writeByte(byte paramByte) {
        ((ByteSource) this.target).put(paramByte);
    }

    /**
     * Passes offset 0 and paramInt as the count, so only the first paramInt bytes are written.
     */
    public final void writeBytes(int paramInt, byte[] paramArrayOfByte) {
        ((ByteSource) this.target).write(paramArrayOfByte, 0, paramInt);
    }

    public final void writeDouble(double paramDouble) {
        writeAll(DocUtils.doubleToBytes(paramDouble));
    }

    public final void writeInt(int paramInt) {
        writeAll(DocUtils.intToBytes(paramInt));
    }

    /**
     * paramInt1 takes the place where writeAll passes 0, and paramInt2 the place where it passes
     * the array length.
     */
    public final void writeRange(int paramInt1, int paramInt2, byte[] paramArrayOfByte) {
        ((ByteSource) this.target).write(paramArrayOfByte, paramInt1, paramInt2);
    }

    public final void writeShort(short paramShort) {
        writeAll(DocUtils.shortToBytes(paramShort));
    }

    public final void writeShortValue(int paramInt) {
        writeAll(DocUtils.shortToBytes((short) paramInt));
    }

    @Override
    public final void writeTo(TextTarget paramTextTarget) {
        paramTextTarget.setText((String) this.target);
    }

    /**
     * The mask keeps the low 16 bits before the cast, so 0x12345 is written as 0x2345, the same as
     * writeShort(int) would write.
     */
    public final void writeUShort(int paramInt) {
        writeAll(DocUtils.shortToBytes((short) (paramInt & 0xFFFF)));
    }

    public final void writeShort(int value) {
        writeAll(DocUtils.shortToBytes((short) value));
    }

    /** Writes a record that has no body: its type and a zero length. */
    public final void writeEmptyRecord(int recordType) {
        // Both calls resolve to writeShort(int), so each part is written as a DocUtils short
        // encoding.
        writeShort(recordType);
        writeShort(0);
    }

    /** writeAll under the name the sheet writer uses. */
    public final void write(byte[] data) {
        this.writeAll(data);
    }

    /** The number of entries of a list target (a shape's adjust values: AnnotationState.adjustments). */
    public final int size() {
        // Needs an ArrayList target, such as the one the no-argument constructor creates; any
        // other target throws ClassCastException.
        return ((java.util.ArrayList) this.target).size();
    }
}
