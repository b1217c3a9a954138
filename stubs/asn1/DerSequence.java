package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SEQUENCE in DER form.
 */
public class DerSequence extends Asn1Sequence {
    public DerSequence(Asn1Encodable... elements) {
        super(elements);
    }
}
