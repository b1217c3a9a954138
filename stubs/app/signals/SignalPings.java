package app.signals;

import android.util.Pair;

/* Stand-in for the ad SDK's pings: a named event with key-value details, given to a reporter. */
public final class SignalPings {
    private SignalPings() {
    }

    public interface Reporter {
        void report(Object requestParams, String event, Pair<String, String>[] details);
    }

    @SafeVarargs
    public static void send(Reporter reporter, Object requestParams, String event, Pair<String, String>... details) {
        if (reporter != null) {
            reporter.report(requestParams, event, details);
        }
    }
}
