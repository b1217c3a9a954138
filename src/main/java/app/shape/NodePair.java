/*
 * Plain holder pairing a BoxSpacing with an EntryRef, both starting null.
 */
package app.shape;

public final class NodePair {
   public BoxSpacing first;
   public EntryRef second;
}
