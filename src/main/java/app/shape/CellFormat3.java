package app.shape;

/**
 * Field holder; fields start at the defaults below, and keyData, iv and name start null.
 */
public class CellFormat3 {
    public int fontId, fillStyle;
    public int version = 458753;
    public byte alignment, bold, underline, italic, outline;
    public int codePage = 27;
    public int flagsA = -2147483642;
    public int flagsB = -2147483630;
    public int flagsC = -2147483633;
    public byte[] keyData = null;
    public byte[] iv = null;
    public String name = null;
    public char separator = 0;
    public byte borderStyle;
}
