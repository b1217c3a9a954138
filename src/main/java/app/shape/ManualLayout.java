package app.shape;

/**
 * A frame's manual layout as placed: origin (0 = the default corner), auto-fit and its scale,
 * position and size, and for custom layouts the width/height modes and anchor (0, 1 or 2; copied by
 * CommentShape.applyLayout from a ManualLayoutSpec).
 */
public class ManualLayout {
    public int origin;
    public boolean autoFit;
    public int scale;
    public int left;
    public int top;
    public int width;
    public int height;
    public int widthMode;
    public int heightMode;
    public int anchor;
    public boolean custom;
}
