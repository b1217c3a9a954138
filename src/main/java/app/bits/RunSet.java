package app.bits;

import app.shape.BitVector;

/**
 * A growing run of bits: store holds them, size counts those set so far (TextSegmenter's segment
 * directions).
 */
public final class RunSet {
    public int size;
    public BitVector store = BitVector.create(8);
}
