package calc;

import android.support.v4.media.FormulaFunctions;
import app.shape.BoolValue;
import app.shape.BoxedValue;
import app.shape.CellFilter;
import app.shape.CellValue2;
import app.shape.FormulaTokenReader;
import app.shape.ItemSequence;
import app.shape.NodeRewriter;
import app.shape.Selectable;
import app.shape.Traversal;
import app.shape.Worksheet2;

/**
 * Feeds the cells of a reference to an aggregator as Worksheet4.collect walks them (SUBTOTAL,
 * AGGREGATE): the subclass tells which rows (hidden ones) and which formula cells (nested
 * SUBTOTALs) stay out. An error, or an outcome that stops the aggregator, finishes the walk; value
 * then holds the function's result.
 */
public abstract class ReferenceCollector implements CellFilter {
    public final Traversal traversal;
    public final NodeRewriter aggregator;
    /** The sheet whose cells are walked. */
    public Worksheet2 sheet;
    public boolean finished;
    public Selectable value;

    /** Reads the tokens of the formula cells met, for BoxedValue.mark. */
    public final FormulaTokenReader target;

    public ReferenceCollector(Traversal traversal, NodeRewriter aggregator) {
        this.traversal = traversal;
        this.aggregator = aggregator;
        this.target = traversal.createSink();
    }

    /** Whether a formula cell stays out of the aggregate. */
    public abstract boolean evaluate(BoxedValue value);

    /** Whether a row (its cell sequence, row flags at byte 0) is passed over. */
    public abstract boolean accepts(ItemSequence row);

    @Override
    public boolean f(ItemSequence row, int index) {
        CellValue2 cell = row.readRange(index, 7, new CellValue2());
        if (cell.valueType == 5 && evaluate((BoxedValue) cell.value)) {
            return false;
        }
        Selectable outcome = this.aggregator.splitNode(this.traversal, FormulaFunctions.referenceValue(this.sheet, cell, false, this.traversal), true);
        if (outcome != null && (outcome.isError() || ((BoolValue) outcome).value())) {
            this.finished = true;
            this.value = outcome.isError() ? outcome : this.aggregator.newLeaf();
        }
        return this.finished;
    }
}
