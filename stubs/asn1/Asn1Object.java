package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: the base of every ASN.1 object.
 */
public abstract class Asn1Object implements Asn1Convertible {
    @Override
    public Asn1Object toAsn1Object() {
        return this;
    }
}
