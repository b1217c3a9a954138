/*
 * Enables one reused VisibilityFlags only when TAG_PATTERN.indexOf on the context tags returns 0,
 * and returns that same instance on every call.
 */
package app.shape;

import app.shape.StringIndex;

public final class ThresholdMapper implements VisibilityResolver {
    public static final StringIndex TAG_PATTERN = new StringIndex("t");
    public VisibilityFlags result = new VisibilityFlags(1);

    @Override
    public final VisibilityFlags resolveVisibility(VisibilityContext context) {
        this.result.enabled = TAG_PATTERN.indexOf(context.tags) == 0;
        return this.result;
    }
}
