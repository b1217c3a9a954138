package app.shape;

/** Revision record 428 read by RecordParser: a guid and its state (1 when the header margin is 44). */
public final class GuidRecord extends PptPart {
    public int state;
    public byte[] guid;
}
