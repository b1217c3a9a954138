/*
 * Runs a fixed sequence of steps as one function. evaluate passes the value through each step's
 * source in array order, with each output feeding the next step, so an empty steps array returns
 * the input unchanged. reparse and toStringArray visit the same sources in the same order, giving
 * one text per step. steps must be set before any of these calls.
 */
package app.shape;

public final class CompositeFunctionRunner extends ImageSettings {
    public boolean dirty;
    public ImageStreamBase context;
    public Step[] steps;
    public String[][] tableValues;

    public CompositeFunctionRunner(ImageStreamBase tl) {
        this.context = tl;
    }

    @Override
    public final byte getKind() {
        return 4;
    }

    @Override
    public final FormulaParser2 evaluate(FormulaParser2 pt) {
        int i = 0;
        while (true) {
            Step[] arr = this.steps;
            if (i >= arr.length) {
                return pt;
            }
            // Each step's output replaces pt, so reordering steps changes the result.
            pt = arr[i].source.evaluate(pt);
            i++;
        }
    }

    @Override
    public final void reparse() {
        for (int i = 0; i < this.steps.length; i++) {
            this.steps[i].source.reparse();
        }
    }

    @Override
    public final String[] toStringArray(FormulaTextBuilder context) {
        String[] strs = new String[this.steps.length];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = this.steps[i].source.toText(context);
        }
        return strs;
    }
}
