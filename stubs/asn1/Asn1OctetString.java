package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an OCTET STRING.
 */
public class Asn1OctetString extends Asn1Object {
    public final byte[] octets;

    public Asn1OctetString(byte[] octets) {
        this.octets = octets;
    }
}
