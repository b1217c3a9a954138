package app.shape;

/**
 * A picture's source image kept beside the picture it shows: a vector picture (SVG) is shown as
 * the raster rendered from it, and its original bytes stay in the book's encoder under
 * sourceIndex (the raw encoder index); tag names the kind of that source.
 */
public final class ImageInfo {
    public String tag;
    public int sourceIndex = -1;

    /** The same source: same kind and the same encoder index (ClipEntry.isSameShape). */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageInfo)) {
            return false;
        }
        ImageInfo info = (ImageInfo) other;
        return this.sourceIndex == info.sourceIndex && java.util.Objects.equals(this.tag, info.tag);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.tag, this.sourceIndex);
    }
}
