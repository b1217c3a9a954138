package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: the NULL value.
 */
public class Asn1Null extends Asn1Object {
    @Override
    public String toString() {
        return "NULL";
    }
}
