package app.chart3;

import android.os.Handler;
import android.os.Looper;

/** A handler on the looper thread TextLayoutHelper's looper role starts (its posting target). */
public final class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
