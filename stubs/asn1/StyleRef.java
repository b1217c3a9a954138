package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an OBJECT IDENTIFIER, its dotted form in id.
 */
public class StyleRef extends Asn1Object {
    public final String id;

    public StyleRef(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
