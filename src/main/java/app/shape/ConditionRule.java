/*
 * Serves as the base of a comparison criterion whose operator is packed into the low three bits of
 * flags, with the higher bits copied from a base rule or passed in. Subclasses supply the value,
 * the priority and the matching, ranking and comparing of Selectable values. The final methods
 * here decode the operator and turn an integer comparison result into a match, and some only
 * forward to abstract methods under other names.
 */
package app.shape;

public abstract class ConditionRule {
   public final int flags;

   // The low three bits hold the operator code 9..14 minus 8, or 1 for any other code
   public ConditionRule(byte operator, ConditionRule base) {
      // Masking with 255 reads the byte as unsigned, so negative bytes become 128..255 and take
      // the fallback of 1.
      int code = operator & 255;
      int bits;
      if(code >= 9 && code <= 14) {
         bits = code - 8;
      } else {
         bits = 1;
      }

      // The mask 2147483640 clears the three operator bits and the sign bit of the base flags
      // before the new bits are set; for operator 12 the low bits become 4.
      this.flags = base.flags & 2147483640 | bits;
   }

   public ConditionRule(byte operator, int extraFlags) {
      int code = operator & 255;
      int bits;
      if(code >= 9 && code <= 14) {
         bits = code - 8;
      } else {
         bits = 1;
      }

      // extraFlags is ORed in unmasked, so any low bits it already has merge with the operator
      // bits.
      this.flags = extraFlags | bits;
   }

   public abstract boolean evaluate(int value, Object argument);

   public abstract int getPriority();

   public abstract boolean accepts(Selectable value);

   public abstract Selectable getValue();

   public abstract boolean matches(Selectable value);

   public abstract int rank(Selectable value);

   public abstract int compare(Selectable first, Selectable second);

   public abstract ConditionRule withOperator(byte operator);

   public final byte getOperator() {
      // Adds back the 8 taken off in the constructor: low bits 4 give 12, and low bits 7,
      // reachable when extraFlags sets low bits, give 15.
      return (byte)((this.flags & 7) + 8);
   }

   public final boolean isBlank() {
      return this.getOperator() == 11;
   }

   public final boolean isError() {
      return this.getOperator() == 14;
   }

   public final boolean isBlankOrError() {
      byte operator = this.getOperator();
      return operator == 11 || operator == 14;
   }

   public boolean isErrorResult() {
      return this.isError();
   }

   public boolean isErrorOnly() {
      return this.isError();
   }

   public Selectable getResult() {
      return this.isError()?this.getValue():ErrorValue.NA;
   }

   public String[] getLabels() {
      return null;
   }

   public double[] getNumericValues() {
      return null;
   }

   public boolean isNotErrorResult() {
      return !this.isError();
   }

   public boolean isNotErrorOnly() {
      return !this.isError();
   }

   public double[] getExtraNumbers() {
      return null;
   }

   public String[] getKeys() {
      return null;
   }

   public final boolean matches(int value) {
      byte operator = this.getOperator();
      // value is read against zero: 9 means below, 10 at most, 11 equal, 12 at least, 13 above and
      // 14 not equal.
      switch(operator) {
      case 9:
         return value < 0;
      case 10:
         return value <= 0;
      case 11:
         return value == 0;
      case 12:
         return value >= 0;
      case 13:
         return value > 0;
      case 14:
         return value != 0;
      // Operator 15, reachable only through the low bits of extraFlags, falls back to equality.
      default:
         return value == 0;
      }
   }

   // The lookup functions' names for the same-type match, the rank and the order of two values.
   public final boolean includesNode(Selectable value) {
      return matches(value);
   }

   public final int rankNode(Selectable value) {
      return rank(value);
   }

   public final int compareValues(Selectable first, Selectable second) {
      return compare(first, second);
   }

   /** The type of the criterion's value (5: blank). */
   public int getValueType() {
      return getValue().getType();
   }

   /* The conditional sums' names (CommentShape.aggregateCriteria): the criterion's value type
      (getPriority: 1 number, 2 text) and the match of a cell of any type (accepts). */
   public final int getFlags() {
      return getPriority();
   }

   public final boolean matchesCriteria(Selectable value) {
      return accepts(value);
   }
}
