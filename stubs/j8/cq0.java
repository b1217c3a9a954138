package j8;

/* Stand-in for an obfuscated role interface of the ad SDK (no members are called through it). */
public interface cq0 {
}
