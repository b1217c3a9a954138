package app.shape;

/**
 * Presents the source cursor padded to larger bounds. Rows at or past primaryLength read as
 * ErrorValue.NA.
 */
public abstract class WrappedSpan extends DimensionProvider {
   @Override
   public final int getLastRow() {
      // Row-major position, e.g. row 2, width 5, column 1 give 11.
      return this.currentRow * this.secondaryLength + this.currentColumn;
   }

   @Override
   public final CellCursor subRange(int column, int row, int count, int code) {
      int limit = this.primaryLength;
      // A range wholly past primaryLength is all NA. A range that straddles it asks the source
      // only for the rows below it, e.g. limit 10, row 8, count 5 read 2 source rows.
      if(row >= limit) {
         return new ConstantFillLayout(ErrorValue.NA, code, count, 1);
      } else if(row + count <= limit) {
         return this.source.subRange(column, row, count, code);
      } else {
         return android.support.v4.media.FormulaFunctions.repeatRows(count, this.source.subRange(column, row, limit - row, code));
      }
   }

   @Override
   public final CellCursor mergeRange(int row, int column, int count, int code) {
      if(row < this.primaryLength) {
         return this.source.mergeRange(row, column, count, code);
      } else {
         return new ConstantFillLayout(ErrorValue.NA, code, 1, count);
      }
   }

   @Override
   public final CellCursor withIndent(int row) {
      if(row < this.primaryLength) {
         return this.source.withIndent(row);
      } else {
         int code = this.source.getStyleIndex();
         return new ConstantFillLayout(ErrorValue.NA, code, 1, this.secondaryLength);
      }
   }

   @Override
   public final CellCursor withFont(int column) {
      CellCursor cursor = this.source.withFont(column);
      return android.support.v4.media.FormulaFunctions.repeatRows(this.rowCount, cursor);
   }

   @Override
   public final Selectable getCellRange(int row, int column) {
      return row < this.primaryLength?this.source.getCellRange(row, column):ErrorValue.NA;
   }

   @Override
   public final int getRowHeight() {
      return this.secondaryLength;
   }

   @Override
   public final boolean isBold(int position) {
      // Splits the position by the source's width, not by secondaryLength.
      int width = this.source.getRowHeight();
      return this.isMerged(position / width, position % width);
   }

   @Override
   public final int getAlignment() {
      return this.rowCount;
   }

   public WrappedSpan(int length, CellCursor source) {
      super(source, length, true);
   }
}
