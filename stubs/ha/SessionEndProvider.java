package ha;

/*
 * Stand-in for the ad SDK's handler that ends a script engine session it is handed, merged with
 * the provider role (zza_3: a new instance on each call).
 */
public interface SessionEndProvider {
    void d(Object handle);

    Object zza_3();
}
