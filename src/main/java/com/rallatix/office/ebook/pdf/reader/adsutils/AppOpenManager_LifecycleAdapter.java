/*
 * Passes process lifecycle events to AppOpenManager, where only ON_START reaches target.onStart
 * and every other event does nothing.
 */
package com.rallatix.office.ebook.pdf.reader.adsutils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    public final AppOpenManager target;

    public AppOpenManager_LifecycleAdapter(AppOpenManager target) {
        this.target = target;
    }

    @Override
    public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Dispatches flagged onAny are ignored because the target has no handler for every event.
        if (onAny) {
            return;
        }
        // A logger that has already approved onStart for this dispatch stops a repeated call.
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Call onStart only once per logger
                if (!logger.approveCall("onStart", 1)) {
                    return;
                }
            }
            target.onStart();
            return;
        }
    }
}
