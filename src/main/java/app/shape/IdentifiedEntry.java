/*
 * Adds a fixed identifier string and an index, starting at -1, to a record list.
 */
package app.shape;

public final class IdentifiedEntry extends RecordList2 {
   public String guid = "f0ee3e2c-6582-4549-9afa-575e8dac0aa5";
   public int index = -1;
}
