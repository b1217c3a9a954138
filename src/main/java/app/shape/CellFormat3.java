package app.shape;

/**
 * Field holder; fields start at the defaults below, and keyData, iv and name start null.
 */
public class CellFormat3 {
    public int fontId, fillStyle;
    public int flag12Value = 458753;
    public byte alignment, bold, underline, italic, outline;
    public int flag14Value = 27;
    public int flag2Value = -2147483642;
    public int flag3Value = -2147483630;
    public int flag4Value = -2147483633;
    public byte[] keyData = null;
    public byte[] iv = null;
    public String name = null;
    public char flag0Char = 0;
    public byte flag1Byte;
    /** Forms 2.0 control properties by the reader's logical flag: 5 mouse pointer, 7 special effect, 16 caption, 8 size (width, height). */
    public byte flag5Byte, flag7Byte;
    public String flag16Values;
    public int flag8First, flag8Second;
    /** Flag 15: the mouse icon picture block. */
    public byte[] flag15Block;
}
