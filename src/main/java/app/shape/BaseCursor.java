/*
 * Provides a Worksheet view that forwards queries and edits to a held delegate, with the kind
 * field choosing the behaviour. Kind 1 forwards nearly every call. Other kinds use the inherited
 * AbstractArrayView implementation for several properties, report not dirty, and give EmptyValue
 * for the active cell and used range. Calls that yield another worksheet pass it through the
 * abstract wrap, so callers keep a view of the same kind. In getCell, kind 0 moves the cursor in
 * place by replacing its delegate, while other kinds hand back a new wrapper.
 */
package app.shape;

/**
 * A view that mostly delegates to some other {@link Worksheet}.
 */
public abstract class BaseCursor extends AbstractArrayView {
   /**
    * Chooses behaviour in the switch-based methods: 1 forwards to the delegate, other values fall
    * back to inherited defaults, and getCell treats 0 specially.
    */
   public final int kind;

   /**
    * Public and not final because getCell with kind 0 reassigns it, so the sheet this view reads
    * from can change between calls.
    */
   public Worksheet delegate;

   public BaseCursor(int kind, Worksheet data) {
      this.kind = kind;
      delegate = data;
   }

   @Override
   public boolean isDirty() {
      // Only kind 1 reports the delegate's dirty state; every other kind always reports clean.
      switch (kind) {
         case 1:
            return delegate.isDirty();
         default:
            return false;
      }
   }

   @Override
   public int getOutlineLevel() {
      return delegate.getOutlineLevel();
   }

   @Override
   public int getFirstRow() {
      return delegate.getFirstRow();
   }

   @Override
   public int getLinearIndex() {
      switch (kind) {
         case 1:
            return delegate.getLinearIndex();
         default:
            return super.getLinearIndex();
      }
   }

   @Override
   public int getFirstColumn() {
      switch (kind) {
         case 1:
            return delegate.getFirstColumn();
         default:
            return super.getFirstColumn();
      }
   }

   @Override
   public boolean isLocked() {
      switch (kind) {
         case 1:
            return delegate.isLocked();
         default:
            return super.isLocked();
      }
   }

   @Override
   public final boolean isUnderlined() {
      switch (kind) {
         case 1:
            return delegate.isUnderlined();
         default:
            return delegate.isUnderlined();
      }
   }

   @Override
   public boolean isItalic() {
      switch (kind) {
         case 1:
            return delegate.isItalic();
         default:
            return delegate.isItalic();
      }
   }

   @Override
   public boolean isBold(int level) {
      return delegate.isBold(level);
   }

   @Override
   public boolean isHidden() {
      return delegate.isHidden();
   }

   @Override
   public final boolean isVisible() {
      switch (kind) {
         case 1:
            return delegate.isVisible();
         default:
            return delegate.isVisible();
      }
   }

   @Override
   public boolean hasMerged() {
      return delegate.hasMerged();
   }

   @Override
   public boolean isMerged(int row, int col) {
      return delegate.isMerged(row, col);
   }

   @Override
   public int getRowHeight() {
      return delegate.getRowHeight();
   }

   @Override
   public int getColumnWidth() {
      switch (kind) {
         case 1:
            return delegate.getColumnWidth();
         default:
            return super.getColumnWidth();
      }
   }

   @Override
   public int getZoom() {
      return delegate.getZoom();
   }

   @Override
   public int getAlignment() {
      return delegate.getAlignment();
   }

   @Override
   public boolean isActive() {
      switch (kind) {
         case 1:
            return delegate.isActive();
         default:
            return delegate.isActive();
      }
   }

   @Override
   public void setActive(boolean flag) {
      switch (kind) {
         case 1:
            delegate.setActive(flag);
            break;
         default:
            delegate.setActive(flag);
            break;
      }
   }

   @Override
   public boolean isRotated() {
      switch (kind) {
         case 1:
            return delegate.isRotated();
         default:
            return delegate.isRotated();
      }
   }

   @Override
   public int getRowCount() {
      return delegate.getRowCount();
   }

   @Override
   public int getColumnCount() {
      return delegate.getColumnCount();
   }

   @Override
   public Selectable getActiveCell() {
      // Kinds other than 1 skip the switch and get the shared empty value instead of the
      // delegate's active cell.
      switch (kind) {
         case 1:
            return delegate.getActiveCell();
      }

      return EmptyValue.INSTANCE;
   }

