package support;

import app.shape.CssStyleSheet;
import java.util.ArrayList;

/** The CSS style sheets an SVG document brings (its style elements), in document order. */
public final class StyleSheetCollection extends ArrayList<CssStyleSheet> {
}
