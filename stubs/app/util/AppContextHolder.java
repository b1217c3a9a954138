package app.util;

import android.content.Context;

/* Stand-in for Play asset delivery's application context holder. */
public interface AppContextHolder {
    Context context();
}
