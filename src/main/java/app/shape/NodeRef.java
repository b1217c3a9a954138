/*
 * Holds the result of node.createEmpty(), whose operands are set by contains (left) and overlaps
 * (right), both of which return false. getAnchor and getRange then hand back that node, a copy of
 * it, or its value dereferenced against owner.
 */
package app.shape;

public final class NodeRef extends AbstractStateHolder implements PairCombiner {
    public final BinaryExpression node;

    @Override
    public final Selectable getAnchor() {
        // When done, callers get a new node carrying the current operands instead of the held one;
        // otherwise the held node's cache is cleared and the node itself is returned.
        if (done) {
            BinaryExpression cp = node.createEmpty();
            cp.left = node.left;
            cp.right = node.right;
            return cp;
        } else {
            node.cache = null;
            return node;
        }
    }

    @Override
    public final Selectable getRange(boolean flag) {
        // With flag true, a node that depends on owner gives null; with flag false, it is copied
        // when done. Every other path dereferences against owner and turns any numeric zero into
        // the shared NumberValue.ZERO.
        if (flag) {
            if (node.hasDependencies(owner, true)) return null;
        } else if (done && node.hasDependencies(owner, true)) {
            BinaryExpression cp = node.createEmpty();
            cp.left = node.left;
            cp.right = node.right;
            return cp;
        }
        node.cache = null;
        final Selectable e = node.dereference(owner);
        return e.isNumber() && ((NumberValue) e).isZero() ? NumberValue.ZERO : e;
    }

    public NodeRef(Traversal traversal, BinaryExpression node, int type, int field) {
        super(type, field, traversal);
        this.node = node.createEmpty();
    }

    @Override
    public final boolean isEmpty2() {
        return false;
    }

    @Override
    public final Chainable copyWith(Traversal traversal) {
        // A null traversal keeps the current owner; the field passed on is always FILL_BLOCK.
        return new NodeRef(traversal == null ? owner : traversal, node, kind, FILL_BLOCK);
    }

    @Override
    public final Selectable getLast() {
        return null;
    }

    @Override
    public final boolean contains(Selectable range) {
        node.left = range;
        return false;
    }

    @Override
    public final boolean overlaps(Selectable range) {
        node.right = range;
        return false;
    }
}
