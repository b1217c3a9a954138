package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a VideotexString (a character string type).
 */
public class VideotexString extends Asn1Object {
    public final String string;

    public VideotexString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
