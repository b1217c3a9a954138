package app.util;

import android.content.Context;

/* Stand-in for Play asset delivery's application context holder. */
public interface j2_2 {
    Context a();
}
