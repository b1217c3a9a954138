/*
 * Stores the given value. The text is examined only when it starts with a hex character reference
 * prefix, in which case its remaining digits are parsed.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.parse.IntParser;
import app.util.StringUtil;

public final class TagValue
{
    public String value;

    public TagValue(String text, String value) {
        new Rect2();
        if (text.startsWith("&#x")) {
            text = StringUtil.replace(text, "&#x", "");
            text = StringUtil.replace(text, ";", "");
            IntParser.parseNumber(512, text);
        }

        this.value = value;
    }
}
