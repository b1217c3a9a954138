/*
 * A FontFallback built from two strings, passed straight to its parent.
 */
package app.shape;

public final class NamedPair2 extends FontFallback {
   public NamedPair2(String first, String second) {
      super(first, second);
   }
}
