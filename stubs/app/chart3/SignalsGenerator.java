package app.chart3;

import android.os.SystemClock;
import java.util.concurrent.CompletableFuture;

/*
 * Stand-in for the ad SDK's signal generator: its state (1 ready, 3 running), the request it
 * runs, its timer and the pending result. No signals are collected here.
 */
public final class SignalsGenerator {
    public final Object lock = new Object();
    public int state = 1;
    public boolean started;
    public String request;
    public final Timer timer = new Timer();
    public final ChainedFuture resultFuture = new ChainedFuture(new CompletableFuture<>());

    public static final class Timer {
        public long startMillis;

        public void start() {
            startMillis = SystemClock.elapsedRealtime();
        }
    }
}
