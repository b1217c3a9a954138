/*
 * Counts how often each value in a fixed set is used and reports the most frequent one. The map
 * starts with counters for zero, empty, true, false and the N/A error, and any numeric zero is
 * folded onto the shared zero counter. resolveKey picks a counter and sets state to -1; recordHit
 * then increments that counter, or counts the hit in state when no counter is selected.
 * mostUsedKey scans every counter for the highest count.
 */
package app.shape;

import java.util.HashMap;
import java.util.Iterator;

public final class UsageTracker {
   public int limit;
   public int state;
   public int accesses;
   public IntHolder sharedEntry;
   public IntHolder currentEntry;
   public HashMap counts;

   public UsageTracker(int limit) {
      this.limit = limit;
      this.accesses = 0;
      this.state = 0;
      this.sharedEntry = new IntHolder();
      this.counts = new HashMap(8);
      this.counts.put(NumberValue.ZERO, this.sharedEntry);
      this.counts.put(EmptyValue.INSTANCE, new IntHolder());
      this.counts.put(BoolValue.TRUE, new IntHolder());
      this.counts.put(BoolValue.FALSE, new IntHolder());
      this.counts.put(ErrorValue.NA, new IntHolder());
   }

   public final Selectable resolveKey(Selectable range) {
      // A value found in the map, or any number that is zero (returned as NumberValue.ZERO), makes
      // currentEntry its counter and sets state to -1. For any other value, currentEntry becomes
      // null and state is left as it is.
      if((this.currentEntry = (IntHolder)this.counts.get(range)) != null) {
         this.state = -1;
      } else if(range.isNumber() && ((NumberValue)range).isZero()) {
         this.currentEntry = this.sharedEntry;
         this.state = -1;
         range = NumberValue.ZERO;
      }

      return range;
   }

   /**
    * Works like resolveKey but increments the matching counter directly; an unknown value only
    * raises accesses.
    */
   public final Selectable recordAccess(Selectable range) {
      ++this.accesses;
      Object def = this.counts.get(range);
      if(def != null) {
         ++((IntHolder)def).count;
      } else if(range.isNumber() && ((NumberValue)range).isZero()) {
         ++this.sharedEntry.count;
         range = NumberValue.ZERO;
      }

      return range;
   }

   public final int countOf(Selectable range) {
      Object def = this.counts.get(range);
      return def != null?((IntHolder)def).count:0;
   }

   public final void recordHit() {
      ++this.accesses;
      if(this.state < 0) {
         ++this.currentEntry.count;
      } else {
         ++this.state;
      }

   }

   public final Selectable mostUsedKey() {
      IntHolder value;
      Object key;
      // When state is -1, the search starts from the current counter with no key, so null is
      // returned unless another counter is strictly larger. For example, with a current count of 3
      // and no other count above 3, the result is null. Otherwise the search starts from the empty
      // value. Ties keep the earlier pick.
      if(this.state < 0) {
         key = null;
         value = this.currentEntry;
      } else {
         key = EmptyValue.INSTANCE;
         value = (IntHolder)this.counts.get(key);
      }

      Iterator keyIterator = this.counts.keySet().iterator();

      while(keyIterator.hasNext()) {
         Object otherKey = keyIterator.next();
         IntHolder other = (IntHolder)this.counts.get(otherKey);
         if(other.count > value.count) {
            key = otherKey;
            value = other;
         }
      }

      return (Selectable)key;
   }
}
