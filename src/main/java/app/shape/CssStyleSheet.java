package app.shape;

import java.util.ArrayList;

/**
 * The rules of the stylesheets read so far. A rule for a class selector (".xl65", "td.xl65")
 * records its declarations under the class name in the model; a later rule for the same class
 * replaces an earlier one.
 */
public final class CssStyleSheet {
    public final StyleContext model;
    public final ArrayList rules = new ArrayList();

    public CssStyleSheet(StyleContext model) {
        this.model = model;
    }

    public final void addRules(ArrayList newRules) {
        for (Object item : newRules) {
            CssRule rule = (CssRule) item;
            rules.add(rule);
            for (String selector : rule.selector.split(",")) {
                String name = selector.trim();
                int dot = name.lastIndexOf('.');
                if (dot == -1 || name.indexOf(' ') != -1) {
                    continue;
                }
                model.classStyles.put(name.substring(dot + 1), rule.declarations);
            }
        }
    }
}
