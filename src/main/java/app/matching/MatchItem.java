package app.matching;

import app.regex.RegexMatcher;

/** Where a match was found and its text, kept after the matcher moves on. */
public final class MatchItem {
   private final int start;
   private final String text;

   public MatchItem(RegexMatcher matcher) {
      this.start = matcher.start();
      this.text = matcher.getText();
   }

   public final int getStart() {
      return this.start;
   }

   public final int getLength() {
      return this.text.length();
   }

   public final String getText() {
      return this.text;
   }

   /** The matched text, as getText. */
   public final String getValue() {
      return getText();
   }

   /** As getStart. */
   public final int start() {
      return getStart();
   }

   /** As getLength. */
   public final int length() {
      return getLength();
   }

   /** As getText. */
   public final String text() {
      return getText();
   }
}
