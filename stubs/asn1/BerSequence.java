package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SEQUENCE in BER (indefinite length) form.
 */
public class BerSequence extends Asn1Sequence {
    public BerSequence(Asn1Encodable... elements) {
        super(elements);
    }
}
