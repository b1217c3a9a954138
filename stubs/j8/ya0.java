package j8;

/* Stand-in for an obfuscated ad SDK component: the three parts a provided value is built from. */
public final class ya0 {
    public Object c;
    public Object P;
    public Object Q;
}
