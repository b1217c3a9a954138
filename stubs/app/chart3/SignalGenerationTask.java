package app.chart3;

/* Stand-in for the ad SDK's step run when signal generation ends: the generator goes back to ready. */
public final class SignalGenerationTask implements Runnable {
    public final int kind;
    public final SignalsGenerator generator;

    public SignalGenerationTask(int kind, SignalsGenerator generator) {
        this.kind = kind;
        this.generator = generator;
    }

    @Override
    public void run() {
        synchronized (generator.lock) {
            generator.state = 1;
            generator.started = false;
        }
    }
}
