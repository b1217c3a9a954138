/*
 * Recycles PoolKey objects through a queue capped at 20 entries, creating a new one when the queue
 * is empty, and declares parse for subclasses. The queue exists only when the constructor receives
 * type 1, so acquire and release need an instance built that way.
 */
package app.shape;

import app.pool.PoolKey;
import java.util.ArrayDeque;
import java.util.Queue;

public abstract class ObjectPool {
    public Object pool;


    public ObjectPool(int type) {
        if (type != 1) {
            return;
        }
        this.pool = new ArrayDeque(20);
    }

    public final PoolKey acquire() {
        PoolKey key = (PoolKey) ((Queue) this.pool).poll();
        return key == null ? this.create() : key;
    }

    /** Creates a new pool entry; the parser subclasses, which hold no pool, have none to create. */
    public PoolKey create() {
        throw new UnsupportedOperationException("No pooled entries in " + getClass().getSimpleName());
    }

    /**
     * Once 20 entries are queued, further released keys are not kept.
     */
    public final void release(PoolKey key) {
        if (((Queue)this.pool).size() < 20) {
            ((Queue)this.pool).offer(key);
        }
    }

    public abstract int parse(String[] values);

}
