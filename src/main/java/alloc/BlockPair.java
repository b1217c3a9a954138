package alloc;

import app.shape.BlockInfo;
import app.shape.ByteEncoder;

/**
 * The shape id allocator of a drawing (ShapeList.idAllocator): the drawing's id block in the
 * encoder's timeline (info: block number, shape count and the last id issued) and the encoder,
 * which also stores the pictures.
 */
public final class BlockPair {
    public final Object owner;
    public final Object encoder;
    public final Object info;

    /** A fresh block: number index, limit the id before the first one to issue, one shape counted. */
    public BlockPair(Object owner, ByteEncoder encoder, int index, int limit) {
        this.owner = owner;
        this.encoder = encoder;
        this.info = new BlockInfo(index, limit);
    }

    /** The existing block number index, its ids starting after (index + 1) * 1024. */
    public BlockPair(Object owner, ByteEncoder encoder, int index) {
        this.owner = owner;
        this.encoder = encoder;
        this.info = new BlockInfo(index);
    }
}
