/*
 * Consumes two reads from a record input; J ignores its argument.
 */
package app.pdf;

public final class NameUtil extends android.support.v4.media.g_2 {
    public NameUtil(RecordInput in) {
        in.read();
        in.read();
    }

    @Override
    public final void J(AxisRef[] refs) {
    }
}
