/*
 * Whole-text name criterion. It compares or matches a string against the stored target text with
 * StringUtil.compare, with no prefix test, and isWildcard reports false. Every constructor sets
 * caseInsensitive to false, so each method passes ignoreCase true to the comparison.
 */
package app.shape;

import app.util.StringUtil;

public final class SimpleNameMatcher implements CriterionMatcher {

   public final TextValue target;
   public final boolean caseInsensitive;
   public final androidx.lifecycle.s_2 comparator;


   public SimpleNameMatcher(String text, androidx.lifecycle.s_2 comparator) {
      this.target = new TextValue(text);
      this.caseInsensitive = false;
      this.comparator = comparator;
   }

   public SimpleNameMatcher(String text, androidx.lifecycle.s_2 comparator, int flags) {
      this.target = new TextValue(text);
      this.caseInsensitive = false;
      this.comparator = comparator;
   }

   public SimpleNameMatcher(TextValue target, androidx.lifecycle.s_2 comparator) {
      this.target = target;
      this.caseInsensitive = false;
      this.comparator = comparator;
   }

   @Override
   public final String getPattern() {
      return this.target.text;
   }

   @Override
   public final int compareString(String text) {
      // The comparator must be non-null: getClass() throws NullPointerException on null before any
      // comparison runs.
      androidx.lifecycle.s_2 collator = this.comparator;
      String pattern = this.target.text;
      boolean ignoreCase;
      if (!this.caseInsensitive) {
         ignoreCase = true;
      } else {
         ignoreCase = false;
      }

      collator.getClass();
      return StringUtil.compare(pattern, text, ignoreCase);
   }

   @Override
   public final boolean isWildcard() {
      return false;
   }

   @Override
   public final int compareText(TextValue value) {
      // As in compareString, the comparator is only null-checked, and the result comes from
      // StringUtil.compare on the target text.
      this.comparator.getClass();
      String pattern = this.target.text;
      String text = value.text;
      boolean ignoreCase;
      if (!this.caseInsensitive) {
         ignoreCase = true;
      } else {
         ignoreCase = false;
      }

      return StringUtil.compare(pattern, text, ignoreCase);
   }

   @Override
   public final boolean matchesText(TextValue value) {
      this.comparator.getClass();
      String pattern = this.target.text;
      String text = value.text;
      boolean ignoreCase;
      if (!this.caseInsensitive) {
         ignoreCase = true;
      } else {
         ignoreCase = false;
      }

      // Gives the same answer as compareText(value) == 0, since it uses the same arguments.
      return StringUtil.compare(pattern, text, ignoreCase) == 0;
   }

   @Override
   public final boolean matchesString(String text) {
      androidx.lifecycle.s_2 collator = this.comparator;
      String pattern = this.target.text;
      boolean ignoreCase;
      if (!this.caseInsensitive) {
         ignoreCase = true;
      } else {
         ignoreCase = false;
      }

      collator.getClass();
      // Gives the same answer as compareString(text) == 0. A null comparator throws before the
      // comparison, as it does there.
      return StringUtil.compare(pattern, text, ignoreCase) == 0;
   }
}
