package signature;

/**
 * A distinguished name as a sequence of parts (relative names), each a set of attribute type and
 * value pairs: what g_2.sameComponents compares order-insensitively, part against part.
 */
public final class FunctionSignature {
    public final ArgumentSpec[] parts;

    public FunctionSignature(ArgumentSpec... parts) {
        this.parts = parts;
    }
}
