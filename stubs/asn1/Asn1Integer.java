package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an INTEGER, kept as its two's complement octets.
 */
import java.math.BigInteger;

public class Asn1Integer extends Asn1Object {
    public final byte[] bytes;

    public Asn1Integer(BigInteger value) {
        this.bytes = value.toByteArray();
    }

    public BigInteger getValue() {
        return new BigInteger(bytes);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