   @Override
   public Selectable getUsedRange() {
      switch (kind) {
         case 1:
            return delegate.getUsedRange();
      }

      return EmptyValue.INSTANCE;
   }

   @Override
   public int getFillIndex() {
      switch (kind) {
         case 1:
            return delegate.getFillIndex();
         default:
            return super.getFillIndex();
      }
   }

   @Override
   public int getStyleIndex() {
      switch (kind) {
         case 1:
            return delegate.getStyleIndex();
         default:
            return delegate.getStyleIndex();
      }
   }

   @Override
   public boolean isWrapped() {
      switch (kind) {
         case 1:
            return delegate.isWrapped();
         default:
            return super.isWrapped();
      }
   }

   @Override
   public boolean isProtected() {
      switch (kind) {
         case 1:
            return delegate.isProtected();
         default:
            return super.isProtected();
      }
   }

   @Override
   public int getPrintArea() {
      return delegate.getPrintArea();
   }

   @Override
   public boolean containsRange(Selectable other) {
      switch (kind) {
         case 1:
            return delegate.containsRange(other);
         default:
            return super.containsRange(other);
      }
   }

   /**
    * Wraps the given worksheet in a view of this kind.
    *
    * @param source The worksheet to wrap.
    */
   public abstract Worksheet wrap(Worksheet source);

   @Override
   public final boolean tryReadFrom(Traversal cursor, int[] format) {
      // Every kind forwards here, since case 0 and default share one body.
      switch (kind) {
         case 0:
         default:
            return delegate.tryReadFrom(cursor, format);
      }
   }

   @Override
   public final boolean tryFillInto(Traversal cursor, int[] format) {
      switch (kind) {
         case 0:
         default:
            return delegate.tryFillInto(cursor, format);
      }
   }

   @Override
   public void clearContents() {
      switch (kind) {
         case 1:
            delegate.clearContents();
            break;
         default:
            delegate.clearContents();
            break;
      }
   }

   @Override
   public Worksheet withFormat(Traversal format) {
      // The delegate's result is rewrapped so the caller still holds a view of this kind rather
      // than the bare sheet.
      return wrap(delegate.withFormat(format));
   }

   @Override
   public void applyFormat(Traversal format) {
      switch (kind) {
         case 1:
            delegate.applyFormat(format);
            break;
         default:
            delegate.applyFormat(format);
            break;
      }
   }

   @Override
   public Worksheet withFont(int font) {
      // When this view reports protected (inherited logic for kinds other than 1), the font
      // request is ignored and this same view is returned without consulting the delegate.
      return isProtected()
         ? this
         : wrap(delegate.withFont(font));
   }

   @Override
   public Worksheet withIndent(int indent) {
      // As with withFont, a wrapped view ignores the indent and returns itself.
      return isWrapped()
         ? this
         : wrap(delegate.withIndent(indent));
   }

   @Override
   public Worksheet reset() {
      var sheet = delegate.reset();

      // A null reset result is passed through as null, because wrap is only called on a real
      // sheet.
      return sheet == null
         ? null
         : wrap(sheet);
   }

   @Override
   public void refresh() {
      delegate.refresh();
   }

   @Override
   public Worksheet copy() {
      switch (kind) {
         case 1:
            // Kind 1 copies the delegate and wraps the copy; other kinds defer to the inherited
            // copy.
            return wrap(delegate.copy());
         default:
            return super.copy();
      }
   }

   @Override
   public Worksheet getParentSheet() {
      switch (kind) {
         case 1:
            return wrap(delegate.getParentSheet());
         default:
            return super.getParentSheet();
      }
   }

   @Override
   public Worksheet getCell(Traversal cursor) {
      switch (kind) {
         default: {
            // If the delegate returns itself, for example when the cursor already names its own
            // cell, this view is returned instead of stacking a second wrapper; any other sheet is
            // wrapped.
            var sheet = delegate.getCell(cursor);

            return sheet == delegate
               ? this
               : wrap(sheet);
         }
         case 0:
            // Kind 0 repositions in place: the delegate is replaced and the same object is
            // returned, so every holder of this cursor sees the new position.
            delegate = delegate.getCell(cursor);
            return this;
      }
   }
}
