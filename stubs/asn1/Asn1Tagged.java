package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a tagged object: tag class and number, explicit or implicit, and the tagged value.
 */
public class Asn1Tagged extends Asn1Object {
    public final int tagClass;
    public final int tagNo;
    public final boolean explicit;
    public final Asn1Encodable object;

    public Asn1Tagged(boolean explicit, int tagClass, int tagNo, Asn1Encodable object) {
        this.explicit = explicit;
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.object = object;
    }

    public boolean isExplicit() {
        return explicit;
    }
}
