package app.regex;

import java.util.regex.Matcher;

/** Searches one input for a pattern; after find, found, start(), end() and getText() describe the match. */
public final class RegexMatcher {
   private final Matcher matcher;
   public boolean found;

   public RegexMatcher(RegexPattern pattern, String input) {
      this.matcher = pattern.pattern.matcher(input);
   }

   /** Looks for the next match at or after from. */
   public final boolean find(int from) {
      this.found = from <= this.matcher.regionEnd() && this.matcher.find(from);
      return this.found;
   }

   public final int start() {
      return this.matcher.start();
   }

   public final int end() {
      return this.matcher.end();
   }

   public final String getText() {
      return this.matcher.group();
   }
}
