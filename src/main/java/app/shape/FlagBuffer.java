package app.shape;

/**
 * The evaluation trace of RenderFlags: while recording is on, log holds a mark per cell on the
 * evaluation stack, and Traversal.unwind drops one for each entry it pops.
 */
public final class FlagBuffer {
    public boolean recording;
    public final StringBuilder log = new StringBuilder();

    public boolean isRecording() {
        return this.recording;
    }
}
