package app.shape;

/**
 * One criteria range of a COUNTIFS-like chain (ExpressionChain.resolveNode): CachedView hands it
 * each cell of the range and it shows whether the cell meets the criterion, BoolValue.TRUE or
 * FALSE, which DefaultResolver joins across the ranges and TargetCounter counts. With
 * resolveValues the cells are resolved through the traversal before they are tested.
 */
public final class ViewContext extends AbstractStateHolder implements RangeProvider {
    public final ConditionRule rule;
    public final boolean resolveValues;

    public ViewContext(Traversal traversal, ConditionRule rule, int row, int column, boolean resolveValues) {
        super(row, column, traversal);
        this.rule = rule;
        this.resolveValues = resolveValues;
    }

    @Override
    public final Chainable copyWith(Traversal traversal) {
        return new ViewContext(traversal == null ? this.owner : traversal, this.rule, this.kind, this.FILL_BLOCK, this.resolveValues);
    }

    @Override
    public final Selectable convert(Selectable cell) {
        Selectable value = this.resolveValues && cell != null ? cell.resolve(this.owner) : cell;
        return value != null && this.rule.matches(value) ? BoolValue.TRUE : BoolValue.FALSE;
    }

    @Override
    public final Selectable createRange(Selectable cell, boolean aware) {
        // With aware, a cell that depends on the traversal's position is not settled here.
        if (aware && cell.hasDependencies(this.owner, true)) {
            return null;
        }
        return convert(cell);
    }
}
