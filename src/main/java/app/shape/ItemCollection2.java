/*
 * Element kept under a GroupShape2 container, holding an initially empty raw ArrayList of items.
 */
package app.shape;

import java.util.ArrayList;

public final class ItemCollection2 extends BaseElement2
{
   public ArrayList items;

   public ItemCollection2(GroupShape2 container)
   {
      super(container, true);
      items = new ArrayList();
   }
}
