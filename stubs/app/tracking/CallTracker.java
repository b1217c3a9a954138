package app.tracking;

import app.task.PendingCall;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/* Stand-in for the SDK's tracker of running calls: a call stays in pendingCalls until its completion listener drops it. */
public class CallTracker {
    public final Set<PendingCall> pendingCalls = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<PendingCall, Boolean>()));
}
