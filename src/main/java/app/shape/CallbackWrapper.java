/*
 * Serves as one callback object for several interfaces: target holds the object each method works
 * on, and kind only changes how onSuccess reads its result. WebViews are swapped into or cleared
 * from a WebViewHolder under that holder's own lock, so onSuccess and release never interleave on
 * one holder. fetchSignal starts a SignalsGenerator at most once under its lock and gives every
 * caller the same result future. The two static readers decode a colour and a font's properties
 * from a WireReader field by field until a zero tag, the font reader calling the colour reader for
 * its nested colour.
 */
package app.shape;

import android.util.Pair;

import app.ads.AdsRuntime;
import app.chart3.AdExecutors;
import app.chart3.AdFlags;
import app.chart3.AdLog;
import app.chart3.AdRequestInfo;
import app.chart3.AdWebView;
import app.chart3.EventDispatcher;
import app.chart3.EventHandler;
import app.chart3.FailedFuture;
import app.chart3.ManagedWebView;
import app.chart3.Observer;
import app.chart3.PendingEvent;
import app.chart3.Releasable;
import app.chart3.Renderer;
import app.chart3.ResultCallback;
import app.chart3.SignalException;
import app.chart3.SignalGenerationTask;
import app.chart3.SignalProvider;
import app.chart3.SignalRequestHandler;
import app.chart3.SignalsGenerator;
import app.chart3.WebViewHolder;
import app.signals.SignalGeneratorImpl;
import app.signals.SignalPings;
import app.signals.WebViewInitResult;

/* General-purpose callback; the 'kind' field selects the behaviour of the
   result callback. Also holds static readers for colours and font
   properties. */
public final class CallbackWrapper implements ResultCallback, SignalProvider, Releasable, Marker, Observer {

    /**
     * Picks the onSuccess branch: 2 only logs a WebView init result, and any other value installs
     * an AdWebView into the holder in target.
     */
    public final int kind;
    /**
     * The object the callbacks act on; its required type depends on the method called, and a
     * mismatched type fails the cast with ClassCastException.
     */
    public Object target;

    public CallbackWrapper(int kind, Object value) {
        this.kind = kind;
        this.target = value;
    }

    /** Passes the pending event's value to the given handler. */
    @Override
    public final void onEvent(Object o) {
        PendingEvent owner = (PendingEvent) target;
        EventHandler response = (EventHandler) o;
        int count = EventDispatcher.instanceCount;
        response.handle(owner.value);
    }

    @Override
    public final void onSuccess(Object o) {
        switch (this.kind) {
        case 2: {
            WebViewInitResult initResult = (WebViewInitResult) o;
            AdLog.info("Initialized webview successfully for SDKCore.");
            return;
        }
        default: {
            AdWebView webView = (AdWebView) o;
            // Locking the holder pairs with release, so a view is not attached while another
            // thread is clearing the holder; the old view is destroyed before the new one replaces
            // it.
            synchronized (((WebViewHolder) target)) {
                ManagedWebView anotherWebView = ((WebViewHolder) target).webView;
                if (anotherWebView != null) {
                    anotherWebView.destroy();
                }
                ((WebViewHolder) target).webView = webView;
                ((WebViewHolder) target).webView.attach();
                return;
            }
        }
        }
    }

    @Override
    public final void onFailure(Throwable throwable) {
        // Casts target to SignalGeneratorImpl whatever kind is; the ping carries the throwable's
        // message as the failure reason.
        AdsRuntime.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", throwable);
        SignalGeneratorImpl signalGeneratorImpl = (SignalGeneratorImpl) target;
        SignalPings.send(signalGeneratorImpl.pingReporter, signalGeneratorImpl.requestParams, "sgf",
                new Pair<>("sgf_reason", throwable.getMessage()));
        AdLog.error("Failed to initialize webview for loading SDKCore. ", throwable);
    }

    /** Starts signal generation for the given request, or returns a failed result if it cannot run. */
    @Override
    public final Renderer fetchSignal(AdRequestInfo adRequest) {
        SignalsGenerator signalsGenerator = ((SignalRequestHandler) target).generator;
        String jsonEntry;
        // The flag chooses which form of the request becomes the generator's input: the query info
        // when set, else the request JSON.
        if (((Boolean) AdFlags.useQueryInfo.get()).booleanValue()) {
            jsonEntry = adRequest.queryInfo;
        } else {
            jsonEntry = adRequest.requestJson;
        }
        synchronized (signalsGenerator.lock) {
            int status = signalsGenerator.state;
            // Only states 1 and 3 take a request; any other state returns an already failed future
            // with SignalException code 2 and leaves the generator untouched.
            if (status != 1 && status != 3) {
                SignalException parsedSignals = new SignalException(2);
                return new FailedFuture(parsedSignals);
            }
            // Only the first accepted call starts generation: it moves the state to 3, stores its
            // own request, starts the timer and adds a listener that runs a SignalGenerationTask
            // on the background executor. Later calls skip this, so their request is not stored,
            // and they get the same future.
            if (!signalsGenerator.started) {
                signalsGenerator.state = 3;
                signalsGenerator.started = true;
                signalsGenerator.request = jsonEntry;
                signalsGenerator.timer.start();
                signalsGenerator.resultFuture.addListener(new SignalGenerationTask(2, signalsGenerator), AdExecutors.background);
            }
            return signalsGenerator.resultFuture;
        }
    }

