/*
 * Keeps one broadcast receiver registered with the context only while there is interest, meaning
 * the registered flag is set or the receivers set is non-empty. Callers change that state and then
 * call updateRegistration to bring the registration in line. Subclasses handle each Intent in
 * onReceive.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;

import m7.l1_2;

public abstract class ReceiverRegistry<StateT> {

    public final HashSet receivers = new HashSet();

    public final Context context;

    public final j2.a_2 listener;

    public final IntentFilter filter;

    /**
     * Non-null exactly while a receiver is registered, which stops updateRegistration from
     * registering a second one.
     */
    public l1_2 registeredReceiver = null;

    public volatile boolean registered = false;

    public ReceiverRegistry(j2.a_2 listener, IntentFilter filter, Context context) {
        this.listener = listener;
        this.filter = filter;

        // The application context is used when available, so the registration is not held by a
        // short-lived context; the given context is the fallback when it is null.
        Context ctx = context.getApplicationContext();
        this.context = (ctx != null) ? ctx : context;
    }

    public abstract void onReceive(Intent intent);

    public final void updateRegistration() {
        // The two interest tests are exact opposites, so a call either registers or unregisters,
        // never both. For example, a call after the first receiver is added registers, and a call
        // after the last is removed with the flag clear unregisters.
        if ((registered || !receivers.isEmpty()) && this.registeredReceiver == null) {
            l1_2 receiver = new l1_2(1, this);
            this.registeredReceiver = receiver;

            context.registerReceiver(receiver, filter);
        }

        if (!registered && receivers.isEmpty()) {
            l1_2 receiver = this.registeredReceiver;
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                this.registeredReceiver = null;
            }
        }
    }
}
