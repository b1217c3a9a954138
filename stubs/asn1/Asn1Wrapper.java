package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an object that stands for another (a lazily parsed or streamed form).
 */
public class Asn1Wrapper extends Asn1Object {
    public final Asn1Object wrapped;

    public Asn1Wrapper(Asn1Object wrapped) {
        this.wrapped = wrapped;
    }
}
