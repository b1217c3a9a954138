package app.shape;

/**
 * A view over another Worksheet: each call that a subclass does not change goes to the delegate.
 * wrap gives the same view over another delegate, which is how withFormat and reset keep the view.
 */
public abstract class DelegatingNode extends AbstractArrayView {
   public final int kind;
   public Worksheet delegate;

   public DelegatingNode(final int kind, final Worksheet delegate) {
      this.kind = kind;
      this.delegate = delegate;
   }

   public abstract Worksheet wrap(final Worksheet newDelegate);

   @Override
   public Worksheet withFormat(final Traversal ctx) {
      Worksheet formatted = this.delegate.withFormat(ctx);
      return formatted == this.delegate ? this : this.wrap(formatted);
   }

   /** A fresh view with its own position over a fresh delegate; null when the delegate has none. */
   @Override
   public Worksheet reset() {
      Worksheet fresh = this.delegate.reset();
      return fresh == null ? null : this.wrap(fresh);
   }

   @Override
   public int getFirstRow() {
      return this.delegate.getFirstRow();
   }

   @Override
   public Selectable getCellRange(final int row, final int col) {
      return this.delegate.getCellRange(row, col);
   }

   @Override
   public Selectable getSelection() {
      return this.delegate.getSelection();
   }

   @Override
   public boolean isHidden() {
      return this.delegate.isHidden();
   }

   @Override
   public int getStyleIndex() {
      return this.delegate.getStyleIndex();
   }

   @Override
   public void refresh() {
      this.delegate.refresh();
   }

   @Override
   public int getOutlineLevel() {
      return this.delegate.getOutlineLevel();
   }

   @Override
   public int getRowCount() {
      return this.delegate.getRowCount();
   }

   @Override
   public int getColumns() {
      return this.delegate.getColumns();
   }

   @Override
   public Worksheet withFont(final int row) {
      return this.delegate.withFont(row);
   }

   @Override
   public Worksheet withIndent(final int col) {
      return this.delegate.withIndent(col);
   }

   @Override
   public int getColumnCount() {
      return this.delegate.getColumnCount();
   }

   @Override
   public int getRowHeight() {
      return this.delegate.getRowHeight();
   }

   @Override
   public int getZoom() {
      return this.delegate.getZoom();
   }

   @Override
   public int getPrintArea() {
      return this.delegate.getPrintArea();
   }

   @Override
   public boolean isActive() {
      return this.delegate.isActive();
   }

   @Override
   public void setActive(final boolean active) {
      this.delegate.setActive(active);
   }

   @Override
   public int getAlignment() {
      return this.delegate.getAlignment();
   }

   @Override
   public int getLastRow() {
      return this.delegate.getLastRow();
   }

   @Override
   public int getCount() {
      return this.delegate.getCount();
   }

   @Override
   public void applyFormat(final Traversal traversal) {
      this.delegate.applyFormat(traversal);
   }

   @Override
   public boolean hasMerged() {
      return this.delegate.hasMerged();
   }

   @Override
   public boolean isMerged(final int x, final int y) {
      return this.delegate.isMerged(x, y);
   }

   @Override
   public boolean isBold(final int x) {
      return this.delegate.isBold(x);
   }

   @Override
   public Worksheet getCell(final Traversal traversal) {
      return this.delegate.getCell(traversal);
   }
}
