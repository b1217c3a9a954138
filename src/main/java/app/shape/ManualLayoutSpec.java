package app.shape;

/**
 * A manual layout as read: mode (0 = plain position and size), scale, position and size, and the
 * width, height and anchor types (2 and 3 name the two non-default modes; CommentShape.applyLayout).
 */
public class ManualLayoutSpec {
    public int mode;
    public int scale;
    public int left;
    public int top;
    public int width;
    public int height;
    public int widthType;
    public int heightType;
    public int anchorType;
}
