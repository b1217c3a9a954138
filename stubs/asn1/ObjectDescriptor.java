package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an ObjectDescriptor (a GraphicString).
 */
public class ObjectDescriptor extends Asn1Object {
    public final GraphicString descriptor;

    public ObjectDescriptor(GraphicString descriptor) {
        this.descriptor = descriptor;
    }
}
