/*
 * Object identifiers of the four SHA-2 digests, held as shared constants that are each built once
 * when the class loads; the private constructor blocks instances.
 */
package sha2;

import identifiers.ObjectId;

/** NIST object identifiers of the SHA-2 digests. */
public final class Sha2Oids {
    public static final ObjectId SHA256 = new ObjectId("2.16.840.1.101.3.4.2.1");
    public static final ObjectId SHA384 = new ObjectId("2.16.840.1.101.3.4.2.2");
    public static final ObjectId SHA512 = new ObjectId("2.16.840.1.101.3.4.2.3");
    public static final ObjectId SHA224 = new ObjectId("2.16.840.1.101.3.4.2.4");

    private Sha2Oids() {
    }
}
