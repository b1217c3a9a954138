package sdk;

import java.util.regex.Pattern;

/* Stand-in for the ad SDK's request session: its statistics. */
public final class Session {
    /** A failure message that ends in a status code, e.g. "Request failed with status 503". */
    public static final Pattern CODE_PATTERN = Pattern.compile("^.*\\D(\\d+)$");

    public final Stats stats = new Stats();
}
