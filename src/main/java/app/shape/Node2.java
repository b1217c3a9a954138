/*
 * Models a tree of named nodes whose children form a circular singly linked ring. The parent keeps
 * only lastChild, and lastChild.next is the first child, so firstChild, nextSibling and every walk
 * start from that ring. Names split into prefix and local part at the first colon, and the joined
 * name is cached on first use. Text content gathers text-type leaves depth first, render hands the
 * node to an XML writer, and dispose unlinks whole rings.
 */
package app.shape;

import app.core.Disposable;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.Iterator;

public abstract class Node2 implements Disposable, Iterable{
    public Node2 parent;
    public Node2 lastChild;
    /**
     * For an only child this points back to the node itself.
     */
    public Node2 next;
    public int nodeType;
    public boolean indent;
    public String value;
    public String qualifiedName;
    public String localName;
    public String prefix;
    static final int TEXT_NODE = 3;

    public final void copyFrom( SheetRef o )
    {
        this.localName = o.name;
        this.prefix = o.sheet;
        this.nodeType = o.index;
        this.value = o.text;
    }
    public String getStringValue()
    {
        return getTextContent();
    }
    public String getTextContent()
    {
        Node2 firstChild = firstChild();
        String content;

        // With no children the result is the empty string, and a single text child returns its
        // value directly without building a buffer.
        if ( firstChild == null )
        {
            content = "";
        }
        else
        if ( firstChild.nextSibling() == null && firstChild.nodeType == TEXT_NODE )
        {
            content = firstChild.value;
        }
        else
        {
            StringBuilder sb = new StringBuilder();

            appendTextContent( sb );
            content = TextUtil.build(sb);
        }

        return content;
    }
    public String render()
    {
        StringBuilder sb = new StringBuilder();
        app.shape.XmlWriter writer = new XmlWriter(sb);

        writer.indent = indent;
        writer.depth = 0;
        // The flush in finally runs even when writeTo throws; the string is only returned when
        // writing succeeds.
        try {
            writeTo( writer );
        } finally {
            writer.flush();
        }
        return TextUtil.build(sb);
    }
    public final void setQualifiedName( String name ) {

        // Splits at the first colon, so "a:b:c" gives prefix "a" and local name "b:c".
        int ilast = name.indexOf( ':' );

        if ( ilast == -1 ) {
            localName = name;
        } else {
            prefix = name.substring( 0, ilast );
            localName = name.substring( ilast + 1 );
            qualifiedName = name;
        }
    }
    public void writeTo( XmlWriter sb )
    {

    }

    public final NodeCollector parseName(String string) {
        String prefix;
        int itemIndex = string.indexOf( ':' );
        String localName;

        if ( itemIndex != -1 ) {
            // The post-increment moves the index past the colon, so "x:y" gives prefix "x" and
            // local name "y". Without a colon the prefix is null.
            prefix = string.substring( 0, itemIndex++ );
            localName = string.substring(itemIndex);
        } else {
            prefix = null;
            localName = string;
        }
        NodeCollector lrs = new NodeCollector(this, prefix, localName);
        return lrs;
    }

    public final void appendTextContent(StringBuilder sb) {

        // Each child's successor is read before the child is visited. Text leaves add their
        // content and nodes with children recurse, which gives depth-first order.
        for ( Node2 child, node = firstChild();
              node != null; node = child ) {
            child = node.nextSibling();
            if ( node.firstChild() == null ) {
                if ( node.nodeType == Node2.TEXT_NODE ) {
                    sb.append( node.getTextContent() );
                }
            } else {
                node.appendTextContent( sb );
            }
        }
    }
    public final Node2 nextSibling() {
        Node2 parent = this.parent;

        // The last child has no sibling, even though its next field wraps around to the first
        // child.
        if ( parent == null || parent.lastChild == this ) {
            parent = null;
        } else {
            parent = next;
        }
        return parent;
    }
    public final Node2 insertBefore(Node2 child, Node2 mark) {

        // A null mark appends, inserting a node before itself does nothing, and an empty parent
        // appends.
        if ( mark == null ) {
            appendChild( child );
        } else
        if ( child == mark ) {

        } else
        if ( lastChild == null ) {
            appendChild( child );
        } else {
            Node2 node = lastChild;

            // Walks the ring from lastChild until node.next is mark. Reaching lastChild again
            // means mark is not a child, and child is returned without being inserted.
            for ( ; ; ) {
                Node2 node0 = node.next;

                if ( node0 == mark ) {
                    break;
                }
                if ( node0 == lastChild ) {
                    return child;
                }
                node = node0;
            }
            // Splicing between node and mark leaves lastChild unchanged, so inserting before the
            // first child makes child the new first child. After an insert the method returns
            // mark.
            child.parent = this;
            node.next = child;
            child.next = mark;
            return mark;
        }
        return child;
    }
    // Children form a ring through next; lastChild.next is the first child.
    public final void appendChild( Node2 child )
    {
        child.parent = this;

        Node2 last = lastChild;

        // The new child takes over last.next, which is the old first child, so the ring stays
        // closed. Adding A then B gives lastChild B, B.next A and A.next B.
        if ( last != null ) {
            Node2 prev = last.next;

            child.next = prev;
            last.next = child;
        } else {
            child.next = child;
        }
        lastChild = child;
    }

    @Override
    public final void dispose() {
        Node2 node;
        if ( lastChild != null )
        {
            // Disposing the last child walks that child's whole sibling ring, so one call clears
            // every child's subtree.
            lastChild.dispose();
            lastChild = null;
        }
        Node2 start = next;
        next = null;
        // Follows the ring from next until it comes back to this, clearing each sibling's children
        // and unlinking it. Parent fields are left as they are.
        for ( node = start; node != null && node != this; node = start )
        {
            Node2 child = node.lastChild;
            if ( child != null )
            {
                child.dispose();
                node.lastChild = null;
            }
            start = node.next;
            node.next = null;
        }
    }

    public final String getQualifiedName()
    {
        String qualifiedName0;

        // The name is built once as prefix:localName, or as localName alone when prefix is null,
        // and then kept in the field.
        if ( ( qualifiedName0 = qualifiedName ) == null )
        {
            qualifiedName0 = prefix == null ? localName : prefix + ":" + localName;
            qualifiedName = qualifiedName0;
        }
        return qualifiedName0;
    }
    public final Node2 findChildByName(String name) {
        Node2 firstChild;

        for ( firstChild = firstChild(); firstChild != null; firstChild = firstChild.nextSibling() )
        {
            if ( StringUtil.areEqual( firstChild.getQualifiedName(), name ) )
            {
                return firstChild;
            }
        }

        return null;
    }
    @Override
    public final Iterator iterator() {
        return new LinkIterator( this );
    }

    public final Node2 firstChild()
    {
        Node2 firstChild = lastChild;

        if ( firstChild != null )
        {
            firstChild = firstChild.next;
        }
        return firstChild;
    }

    public Node2( Node2 parent, int nodeType ) {
        this.parent = parent;
        this.nodeType = nodeType;
    }

}
