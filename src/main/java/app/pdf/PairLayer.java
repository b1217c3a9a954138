/*
 * A component holding up to two paths, either of which may stay null; the int goes straight to the
 * Component constructor.
 */
package app.pdf;

import app.paint.Component;
import app.paint.Path2;

public final class PairLayer extends Component
{
    public Path2 first;
    public Path2 second;

    public PairLayer(Path2 path2, Path2 path2_1, int i)
    {
        super(i);
        first = null;
        second = null;
        if(path2 != null)
            first = path2;
        if(path2_1 != null)
            second = path2_1;
    }

    // Not meant to be used; always throws.
    public PairLayer()
    {
        throw null;
    }
}
