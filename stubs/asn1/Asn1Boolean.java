package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a BOOLEAN (any non-zero octet is true).
 */
public class Asn1Boolean extends Asn1Object {
    public final byte value;

    public Asn1Boolean(boolean value) {
        this.value = value ? (byte) 0xFF : 0;
    }

    public boolean isTrue() {
        return value != 0;
    }
}
