package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a tagged object in DER form.
 */
public class DerTagged extends Asn1Tagged {
    public DerTagged(boolean explicit, int tagClass, int tagNo, Asn1Encodable object) {
        super(explicit, tagClass, tagNo, object);
    }
}
