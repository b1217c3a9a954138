package androidx.fragment.app;

import app.shape.BinaryRecord;
import app.io.ByteStream;

/**
 * The project's shrunk record-loop helper: the step clause of the binary writers' loops, which
 * writes an empty record after each item and moves on to the next index.
 */
public final class o_2 {

    private o_2() {
    }

    /**
     * Encodes recordType into tag from pos, writes buffer from offset for the encoded length plus
     * extra (the zero size byte of an empty record; tag and buffer are one array at every caller)
     * and returns index + step.
     */
    public static int writeEmptyRecordAndStep(int pos, int recordType, byte[] tag, int extra, ByteStream out, byte[] buffer, int offset, int index, int step) {
        out.write(buffer, offset, BinaryRecord.encodeLength(pos, recordType, tag) + extra);
        return index + step;
    }
}
