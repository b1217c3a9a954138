package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a UTF8String (a character string type).
 */
public class Utf8String extends Asn1Object {
    public final String string;

    public Utf8String(String string) {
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
