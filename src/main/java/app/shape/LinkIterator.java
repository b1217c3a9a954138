/*
 * Walks the children of a Node2 from firstChild up to lastChild by following next links.
 */
package app.shape;

import java.util.Iterator;

public final class LinkIterator implements Iterator
{
  public boolean first;
  public Node2 list;
  public Node2 current;

  public LinkIterator(Node2 list)
  {
    this.list = list;
    first = true;
  }

  @Override
  public final boolean hasNext()
  {
    // hasNext moves the cursor, so it must be called exactly once before each next; calling it
    // twice skips a child.
    if (first) {
      first = false;
      current = list.firstChild();
    } else {
      if (current == null)
        return false;
      // Stops at lastChild even if next links lead further.
      current = (current == list.lastChild ? null : current.next);
    }

    return current != null;
  }

  @Override
  public final Object next()
  {
    return current;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
