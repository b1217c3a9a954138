package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a NumericString (a character string type).
 */
public class NumericString extends Asn1Object {
    public final String string;

    public NumericString(String string) {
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
