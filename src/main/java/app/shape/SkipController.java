/*
 * Wraps another z_2 and counts calls to B, so that P runs only once the requested number of calls
 * has built up; f0 and j0 are forwarded to the wrapped object.
 */
package app.shape;

public final class SkipController extends androidx.fragment.app.z_2 {
    public int skipCount = 0;
    public final androidx.fragment.app.z_2 delegate;

    public SkipController(androidx.fragment.app.z_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean B(int count) {
        // A count below 2 runs P at once. With count 3, calls one and two return false and the
        // third runs P, which resets skipCount.
        if (count < 2) {
            this.skipCount = 0;
            return P();
        }
        int i = this.skipCount + 1;
        this.skipCount = i;
        if (i < count) {
            return false;
        }
        return P();
    }

    @Override
    public final boolean P() {
        this.skipCount = 0;
        if (this.delegate.j0()) {
            if (!this.delegate.f0()) {
                this.U();
                throw null;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean f0() {
        return this.delegate.f0();
    }

    @Override
    public final boolean j0() {
        return this.delegate.j0();
    }
}
