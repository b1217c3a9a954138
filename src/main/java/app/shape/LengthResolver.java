/*
 * Converts length strings such as "12pt", "2cm" or "50%" into floats, caching results by the
 * string. computeLength splits a number from a two-character or '%' unit, then scales it by that
 * unit's size derived from TimeSource.getDpi(). It then divides by the size of a point, and for
 * percentages multiplies by a share of a reference size. parseLength is the entry point for
 * callers that give no reference size.
 */
package app.shape;

import android.support.v4.media.c_2;
import androidx.activity.n_2;
import locale.DateFormatLocale;
import app.chart.geom.Size3;
import app.pdf.TimeSource;
import java.util.HashMap;
import app.util.StringUtil;
import app.anim.AnimUtil;
import strings.Substrings;

public final class LengthResolver {
    /**
     * Maps an input string to its computed result. The key is the string alone, and percentage
     * results are never stored.
     */
    public final HashMap cache = new HashMap();
    /**
     * These give the reference width and height for percentages when the caller's size is zero in
     * both dimensions.
     */
    public float originX = 0.0F;
    public float originY = 0.0F;
    public float baseFontSize;
    public float cmSize;
    public float mmSize;
    public float pcSize;
    public float ptSize;
    /**
     * computeLength's switch cases are positions in this list: "px" at 1 has no case and stays
     * unscaled, "pt" is case 2, and so on through "pc" at 9.
     */
    public static final StringIndex units = new StringIndex("", "px", "pt", "em", "ex", "%", "in", "cm", "mm", "pc");

    /**
     * Unit sizes come from the int-truncated TimeSource.getDpi(). With 96, cmSize is about
     * 37.8, mmSize about 3.78, pcSize 16 and ptSize about 1.333.
     */
    public LengthResolver() {
        this.baseFontSize = (float) ((int) TimeSource.getDpi());
        this.cmSize = (int) TimeSource.getDpi() / 2.54F;
        this.mmSize = (int) TimeSource.getDpi() / 25.4F;
        this.pcSize = (int) TimeSource.getDpi() / 6.0F;
        this.ptSize = (int) TimeSource.getDpi() / 72.0F;
    }

    public final float parseLength(String value, String attribute, SvgElement element) {
        return this.computeLength(value, attribute, element, Size3.empty());
    }

    /**
     * A trace at DPI 96: "12pt" gives 12 * 1.333 / 1.333 = 12, "1in" gives 96 / 1.333 = 72, and
     * "10px" gives 10 / 1.333 = 7.5. "normal" is cached as 0.
     */
    public final float computeLength(String value, String attribute, SvgElement element, Size3 size) {
        new DateFormatLocale();
        if (this.cache.containsKey(value)) {
            return (Float) this.cache.get(value);
        } else if ("normal".equals(value)) {
            this.cache.put(value, 0.0F);
            return 0.0F;
        } else {
            String unit;
            String number;
            // The two-character unit check needs at least 3 characters. Shorter strings such as
            // "5" are taken whole as the number.
            if (value.length() >= 3) {
                String suffix = StringUtil.normalize('.', value.substring(value.length() - 2, value.length() - 2 + 2));
                boolean numericSuffix;
                try {
                    numericSuffix = !Float.isNaN(Float.parseFloat(suffix.trim()));
                } catch (Exception e) {
                    numericSuffix = false;
                }

                // A non-numeric two-character suffix is taken as the unit.
                if (!numericSuffix) {
                    unit = Substrings.slice(value, -2, 2, value.length() - 2);
                    number = Substrings.slice(value, -2, 0, 0);
                } else {
                    unit = "";
                    number = value;
                }
            } else {
                unit = "";
                number = value;
            }

            // A trailing '%' is split off again here, because the two-character check cannot pick
            // out a one-character unit.
            if (value.endsWith("%")) {
                unit = c_2.f(value, 1, 1, value.length() - 1);
                number = c_2.f(value, 1, 0, 0);
            }

            DateFormatLocale sharedLocale = DateFormatLocale.shared;
            float parsed = n_2.f(number);
            float scaled = parsed;
            boolean cacheable = true;
            switch (units.indexOf(unit)) {
                case 2:
                    scaled = parsed * this.ptSize;
                    break;
                case 3:
                    // The factor is the element's resolved font-size attribute. It is 1 while
                    // font-size itself is being resolved, or when the element is null or has no
                    // font-size.
                    scaled = parsed * (!"font-size".equals(attribute) && element != null && element.attributes.containsKey("font-size")
                            ? AnimUtil.resolve(element.attributes, "font-size", this, "font-size", element) : 1.0F);
                    break;
                case 4:
                    scaled = parsed / 4.30554F;
                    break;
                case 5:
                    // A percentage is left unscaled here and kept out of the cache, because its
                    // final value depends on the reference size.
                    cacheable = false;
                    break;
                case 6:
                    scaled = parsed * this.baseFontSize;
                    break;
                case 7:
                    scaled = parsed * this.cmSize;
                    break;
                case 8:
                    scaled = parsed * this.mmSize;
                    break;
                case 9:
                    scaled = parsed * this.pcSize;
            }

            float result = scaled / this.ptSize;
            if (cacheable) {
                this.cache.put(value, result);
            }

            Size3 reference;
            // A 0x0 size counts as none given, and the origin fields are used instead.
            if (size.width == 0.0F && size.height == 0.0F) {
                reference = new Size3(this.originX, this.originY);
            } else {
                reference = size;
            }

            if (value.endsWith("%")) {
                float base;
                // x and width use the reference width, y and height use its height, and xy uses
                // the diagonal divided by sqrt(2). Any other attribute returns result without the
                // percentage factor. At DPI 96, "50%" for width 200 gives 50 / 1.333 * 200 / 100 =
                // 75. For xy at 300x400, the base is 500 / 1.414, about 353.6.
                if (!"x".equals(attribute) && !"width".equals(attribute)) {
                    if (!"y".equals(attribute) && !"height".equals(attribute)) {
                        if (!"xy".equals(attribute)) {
                            return result;
                        }

                        base = (float) (Math.sqrt(reference.height * reference.height + reference.width * reference.width) / Math.sqrt(2.0));
                    } else {
                        base = reference.height;
                    }
                } else {
                    base = reference.width;
                }

                result *= base / 100.0F;
            }

            return result;
        }
    }
}
