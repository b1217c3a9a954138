/*
 * Extends a shared IndexedCache with locally added string keys: indexes below baseSize belong to
 * the base table, and index baseSize + i names the i-th local key. acquire and findByKey check the
 * base table first, then the local map, and acquire also appends a key found in neither. hitCount
 * rises on each acquire and falls on each local release, and sumRefCounts adds it to the base
 * table's own total.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.util.ListUtil;

public final class StringPool2 implements ListStore {

    // === Fields ===
    public final HashMap indexByName = new HashMap();
    /**
     * Local keys in insertion order; indexByName maps each key to baseSize plus its position here.
     */
    public final ArrayList names = new ArrayList();
    public long hitCount = 0L;
    public final IndexedCache baseTable;
    public final LimitChecker context;
    public final boolean allowAdd;
    /**
     * Base table size taken once at construction; it fixes where local indexes start.
     */
    public final int baseSize;

    // === Constructor ===
    public StringPool2(LimitChecker context) {
        this.context = context;
        this.baseTable = (IndexedCache) context.context.engine.cache.table;
        this.baseSize = baseTable.count;
        // allowAdd stays true unless some sheet of type 1 has cellData bits whose isNotSpecial()
        // returns false.
        boolean allowed = true;
        Iterator iter = context.sheet.iterator();
        while (iter.hasNext()) {
            Worksheet2 ws = (Worksheet2) iter.next();
            if (ws.sheetType == 1 && !ws.cellData.bits.isNotSpecial()) {
                allowed = false;
            }
        }
        this.allowAdd = allowed;
    }

    // === addOrGet ===
    @Override
    public final IntHolder2 acquire(String key) {
        // Check base table first
        IntHolder2 result = baseTable.findByKey(key);
        // Base hits return the table's own entry, while local hits build a new IntHolder2 on each
        // call.
        if (result != null) {
            hitCount++;
            return result;
        }

        // Check local names map
        Object indexObj = indexByName.get(key);
        if (indexObj != null) {
            hitCount++;
            int idx = (int) indexObj;
            result = new IntHolder2((String) names.get(idx - baseSize), 1);
            result.index = idx;
            return result;
        }

        // Add new entry; adding fails unless the context flag is set
        int newIndex;
        if (allowAdd) {
            hitCount++;
            // A new key goes after the existing ones: with baseSize 10 and two local names it gets
            // index 12 and lands in names[2].
            newIndex = baseSize + names.size();
            ListUtil.append(key, names);
            LimitChecker ctx = this.context;
            if (!ctx.hidden) {
                throw new NullPointerException();
            }
        } else {
            LimitChecker ctx2 = this.context;
            if (!ctx2.hidden) {
                throw new NullPointerException();
            }
            hitCount++;
            newIndex = baseSize + names.size();
            ListUtil.append(key, names);
        }

        indexByName.put(key, newIndex);
        result = new IntHolder2(key, 1);
        result.index = newIndex;
        return result;
    }

    // === findEntry ===
    @Override
    public final IntHolder2 find(IntHolder2 entry) {
        return findByKey(entry.text);
    }

    // === getEntry ===
    @Override
    public final IntHolder2 get(int index) {
        // Low indexes return the base slot itself; higher ones wrap the local name in a new
        // holder, and ArrayList.get throws past size().
        if (index < baseSize) {
            return baseTable.slots[index];
        }
        int adjusted = index - baseSize;
        IntHolder2 result = new IntHolder2((String) names.get(adjusted), 1);
        result.index = index;
        return result;
    }

    // === release ===
    @Override
    public final void release(IntHolder2 entry) {
        // Releasing a local entry only lowers hitCount; its name stays in the pool.
        if (entry.index < baseSize) {
            baseTable.release(entry);
            return;
        }
        hitCount--;
    }

    // === discard ===
    @Override
    public final void releaseAt(int index) {
        if (index < baseSize) {
            baseTable.releaseAt(index);
            return;
        }
        hitCount--;
    }

    // === noteUse: no-op ===
    @Override
    public final void add(IntHolder2 entry) {
    }

    // === find ===
    @Override
    public final IntHolder2 findByKey(String key) {
        // Same lookup order as acquire, but it counts nothing and returns null for an unknown key.
        IntHolder2 result = baseTable.findByKey(key);
        if (result != null) {
            return result;
        }

        Object indexObj = indexByName.get(key);
        if (indexObj != null) {
            int idx = (int) indexObj;
            result = new IntHolder2((String) names.get(idx - baseSize), 1);
            result.index = idx;
            return result;
        }
        return null;
    }

    // === touch: no-op ===
    @Override
    public final void store(IntHolder2 entry) {
    }

    // === count ===
    @Override
    public final int capacity() {
        return baseSize + names.size();
    }

    // === size ===
    @Override
    public final int size() {
        return baseSize + names.size();
    }

    // === isDirect: returns false ===
    @Override
    public final boolean isFixed() {
        return false;
    }

    // === nameAt ===
    @Override
    public final String keyAt(int index) {
        if (index < baseSize) {
            return baseTable.keyAt(index);
        }
        return (String) names.get(index - baseSize);
    }

    // === byteCount ===
    @Override
    public final long sumRefCounts() {
        // Both terms are read as unsigned 32-bit values before adding, so a hitCount of -1 after
        // extra releases counts as 4294967295.
        long baseRefs = 0xffffffffL & baseTable.sumRefCounts();
        return baseRefs + (0xffffffffL & hitCount);
    }

}
