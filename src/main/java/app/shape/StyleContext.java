package app.shape;

import java.util.HashMap;

/** The styles an html import collects from stylesheets: class name to its declarations. */
public final class StyleContext {
    public HashMap classStyles = new HashMap();
}
