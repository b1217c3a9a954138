package app.pdf;

/**
 * A workbook-protection key as ProtectionSettings keeps it: the 16-bit legacy value written in
 * bytes 0-1 of record 534 (getLength) and the hash bytes it came with (data; 20 bytes for a
 * SHA-1 hash, which the legacy record cannot carry).
 */
public final class KeyBlock {
    public Object data;
    public int length;

    public int getLength() {
        return length;
    }
}
