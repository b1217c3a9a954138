package androidx.fragment.app;

/** Two steps the code shares: a linear offset, and four pieces of text joined. */
public final class l0_2 {
    private l0_2() {
    }

    /** (value - start) * step + base: e.g. the offset of a page or column past the first one. */
    public static int a(int value, int start, int step, int base) {
        return (value - start) * step + base;
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }
}
