package android.support.v4.media;

/** String joins the formula functions share. */
public final class StringHelper {
    private StringHelper() {
    }

    /** first followed by second. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
