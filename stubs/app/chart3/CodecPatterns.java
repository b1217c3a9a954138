package app.chart3;

import java.util.regex.Pattern;

/** The codec profile pattern: a profile and level in a codecs string. */
public final class CodecPatterns {
    public static final Pattern pattern = Pattern.compile("^\\D?(\\d+)$");

    private CodecPatterns() {
    }
}
