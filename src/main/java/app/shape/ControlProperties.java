package app.shape;

/**
 * The properties of a Forms 2.0 (MS-OFORMS) command button, label or image control (types 0, 7,
 * 8), by their MS-OFORMS names; underline is the text's paragraph alignment. Fields start at the
 * defaults below, and picture, mouseIcon and caption start null.
 */
public class ControlProperties {
    public int width, height;
    public int picturePosition = 458753;
    public byte borderStyle, specialEffect, underline, pictureAlignment, pictureSizeMode;
    public int propertyBits = 27;
    public int borderColor = -2147483642;
    public int foreColor = -2147483630;
    public int backColor = -2147483633;
    public byte[] picture = null;
    public byte[] mouseIcon = null;
    public String caption = null;
    public char accelerator = 0;
    public byte mousePointer;
}
