package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: an encodable that converts to its ASN.1 object itself.
 */
public interface Asn1Convertible extends Asn1Encodable {
}
