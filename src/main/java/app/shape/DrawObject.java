package app.shape;

import java.util.HashMap;

/**
 * A drawing object of an ODS table (draw:frame and its kin), kept until the drawing pass places
 * it: its anchor cell and offsets, size, id, name, link, the attributes read (such as
 * "styleName"), its picture or preview image, and the embedded object it holds, if any.
 */
public final class DrawObject {
    public int row;
    public int column;
    /** Offsets from the anchor cell and size, in points. */
    public double x;
    public double y;
    public double width;
    public double height;
    public int id;
    public String name;
    public String hyperlink;
    public HashMap attributes = new HashMap();
    public ImageData image;
    public ObjectData objectData;
}
