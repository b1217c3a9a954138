package app.config;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the merged SDK's flag-defaults registry: the list of flag definitions, read by
 * the flag accessors before they ask ConfigManager. No remote flags exist here, so it is empty.
 */
public final class ConfigDefaults {
    public static final List values = Collections.emptyList();
}
