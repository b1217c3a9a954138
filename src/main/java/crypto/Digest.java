package crypto;

/** A message digest (k_2.D returns one per accepted algorithm identifier). */
public interface Digest {
    String getAlgorithmName();

    int getDigestSize();

    void update(byte in);

    void update(byte[] in, int offset, int length);

    /** Writes the digest at out[offset] and resets; returns the number of bytes written. */
    int doFinal(byte[] out, int offset);

    void reset();
}
