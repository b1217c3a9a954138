/*
 * Shape that reports type 3 and uses ExtendedControlData as its data; flag bits come from
 * ExtendedControlData.flagBitOf.
 */
package app.shape;

public final class CounterTable extends ShapeBase {
   @Override
   public final int getFlagBit(int bit) {
      return ExtendedControlData.flagBitOf(bit);
   }

   public CounterTable(SheetShape shape) {
      super(shape);
      this.data = new ExtendedControlData();
   }

   @Override
   public final int getType() {
      return 3;
   }
}
