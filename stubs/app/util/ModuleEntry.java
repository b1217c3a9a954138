package app.util;

/* Stand-in for the dynamic-module loader's module entry: its descriptor and version. */
public final class ModuleEntry {
    public final Descriptor descriptor;
    public final int version;

    public ModuleEntry(Descriptor descriptor, int version) {
        this.descriptor = descriptor;
        this.version = version;
    }

    public static final class Descriptor {
        public final String name;

        public Descriptor(String name) {
            this.name = name;
        }
    }
}
