/*
 * Chooses one of several format sections for a value and lets that section format it. children and
 * conditions are parallel arrays, so conditions needs an entry for every child. The first child
 * whose condition accepts the value is used; failing that the fallback; failing both, the shared
 * buffer is cleared to empty text. getPageCount serves as a kind code that decides the casts: 1
 * for FormatSpec, 3 for DateTimePatternFormatter, 2, 4 and 5 for TextPattern, and 6 for this
 * class.
 */
package app.shape;

import app.util.TextUtil;

public final class ConditionalFunction extends AbstractTokenizer {
   public ContentSource[] children;
   public NumericCondition[] conditions;
   public ContentSource fallback;

   public ConditionalFunction(ColorTagParser parser, ContentSource[] children, NumericCondition[] conditions, ContentSource fallback) {
      super(parser);
      this.children = children;
      this.conditions = conditions;
      this.fallback = fallback;
   }

   /**
    * Types 9, 14 and 16 are matched by numeric compare, with dates first turned into a number. All
    * other types go through evaluate with the workbook's date1904 flag.
    */
   public final ContentSource findBranch(int type, Object value) {
      int index = 0;
      switch (type) {
         case 3:
         case 18:
            // For types 3 and 18, a set fallback takes precedence over every condition.
            if (this.fallback != null) {
               return this.fallback;
            }

            for (; index < this.children.length; ++index) {
               if (this.conditions[index].evaluate(type, value, this.context.context.date1904)) {
                  return this.children[index];
               }
            }

            return this.fallback;
         case 9:
            return this.findBranchFor(((Integer)value).intValue());
         case 14:
            return this.findBranchFor((Double)value);
         case 16:
            double number = evaluateNumber((DateValue)value);
            for (; index < this.children.length; ++index) {
               if (this.conditions[index].compare(number)) {
                  return this.children[index];
               }
            }

            return this.fallback;
         default:
            for (; index < this.children.length; ++index) {
               if (this.conditions[index].evaluate(type, value, this.context.context.date1904)) {
                  return this.children[index];
               }
            }

            return this.fallback;
      }
   }

   public final CompactText evaluateNumber(FragmentLifecycleHolder holder, double number) {
      for (int index = 0; index < this.children.length; ++index) {
         if (this.conditions[index].compare(number)) {
            // Example: with two sections, -5 matching the second section is passed on as 5, while
            // a sole section with operator 6 receives -5 unchanged.
            ContentSource[] children = this.children;
            // negative values lose their sign unless a single section with operator 6 handles them
            return evaluateBranch(children[index], holder, number < 0.0D && (children.length != 1 || this.conditions[index].op != 6) ? -number : number);
         }
      }

      if (this.fallback != null) {
         return evaluateBranch(this.fallback, holder, number);
      } else {
         // With no matching section and no fallback, the reused buffer is emptied and returned, so
         // a caller must use it before the next call overwrites it.
         this.buffer.reset();
         this.buffer.setText(1, "");
         return this.buffer;
      }
   }

   public final ContentSource findBranchFor(double number) {
      for (int index = 0; index < this.children.length; ++index) {
         if (this.conditions[index].compare(number)) {
            return this.children[index];
         }
      }

      return this.fallback;
   }

   public static CompactText evaluateBranch(ContentSource source, FragmentLifecycleHolder holder, Double number) {
      // Kind 1 sections format directly, with type 14 and the flag set; other kinds go through
      // their own createView.
      if (source.getPageCount() == 1) {
         return ((FormatSpec)source).formatValue(holder, 14, number, true);
      }

      return source.createView(holder, 14, number);
   }

   @Override
   public final CompactText createView(FragmentLifecycleHolder holder, int type, Object value) {
      switch (type) {
         case 9:
            return this.evaluateNumber(holder, (double)(Integer)value);
         case 14:
            return this.evaluateNumber(holder, (Double)value);
         case 16:
            DateValue date = (DateValue)value;
            double number = evaluateNumber(date);
            ContentSource dateBranch = this.findBranchFor(number);
            CompactText dateResult;
            if (dateBranch != null) {
               // A kind 3 date section gets both the date and its numeric form; any other kind
               // formats only the number.
               dateResult = dateBranch.getPageCount() == 3 ? ((DateTimePatternFormatter)dateBranch).formatWithSign(holder, date, number, true) : evaluateBranch(dateBranch, holder, Double.valueOf(number));
            } else {
               this.buffer.reset();
               this.buffer.setText(1, "");
               dateResult = this.buffer;
            }

            return dateResult;
         case 18:
            // Non-empty text skips the sections and is copied straight into the buffer.
            if (TextUtil.hasText((String)value)) {
               this.buffer.reset();
               this.buffer.setText(1, TextUtil.stringValue(value));
               return this.buffer;
            }
            // otherwise handled like any other value
         default:
            CompactText result;
            ContentSource branch = this.findBranch(type, value);
            if (branch != null) {
               // With exactly three sections plus a fallback, a kind 1 branch formats the original
               // value and type directly.
               if (this.children.length == 3 && this.fallback != null && branch.getPageCount() == 1) {
                  return ((FormatSpec)branch).formatValue(holder, type, value, true);
               }

               result = branch.createView(holder, type, value);
            } else {
               this.buffer.reset();
               this.buffer.setText(1, "");
               result = this.buffer;
            }

            return result;
      }
   }

   @Override
   public final int getDepth() {
      // The first child of kind 2 to 5 decides the depth. Next comes the fallback if it has such a
      // kind, else the first child, so children must not be empty.
      for (ContentSource child : this.children) {
         int kind = child.getPageCount();
         if (kind == 2 || kind == 3 || kind == 4 || kind == 5) {
            return child.getDepth();
         }
      }

      ContentSource source;
      if (this.fallback != null) {
         int kind = this.fallback.getPageCount();
         if (kind == 2 || kind == 3 || kind == 4 || kind == 5) {
            source = this.fallback;
         } else {
            source = this.children[0];
         }
      } else {
         source = this.children[0];
      }

      return source.getDepth();
   }

   @Override
   public final int getPageCount() {
      return 6;
   }

   @Override
   public final double roundValue(double number) {
      // Values that NumberFormatUtil treats as near zero round to exactly 0.
      if (NumberFormatUtil.isNearZero(number)) {
         return 0.0D;
      }

      ContentSource[] children = this.children;
      if (children.length >= 2) {
         ContentSource branch;
         // Positive values use the first section and negative ones the second. Only kinds 2, 4 and
         // 5 round; any other kind, or a list of fewer than two sections, returns the number
         // unchanged.
         if (number > 0.0D) {
            branch = children[0];
         } else {
            branch = children[1];
         }

         int kind = branch.getPageCount();
         if (kind == 2 || kind == 4 || kind == 5) {
            number = ((TextPattern)branch).roundValue(number);
         }
      }

      return number;
   }
}
