/*
 * Holds protection flags and two key blocks; only legacyKey is created lazily and measured.
 */
package app.shape;

public final class ProtectionSettings {
    public boolean writeProtected;
    public boolean encrypted;
    public boolean hidden;
    public boolean flagged;
    public app.pdf.KeyBlock key;
    public app.pdf.KeyBlock legacyKey;

    public final app.pdf.KeyBlock getOrCreateKey() {
        if (legacyKey == null) {
            legacyKey = new app.pdf.KeyBlock();
        }
        return legacyKey;
    }

    public final int getKeyLength() {
        if (legacyKey == null) {
            return 0;
        }
        int len = legacyKey.getLength();
        // A non-empty key whose data is exactly 20 bytes reports length 0, as does a missing key.
        if (len != 0 && ((byte[]) legacyKey.data).length == 20) {
            return 0;
        }
        return len;
    }
}
