package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a constructed OCTET STRING in BER form.
 */
public class BerOctetString extends Asn1OctetString {
    public BerOctetString(byte[] octets) {
        super(octets);
    }
}
