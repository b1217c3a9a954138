package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an ENUMERATED value, kept as its two's complement octets.
 */
import java.math.BigInteger;

public class Asn1Enumerated extends Asn1Object {
    public final byte[] bytes;

    public Asn1Enumerated(int value) {
        this.bytes = BigInteger.valueOf(value).toByteArray();
    }
}
