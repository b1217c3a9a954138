package app.shape;

/**
 * Joins the outcomes of several criteria ranges cell by cell (COUNTIFS and the like, through
 * ExpressionChain.combine): a cell counts only where every range gave BoolValue.TRUE. The first
 * outcome that is not TRUE (FALSE or an error) settles the cell. With resolveValues the offered
 * cells are resolved through the traversal before they are tested.
 */
public final class DefaultResolver extends AbstractStateHolder implements PairCombiner, MatchBuilder {
    public final boolean resolveValues;
    /** The outcome of the cell being joined; null until a first value is offered. */
    public Selectable result;

    public DefaultResolver(Traversal traversal, boolean resolveValues) {
        super(traversal.row, traversal.column, traversal);
        this.resolveValues = resolveValues;
    }

    /** Takes one range's outcome; true when it settles the cell (it is not TRUE). */
    public final boolean take(Selectable value) {
        Selectable outcome = this.resolveValues && value != null ? value.resolve(this.owner) : value;
        if (outcome != BoolValue.TRUE) {
            this.result = outcome == null ? BoolValue.FALSE : outcome;
            return true;
        }
        this.result = BoolValue.TRUE;
        return false;
    }

    @Override
    public final Chainable copyWith(Traversal traversal) {
        return new DefaultResolver(traversal == null ? this.owner : traversal, this.resolveValues);
    }

    @Override
    public final boolean isEmpty2() {
        return false;
    }

    @Override
    public final Selectable getAnchor() {
        return this.result;
    }

    @Override
    public final Selectable getRange(boolean include) {
        return this.result;
    }

    @Override
    public final Selectable getLast() {
        return this.result;
    }

    @Override
    public final boolean contains(Selectable range) {
        return take(range);
    }

    @Override
    public final boolean overlaps(Selectable range) {
        return take(range);
    }

    @Override
    public final void begin() {
        this.result = null;
    }

    @Override
    public final boolean offer(int index, Selectable value) {
        return take(value);
    }

    @Override
    public final Selectable finishMatch() {
        return this.result;
    }

    @Override
    public final Selectable noMatch() {
        return BoolValue.TRUE;
    }

    @Override
    public final Selectable fallback(boolean aware) {
        return this.result == null ? BoolValue.TRUE : this.result;
    }

    @Override
    public final boolean hasMatch() {
        return false;
    }
}
