package app.shape;

import app.io.ByteSource;

/**
 * An image a document's XML comment block declares (HtmlTagParser.processStyleComment), stored
 * in HtmlParseContext.styles under its id: margins from its style, the file it points to and how
 * text wraps around it.
 */
public final class ImageEntry {
    public String id;
    /** The id of the style group (the document's base path) the image belongs to. */
    public String groupId;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    /** The image file's path resolved against the group. */
    public String path;
    /** The image data; null when the path is outside the group's directory or unresolved. */
    public ByteSource data;
    /** True when the data came from a SuffixSourceResolver rather than a local file. */
    public boolean external;
    /** -1 unset, 0 or 1 by the wrap options read (0 wins). */
    public int wrapMode = -1;
    public boolean lockAspect;
    public boolean printable;
}