    /* Clears the held WebView. */
    @Override
    public final void release() {
        // Destroys the held view, then drops the reference.
        synchronized (((WebViewHolder) target)) {
            ManagedWebView heldWebView = ((WebViewHolder) target).webView;
            if (heldWebView != null) {
                heldWebView.destroy();
            }
            ((WebViewHolder) target).webView = null;
        }
    }

    /* Reads a {@link Color2} from the given wire. Field 1 selects the colour
       model: 1 = RGB, 2 = CMYK, 3 = gray; any other value yields an empty colour. */
    public static Color2 readColor(WireReader cis) {
        // Components start at 0, alpha at 1 and the model at 1, so a message with no fields gives
        // opaque black, while CMYK with no inks gives 255 in every channel.
        double red = 0, green = 0, blue = 0;
        double cmyCyan = 0, cmyMagenta = 0, cmyYellow = 0, cmyBlack = 0, gray = 0;
        double alpha = 1.0;
        cis.pushLimit();
        int method = 1;
        for (;;) {
            IndexRange tag = cis.readTag();
            switch (tag.maxIndex) {
            // A zero tag ends the message; the colour is built from the fields seen in any order,
            // a repeated field overriding the earlier one.
            case 0:
                switch (method) {
                case 1:
                        // Components are scaled by 255 and truncated, e.g. alpha 0.5 gives
                        // (int)127.5 = 127.
                        return Color2.fromArgb((int)(alpha * 255.0),
                                                       (int)(red * 255.0),
                                                       (int)(green * 255.0),
                                                       (int)(blue * 255.0));
                case 2:
                        // CMYK ignores alpha; each channel is (1 - ink) * (1 - black) * 255, e.g.
                        // cyan 0.2 with black 0.5 gives 0.8 * 0.5 * 255 = 102 before being passed
                        // to y.
                        double inv = 1.0 - cmyBlack;
                        return Color2.fromRgb(androidx.activity.n_2.y((1.0 - cmyCyan) * inv * 255.0),
                                                         androidx.activity.n_2.y((1.0 - cmyMagenta) * inv * 255.0),
                                                         androidx.activity.n_2.y((1.0 - cmyYellow) * inv * 255.0));
                case 3:
                        // One gray level fills all three channels, e.g. gray 0.5 gives 127 each,
                        // with alpha applied as in RGB.
                        int luminance = (int)(255.0 * gray);
                        return Color2.fromArgb((int)(alpha * 255.0), luminance, luminance, luminance);
                default: {
                    return new Color2(); // unset
                }
                }
            case 1: {method = cis.readRawVarint32();                                     break; }
            case 3: {red = cis.readDouble();                                             break; }
            case 4: {green = cis.readDouble();                                           break; }
            case 5: {blue = cis.readDouble();                                            break; }
            case 6: {alpha = cis.readDouble();                                           break; }
            case 7: {cmyCyan = cis.readDouble();                                         break; }
            case 8: {cmyMagenta = cis.readDouble();                                      break; }
            case 9: {cmyYellow = cis.readDouble();                                       break; }
            case 10: {cmyBlack = cis.readDouble();                                       break; }
            case 11: {gray = cis.readDouble();                                           break; }
            case 12: {cis.readRawVarint32();                                             break; }
            default: {
                    // Unknown fields are skipped using tag.minIndex so the loop stays aligned on
                    // the next tag.
                    cis.skipField(tag.minIndex);
                    break;
            }
            }
        }
    }

    /* 
       Reads font properties from the wire into the given {@link CellStyle2}.
    */
    public static void readProperties(CellStyle2 style, WireReader cis) {
        cis.pushLimit();
        while (true) {
            // Fields are applied to the font as they arrive, so a repeated field overwrites the
            // earlier value; a zero tag ends the message.
            IndexRange tag = cis.readTag();
            switch (tag.maxIndex) {
            case 0:
                return;
            case 1: {style.getFont().setBold(cis.readBool()); break;}
            case 2: {style.getFont().setItalic(cis.readBool()); break;}
            case 3: {style.getFont().setSize(cis.readDouble()); break;}
            case 5: {
               String path = cis.readString();
                /* Keep only the part before the first '-'. */
                int slash = path.indexOf('-');
                // A '-' at position 0 leaves the name whole; otherwise e.g. 'Arial-Bold' becomes
                // 'Arial'.
                if (slash > 0) {
                        path = path.substring(0, slash);
                }
                style.getFont().setName(path);
                break;
        }
            case 7: {style.getFont().setColor(readColor(cis));                   break;} 
            case 10: {
                // Only values 1 and 2 set a strike style; any other value is consumed and ignored,
                // and neither clears an earlier setting.
                switch (cis.readRawVarint32()) {
                case 0x01: {style.getFont().setStrikeout(true);                         break;}
                case 0x02: {style.getFont().setDoubleStrikethrough(true);                   break;}
                }
                break;
            }
            case 11: {
                // Values 1, 2 and 3 map to underline codes 1, 2 and 16; others leave the underline
                // unchanged.
                switch (cis.readRawVarint32()) {
                case 0x01: {style.getFont().setUnderline(1);                            break;}
                case 0x02: {style.getFont().setUnderline(2);                            break;}
                case 0x03: {style.getFont().setUnderline(16);                      break;}
                }
                break;
            }
            case 12: {
                switch (cis.readRawVarint32()) {
                case 0x01: {style.getFont().setScriptType(0);                              break;}
                case 0x02: {style.getFont().setScriptType(1);                              break;}
                // Value 3 maps to script type 2, the subscript.
                case 0x03: {style.getFont().setScriptType(2);                              break;}
                }
                break;
            }
            default: {
                cis.skipField(tag.minIndex);
                break;
            }
            }
        }
    }
}
