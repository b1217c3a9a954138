package app.chart3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/* Stand-in for the ad SDK's executors: one background thread. */
public final class AdExecutors {
    public static final Executor background = Executors.newSingleThreadExecutor();

    private AdExecutors() {
    }
}
