package app.shape;

import app.io.ByteSource;
import app.io.LineReader;
import java.util.ArrayList;

/**
 * Splits stylesheet text into rules. Comments and the html comment markers around a style
 * block are dropped; each "selector { name: value; ... }" becomes a CssRule. The rules inside an
 * at-rule block such as @media are read as if they stood outside it; @page and @font-face are
 * rules of their own.
 */
public final class CssTokenizer {
    public String text = "";

    public final void read(ByteSource source) {
        source.setPosition(0L);
        LineReader reader = new LineReader(source, CharsetCodec.utf8(), 0);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        text = sb.toString();
    }

    public final ArrayList parseRules() {
        String css = text.replaceAll("(?s)/\\*.*?\\*/", "").replace("<!--", "").replace("-->", "");
        ArrayList rules = new ArrayList();
        int index = 0;
        int length = css.length();
        while (index < length) {
            int open = css.indexOf('{', index);
            if (open == -1) {
                break;
            }
            String selector = css.substring(index, open).trim();
            // A statement at-rule ("@import ...;") before the selector is skipped.
            int semicolon = selector.lastIndexOf(';');
            if (semicolon != -1) {
                selector = selector.substring(semicolon + 1).trim();
            }
            if (selector.startsWith("@") && !selector.startsWith("@page") && !selector.startsWith("@font-face")) {
                // The rules of a block at-rule are read on from inside the block.
                index = open + 1;
                continue;
            }
            int close = css.indexOf('}', open);
            if (close == -1) {
                close = length;
            }
            CssRule rule = new CssRule(selector.replaceAll("\\s+", " "));
            for (String declaration : css.substring(open + 1, close).split(";")) {
                int colon = declaration.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                rule.declarations.add(new KeyValue2(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim()));
            }
            rules.add(rule);
            index = close + 1;
            // The closing brace of an enclosing at-rule block ends nothing here.
            while (index < length && (Character.isWhitespace(css.charAt(index)) || css.charAt(index) == '}')) {
                index++;
            }
        }
        return rules;
    }
}
