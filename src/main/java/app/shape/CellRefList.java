/*
 * Collects distinct Selectables in a growable array: splitNode resolves a node and appends it
 * unless an equal one is present, and toRefSet wraps the collected items as an array value.
 */
package app.shape;

public class CellRefList implements NodeRewriter {
   public int size;
   public int maxSize = -1;
   public Selectable[] items;

   /**
    * Scans from the newest item back, comparing with isEqualTo.
    */
   public final int indexOf(Selectable node) {
      for(int i = this.size - 1; i > -1; --i) {
         if(this.items[i].isEqualTo(node)) {
            return i;
         }
      }

      return -1;
   }

   public RepeatedArray toRefSet(boolean isSubList) {
      return new RepeatedArray(new TokenArray(this.items), isSubList, 0, this.size, 0, 1, NumberValue.ZERO);
   }

   @Override
   public final boolean isFull(Selectable node, boolean isForkUpdate) {
      return this.indexOf(node) > -1;
   }

   @Override
   public final Selectable newLeaf() {
      return this.toRefSet(true);
   }

   @Override
   public final Selectable rebalance(Selectable node, Traversal ctx, boolean isThisLeaf, int availWidth) {
      return this.splitNode(ctx, node, isThisLeaf);
   }

   @Override
   public Selectable splitNode(Traversal ctx, Selectable leftNode, boolean isMixed) {
      leftNode = leftNode.resolve(ctx);
      // Duplicates are not added; null is returned in both cases.
      if(this.indexOf(leftNode) > -1) {
         return null;
      } else {
         // A full array doubles, capped at maxSize when it is zero or more: size 4 grows to 8, or
         // to 6 with maxSize 6.
         if(this.size == this.items.length) {
            int newLength = this.size << 1;
            if(this.maxSize >= 0) {
               newLength = Math.min(newLength, this.maxSize);
            }

            Selectable[] grown = new Selectable[newLength];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
         }

         ++this.size;
         this.items[this.size - 1] = leftNode;
         return null;
      }
   }
}
