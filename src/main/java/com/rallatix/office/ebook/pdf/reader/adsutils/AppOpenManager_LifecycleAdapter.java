package com.rallatix.office.ebook.pdf.reader.adsutils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import java.util.Map;

/**
 * Routes lifecycle events to AppOpenManager. Only ON_START is handled.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager target;

    public AppOpenManager_LifecycleAdapter(AppOpenManager target) {
        this.target = target;
    }

    @Override
    public final void a(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The target has no ON_ANY handler, so those calls are ignored.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Call onStart only once per logger
                Integer calls = (Integer) ((Map) logger.b).get("onStart");
                int mask = calls != null ? calls : 0;
                // Bit 1 records the call per logger. The first dispatch finds 0, stores 1 and
                // calls onStart; a repeat finds 1 and returns.
                boolean alreadyCalled = (mask & 1) != 0;
                ((Map) logger.b).put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            target.onStart();
            return;
        }
    }
}
