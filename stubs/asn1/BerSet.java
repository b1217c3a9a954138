package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SET in BER form.
 */
public class BerSet extends Asn1Set {
    public BerSet(Asn1Encodable... elements) {
        super(elements);
    }
}
