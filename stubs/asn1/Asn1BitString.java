package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a BIT STRING: its octets and the count of unused bits in the last one.
 */
public class Asn1BitString extends Asn1Object {
    public final byte[] data;
    public final int padBits;

    public Asn1BitString(byte[] data, int padBits) {
        this.data = data;
        this.padBits = padBits;
    }

    public byte[] getBytes() {
        byte[] copy = data.clone();
        // The unused low bits of the last octet read as zero.
        if (copy.length > 0) {
            copy[copy.length - 1] &= (byte) (0xFF << padBits);
        }
        return copy;
    }

    public int getPadBits() {
        return padBits;
    }
}
