package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a SEQUENCE of objects in order.
 */
import java.util.ArrayList;
import java.util.List;

public class Asn1Sequence extends Asn1Object {
    public final List<Asn1Encodable> elements = new ArrayList<>();

    public Asn1Sequence(Asn1Encodable... elements) {
        for (Asn1Encodable element : elements) {
            this.elements.add(element);
        }
    }

    public int size() {
        return elements.size();
    }

    public Asn1Encodable getObjectAt(int index) {
        return elements.get(index);
    }
}
