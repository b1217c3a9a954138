package j8;

/* Stand-in for an obfuscated ad SDK callback bound to its component. */
public final class wa0 {
    public final int kind;
    public final ya0 component;

    public wa0(int kind, ya0 component) {
        this.kind = kind;
        this.component = component;
    }
}
