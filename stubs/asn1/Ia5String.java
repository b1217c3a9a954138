package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an IA5String (a character string type).
 */
public class Ia5String extends Asn1Object {
    public final String string;

    public Ia5String(String string) {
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
