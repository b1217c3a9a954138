/*
 * A drawing node holding a name and a Rect2, which visitors reach through visitClip.
 */
package app.pdf;

import app.chart.geom.Rect2;

public final class FontNameRef extends DrawingNode {
	public final boolean hidden;
	public final Rect2 source;
	public String name;


	public FontNameRef(Rect2 rect2, String string) {
		this.source = rect2;
		// A leading '#' marks the name as hidden and is stripped: "#F1" gives name "F1" with
		// hidden true.
		if (string.startsWith("#")) {
			this.hidden = true;
			this.name = string.substring(1);
		} else {
			this.hidden = false;
			this.name = string;
		}
	}

	@Override
	public final void accept(NodeVisitor chunkScanner) {
		chunkScanner.visitClip(this);
	}
}
