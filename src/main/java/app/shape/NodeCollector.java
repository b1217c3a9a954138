/*
 * Gathers, in document order, the element nodes under a root whose local name matches name and,
 * when value is set, whose prefix matches value. A matching element is kept without searching
 * inside it. A non-matching element is searched recursively, and non-element children are skipped
 * together with their subtrees.
 */
package app.shape;

import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;
import app.util.ListUtil;

public final class NodeCollector extends NodeSet
{
   public ArrayList nodes;
   public String name;
   public String value;
   public final int count()
   {
      return nodes.size();
   }
   public final Node2 get(int index)
   {
      return (Node2)nodes.get(index);
   }
   public NodeCollector(Node2 root)
   {
      super(root);

      nodes = new ArrayList();
      // Matches elements named "slicer" with any prefix, since value stays null.
      name = "slicer";

      collect(root);
   }
   public NodeCollector(Node2 root, String name, String value)
   {
      super(root);

      nodes = new ArrayList();
      this.name = value;
      this.value = name;

      collect(root);
   }
   public final void collect(Node2 parent)
   {
      Node2 child = parent.firstChild();//firstChild

      while(child != null)
      {
         int type = child.nodeType;

         if(type == 1)
         {
            if(StringUtil.equals(child.localName, name)
               && (value == null || StringUtil.equals(value, child.prefix)))
               ListUtil.add(child, nodes);
            else
               collect(child);
         }

         child = child.nextSibling();
      }
   }
   @Override
   public final Iterator iterator()
   {
      return nodes.iterator();
   }
}
