package j8;

/* Stand-in for an obfuscated ad SDK value handed out by a provider. */
public class FactoryValue {
}
