/*
 * Adapts one object to several callback and source interfaces. The kind field chooses the
 * behaviour, and payload holds the object that behaviour casts to. Kind 3 starts a BackgroundJob
 * from a ViewHost on success and ignores errors; other kinds drop a Renderer from
 * RendererRegistry.active on either outcome. transact sends a RequestData payload as a one-way
 * binder call, readCachedSettings parses a JSON file payload, openDocument opens a Uri payload and
 * getResult reads a SessionHandler payload. The payload must match the method called, or the cast
 * throws ClassCastException.
 */
package app.shape;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import api.Api;
import calls.RemoteCall;
import chart3.FutureListener;
import app.chart3.Observer;
import chart3.RemoteProxy;
import app.chart3.Renderer;
import chart3.RendererRegistry;
import app.chart3.ValueCallback;
import chart3.ValueEvent;
import chart3.ViewHost;
import client.BaseClient;
import client.ClientOptions;
import client.RequestData;
import files.FileStore;
import jobs.BackgroundJob;
import parcelutil.ParcelHelper;
import pdfsource.DocumentSource;
import service.ServiceApi;
import service.ServiceClient;
import service.ServiceProxy;
import streams.StreamUtils;
import tasks.TaskSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public final class CallbackAdapter implements DocumentSource, RemoteCall, FutureListener, Observer {
    public final int kind;
    public Object payload;

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 3: {
                String text = (String) result;
                // Kind 3: payload is a ViewHost and result a String; the BackgroundJob gets the
                // host's context, its info value and the text.
                new BackgroundJob(((ViewHost) this.payload).getContext(), ((ViewHost) this.payload).getInfo().value, text).start();
                return;
            }
            default: {
                Void unused = (Void) result;
                // Other kinds treat result as a Void signal and unregister the Renderer payload,
                // the same cleanup onError does, so both success and failure remove it.
                RendererRegistry.active.remove((Renderer) this.payload);
                return;
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (this.kind) {
            case 3:
                return;
            default:
                RendererRegistry.active.remove((Renderer) this.payload);
                return;
        }
    }

    @Override
    public final void onEvent(Object result) {
        ValueEvent event = (ValueEvent) result;
    }

    public final SessionResult getResult() {
        Object payload = this.payload;
        // A null payload and a handler with no result both give SessionResult.DEFAULT rather than
        // null.
        if ((SessionHandler) payload == null) {
            return SessionResult.DEFAULT;
        }
        return (SessionResult) ((SessionHandler) payload).result == null
                ? SessionResult.DEFAULT
                : (SessionResult) ((SessionHandler) payload).result;
    }

    public CallbackAdapter(ValueCallback payload) {
        this.kind = 6;
        this.payload = payload;
    }

    public CallbackAdapter(Renderer payload) {
        this.kind = 4;
        this.payload = payload;
    }

    @Override
    public final void transact(Api.Client apiClient, TaskSource result) {
        try {
            Parcelable request = (RequestData) this.payload;
            BaseClient baseClient = (ServiceClient) apiClient;
            Api<ClientOptions> serviceApi = ServiceApi.API;
            RemoteProxy proxy = (ServiceProxy) baseClient.getService();
            Parcel parcelObtain = Parcel.obtain();
            // Parcel layout is the interface descriptor, then an int presence flag: 1 followed by
            // the request's fields, or 0 alone for a null request.
            parcelObtain.writeInterfaceToken(proxy.descriptor);
            int marker = ParcelHelper.marker;
            if (request == null) {
                parcelObtain.writeInt(0);
            } else {
                parcelObtain.writeInt(1);
                request.writeToParcel(parcelObtain, 0);
            }
            try {
                // Code 1 with FLAG_ONEWAY and no reply parcel means the call does not wait for the
                // remote side, so no remote result comes back.
                proxy.remote.transact(1, parcelObtain, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally so the parcel is returned even if transact throws.
                parcelObtain.recycle();
            }
            result.setResult(null);
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, checked ones included, so transact needs no throws
            // clause; the throw keyword marks the catch as never falling through.
            throw sneakyThrow(thrown);
        }
    }

    public CallbackAdapter(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public CallbackAdapter(FileStore store) {
        this.kind = 7;
        this.payload = new File(store.directory, "com.crashlytics.settings.json");
    }

    public final JSONObject readCachedSettings() {
        boolean loggable = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
        JSONObject jSONObject = null;
        FileInputStream fileInputStream = null;
        if (loggable) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        try {
            File file = (File) this.payload;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fileInputStream = new FileInputStream(file);
            jSONObject = new JSONObject(StreamUtils.readToString(fileInputStream));
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    public CallbackAdapter() {
        this.kind = 0;
    }

    @Override
    public final PdfDocument openDocument(Context context, PdfiumCore pdfiumCore, String str) throws FileNotFoundException {
        // Payload is a Uri opened read-only; if it cannot be opened, FileNotFoundException reaches
        // the caller.
        return pdfiumCore.j(context.getContentResolver().openFileDescriptor((Uri) this.payload, "r"), str);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
