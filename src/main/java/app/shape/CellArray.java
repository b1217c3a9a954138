/*
 * Base for a two-dimensional array value reached by row and column; subclasses supply the sizes,
 * cells, sub-ranges and an evaluateWith pass that feeds the cells to a sink, which evaluation and
 * text output both reuse with different writers.
 */
package app.shape;

public abstract class CellArray extends BaseValue {
   @Override
   public final Object evaluateObject(Traversal ctx) {
      SharedArrayWriter op = new SharedArrayWriter(this, ctx);
      return this.evaluateWith(op);
   }

   @Override
   public final byte getKind() {
      return 32;
   }

   @Override
   public final int getType() {
      return 0;
   }

   public abstract Selectable getAll();

   /**
    * A flat index runs row by row: with 3 columns, index 7 is row 2, column 1.
    */
   public Selectable getAt(int index) {
      int columnCount = this.columnCount();
      return this.getCell(index / columnCount, index % columnCount);
   }

   @Override
   public final boolean isLiteral() {
      return false;
   }

   @Override
   public final int getFlags(Traversal ctx) {
      return 96;
   }

   public abstract int columnCount();

   public abstract int rowCount();

   public abstract Object evaluateWith(EventSink sink);

   public abstract Selectable getCell(int row, int column);

   public abstract void appendCells(int row, int column, StringBuilder sb, FormulaTextBuilder builder);

   public abstract CellArray subRange(int firstRow, int rowCount, int firstColumn, int columnCount);

   public abstract Object valueAt(int row, int column, Traversal ctx);

   @Override
   public Selectable toRow(Traversal ctx, int[] dim) {
      int targetRow = dim[0];
      int rowCount = dim[0] = this.rowCount();
      // a negative row counts from the end
      return this.subRange(targetRow < 0 ? targetRow + rowCount : targetRow, 1, 0, this.columnCount());
   }

   @Override
   public Selectable toColumn(Traversal ctx, int[] dim) {
      int targetCol = dim[0];
      dim[0] = this.columnCount();
      // a negative column counts from the end
      return this.subRange(0, this.rowCount(), targetCol < 0 ? targetCol + dim[0] : targetCol, 1);
   }

   @Override
   public final boolean isDirty(Traversal ctx) {
      return true;
   }

   @Override
   public final int getDefaultFlags() {
      return 96;
   }

   @Override
   public final void appendTo(StringBuilder sb, FormulaTextBuilder rectifier) {
      SeparatedWriter op = new SeparatedWriter(this, rectifier, sb);
      this.evaluateWith(op);
   }

   /** The value blank entries of the array stand for (getAll). */
   public final Selectable blankValue() {
      return this.getAll();
   }
}
