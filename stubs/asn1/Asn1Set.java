package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SET of objects.
 */
public class Asn1Set extends Asn1Object {
    public final Asn1Encodable[] elements;

    public Asn1Set(Asn1Encodable... elements) {
        this.elements = elements;
    }
}
