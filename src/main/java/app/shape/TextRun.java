/*
 * A node of kind 2. Its text content, rendering and string value all return value, and writing
 * emits one element whose text is empty when value is null.
 */
package app.shape;

public final class TextRun extends Node2 {

	public TextRun(Node2 node) {
		super(node,2);
	}

	@Override
	public final String getTextContent() {
		return value;
	}

	@Override
	public final void writeTo(XmlWriter writer) {
		writer.element(prefix,localName,(value == null)?"":value);
	}

	@Override
	public final String render() {
		return value;
	}

	@Override
	public final String getStringValue() {
		return value;
	}
}
