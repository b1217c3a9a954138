/*
 * A RecordList2 whose items are read back as Surface objects; addMargin appends a Margin built
 * from left and top offsets.
 */
package app.shape;

import app.util.ListUtil;

public final class NodeList extends RecordList2 {
	   /** The gradient code's name for getSurface. */
	   public final Surface getItem(int i) {
	      return getSurface(i);
	   }

	   public NodeList(int unused) {
	   }

	   public final Surface getSurface(int i) {
	      return (Surface) this.items.get(i);
	   }

	   public final void addMargin(int left, int top) {
		Margin margin = new Margin();
	      margin.left = left;
	      margin.top = top;
	      ListUtil.add(margin, this.items);
	   }
	}
