package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a value that has an ASN.1 object form.
 */
public interface Asn1Encodable {
    Asn1Object toAsn1Object();
}
