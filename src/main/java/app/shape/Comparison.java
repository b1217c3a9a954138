/*
 * Evaluates the six ordering and equality operators between two operands, either as a single
 * true/false result or as per-cell matchers over a grid. The shared resolve turns each operand
 * pair into a sign (negative, zero or positive) through the static compareNumber,
 * compareString-like branches, compareBoolean and compareNull helpers, and each subclass's
 * acceptsResult maps that sign to true or false. Equal and NotEqual skip the sign and use
 * equalsOperands instead. getSpan and optimizeFor pick a grid shape: error fills, single rebuilt
 * comparisons, reference matchers built by create, or cursor-driven cached views.
 */
package app.shape;

import app.util.StringUtil;

/**
 * Kind codes used by getKind and the operator switches are 9 LessThan, 10 LessOrEqual, 11 Equal,
 * 12 GreaterOrEqual, 13 GreaterThan and 14 NotEqual.
 */
public abstract class Comparison extends BinaryExpression implements MatcherFactory {
   public static final class Equal extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         // The sign is the order of the left operand against the right, so only an exact 0 passes
         // here.
         return n == 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         // createEmpty returns a fresh operator with no operands; optimizeFor and getSpan fill in
         // left and right afterwards.
         return new Equal();
      }

      @Override
      public final byte getKind() {
         return 11;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('=');
      }

      @Override
      public final String getText() {
         return "=";
      }

      @Override
      public final Selectable resolve(Traversal traversal) {
         // The left operand is resolved and checked first, so when both sides are errors the left
         // error is returned.
         Selectable lv = left.resolve(traversal);
         if (lv.isError()) return lv;

         Selectable rv = right.resolve(traversal);
         if (rv.isError()) return rv;

         // Equality uses equalsOperands rather than the base sign, so two numbers count as equal
         // under the nearlyEqual tolerance even where compareDoubles would order them.
         return Comparison.equalsOperands(lv, rv, traversal) ? BoolValue.TRUE : BoolValue.FALSE;
      }
   }

   public static final class NotEqual extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         return n != 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         return new NotEqual();
      }

      @Override
      public final byte getKind() {
         return 14;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('<').append('>');
      }

      @Override
      public final String getText() {
         return "<>";
      }

      @Override
      public final Selectable resolve(Traversal traversal) {
         Selectable lv = left.resolve(traversal);
         if (lv.isError()) return lv;

         Selectable rv = right.resolve(traversal);
         if (rv.isError()) return rv;

         // The inverse of Equal: the same equalsOperands test with the two results swapped.
         return Comparison.equalsOperands(lv, rv, traversal) ? BoolValue.FALSE : BoolValue.TRUE;
      }
   }

   /**
    * GreaterOrEqual, GreaterThan, LessOrEqual and LessThan keep the base resolve and differ only
    * in acceptsResult, kind and symbol.
    */
   public static final class GreaterOrEqual extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         return n >= 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         return new GreaterOrEqual();
      }

      @Override
      public final byte getKind() {
         return 12;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('>').append('=');
      }

      @Override
      public final String getText() {
         return ">=";
      }
   }

   public static final class GreaterThan extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         return n > 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         return new GreaterThan();
      }

      @Override
      public final byte getKind() {
         return 13;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('>');
      }

      @Override
      public final String getText() {
         return ">";
      }
   }

   public static final class LessOrEqual extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         return n <= 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         return new LessOrEqual();
      }

      @Override
      public final byte getKind() {
         return 10;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('<').append('=');
      }

      @Override
      public final String getText() {
         return "<=";
      }
   }

   public static final class LessThan extends Comparison {

      @Override
      public final boolean acceptsResult(int n) {
         return n < 0;
      }

      @Override
      public final BinaryExpression createEmpty() {
         return new LessThan();
      }

      @Override
      public final byte getKind() {
         return 9;
      }

      @Override
      public final void appendName(StringBuilder sb) {
         sb.append('<');
      }

      @Override
      public final String getText() {
         return "<";
      }
   }

   /**
    * Matcher for cells against a constant boolean; the 0x10 flag records the canPrefix mode passed
    * in as str.
    */
   public final class BooleanComparison extends BooleanMatcher {

      @Override
      public final ConditionRule withOperator(byte op) {
         return new BooleanComparison(op, this);
      }

      public BooleanComparison(byte op, boolean b, boolean str) {
         super(op, str ? 0x10 : 0, b);
      }

      public BooleanComparison(byte op, BooleanComparison other) {
         super(op, other);
      }

      @Override
      public final boolean evaluate(int row, Object value) {
         // A raw cell value is first turned into a Selectable by fromCellValue, then ordered
         // exactly as accepts does.
         return matches(Comparison.compareBoolean(android.support.v4.media.FormulaFunctions.fromCellValue(row, value), isTrue(), (flags & 0x10) != 0));
      }

      @Override public final boolean accepts(Selectable node) {
         return matches(Comparison.compareBoolean(node, isTrue(), (flags & 0x10) != 0));
      }

      @Override
      public final boolean isErrorResult() {
         // Without the 0x10 flag an error result is tested as sign -1; with it, as -1 for a true
         // constant and 0 for a false one.
         return (flags & 0x10) == 0 ? matches(-1) : matches(isTrue() ? -1 : 0);
      }

      @Override
      public final boolean isNotErrorResult() {
         return (flags & 0x10) == 0 ? !matches(-1) : !matches(isTrue() ? -1 : 0);
      }

      @Override
      public final boolean isErrorOnly() {
         // Same outcome as isErrorResult, written with the condition on isTrue inverted.
         return (flags & 0x10) == 0 ? matches(-1) : matches(!isTrue() ? 0 : -1);
      }

      @Override
      public final boolean isNotErrorOnly() {
         return (flags & 0x10) == 0 ? !matches(-1) : !matches(!isTrue() ? 0 : -1);
      }

      @Override
      public final double[] getNumericValues() {
         // A numeric equivalent is offered only in 0x10 mode and only for Equal: 1 for true, 0 for
         // false.
         if ((flags & 0x10) != 0 && getOperator() == 11)
            return new double[] {isTrue() ? 1d : 0d};
         return null;
      }

      @Override
      public final double[] getExtraNumbers() {
         // The NotEqual counterpart of getNumericValues, again only in 0x10 mode.
         if ((flags & 0x10) != 0 && getOperator() == 14)
            return new double[] {isTrue() ? 1d : 0d};
         return null;
      }
   }

   /**
    * Matcher for cells against an empty value, ordered by compareNull.
    */
   public final class NullComparison extends ZeroArgFunction {

      public NullComparison(byte op, boolean str) {
         super(op, str ? 0x10 : 0);
      }

      public NullComparison(byte op, NullComparison other) {
         super(op, other);
      }

      @Override
      public final boolean evaluate(int row, Object value) {
         return matches(Comparison.compareNull(android.support.v4.media.FormulaFunctions.fromCellValue(row, value), (flags & 0x10) != 0));
      }

      @Override public final boolean accepts(Selectable node) {
         return matches(Comparison.compareNull(node, (flags & 0x10) != 0));
      }

      @Override
      public final boolean isErrorResult() {
         // Without the 0x10 flag only GreaterOrEqual reports an error result; with it, the answer
         // is whether sign 0 matches.
         return (flags & 0x10) == 0 ? getOperator() == 12 : matches(0);
      }

      @Override
      public final boolean isNotErrorResult() {
         return (flags & 0x10) == 0 ? getOperator() != 12 : !matches(0);
      }

      @Override
      public final String[] getLabels() {
         // Outside 0x10 mode, Equal and LessOrEqual yield a single empty-string label; every other
         // case yields null.
         if ((flags & 0x10) == 0) switch (getOperator()) {
            case 11:
            case 10:
               return new String[] {""};
         }
         return null;
      }

      @Override
      public final String[] getKeys() {
         // Outside 0x10 mode, GreaterThan and NotEqual yield a single empty-string key.
         if ((flags & 0x10) == 0) switch (getOperator()) {
            case 13:
            case 14:
               return new String[] {""};
         }
         return null;
      }

      @Override
      public final double[] getNumericValues() {
         // Unlike the label and key lists, this ignores the 0x10 flag: Equal always offers 0.
         return getOperator() == 11 ? new double[] {0d} : null;
      }

      @Override
      public final double[] getExtraNumbers() {
         return getOperator() == 14 ? new double[] {0d} : null;
      }

      @Override
      public final ConditionRule withOperator(byte op) {
         return new NullComparison(op, this);
      }
   }

   /**
    * Matcher for cells against a constant number, ordered by compareNumber.
    */
   public final class NumberComparison extends DoubleBound {

      @Override
      public final ConditionRule withOperator(byte op) {
         return new NumberComparison(op, this);
      }

      public NumberComparison(byte op, double n, boolean ignoreNull) {
         super(op, n, ignoreNull ? 0x10 : 0);
      }

      public NumberComparison(byte op, NumberComparison other) {
         super(op, other);
      }

      @Override
      public final boolean evaluate(int row, Object value) {
         // this.value is the constant; the parameter value is the raw cell, which shadows it.
         return matches(Comparison.compareNumber(android.support.v4.media.FormulaFunctions.fromCellValue(row, value), this.value, (flags & 0x10) != 0));
      }

      @Override public final boolean accepts(Selectable node) {
         return matches(Comparison.compareNumber(node, value, (flags & 0x10) != 0));
      }

      @Override
      public final boolean isErrorResult() {
         // Without 0x10 an error is tested as sign 1; with 0x10 and bit 8 as sign 0; otherwise as
         // 1 when the constant is negative, else -1, the order zero takes against it.
         return (flags & 0x10) == 0 ? matches(1)
            :
               ((flags & 8) != 0) ?
                  matches(0)
               :
                  matches(value < 0d ? 1 : -1);
      }

      @Override
      public final boolean isNotErrorResult() {
         // The exact negation of the expression in isErrorResult.
         return !((flags & 0x10) == 0 ? matches(1)
            :
               ((flags & 8) != 0) ?
                  matches(0)
               :
                  matches(value < 0d ? 1 : -1));
      }
   }

   /**
    * Matcher for cells against a constant text pattern.
    */
   public final class StringComparison extends WildcardFilter {

      @Override
      public final ConditionRule withOperator(byte op) {
         return new StringComparison(op, this);
      }

      public StringComparison(byte op, TextValue tv, boolean ignoreNull) {
         super(op, tv, ignoreNull ? 0x10 : 0);
      }

      public StringComparison(byte op, StringComparison other) {
         super(op, other);
      }

      @Override
      public final boolean evaluate(int row, Object value) {
         // Text is matched by the inherited matches on the converted value, not through accepts.
         return matches(android.support.v4.media.FormulaFunctions.fromCellValue(row, value));
      }

      @Override
      public final boolean accepts(Selectable node) {
         // Orders the cell against the text constant by the cell's type; the sign then goes to
         // matches.
         switch (node.getType()) {
            case 1: // number
               // In 0x10 mode the number's own sign is its order, as if the text were zero;
               // otherwise numbers sort below text.
               return
                  (flags & 0x10) != 0 ?
                     matches(((NumberValue)node).signum())
                   :
                     matches(-1);
            case 2: // string
               return includesNode(node);
            case 3: // boolean
               // In 0x10 mode true gives 1 and false 0; otherwise booleans sort above text.
               return
                  (flags & 0x10) != 0 ?
                     matches(((BoolValue)node).value() ? 1 : 0)
                   :
                     matches(1);
            case 5: // null
               // An empty cell equals the text when the pattern is empty or in 0x10 mode, and
               // sorts below it otherwise.
               return
                  matches(
                     this.pattern.length() < 1 || (flags & 0x10) != 0 ? 0
                   :
                     -1
                  );
         }
         // Error cells and any other type never match.
         return false;
      }

      @Override
      public final double[] getNumericValues() { return (flags & 0x10) == 0 ? null : getOperator() == 11 ? new double[] {0d} : null; }

      @Override
      public final double[] getExtraNumbers() { return (flags & 0x10) == 0 ? null : getOperator() == 14 ? new double[] {0d} : null; }

      @Override
      public final boolean isErrorOnly() { return (flags & 0x10) == 0 && matches(-1); }

      @Override
      public final boolean isNotErrorOnly() { return (flags & 0x10) == 0 && !matches(-1); }
   }

   /**
    * Specializes the comparison once the left operand val is known as a single value, choosing a
    * grid shape for the right operand.
    */
   public final Worksheet optimizeFor(Traversal traversal, Selectable val) {
      // The right operand is resolved through any chain of references before its shape is
      // inspected.
      final Selectable ex = android.support.v4.media.FormulaFunctions.resolveReferenceChain(traversal, right);
      // A right-side error yields one error cell.
      if (ex.isError()) return new SingleNodeSpan(13, ex);
      if (val.isError()) {
         long r = ex.getPackedSize(traversal);
         // When both packed halves of the right's size are 1 a single error cell is enough;
         // otherwise the error fills the size taken from the high 32 bits and the masked low bits.
         if (r == 4294967297L) return new SingleNodeSpan(13, val);
         return new ConstantFillLayout(val, 13, (int) (r >> 32), (int) (0xfffffffL & r));
      }
      if (ex.isReference()) {
         if (ex.isScalar(traversal)) {
            // A scalar right reference needs no grid: a new comparison of the same kind is built
            // on the two values and left unmarked.
            final Comparison shape = (Comparison)this.createEmpty();
            shape.left = val;
            shape.right = ex;
            shape.setMarked(false);
            return new SingleNodeSpan(shape);
         }
         // Reference replacement: the operands swap sides, so the operator is mirrored
         final ReferenceValue ref = (ReferenceValue) ex;
         final ConditionRule matcher2;
         // The matcher is built from val, yet it will test cells of the right reference, so the
         // operator is mirrored: val < cell is the same as cell > val, mapping 9 to 13 and 10 to
         // 12 and back.
         final ConditionRule raw = create(getKind(), val.resolve(traversal), traversal);
         switch (raw.getOperator()) {
            case 9 /*LessThan*/: matcher2 = raw.withOperator((byte)13); break;
            case 10 /*LessOrEqual*/: matcher2 = raw.withOperator((byte)12); break;
            case 12 /*GreaterOrEqual*/: matcher2 = raw.withOperator((byte)10); break;
            case 13 /*GreaterThan*/: matcher2 = raw.withOperator((byte)9); break;
            // Equal and NotEqual are symmetric and keep their codes; the default branch covers
            // Equal.
            case 14 /*NotEqual*/: matcher2 = raw.withOperator((byte)14); break;
            default: matcher2 = raw.withOperator((byte)11); break;
         }
         // A null from resolveWith means the reference cannot apply the matcher, and the code
         // falls through to the general grid path.
         final Worksheet ws = ref.resolveWith(traversal, matcher2, 5);
         if (ws != null) return ws;
      }
      final Worksheet grid = ex.getSpan(traversal, false);
      // Each locked grid is made active before its first cell is read, in this method and in
      // getSpan alike.
      if (grid.isLocked()) {
         grid.setActive(true);
         final Selectable val2 = grid.getCellRange(0, 0);
         final Comparison shape = (Comparison)this.createEmpty();
         shape.left = val;
         shape.right = val2;
         shape.setMarked(false);
         return new SingleNodeSpan(shape);
      }

      // Otherwise each cell of the right grid is compared through a LineBreakCursor that carries
      // val and the current row and column.
      return new CachedView(grid, new LineBreakCursor(traversal, this, traversal.row, traversal.column, val), traversal);
   }

   @Override
   public final Worksheet getSpan(Traversal traversal, boolean flag) {
      // Specialization runs only when the traversal is ready and not pending; any other state uses
      // the inherited span.
      if (!traversal.pending && traversal.ready) {
         final Selectable lv = android.support.v4.media.FormulaFunctions.resolveReferenceChain(traversal, left);
         if (lv.isError()) {
            // A left error is spread over the right operand's packed size, using the same decoding
            // as in optimizeFor.
            long r = right.getPackedSize(traversal);
            if (r == 4294967297L) return new SingleNodeSpan(13, lv);
            return new ConstantFillLayout(lv, 13, (int) (r >> 32), (int) (r & 0xfffffffL));
         }
         if (lv.isReference()) {
            if (lv.isScalar(traversal)) {
               // A scalar left reference becomes a plain value and the right side is handled by
               // optimizeFor.
               return optimizeFor(traversal, lv.resolve(traversal));
            }
            final Worksheet rightGrid = right.getSpan(traversal, false);
            if (rightGrid.isLocked()) {
               rightGrid.setActive(true);
               final Selectable rv = rightGrid.getCellRange(0, 0).resolve(traversal);
               // Here the reference is on the left, so the matcher built from the right's first
               // cell keeps its operator unmirrored.
               final Worksheet ws = ((ReferenceValue) lv).resolveWith(traversal, create(getKind(), rv.resolve(traversal), traversal), 5);
               if (ws != null) return ws;
               // If the reference rejects the matcher, the left grid is walked with a
               // RightValueCursor holding the right value.
               return new CachedView(lv.getSpan(traversal, false), new RightValueCursor(traversal, this, traversal.row, traversal.column, rv), traversal);
            }
            final Worksheet leftGrid = lv.getSpan(traversal, false);
            // Two unlocked grids are combined cell by cell through a NodeRef to this comparison.
            return android.support.v4.media.FormulaFunctions.combineRanges(traversal, new NodeRef(traversal, this, traversal.row, traversal.column), leftGrid, rightGrid);
         }
         final Worksheet leftGrid = lv.getSpan(traversal, false);
         if (leftGrid.isLocked()) {
            leftGrid.setActive(true);
            // A locked left grid acts as its single first cell, so the case reduces to
            // optimizeFor.
            return optimizeFor(traversal, leftGrid.getCellRange(0, 0).resolve(traversal));
         }
         final Worksheet rightGrid = right.getSpan(traversal, false);
         if (rightGrid.getStyleIndex() == 4) {
            rightGrid.setActive(true);
            // For a right grid with style index 4, its first cell is filled over the left grid's
            // alignment and row height.
            return new ConstantFillLayout(rightGrid.getCellRange(0, 0), 13, leftGrid.getAlignment(), leftGrid.getRowHeight());
         }
         if (rightGrid.isLocked()) {
            rightGrid.setActive(true);
            return new CachedView(leftGrid, new RightValueCursor(traversal, this, traversal.row, traversal.column, rightGrid.getCellRange(0, 0)), traversal);
         }
         return android.support.v4.media.FormulaFunctions.combineRanges(traversal, new NodeRef(traversal, this, traversal.row, traversal.column), leftGrid, rightGrid);
      }
      // The inherited span covers the pending or not-ready traversal.
      return super.getSpan(traversal, flag);
   }

   @Override
   public Selectable resolve(Traversal traversal) {
      Selectable lv = left.resolve(traversal);
      if (lv.isError()) return lv;

      Selectable rv = right.resolve(traversal);
      if (rv.isError()) return rv;

      // com starts at -1 so that any type pair left unhandled below orders the left side below the
      // right.
      int com = -1;
      // The same object on both sides is always equal, before any type is checked.
      if (lv == rv) {
         com = 0;
      }
      else {
         switch (rv.getType()) {
         case 1: // number
            // canPrefix is the mode flag given to every helper; for example left null against
            // right 3 gives -1, so LessThan is true.
            com = Comparison.compareNumber(lv, ((NumberValue)rv).value, traversal.canPrefix());
            break;
         case 2: // string
            final TextValue strb = (TextValue)rv;
            switch (lv.getType()) {
            case 1: // number
               // A number against text orders by its sign only when canPrefix holds; otherwise it
               // stays -1, so 5 < "a" is true.
               if (traversal.canPrefix()) com = ((NumberValue)lv).signum();
               break;
            case 2: // string
               com = StringUtil.compare(((TextValue)lv).text, strb.text, true);
               break;
            case 3: // boolean
               // A boolean sorts above text unless canPrefix holds, in which case true is 1 and
               // false is 0.
               com = !traversal.canPrefix() || ((BoolValue)lv).value() ? 1 : 0;
               break;
            case 5: // null
               // An empty cell equals text when the text is empty or canPrefix holds; otherwise it
               // stays below.
               if (strb.isEmpty() || traversal.canPrefix()) com = 0;
               break;
            }
            break;
         case 3: // boolean
            com = Comparison.compareBoolean(lv, ((BoolValue)rv).value(), traversal.canPrefix());
            break;
         case 5: // null
            com = Comparison.compareNull(lv, traversal.canPrefix());
            break;
         }
      }
      // Only the subclass's acceptsResult turns the sign into the final boolean.
      return acceptsResult(com) ? BoolValue.TRUE : BoolValue.FALSE;
   }

   /**
    * Indicates whether a result on a comparative operation passes to true or false based on the operator.
    */
   public abstract boolean acceptsResult(int sign);

   @Override
   public final ConditionRule create(byte op, Selectable raw, Traversal traversal) {
      final ConditionRule matcher2;
      switch (raw.getType()) {
      case 1:
         matcher2 = new NumberComparison(op, ((NumberValue)raw).value, traversal.canPrefix());
         break;
      case 2:
         matcher2 = new StringComparison(op, (TextValue)raw, traversal.canPrefix());
         break;
      case 3:
         matcher2 = new BooleanComparison(op, ((BoolValue)raw).value(), traversal.canPrefix());
         break;
      // An error constant gets a RookPiece built from its ErrorValue.
      case 4:
         matcher2 = new RookPiece(op, (ErrorValue)raw);
         break;
      case 5:
         matcher2 = new NullComparison(op, traversal.canPrefix());
         break;
      // A type outside 1 to 5 yields no matcher.
      default:
         matcher2 = null;
         break;
      }
      return matcher2;
   }

   /**
    * Orders a value against an empty one: numbers by sign, booleans as 1 or 0, and empty as 0.
    */
   public static int compareNull(Selectable node, boolean str) {
      switch (node.getType()) {
      case 1: // [n]
         return ((NumberValue)node).signum();
      case 2: // [s]
         // Non-empty text is above empty only outside str mode; in str mode all text equals empty.
         return !((TextValue)node).isEmpty() && !str ? 1 : 0;
      case 5: // [-]
         return 0;
      case 3: // [b]
         return ((BoolValue)node).value() ? 1 : 0;
      case 4: // err
      }
      // Errors and unknown types fall through to 1, above empty.
      return 1;
   }

   /**
    * Orders a value against the number val; numbers use compareDoubles.
    */
   public static int compareNumber(Selectable node, final double val, boolean str) {
      switch (node.getType()) {
      case 1: // [n]
         return DoubleBound.compareDoubles(((NumberValue)node).value, val);
      case 2: // [s]
         // Outside str mode text sorts above every number; in str mode text acts as zero, for
         // example against val 2 it gives -1.
         return
            !str ?
               1
            :
               NumberFormatUtil.isNearZero(val) ?
                  0
               :
                  val < 0d ? 1 : -1;
      case 5: // [-]
         // An empty value always acts as zero: against -3 it gives 1, against a near-zero val it
         // gives 0.
         return NumberFormatUtil.isNearZero(val) ? 0 : val < 0d ? 1 : -1;
      case 3: // [b]
         // In str mode a boolean is compared as 1 or 0; otherwise it sorts above numbers.
         return !str ? 1 : DoubleBound.compareDoubles(((BoolValue)node).value() ? 1d : 0d, val);
      }
      // Errors and unknown types sort below.
      return -1;
   }

   /**
    * Orders a value against the boolean b, with false below true.
    */
   public static int compareBoolean(Selectable node, final boolean b, boolean str) {
      switch (node.getType()) {
      case 1: // [n]
         // With str set and b true, the number is compared against 1: 0 when g_2.nearlyEqual reports it
         // matching 1, otherwise 1 or -1. With b false, the number's own sign is its order against
         // 0.
         return !str ? -1 : b ? !android.support.v4.media.g_2.nearlyEqual(((NumberValue)node).value, 1d) ? ((NumberValue)node).value > 1d ? 1 : -1 : 0 : ((NumberValue)node).signum();
      case 5: // [-]
         // An empty value acts as false: equal to false and below true.
         return b ? -1 : 0;
      case 3: // [b]
         // For example a false value against true gives -1, and a true value against false gives
         // 1.
         return !((BoolValue)node).value() ? b ? -1 : 0 : b ? 0 : 1;
      case 4: // err
         // Errors sort above booleans here.
         return 1;
      case 2: // [s]
         // Text acts as false in str mode; otherwise it sorts below.
         return str ? b ? -1 : 0 : -1;
      }
      return -1;
   }

   /**
    * Decides equality for Equal and NotEqual by the right operand's type, then the left's; errors
    * on either side never equal anything but the same object.
    */
   public static boolean equalsOperands(final Selectable left, Selectable right, Traversal traversal) {
      if (left == right) return true;

      switch (right.getType()) {
      case 1: // number
         final double rv = ((NumberValue)right).value;
         switch (left.getType()) {
         case 1:
            return android.support.v4.media.g_2.nearlyEqual(((NumberValue)left).value, rv);
         case 2:
            // In canPrefix mode text equals a number only when that number lies strictly between
            // -MIN_VALUE and MIN_VALUE, which holds only for 0 and -0.
            return traversal.canPrefix() ? rv < Double.MIN_VALUE && rv > -Double.MIN_VALUE : false;
         case 3:
            return traversal.canPrefix() ? (((BoolValue)left).value() ? android.support.v4.media.g_2.Q(1d, rv) : NumberFormatUtil.isNearZero(rv)) : false;
         case 4:
            return false;
         case 5:
            // An empty left operand equals a number near zero.
            return NumberFormatUtil.isNearZero(rv);
         }
         return false;
      case 2: // text
         final TextValue rts = (TextValue)right;
         // Text against text is equal when StringUtil.compare, with its flag set, returns 0.
         if (left.isText()) {
            return StringUtil.compare(((TextValue)left).text, rts.text, true) == 0;
         }

         final String ts = rts.text;
         switch (left.getType()) {
         case 1:
            // In canPrefix mode a number equals text only when it is zero.
            return traversal.canPrefix() ? ((NumberValue)left).isZero() : false;
         case 2:
            return StringUtil.compare(ts, ((TextValue)left).text, true) == 0;
         case 3:
            return traversal.canPrefix() ? !((BoolValue)left).value() : false;
         case 4:
            return false;
         case 5:
            // An empty left operand equals the empty string, or any text in canPrefix mode.
            return "".equals(ts) || traversal.canPrefix();
         }
         return false;
      case 3: // boolean
         final boolean b = ((BoolValue)right).value();
         switch (left.getType()) {
         case 1:
            // Numbers are matched exactly against 0 or 1 here, without the tolerance used for
            // number pairs.
            return traversal.canPrefix() ? ((NumberValue)left).value == (!b ? 0d : 1d) : false;
         case 2:
            return traversal.canPrefix() ? !b : false;
         case 3:
            return ((BoolValue)left).value() == b;
         case 5:
            return !b;
         case 4:
            return false;
         }
         return false;
      case 5: // null
         switch (left.getType()) {
         case 1:
            final double d = ((NumberValue)left).value;
            // An empty right operand equals a number only strictly inside plus or minus
            // MIN_NORMAL.
            return d < Double.MIN_NORMAL && d > -Double.MIN_NORMAL;
         case 3:
            return !((BoolValue)left).value();
         case 2:
            // Text equals an empty right operand when it is empty or canPrefix holds.
            return ((TextValue)left).isEmpty() || traversal.canPrefix();
         case 5:
            return true;
         case 4:
            return false;
         }
         return false;
      // An error on the right never equals anything, even another error.
      case 4: // err
         return false;
      default:
         return false;
      }
   }
}
