package app.shape;

import app.io.ByteStream;
import java.util.ArrayList;

/**
 * Reads stylesheets: parse reads one and keeps its rules (getRules); built for a workbook
 * import, the parser also holds the stylesheet that gathers the import's class styles.
 */
public final class CssParser {
    public ByteStream source;
    public Workbook2 workbook;
    public CssStyleSheet styleSheet;
    public ArrayList rules = new ArrayList();

    public CssParser() {
    }

    public CssParser(ByteStream source, Workbook2 workbook, StyleContext context) {
        this.source = source;
        this.workbook = workbook;
        this.styleSheet = new CssStyleSheet(context);
    }

    public final void parse(ByteStream data) {
        CssTokenizer tokenizer = new CssTokenizer();
        tokenizer.read(data);
        rules = tokenizer.parseRules();
    }

    public final ArrayList getRules() {
        return rules;
    }
}
