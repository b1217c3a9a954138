package ha;

/* Stand-in for the ad SDK's handler that ends a script engine session it is handed. */
public interface x_2 {
    void d(Object handle);
}
