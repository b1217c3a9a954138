package app.shape;

import java.util.Objects;

/**
 * A key of TextLayoutHelper's caches: a text with its style (measured widths), or with a width
 * too (line breaks). Keys are equal when all their parts are.
 */
public final class CacheKey {
    public final int width;
    public final CellStyle style;
    public final String text;

    public CacheKey(CellStyle style, String text) {
        this(-1, style, text);
    }

    public CacheKey(int width, CellStyle style, String text) {
        this.width = width;
        this.style = style;
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        return key.width == this.width && Objects.equals(key.style, this.style) && Objects.equals(key.text, this.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.width, this.style, this.text);
    }
}
