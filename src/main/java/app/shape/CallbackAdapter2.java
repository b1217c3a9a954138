/*
 * Acts as one adapter for several callback interfaces. The kind field picks a branch in get and
 * onEvent, and every method casts the shared target field to the type it needs, so each method
 * must be paired with a target of the matching type or the cast throws ClassCastException. The
 * constructors fix kind and usually build the target: a Handler gives kind 3 with a
 * HandlerExecutor for postError and postResponse, a ByteStream gives kind 1 with a ShapeRecord for
 * the write methods, and a ServiceCallback gives kind 6 for onSuccess and onFailure. Apart from
 * the constructors, applyUpdates is the only code here that reassigns target, putting a rebuilt
 * ZipArchive in its place. fetch builds and runs an ad-info request as a chain of futures with a
 * timeout and an error fallback.
 */
package app.shape;

import android.database.Cursor;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.collection.ArrayMap;
import androidx.fragment.app.ValuePair;
import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.archive.ZipWriter;
import app.chart3.AdInfoTask;
import app.chart3.ChainedFuture;
import app.chart3.Clickable;
import app.chart3.CodecException;
import app.chart3.CodecInfo;
import app.chart3.CodecPatterns;
import app.chart3.CompletionHook;
import app.chart3.DeliveryRunnable;
import app.chart3.ErrorFallback;
import app.chart3.ErrorListener;
import app.chart3.Errors;
import app.chart3.Flags;
import app.chart3.FutureSource;
import app.chart3.FutureUtil;
import app.chart3.HandlerExecutor;
import app.chart3.LatencyTracker;
import app.chart3.Listener2;
import app.chart3.LongFlag;
import app.chart3.NetworkRequest;
import app.chart3.Observer;
import app.chart3.ParamBuilder;
import app.chart3.ParamsModule;
import app.chart3.ProjectSettings;
import app.chart3.Renderer;
import app.chart3.RequestBuilder;
import app.chart3.RequestError;
import app.chart3.ResponseResult;
import app.chart3.ResultCallback;
import app.chart3.ResultMapper;
import app.chart3.ServiceCallback;
import app.chart3.StateEvent;
import app.chart3.StateHolder;
import app.chart3.StateSink;
import app.util.TextUtil;
import app.chart3.TimingListener;
import app.io.SeekableSource;
import app.util.StringUtil2;
import app.util.ValueHolder;
import app.util.ValueSource;
import binding.Bindable;
import chart.render2.ChartUtils;
import client.ErrorInfo;
import client.FlagRegistry;
import client.RequestOptions;
import content.ContentCache;
import signals.IdModule;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileSource;
import support.ErrorParcel;
import support.AdsLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class CallbackAdapter2 implements Listener2, ResultCallback, FutureSource, TimingListener, Observer, Clickable, Bindable {
    /**
     * Picks the branch in get and onEvent, and the other methods ignore it. The no-argument
     * constructor uses 2, which sends both switches to their default branch.
     */
    public final int kind;
    /**
     * The object that each method casts to the type it needs. It is public, and applyUpdates
     * replaces it with a new ZipArchive.
     */
    public Object target;

    public CallbackAdapter2() { this.kind = 2; }

    /**
     * Lets the caller choose any pairing, e.g. kind 11 with a ContentCache for get, or kind 8 with
     * an ErrorInfo for onEvent.
     */
    public CallbackAdapter2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    public CallbackAdapter2(Handler handler) {
        this.kind = 3;
        this.target = new HandlerExecutor(handler);
    }

    public CallbackAdapter2(ByteStream byteStream) {
        this.kind = 1;
        this.target = new ShapeRecord(byteStream);
    }

    public CallbackAdapter2(ServiceCallback callback) {
        this.kind = 6;
        this.target = callback;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 11:
                // Kind 11 reads every row of the cache's URI into a map, with column 0 as the key
                // and column 1 as the value. A later row with the same key overwrites an earlier
                // one.
                ContentCache cache = (ContentCache) this.target;
                Cursor query = cache.resolver.query(cache.uri, ContentCache.PROJECTION, null, null, null);
                // A null cursor and a zero-row cursor both return the immutable empty map, so
                // callers must not add to the result.
                if (query != null) {
                    try {
                        int count = query.getCount();
                        if (count == 0) {
                            return Collections.emptyMap();
                        }
                        Map<String, String> map;
                        // Small results use an ArrayMap sized to the row count. Larger ones use a
                        // HashMap with load factor 1.0, so all count rows fit without a resize.
                        if (count <= 256) {
                            map = new ArrayMap<>(count);
                        } else {
                            map = new HashMap<>(count, 1.0F);
                        }
                        while (query.moveToNext()) {
                            map.put(query.getString(0), query.getString(1));
                        }
                        return map;
                    } finally {
                        // Closing in finally releases the cursor even when getString or put
                        // throws.
                        query.close();
                    }
                } else {
                    return Collections.emptyMap();
                }
            default:
                // Any other kind treats target as a Bindable and wraps its current value in a new
                // ValueHolder. That value must be a ValueSource or the cast fails.
                Bindable obj = (Bindable) this.target;
                return new ValueHolder((ValueSource) obj.get());
        }
    }

    // 1 if the codec matches, 0 if not, -1 if the check failed.
    @Override
    public final int evaluate(Object obj) {
        ProjectSettings settings = (ProjectSettings) this.target;
        CodecInfo codec = (CodecInfo) obj;
        Pattern pattern = CodecPatterns.pattern;
        // Only CodecException is turned into -1; any other exception from matches reaches the
        // caller.
        try {
            return codec.matches(settings) ? 1 : 0;
        } catch (CodecException unused) {
            return -1;
        }
    }

    @Override
    public final void onEvent(Object obj) {
        switch (this.kind) {
            // Kind 8 hands the stored ErrorInfo to the ErrorListener passed in. Every other kind
            // pushes the stored StateEvent's value into the StateSink passed in.
            case 8:
                ErrorInfo info = (ErrorInfo) this.target;
                ((ErrorListener) obj).onError(info);
                return;
            default:
                StateEvent event = (StateEvent) this.target;
                StateSink sink = (StateSink) obj;
                int i = StateHolder.stateId;
                sink.update(event.value);
                return;
        }
    }

    /**
     * j must be a start time taken from System.currentTimeMillis. For example, a request i started
     * at 1000 and finishing at 1250 is recorded as 250 ms.
     */
    @Override
    public final void onComplete(int i, long j) {
        ((LatencyTracker) this.target).recordSuccess(i, System.currentTimeMillis() - j);
    }

    /**
     * Records a failure using the same elapsed-time rule plus the message str. The two middle
     * arguments are always null here.
     */
    @Override
    public final void onError(int i, long j, String str) {
        ((LatencyTracker) this.target).recordFailure(i, System.currentTimeMillis() - j, null, null, str);
    }

    @Override
    public final void onFailure(Throwable th) {
        try {
            ServiceCallback callback = (ServiceCallback) this.target;
            ErrorInfo info = Errors.toErrorInfo(th);
            // Prefers the throwable's own message and falls back to the one mapped by
            // Errors.toErrorInfo when it is null or empty. The code always comes from the mapped
            // ErrorInfo.
            String message = TextUtil.isNullOrEmpty(th.getMessage()) ? info.message : th.getMessage();
            callback.onError(new ErrorParcel(message, info.code));
        } catch (RemoteException e) {
            AdsLogger.logError("Service can't call client", e);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
        // As in onFailure, a RemoteException here is only logged.
        try {
            ((ServiceCallback) this.target).onResult(parcelFileDescriptor);
        } catch (RemoteException e) {
            AdsLogger.logError("Service can't call client", e);
        }
    }

    /**
     * Valid only for an adapter built by the ByteStream constructor; the write methods below
     * append to this same output.
     */
    public final ByteSource getStream() {
        return ((ShapeRecord) this.target).output;
    }

    /**
     * Reverses the byte order before writeInt, so 0x01020304 is handed to it as 0x04030201.
     */
    public final void writeUnsignedInt(int i) {
        ((ShapeRecord) this.target).writeInt(Integer.reverseBytes(i));
    }

    /**
     * Writes length bytes of bArr starting at offset. The argument order differs from write, which
     * takes the array first.
     */
    public final void writeChunk(int offset, int length, byte[] bArr) {
        ((ShapeRecord) this.target).output.write(bArr, offset, length);
    }

    /**
     * The map's keys name the entries to drop, and its values are never read. A null map changes
     * nothing and an empty map only reopens the current archive. Otherwise the kept entries are
     * copied into a new in-memory archive that replaces target.
     */
    public final boolean applyUpdates(HashMap map) {
        if (map == null) return true;
        if (map.size() < 1) {
            SeekableSource source = ((ZipArchive) this.target).archive.source();
            // An open FileSource is detached and any other source is reopened; either result backs
            // a fresh ZipArchive.
            if (source.isOpen() && (source instanceof FileSource)) {
                source = StringUtil2.detach(source);
            } else {
                source = source.reopen();
            }
            this.target = new ZipArchive(source);
            return true;
        }
        ByteStream byteStream = new ByteStream();
        ZipWriter writer = new ZipWriter(byteStream);
        writer.setMode(1);
        ZipArchive zipArchive = (ZipArchive) this.target;
        int length = ((String[]) zipArchive.archive.names).length;
        boolean changed = false;
        // Entries are copied in index order, so the kept ones keep their relative order. With
        // entries a, b and c and map keys {b}, the new archive holds a then c.
        for (int i = 0; i < length; i++) {
            ZipEntryInfo zipEntryInfo = zipArchive.entryAt(i);
            if (!map.containsKey(zipEntryInfo.name)) {
                writer.putEntry(writer.createEntry(zipEntryInfo.name));
                ChartUtils.writePart((ZipArchive) this.target, zipEntryInfo, writer);
                changed = true;
            }
        }
        ((ZipArchive) this.target).close();
        writer.flush();
        writer.finish();
        // Rewinding to 0 after finish lets the new ZipArchive read the written bytes from the
        // start.
        byteStream.seek(0L);
        this.target = new ZipArchive(byteStream);
        // False when every entry was named in the map, so the new archive is empty.
        return changed;
    }

    /**
     * Requires target to be a HandlerExecutor, as built by the Handler constructor. Delivery runs
     * on that handler's thread with no completion hook.
     */
    public final void postError(NetworkRequest request, RequestError error) {
        request.addMarker("post-error");
        ResponseResult response = new ResponseResult(error);
        Executor executor = (Executor) this.target;
        ((HandlerExecutor) executor).handler.post(new DeliveryRunnable(0, request, response, null));
    }

    public final void postResponse(NetworkRequest request, ResponseResult response, CompletionHook hook) {
        // delivered is set under the request's lock before the response is posted, so the flag is
        // already true when delivery is queued.
        synchronized (request.lock) {
            request.delivered = true;
        }
        request.addMarker("post-response");
        Executor executor = (Executor) this.target;
        ((HandlerExecutor) executor).handler.post(new DeliveryRunnable(0, request, response, hook));
    }

    // Swaps the two bytes of the low 16 bits before writing.
    public final void writeSwappedShort(int i) {
        ShapeRecord record = (ShapeRecord) this.target;
        // Casting to short keeps only the low 16 bits, and the mask undoes sign extension, so
        // 0xABCD stays 0xABCD rather than turning negative. For example, 0x1234 is then written as
        // 0x3412.
        int i2 = ((short) i) & 65535;
        record.writeShort((short) ((((i2 & 65280) >> 8) | ((i2 & 255) << 8)) & 65535));
    }

    /**
     * Only the low 32 bits survive the int cast before the bytes are reversed. For example,
     * 0x100000002L becomes 2 and is written as 0x02000000.
     */
    public final void writeLongValue(long j) {
        ((ShapeRecord) this.target).writeInt(Integer.reverseBytes((int) j));
    }

    /**
     * Reverses the low two bytes, then masks the result into 0..65535 for writeUShort. For
     * example, 0x00FF becomes the short 0xFF00, which is negative, and the mask turns it into
     * 65280.
     */
    public final void writeUnsignedShort(int i) {
        ((ShapeRecord) this.target).writeUShort(Short.reverseBytes((short) i) & 65535);
    }

    @Override
    public final Renderer fetch() {
        AdInfoTask task = (AdInfoTask) this.target;
        String str = task.identifier;
        FlagRegistry registry = FlagRegistry.INSTANCE;
        // When the HIDE_IDENTIFIER flag is true, the request carries the literal UNKNOWN instead
        // of the task's identifier.
        String str2 = ((Boolean) registry.values.get(Flags.HIDE_IDENTIFIER)).booleanValue() ? "UNKNOWN" : str;

        RequestBuilder builder = task.component.newRequestBuilder();

        // The pair holds the task's context first and the built adUnitId parameter second, and it
        // feeds the ParamsModule.
        ValuePair holder = new ValuePair(2);

        holder.first = task.context;

        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.key = "adUnitId";
        paramBuilder.value = task.adConfig.adUnitId;
        paramBuilder.options = new RequestOptions();
        holder.second = paramBuilder.build();
        builder.module = new ParamsModule(holder);
        IdParams idParams = new IdParams(0);
        idParams.id = str2;
        builder.params = new IdModule(idParams);
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();

        // The request starts loading here; the steps that follow only wrap the resulting future.
        ChainedFuture future = ChainedFuture.from(builder.build().load());
        LongFlag timeoutFlag = Flags.TIMEOUT_MILLIS;
        Long timeout = (Long) registry.values.get(timeoutFlag);

        // The timeout, read from TIMEOUT_MILLIS in milliseconds, wraps the raw load on
        // task.scheduler. ResultMapper then maps a timely result on task.executor. Any Exception
        // from these steps, including one thrown by the mapper, is replaced by ErrorFallback's
        // value.
        return FutureUtil.catching(
                FutureUtil.transform((ChainedFuture) FutureUtil.withTimeout(future, timeout, TimeUnit.MILLISECONDS, task.scheduler), ResultMapper.INSTANCE, task.executor),
                Exception.class, ErrorFallback.INSTANCE, task.executor);
    }
}
