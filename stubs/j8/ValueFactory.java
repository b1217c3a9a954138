package j8;

/* Stand-in for an obfuscated provider interface of the ad SDK: hands out its value. */
public interface ValueFactory {
    FactoryValue zza();
}
