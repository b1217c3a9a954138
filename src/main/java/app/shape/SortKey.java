/*
 * Pairs a string key with an order number: equality and hashing use only the key, while sorting
 * uses only the order.
 */
package app.shape;

public final class SortKey implements Comparable {
   public String key;
   public int order;
   public int hash;

   public SortKey(String key, int order) {
      this.key = key;
      this.order = order;
   }

   @Override
   public final int hashCode() {
      return this.key.hashCode();
   }

   @Override
   public final boolean equals(Object other) {
      return this.key.equals(((SortKey)other).key);
   }

   @Override
   public final int compareTo(Object other) {
      int otherOrder = ((SortKey)other).order;
      int ownOrder = this.order;
      // Larger orders sort first: order 2 compared against 5 returns 1.
      return otherOrder == ownOrder?0:(otherOrder > ownOrder?1:-1);
   }
}
