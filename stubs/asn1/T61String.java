package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a T61String (a character string type).
 */
public class T61String extends Asn1Object {
    public final String string;

    public T61String(String string) {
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
