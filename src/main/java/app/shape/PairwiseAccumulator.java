/*
 * Each argument goes through take, which resolves it to a FormatPart and folds it into real and
 * imaginary. newLeaf then formats the running pair as text, using the unit seen first or "i". The
 * fields persist across calls, so an instance holds the state of one evaluation.
 */
package app.shape;

import calc.FormatPart;

/**
 * IMSUM (412) and IMPRODUCT (413)'s accumulator: the sum or product of complex numbers given as
 * numbers or as text like "3+4i". Blanks are skipped; text that is no complex number, logical
 * values and a mix of the units i and j give #NUM! or #VALUE!.
 */
public final class PairwiseAccumulator implements NodeRewriter {
    public final int id;
    public double real;
    public double imaginary;
    /**
     * The category of the first taken text whose imaginary part is nonzero, or null until then.
     */
    public String unit;
    /**
     * Stays false until the first value arrives, which seeds the pair rather than being combined,
     * so no starting 0 or 1 is needed.
     */
    public boolean hasValue;

    public PairwiseAccumulator(int id) {
        this.id = id;
    }

    private Selectable take(Selectable value, Traversal traversal, int count) {
        Selectable resolved = value.resolve(traversal);
        FormatPart part;
        switch (resolved.getType()) {
            case 1:
                part = new FormatPart(((NumberValue) resolved).value);
                break;
            case 2: {
                String text = ((TextValue) resolved).text;
                if (text.isEmpty())
                    return null;
                try {
                    part = new FormatPart(text);
                } catch (NumberFormatException e) {
                    return ErrorValue.NUM;
                }
                // Only values with a nonzero imaginary part set or check the unit, so "3" combines
                // with "2j" but "2i" with "2j" gives #NUM!.
                if (part.imaginary != 0.0) {
                    if (this.unit != null && !this.unit.equals(part.category))
                        return ErrorValue.NUM;
                    this.unit = part.category;
                }
                break;
            }
            // A resolved value of type 4 is returned unchanged instead of being folded.
            case 4:
                return resolved;
            case 5:
                return null;
            default:
                return ErrorValue.VALUE;
        }
        // A run applies the same operand count times: for IMPRODUCT, (1+1i) twice gives 1*1-1*1 =
        // 0 and 1*1+1*1 = 2, that is 0+2i.
        for (int i = 0; i < count; i++) {
            if (!this.hasValue) {
                this.real = part.real;
                this.imaginary = part.imaginary;
                this.hasValue = true;
            } else if (this.id == 412) {
                this.real += part.real;
                this.imaginary += part.imaginary;
            } else {
                // The new real part waits in r because the imaginary update still needs the old
                // real part.
                double r = this.real * part.real - this.imaginary * part.imaginary;
                this.imaginary = this.real * part.imaginary + this.imaginary * part.real;
                this.real = r;
            }
        }
        return null;
    }

    @Override
    public final Selectable splitNode(Traversal traversal, Selectable value, boolean strict) {
        return take(value, traversal, 1);
    }

    /** A run of count cells that all hold value. */
    @Override
    public final Selectable rebalance(Selectable value, Traversal traversal, boolean strict, int count) {
        return take(value, traversal, count);
    }

    @Override
    public final Selectable newLeaf() {
        // NaN or infinite parts give #NUM!. With nothing taken, both parts stay 0.
        if (Double.isNaN(this.real) || Double.isNaN(this.imaginary) || Double.isInfinite(this.real) || Double.isInfinite(this.imaginary))
            return ErrorValue.NUM;
        return new TextValue(ValueFunctions.complex(this.real, this.imaginary, this.unit == null ? "i" : this.unit));
    }

    @Override
    public final boolean isFull(Selectable value, boolean strict) {
        return false;
    }
}
