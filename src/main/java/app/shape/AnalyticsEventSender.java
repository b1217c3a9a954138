/*
 * Serves three separate roles through the same three Object fields, whose runtime types depend on
 * how the instance is built. With the host, ping listener and ping store from the three-argument
 * constructor, onSuccess forwards or stores a ping URL. With a format string and two EffectColor
 * values from the no-argument constructor, writeFields copies them into a cell style. As a
 * RemoteCall, execute reads the fields as a string, an EventRequest and a string and sends them
 * over a binder. Each method casts the fields to the types it expects, so calling a method meant
 * for another role throws ClassCastException.
 */
package app.shape;

import android.os.Parcel;

import app.chart3.AdViewHost;
import app.chart3.BinderProxy;
import app.chart3.EventRequest;
import app.chart3.EventService;
import app.chart3.Flag;
import app.chart3.Flags;
import app.chart3.ParcelWriter;
import app.chart3.PingListener;
import app.chart3.PingRecord;
import app.chart3.PingStore;
import app.chart3.RemoteCall;
import app.chart3.ResultCallback;
import app.client.ClientSettings;
import app.runtime.Services;

public final class AnalyticsEventSender implements RemoteCall, ResultCallback {
    public Object app;
    public Object listener;
    public Object eventSink;

    @Override
    public final void onFailure(Throwable th) {
    }

    @Override
    public final void onSuccess(Object obj) {
        String url = (String) obj;
        // Without buffering, the URL goes straight to the listener and nothing is stored.
        if (!((AdViewHost) this.app).getConfig().bufferPings) {
            ((PingListener) this.listener).onPing(url, null);
            return;
        }
        Services services = Services.INSTANCE;
        // getClass() on the clock only throws NullPointerException early when the clock is
        // missing; the timestamp itself comes from System.currentTimeMillis.
        services.clock.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        String requestId = ((AdViewHost) this.app).getRequestInfo().requestId;
        boolean online = services.network.isOnline(((AdViewHost) this.app).getContext());
        // Mode 2 is chosen whenever the device is online. Offline, it is chosen only when both the
        // OFFLINE_PINGS flag and the host's persistPings setting are on; every other offline case
        // keeps mode 1.
        int mode = 1;
        if (!online) {
            Flag flag = Flags.OFFLINE_PINGS;
            if ((Boolean) ClientSettings.INSTANCE.flags.get(flag) && ((AdViewHost) this.app).getConfig().persistPings) {
                mode = 2;
            }
        } else {
            mode = 2;
        }
        PingRecord record = new PingRecord(mode, currentTimeMillis, requestId, url);
        ((PingStore) this.eventSink).add(record);
    }

    /**
     * Only a non-empty format string is parsed. Each colour is applied only when it is not none,
     * marking 34 for the foreground or 35 for the background and flagging the style as modified.
     */
    public final void writeFields(CellStyle2 style) {
        String format = (String) this.app;
        if (format != null && format.length() > 0) {
            style.setFormat(NumberParser.parse((String) this.app));
        }
        if (!((EffectColor) this.listener).isNone()) {
            style.foreground.copyFrom((EffectColor) this.listener);
            style.markSet(34);
            style.setModified(true);
        }
        if (((EffectColor) this.eventSink).isNone()) {
        } else {
            style.background.copyFrom((EffectColor) this.eventSink);
            style.markSet(35);
            style.setModified(true);
        }
    }

    public AnalyticsEventSender() {
        super();
        this.app = null;
        this.listener = new EffectColor(false);
        this.eventSink = new EffectColor(false);
    }

    public AnalyticsEventSender(AdViewHost app, PingListener listener, PingStore eventSink) {
        super();
        this.app = app;
        this.listener = listener;
        this.eventSink = eventSink;
    }

    @Override
    public final void execute(Object obj) {
        EventRequest request = (EventRequest) this.listener;
        String appValue = (String) this.app;
        String sinkValue = (String) this.eventSink;
        BinderProxy proxy = (EventService) obj;
        // Values are written request first, then the two strings, so the receiving side has to
        // read them in that order; the call goes out as transaction code 2.
        Parcel parcel = proxy.obtainData();
        ParcelWriter.writeValue(parcel, request);
        parcel.writeString(appValue);
        parcel.writeString(sinkValue);
        proxy.transact(parcel, 2);
    }
}
