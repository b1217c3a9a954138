/*
 * Folds a series of resolved values into one boolean and reports it as a leaf. With invert set,
 * the tally starts true and any false value clears it, acting as AND; otherwise it starts false
 * and any true value sets it, acting as OR. splitNode feeds values through accumulate, and newLeaf
 * reads the outcome.
 */
package app.shape;

public final class ConditionTally implements NodeRewriter {
  @Override
  public final Selectable splitNode(Traversal traversal, Selectable node, boolean leafMode) {
    Selectable resolved = null;

    if (node != null) resolved = node.resolve(traversal);

    if (resolved == null) {
      if (leafMode) return BoolValue.FALSE;

      accumulate(false);
      return BoolValue.FALSE;
    }

    // Type 1 counts as true when its number is nonzero, type 3 uses its own flag, and type 4 is
    // passed back unchanged without being tallied.
    switch (resolved.getType()) {
      case 1:
        accumulate(((NumberValue) resolved).value != 0.0D);
        return BoolValue.FALSE;

      case 3:
        accumulate(((BoolValue) resolved).value());
        return BoolValue.FALSE;

      case 4:
        return resolved;
    }

    if (leafMode) return BoolValue.FALSE;

    if (traversal.context.ready) return BoolValue.FALSE;

    BoolValue boolVal = resolved.truthValue(traversal);

    if (boolVal == null) return (Selectable) ErrorValue.VALUE;

    accumulate(boolVal.value());

    return BoolValue.FALSE;
  }

  public ConditionTally(boolean wantFalse) {
    this.invert = wantFalse;
    this.result = wantFalse;
  }

  public final void accumulate(boolean value) {
    this.resolved = true;

    if (this.invert) {
      if (!value) {
        this.result = false;
      }
      return;
    }

    if (value) {
      this.result = true;
    }
  }

  @Override
  public final Selectable rebalance(Selectable node, Traversal traversal, boolean leafMode, int depth) {
    return splitNode(traversal, node, leafMode);
  }

  @Override
  public final Selectable newLeaf() {
    // With nothing accumulated, for example an empty argument list, the result is an error rather
    // than the starting value.
    if (!this.resolved) {
      return ErrorValue.VALUE;
    }
    return this.result ? BoolValue.TRUE : BoolValue.FALSE;
  }

  @Override
  public final boolean isFull(Selectable node, boolean leafMode) {
    return (leafMode && node.isWritable());
  }

  public boolean invert;

  public boolean resolved = false;

  public boolean result;
}
