/*
 * A container node whose children are built by parsing text or a byte source with an XmlReader
 * attached to content. writeTo writes those children in order. Each add method uses a
 * TextboxReader instead whenever content is a TextboxDetector.
 */
package app.shape;

import app.io.ByteSource;

public final class GroupShape extends Node2 {
	public VisibilityResolver content;
	
	public GroupShape() {
		super(null,5);
	}
	
	@Override
	public final void writeTo(XmlWriter w) {
		renderAll(w);
	}
	
	public final void addText(String s) {
		XmlReader xr2=null;
		if (content instanceof TextboxDetector)
			xr2 = new TextboxReader(s);
		else
			xr2 = new XmlReader(s);
		// Text input keeps whitespace and empty nodes.
		xr2.trimWhitespace = false;
		xr2.skipEmpty = false;
		xr2.owner = this;
		xr2.attach(content, true);
	}
	
	public final void renderAll(XmlWriter xw) {
		boolean b = true;
		Node2 child = null;
		// Walks from firstChild along next and stops after lastChild, even when lastChild has a
		// further next.
		while (true) {
			if (b) {
				child = firstChild();
				b = false;
			} else
				if (child != null)
				child = (child==lastChild)?null:child.next;
			if (child==null)
				break;
			child.writeTo(xw);
		}
	}

	public final void addGraphic(ByteSource data) {
		XmlReader xr2 = null;
		if (content instanceof TextboxDetector)
			xr2 = new TextboxReader(data);
		else
			xr2 = new XmlReader(data);
		xr2.owner = this;
		xr2.attach(content, true);
	}
	public final void addImage(ByteSource source, boolean flag) {
		XmlReader xr2 = null;
		if (content instanceof TextboxDetector)
			xr2 = new TextboxReader(source);
		else
			xr2 = new XmlReader(source);
		// Namespaces are kept, and flag switches whitespace trimming and empty-node skipping
		// together.
		xr2.skipNamespaces = false;
		xr2.trimWhitespace = flag;
		xr2.skipEmpty = flag;
		xr2.owner = this;
		xr2.attach(content, true);
	}

	/** The elements named name anywhere in the loaded tree (as getElementsByTagName). */
	public final ElementMatches findElements(String name) {
		ElementMatches matches = new ElementMatches();
		matches.collect(this, name);
		return matches;
	}
}
