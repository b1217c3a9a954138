package app.chart3;

/* Stand-in for the ad SDK's future callback: A on success with the result, J on failure. */
public interface FutureCallback {
    void A(Object result);

    void J(Throwable error);
}
