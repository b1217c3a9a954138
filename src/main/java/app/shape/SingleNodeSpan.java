/*
 * Presents one Selectable node as a worksheet-like view of a single position. Every cell,
 * selection and range accessor returns that node. Int getters return -1 for the empty value and 0
 * for anything else, and shape operations return this span or a fresh one with a new count. A
 * pending flag is armed at construction and by refresh, then consumed by isHidden.
 */
package app.shape;

public final class SingleNodeSpan extends AbstractArrayView {
	   public final int count;
	   public final Selectable node;
	   public boolean pending;
	   public final boolean repeating;
	   public boolean flagged;
	   


	   /**
	    * A null node gets a count of 5; otherwise the node supplies its default count, and
	    * repeating is false.
	    */
	   public SingleNodeSpan(Selectable node) {
	      this(node, node == null ? 5 : node.getDefaultCount(), false);
	      
	   }

	   public SingleNodeSpan(int styles, Selectable node) {
		   this.flagged = false;
		      this.pending = false;
	      this.node = node;
	      this.count = styles;
	      this.repeating = false;
	      // Only a node other than the empty value starts pending, and a null node counts as other
	      // here.
	      if (node != EmptyValue.INSTANCE) {
	         this.pending = true;
	      }


	   }

	   public SingleNodeSpan(Selectable node, int count, boolean repeating) {
		   this.flagged = false;
		      this.pending = false;
		    this.node = node;
		      this.count = count;
		      this.repeating = repeating;
		   
	      if (node != EmptyValue.INSTANCE) {
	         this.pending = true;
	      }


	   }

	   @Override
	   public final Worksheet getParentSheet() {
	      return this;
	   }

	   @Override
	   public final boolean hasMerged() {
	      return true;
	   }

	   @Override
	   public final boolean isProtected() {
	      return true;
	   }

	   @Override
	   public final int getColumnCount() {
	      // Like the other int getters here, returns -1 for the empty value and 0 for any other
	      // node.
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final int getRowCount() {
	      return 0;
	   }

	   @Override
	   public final Selectable getActiveCell() {
	      return this.node;
	   }

	   @Override
	   public final boolean isLocked() {
	      return true;
	   }

	   @Override
	   public final int getAlignment() {
	      return 1;
	   }

	   @Override
	   public final int getPrintArea() {
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final int getColumnWidth() {
	      return 1;
	   }

	   @Override
	   public final int indexOf(Traversal traversal) {
	      // Returns 0 when resolving the node through traversal gives an error, otherwise -1.
	      return this.node.resolve(traversal).isError() ? 0 : -1;
	   }

	   @Override
	   public final boolean isActive() {
	      return this.flagged;
	   }

	   @Override
	   public final Worksheet shiftRange(int row, int column, int amount) {
	      // Shifting, offsetting, copying and font or indent changes all return this same span.
	      return this;
	   }

	   @Override
	   public final int getFillIndex() {
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final Selectable fillFromArray(double[] values, Traversal traversal, NumberCoercionOptions options) {
		  return AbstractArrayView.resolveFirst(values, this.node, traversal, options);
		   
	   }

	   @Override
		public final boolean containsRange(Selectable other) {
		       return AbstractArrayView.containsOrEqual(other, this.node);
		    }

	   @Override
	   public final Worksheet copy() {
	      return this;
	   }

	   @Override
	   public final Selectable getSelection() {
	      return this.node;
	   }

	   @Override
	   public final Selectable getUsedRange() {
	      return this.node;
	   }

	   @Override
	   public final boolean isWrapped() {
	      return true;
	   }

	   @Override
	   public final Worksheet reset() {
	      Selectable node = this.node;
	      // The new span keeps the node and count but has repeating false, flagged cleared, and
	      // pending armed again.
	      return new SingleNodeSpan(this.count, node);
	   }

	   @Override
	   public final Worksheet mergeRange(int row, int column, int styles, int count2)
	   {
	      // Only a different count builds a new span; an equal count returns this unchanged.
	      if (count2 == this.count) {
	         return this;
	      } else {
		        Selectable node = this.node;
		      return new SingleNodeSpan(count2, node);
	      }
	   }

	   @Override
	   public final ErrorValue fillFromValues(double[][] values, Traversal traversal,
	         NumberCoercionOptions options) {
		  // Only the first row of values is used; an error result is returned, and any other
		  // result becomes null.
		  Selectable result = AbstractArrayView.resolveFirst(values[0],
	            this.node, traversal, options);
	      return result.isError() ? (ErrorValue)result : null;
	   }

	   @Override
	   public final int getZoom() {
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final boolean isHidden() {
	      // Reports true once and clears the flag, so later calls return false until refresh or a
	      // new span arms it again.
	      if (this.pending) {
	         this.pending = false;
	         return true;
	      } else {
	         return false;
	      }
	   }

	   @Override
	   public final int getFirstColumn() {
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final Worksheet offsetRange(int row, int column, int amount) {
	      return this;
	   }

	   @Override
	   public final boolean isBold(int index) {
	      // Only index 0 refers to the single node.
	      return index == 0;
	   }

	   @Override
	   public final int getOutlineLevel() {
	      return this.node == EmptyValue.INSTANCE ? -1 : 0;
	   }

	   @Override
	   public final Worksheet subRange(int row, int column, int styles, int count2) {
	      // Like mergeRange, returns this when the count is unchanged and otherwise a fresh span
	      // on the same node.
	      return count2 == this.count ? this : new SingleNodeSpan(count2, this.node);
	   }

	   @Override
	   public final int getFirstRow() {
	      return 0;
	   }

	   @Override
	   public final boolean isItalic() {
	      // Exposes the repeating flag given to the three-argument constructor.
	      return this.repeating;
	   }

	   @Override
	   public final Selectable getCellRange(int row, int column) {
	      return this.node;
	   }

	   @Override
	   public final Worksheet withFont(int font) {
	      return this;
	   }

	   @Override
	   public final Worksheet withIndent(int indent) {
	      return this;
	   }

	   @Override
	   public final Worksheet withFormat(Traversal traversal) {
		   Selectable node = this.node;

	      return new SingleNodeSpan(this.count, node);
	   }

	   @Override
	   public final void setActive(boolean active) {
	      // flagged is read only by isActive.
	      this.flagged = active;
	   }

	   @Override
	   public final void refresh() {
	      // Arms pending again for isHidden, unless the node is the empty value.
	      if (this.node != EmptyValue.INSTANCE) {
	         this.pending = true;
	      }

	   }

	   @Override
	   public final int getLinearIndex() {
	      return 0;
	   }

	   @Override
	   public final int getStyleIndex() {
	      // Reports the count given at construction as the style index.
	      return this.count;
	   }

	   @Override
	   public final boolean isMerged(int row, int column) {
	      // Only position (0, 0) counts as merged.
	      return row == 0 && column == 0;
	   }

	   @Override
	   public final Selectable getCell(int index) {
	      return this.node;
	   }

	   @Override
	   public final int getRowHeight() {
	      return 1;
	   }
	}
