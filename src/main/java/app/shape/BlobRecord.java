/*
 * Mutable holder for text fields, a byte payload and two ints.
 */
package app.shape;

public final class BlobRecord {

    public String title;
    public String name;
    public String note;
    public String subtitle;
    public byte[] payload;
    public int typeCode;
    public int size;
}
