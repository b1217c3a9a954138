/*
 * Pairs a target object with a source object set by one of three constructors. It acts as an
 * Observer whose onEvent only checks that the event is a ResultHolder.
 */
package app.shape;

import app.chart3.CallbackTarget;
import app.chart3.Observer;
import app.chart3.RequestSource;
import app.chart3.ResultFuture;
import app.chart3.ResultHolder;
import app.chart3.ValueCallback;
import org.json.JSONObject;

public final class SessionHandler implements Observer {

    public Object target;
    public Object source;

    public SessionHandler(RequestSource source, JSONObject json) {
        this.target = json;
        this.source = source;
    }

    public SessionHandler(int mode) {
        // Only mode 2 builds the pair: a ResultFuture as target and a ViewSettingsHelper wrapping
        // it as source. Other modes leave both fields null.
        if (mode != 2) {
            return;
        }
        ResultFuture future = new ResultFuture();
        this.target = future;
        this.source = new ViewSettingsHelper(future);
    }

    public SessionHandler(ValueCallback callback, CallbackTarget target) {
        this.target = callback;
        this.source = target;
    }

    @Override
    public final void onEvent(Object object) {
        // The cast only checks the argument's type.
        ResultHolder result = (ResultHolder) object;
    }
}
