/*
 * Prefix-style name criterion. A string matches, or compares as 0, when it starts with the pattern
 * (with or without case). Otherwise the result falls back to StringUtil.compare. As a NodeRewriter
 * it also builds a text: splitNode and rebalance append evaluated node texts, each followed by the
 * pattern, into buffer, and newLeaf drops the trailing pattern and caches the result in state.
 * Only the first constructor creates buffer, so the building calls need it.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.util.StringUtil;
import app.util.TextUtil;

public final class NameMatcher implements NodeRewriter, CriterionMatcher {

   public final String pattern;
   public final boolean caseSensitive;
   // Holds the collator, or the joined text once newLeaf has run
   public Object state;
   public StringBuilder buffer;


   public NameMatcher(String pattern, boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
      this.pattern = pattern;
      this.buffer = new StringBuilder();
   }

   public NameMatcher(String pattern, androidx.lifecycle.s_2 collator) {
      this.pattern = pattern;
      // This constructor always ignores case and leaves buffer unset.
      this.caseSensitive = false;
      this.state = collator;
   }

   @Override
   public final String getPattern() {
      return this.pattern;
   }

   @Override
   public final int compareText(TextValue value) {
      if (this.caseSensitive) {
         if (value.text.startsWith(this.pattern)) {
            return 0;
         }
      } else if (UtilityHelper.startsWithIgnoreCase(value.text, this.pattern)) {
         return 0;
      }

      // Both branches pass the same ignore-case flag (true when caseSensitive is false), so the
      // collator only has to be non-null. For example, with pattern "ab" and case ignored, "ABC"
      // returns 0 at the prefix test.
      if (this.state == null) {
         return StringUtil.compare(this.pattern, value.text, !this.caseSensitive);
      } else {
         ((androidx.lifecycle.s_2)this.state).getClass();
         String pattern = this.pattern;
         String text = value.text;
         boolean ignoreCase;
         if (!this.caseSensitive) {
            ignoreCase = true;
         } else {
            ignoreCase = false;
         }

         return StringUtil.compare(pattern, text, ignoreCase);
      }
   }

   @Override
   public final boolean isWildcard() {
      // Reports true because a match here needs only a prefix, not the whole string.
      return true;
   }

   @Override
   public final int compareString(String text) {
      if (this.caseSensitive) {
         if (text.startsWith(this.pattern)) {
            return 0;
         }
      } else if (UtilityHelper.startsWithIgnoreCase(text, this.pattern)) {
         return 0;
      }

      androidx.lifecycle.s_2 collator = (androidx.lifecycle.s_2)this.state;
      if (collator == null) {
         return StringUtil.compare(this.pattern, text, !this.caseSensitive);
      } else {
         String pattern = this.pattern;
         boolean ignoreCase;
         if (!this.caseSensitive) {
            ignoreCase = true;
         } else {
            ignoreCase = false;
         }

         return StringUtil.compare(pattern, text, ignoreCase);
      }
   }

   @Override
   public final boolean matchesText(TextValue value) {
      if (this.caseSensitive) {
         if (value.text.startsWith(this.pattern)) {
            return true;
         }
      } else if (UtilityHelper.startsWithIgnoreCase(value.text, this.pattern)) {
         return true;
      }

      // With no collator a string that is not a prefix match never matches. With one, it matches
      // when StringUtil.compare gives 0.
      if (this.state == null) {
         return false;
      } else {
         ((androidx.lifecycle.s_2)this.state).getClass();
         String pattern = this.pattern;
         String text = value.text;
         boolean ignoreCase;
         if (!this.caseSensitive) {
            ignoreCase = true;
         } else {
            ignoreCase = false;
         }

         return StringUtil.compare(pattern, text, ignoreCase) == 0;
      }
   }

   @Override
   public final boolean matchesString(String text) {
      if (this.caseSensitive) {
         if (text.startsWith(this.pattern)) {
            return true;
         }
      } else if (UtilityHelper.startsWithIgnoreCase(text, this.pattern)) {
         return true;
      }

      // Same rule as matchesText: a prefix match, or, when a collator is present, a compare result
      // of 0.
      androidx.lifecycle.s_2 collator = (androidx.lifecycle.s_2)this.state;
      if (collator != null) {
         String pattern = this.pattern;
         boolean ignoreCase;
         if (!this.caseSensitive) {
            ignoreCase = true;
         } else {
            ignoreCase = false;
         }

         collator.getClass();
         if (StringUtil.compare(pattern, text, ignoreCase) == 0) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final Selectable splitNode(Traversal traversal, Selectable node, boolean strict) {
      // An error value is handed straight back. A non-empty evaluated text is appended followed by
      // the pattern as separator. A missing or empty text appends just the pattern, unless
      // caseSensitive and strict are both set, in which case BoolValue.FALSE is returned. A null
      // return means something was appended.
      if (node != null) {
         Selectable resolved = node.resolve(traversal);
         if (resolved != null) {
            if (resolved.isError()) {
               return resolved;
            }

            TextValue text = resolved.evaluate(traversal);
            if (text != null && !text.isEmpty()) {
               this.buffer.append(text.text);
               this.buffer.append(this.pattern);
               return null;
            }
         }
      }

      if (this.caseSensitive && strict) {
         return BoolValue.FALSE;
      } else {
         this.buffer.append(this.pattern);
         return null;
      }
   }

   @Override
   public final Selectable rebalance(Selectable node, Traversal traversal, boolean strict, int count) {
      // Works like splitNode repeated count times, but with no error check, and even an empty text
      // is appended. A count of 0 appends nothing and returns null.
      if (node != null) {
         Selectable resolved = node.resolve(traversal);
         if (resolved != null) {
            TextValue text = resolved.evaluate(traversal);
            if (text != null) {
               for (int index = 0; index < count; index++) {
                  this.buffer.append(text.text);
                  this.buffer.append(this.pattern);
               }

               return null;
            }
         }
      }

      if (this.caseSensitive && strict) {
         return BoolValue.FALSE;
      } else {
         for (int index = 0; index < count; index++) {
            this.buffer.append(this.pattern);
         }

         return null;
      }
   }

   @Override
   public final boolean isFull(Selectable node, boolean strict) {
      // Only the case-sensitive strict mode treats an empty node as filling the criterion.
      return this.caseSensitive && strict ? node.isEmpty() : false;
   }

   @Override
   public final Selectable newLeaf() {
      if (this.state == null) {
         String joined;
         // Every append ends with the pattern, so the pattern is cut off the end. With pattern
         // ",", the buffer "a,b," gives "a,b". A buffer no longer than the pattern, such as ",",
         // is kept whole.
         if (this.buffer.length() > this.pattern.length()) {
            StringBuilder builder = this.buffer;
            joined = builder.substring(0, builder.length() - this.pattern.length() + 0);
         } else {
            joined = TextUtil.stringOf(this.buffer);
         }

         // Cached: later newLeaf calls return this same text even if the buffer has grown.
         this.state = joined;
      }

      return new TextValue((String)this.state);
   }
}
