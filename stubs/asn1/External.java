package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an EXTERNAL: direct and indirect reference, data value descriptor, encoding and content.
 */
public class External extends Asn1Object {
    public final StyleRef directReference;
    public final Asn1Integer indirectReference;
    public final Asn1Object dataValueDescriptor;
    public final int encoding;
    public final Asn1Object externalContent;

    public External(StyleRef directReference, Asn1Integer indirectReference, Asn1Object dataValueDescriptor, int encoding, Asn1Object externalContent) {
        this.directReference = directReference;
        this.indirectReference = indirectReference;
        this.dataValueDescriptor = dataValueDescriptor;
        this.encoding = encoding;
        this.externalContent = externalContent;
    }
}
