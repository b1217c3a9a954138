/*
 * Orders cell values for sorting: first by type code, then by value within a type. Type 0 holds
 * Constant ranks, 1 numbers, 2 texts, 3 booleans and 4 errors, as the casts show. A value compared
 * with one of another type orders by the difference of their type codes. The ascending flag
 * inherited from RankedInserter sets the sign of each non-zero result. Texts compare with
 * ignoreCase fixed to true.
 */
package app.shape;

import java.util.HashMap;
import app.util.StringUtil;

public final class NodeComparator extends RankedInserter {

   public final Traversal context;
   public final boolean ignoreCase = true;
   public final boolean strict = false;
   public final HashMap groups;


   public NodeComparator(BitFlags[] flags, boolean ascending, Traversal context, HashMap groups) {
      super(flags, ascending);
      this.context = context;
      this.groups = groups;
   }

   @Override
   public final int compare(Object first, Object second) {
      Selectable left = (Selectable)first;
      Selectable right = (Selectable)second;
      if (left == right) {
         return 0;
      }

      // An empty right value returns -1 before the left type is looked at, whatever ascending is.
      if (right.isEmpty()) {
         return -1;
      }

      switch (left.getType()) {
         case 0:
            if (right.getType() == 0) {
               // Constant ranks subtract directly. When ascending, it is right minus left: left 2
               // and right 5 give 3.
               return this.ascending ? ((Constant)right).value - ((Constant)left).value : ((Constant)left).value - ((Constant)right).value;
            } else {
               return this.ascending ? 1 : -1;
            }
         case 1:
            if (right.isNumber()) {
               // A number result of 0 stays 0. Any other result is negated when ascending.
               int numberResult = DoubleBound.compareDoubles(((NumberValue)left).value, ((NumberValue)right).value);
               if (numberResult == 0) {
                  return 0;
               } else {
                  return this.ascending ? -numberResult : numberResult;
               }
            } else {
               // A number (1) against a text (2) gives 2 - 1 = 1 when ascending and -1 otherwise.
               return this.ascending ? right.getType() - 1 : 1 - right.getType();
            }
         case 2:
            if (right.isText()) {
               // The collator is only fetched and null-checked through getClass. The comparison
               // itself is StringUtil.compare.
               androidx.lifecycle.s_2 collator = this.context.context.book.settings.lifecycle;
               collator.getClass();
               int textResult = StringUtil.compare(((TextValue)left).text, ((TextValue)right).text, this.ignoreCase);
               if (textResult == 0) {
                  return 0;
               } else {
                  return this.ascending ? -textResult : textResult;
               }
            } else {
               return this.ascending ? right.getType() - 2 : 2 - right.getType();
            }
         case 3:
            if (right.isBoolean()) {
               // The result depends only on left's value and ascending. It is 1 or -1, and two
               // booleans never compare as 0.
               return this.ascending != ((BoolValue)left).value() ? 1 : -1;
            } else {
               return this.ascending ? right.getType() - 3 : 3 - right.getType();
            }
         case 4:
            if (right.isError()) {
               // Any two errors compare as equal.
               return 0;
            } else {
               return this.ascending ? right.getType() - 4 : 4 - right.getType();
            }
         default:
            // Any other left type returns 1.
            return 1;
      }
   }

   /**
    * A one-by-one cell array carrying an int rank. Every cell read returns EmptyValue.INSTANCE,
    * valueAt returns null, appendCells writes nothing, and subRange returns this same object.
    */
   public static final class Constant extends CellArray {

      public final int value;

      public Constant(int value) {
         this.value = value;
      }

      @Override
      public final void appendCells(int row, int column, StringBuilder builder, FormulaTextBuilder textBuilder) {
      }

      @Override
      public final int columnCount() {
         return 1;
      }

      @Override
      public final Object evaluateWith(EventSink sink) {
         sink.emitInt(1);
         sink.emitTripleWide(0, 1, 1);
         return sink.result();
      }

      @Override
      public final Object valueAt(int row, int column, Traversal traversal) {
         return null;
      }

      @Override
      public final Selectable getAll() {
         return EmptyValue.INSTANCE;
      }

      @Override
      public final Object getObject() {
         return EmptyValue.INSTANCE;
      }

      @Override
      public final Selectable getCell(int row, int column) {
         return EmptyValue.INSTANCE;
      }

      @Override
      public final int rowCount() {
         return 1;
      }

      @Override
      public final CellArray subRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
         return this;
      }
   }
}
