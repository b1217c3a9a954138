package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a RELATIVE-OID, its dotted form in id.
 */
public class RelativeOid extends Asn1Object {
    public final String id;

    public RelativeOid(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
