package app.shape;

/**
 * The fixed Huffman alphabets of deflate (RFC 1951): literal/length codes, distance codes and the code lengths of
 * a dynamic block's header, each with its element count and longest code. DeflateState's tree descriptions name
 * them; java.util.zip's Deflater does the coding.
 */
public final class StaticTree {
    public static final StaticTree literals = new StaticTree(286, 15);
    public static final StaticTree distances = new StaticTree(30, 15);
    public static final StaticTree bitLengths = new StaticTree(19, 7);

    public final int elements;
    public final int maxLength;

    private StaticTree(int elements, int maxLength) {
        this.elements = elements;
        this.maxLength = maxLength;
    }
}
