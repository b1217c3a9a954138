package sha1;

import identifiers.ObjectId;

/** OIW object identifier of SHA-1. */
public final class Sha1Oids {
    public static final ObjectId SHA1 = new ObjectId("1.3.14.3.2.26");

    private Sha1Oids() {
    }
}
