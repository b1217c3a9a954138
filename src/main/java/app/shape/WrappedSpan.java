/*
 * Extends a delegate Worksheet to primaryLength rows and secondaryLength columns. Rows inside
 * primaryLength go to the delegate, while rows beyond it produce ErrorValue.NA or NA fills.
 * withFont repeats the delegate's column scale times.
 */
package app.shape;

public abstract class WrappedSpan extends DimensionProvider {
   @Override
   public final int getLinearIndex() {
      // Gives a row-major index: startFrame rows of secondaryLength plus endFrame, for example 2 *
      // 4 + 1 = 9.
      return this.startFrame * this.secondaryLength + this.endFrame;
   }

   @Override
   public final Worksheet subRange(int column, int row, int count, int code) {
      int limit = this.primaryLength;
      if(row >= limit) {
         return new ConstantFillLayout(ErrorValue.NA, code, count, 1);
      } else if(row + count <= limit) {
         return this.delegate.subRange(column, row, count, code);
      } else {
         return android.support.v4.media.FormulaFunctions.repeatRows(count, this.delegate.subRange(column, row, limit - row, code));
      }
   }

   @Override
   public final Worksheet mergeRange(int row, int column, int count, int code) {
      if(row < this.primaryLength) {
         return this.delegate.mergeRange(row, column, count, code);
      } else {
         return new ConstantFillLayout(ErrorValue.NA, code, 1, count);
      }
   }

   @Override
   public final Worksheet withIndent(int row) {
      if(row < this.primaryLength) {
         return this.delegate.withIndent(row);
      } else {
         // The NA fill takes the delegate's style index as its code.
         int code = this.delegate.getStyleIndex();
         return new ConstantFillLayout(ErrorValue.NA, code, 1, this.secondaryLength);
      }
   }

   @Override
   public final Worksheet withFont(int column) {
      Worksheet cursor = this.delegate.withFont(column);
      return android.support.v4.media.FormulaFunctions.repeatRows(this.scale, cursor);
   }

   @Override
   public final Selectable getCellRange(int row, int column) {
      return row < this.primaryLength?this.delegate.getCellRange(row, column):ErrorValue.NA;
   }

   @Override
   public final int getRowHeight() {
      return this.secondaryLength;
   }

   @Override
   public final boolean isBold(int position) {
      int width = this.delegate.getRowHeight();
      return this.isMerged(position / width, position % width);
   }

   @Override
   public final int getAlignment() {
      return this.scale;
   }

   public WrappedSpan(int length, Worksheet source) {
      super(source, length, true);
   }
}
