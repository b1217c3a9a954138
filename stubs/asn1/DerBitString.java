package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a BIT STRING in DER form.
 */
public class DerBitString extends Asn1BitString {
    public DerBitString(byte[] data, int padBits) {
        super(data, padBits);
    }
}
