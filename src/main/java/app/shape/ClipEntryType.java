/*
 * A PptPart subtype whose only behavior is reporting the fixed kind 13.
 */
package app.shape;

public final class ClipEntryType extends PptPart {
   @Override
   public final int getKind() {
      return 13;
   }
}
