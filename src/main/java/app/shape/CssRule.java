package app.shape;

import java.util.ArrayList;

/** One CSS rule: its selector text and its declarations as name/value pairs (KeyValue2). */
public final class CssRule {
    public String selector;
    public ArrayList declarations = new ArrayList();

    public CssRule(String selector) {
        this.selector = selector;
    }
}
