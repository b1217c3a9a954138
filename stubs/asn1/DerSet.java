package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SET in DER form.
 */
public class DerSet extends Asn1Set {
    public DerSet(Asn1Encodable... elements) {
        super(elements);
    }
}
