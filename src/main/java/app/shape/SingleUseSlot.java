/*
 * Captures the first node passed to splitNode or rebalance so that newLeaf can hand it back later.
 */
package app.shape;

/**
 * 单槽重写器。所有写入入口语义：
 *   - 第一次调用：把值放入槽位，返回 null。
 *   - 第二次之后调用：返回 ErrorValue.NUM。
 *   - rebalance 时 arity > 1 也返回 ErrorValue.NUM。
 * 槽位未写入时 newLeaf 返回 ErrorValue.VALUE。
 */
public final class SingleUseSlot implements NodeRewriter {

    public Selectable      result = null;
    public boolean      done  = false;

    @Override
    public Selectable newLeaf() {
        // Before any write done is false, so VALUE is returned instead of the still-null result.
        return done ? result : ErrorValue.VALUE;
    }

    @Override
    public boolean isFull(Selectable chunk, boolean lhsFirst) {
        return false;
    }

    @Override
    public Selectable splitNode(Traversal ec, Selectable parent, boolean dir) {
        if (done) return ErrorValue.NUM;
        done   = true;
        result = parent;
        return null;
    }

    @Override
    public Selectable rebalance(Selectable parent, Traversal ec, boolean dir, int arity) {
        if (done) return ErrorValue.NUM;
        done   = true;
        result = parent;
        // Even when an arity above 1 yields NUM, the parent is stored and the slot is spent, so
        // newLeaf returns it afterwards.
        return arity <= 1 ? null : ErrorValue.NUM;
    }
}
