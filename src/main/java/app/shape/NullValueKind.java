/*
 * An AbstractFormat whose size is always zero.
 */
package app.shape;

public final class NullValueKind extends AbstractFormat {
    public NullValueKind() {
    }

    @Override
    public final int size()
    {
    	return 0;
    }
}
