/*
 * A BaseCell bound to a ConnectionList that adds no behaviour of its own.
 */
package app.shape;

public final class DefaultConnection extends BaseCell {
   public DefaultConnection(ConnectionList list) {
      super(list);
   }
}
