/*
 * Parses inline style text into a map of trimmed key and value strings.
 */
package app.shape;

import java.util.HashMap;
import app.shape.StringIndex;
import app.office.util.OfficeMathUtil;

public final class StyleParser
{
    public static final StringIndex ELEMENT_TABLE = new StringIndex("rect");

    public static void parseStyle(String style, HashMap properties) {
        // Entries split on semicolons, line breaks and tabs; the key is the text before the first
        // colon and the value everything after it, so "a: b:c" gives key a and value "b:c", and a
        // later duplicate key replaces an earlier one.
        String[] entries = OfficeMathUtil.splitByAny(style, new String[]{";", "\r", "\n", "\t"});
        int count = entries.length;

        for(int i = 0; i < count; ++i) {
            String entry = entries[i];
            String[] parts = OfficeMathUtil.splitByAny(entry, new String[]{":"});
            if (parts.length >= 2) {
                String key = parts[0].trim();
                String value = entry.substring(entry.indexOf(':') + 1).trim();
                if (properties.containsKey(key)) {
                    properties.remove(key);
                }

                properties.put(key, value);
            }
        }
    }
}
