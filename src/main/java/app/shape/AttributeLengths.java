package app.shape;

import app.anim.AnimUtil;
import java.util.HashMap;

/** SVG attribute lengths, resolved as AnimUtil.lengthOf does. */
public final class AttributeLengths {
    public static float resolve(HashMap attributes, String key, LengthResolver resolver, String attribute, SvgElement element) {
        return AnimUtil.lengthOf(attributes, key, resolver, attribute, element);
    }
}
