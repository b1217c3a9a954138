package app.chart3;

/*
 * Stand-in for the ad SDK's result consumer: the result callback (failure through onFailure).
 */
public interface ValueConsumer extends ResultCallback {
}
