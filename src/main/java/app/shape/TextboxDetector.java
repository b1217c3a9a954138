/*
 * Marks a context visible only when the "textbox" index finds it at position 0 of its tags, and
 * returns one shared flags object that each call overwrites.
 */
package app.shape;

import app.shape.StringIndex;

public final class TextboxDetector implements VisibilityResolver {
    public VisibilityFlags result = new VisibilityFlags(1);
    public static final StringIndex TEXTBOX_TYPE = new StringIndex("textbox");

    @Override // app.shape.VisibilityResolver
    public final VisibilityFlags resolveVisibility(VisibilityContext val) {
        this.result.visible = TEXTBOX_TYPE.indexOf(val.tags) == 0;
        return this.result;
    }
}
