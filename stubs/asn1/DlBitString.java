package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a BIT STRING in DL form.
 */
public class DlBitString extends Asn1BitString {
    public DlBitString(byte[] data, int padBits) {
        super(data, padBits);
    }
}
