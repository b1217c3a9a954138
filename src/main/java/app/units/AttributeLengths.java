/*
 * Gives the units package one static entry that forwards its five arguments unchanged to
 * AnimUtil.lengthOf and returns its float.
 */
package app.units;

import app.anim.AnimUtil;
import app.shape.LengthResolver;
import app.shape.SvgElement;
import java.util.HashMap;

/** SVG attribute lengths, resolved as AnimUtil.lengthOf does. */
public final class AttributeLengths {
    public static float resolve(HashMap attributes, String key, LengthResolver resolver, String attribute, SvgElement element) {
        return AnimUtil.lengthOf(attributes, key, resolver, attribute, element);
    }
}
