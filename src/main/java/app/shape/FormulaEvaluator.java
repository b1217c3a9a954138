/*
 * Holds evaluation state around an entry list. evaluate passes itself to ColorIndexer.bind with
 * the context's owner and returns whatever the result field holds afterwards.
 */
package app.shape;

import java.util.ArrayList;

public final class FormulaEvaluator {
    public EntryList context;
    public ArrayList stack;
    public int mode;
    public int level;
    public int depth;
    public ConditionalFormats result;

    public FormulaEvaluator(EntryList formulaContext) {
        context = formulaContext;
        if (stack == null) {
            stack = new ArrayList();
        }
        mode = 2;
        level = 0;
    }

    public final ConditionalFormats evaluate() {
        ColorIndexer.bind(context.owner, this);
        return result;
    }
}
