/*
 * A RecordList2 of SpanInfo items, appended via ListUtil and read by index.
 */
package app.shape;

import app.util.ListUtil;

public final class ShapeGroup2 extends RecordList2 {
   public SpanInfo getShape(int index) {
      return (SpanInfo)this.items.get(index);
   }

   public void addShape(SpanInfo span) {
      ListUtil.add(span, this.items);
      this.items.size();
   }
}
