/*
 * Mutable style settings tied to a render cache, where type and wrap start at -1.
 */
package app.shape;

public final class StyleState {
public int type = -1;
public int align = 0;
public int indent = 0;
public int wrap = -1;
public RenderCache owner;
public int x;
public int flagsValue = 0;
public String fontName;
public String numFormat;
public StyleState(final RenderCache owner) {
	this.owner = owner;
}
/**
 * Copies every setting except owner and numFormat, which keep their current values.
 */
public final void copyFrom(final StyleState objOther) {
	type = objOther.type;
	align = objOther.align;
	indent = objOther.indent;
	wrap = objOther.wrap;
	x = objOther.x;
	flagsValue = objOther.flagsValue;
	fontName = objOther.fontName;
}
}
