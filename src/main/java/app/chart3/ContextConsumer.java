package app.chart3;

import android.content.Context;

/** Takes a Context. */
public interface ContextConsumer {
    void accept(Context context);
}
