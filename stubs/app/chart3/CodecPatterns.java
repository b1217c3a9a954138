package app.chart3;

/* Stand-in for the media library's codec-string pattern (not served under this name; written from its callers). */

import java.util.regex.Pattern;

/** The codec profile pattern: a profile and level in a codecs string. */
public final class CodecPatterns {
    public static final Pattern pattern = Pattern.compile("^\\D?(\\d+)$");

    private CodecPatterns() {
    }
}
