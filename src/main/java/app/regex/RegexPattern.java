package app.regex;

import java.util.regex.Pattern;

/**
 * A compiled regular expression with the engine's option bits: 1 ignore case, 2 multi-line
 * (^ and $ at line ends), 16 single-line (. matches a line end), 32 free spacing with # comments.
 * Other bits (explicit capture 4, compiled 8, right-to-left 64) change nothing here.
 */
public final class RegexPattern {
   public final Pattern pattern;

   public RegexPattern(String expression) {
      this(expression, 0);
   }

   public RegexPattern(String expression, int options) {
      int flags = 0;
      if ((options & 1) != 0) {
         flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
      }
      if ((options & 2) != 0) {
         flags |= Pattern.MULTILINE;
      }
      if ((options & 16) != 0) {
         flags |= Pattern.DOTALL;
      }
      if ((options & 32) != 0) {
         flags |= Pattern.COMMENTS;
      }
      this.pattern = Pattern.compile(expression, flags);
   }

   /** The first match in the input; found tells whether there is one. */
   public final RegexMatcher match(String input) {
      RegexMatcher matcher = new RegexMatcher(this, input);
      matcher.find(0);
      return matcher;
   }

   /** Whether the expression matches somewhere in the input. */
   public final boolean matches(String input) {
      return this.pattern.matcher(input).find();
   }
}
