package app.shape;

/**
 * A picture's source image kept beside the picture it shows: a vector picture (SVG) is shown as
 * the raster rendered from it, and its original bytes stay in the book's encoder under
 * sourceIndex (the raw encoder index); tag names the kind of that source.
 */
public final class ImageInfo {
    public String tag;
    public int sourceIndex = -1;
}
