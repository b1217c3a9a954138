package app.shape;

/**
 * Copies style properties from one style to another, only those that a usage mask names. The font
 * mask bits (FlagSet2.flags) and the properties they stand for, as TextDocument builds the mask
 * from a style's set properties: 64 size, 128 name, 256 colour, 512 italic, 1024 weight, 2048
 * underline, 4096 strikeout, 8192 escapement.
 */
public final class StyleWriter {
    public static void apply(CellStyle source, CellStyle target, FlagSet2 usage) {
        int flags = usage.flags;
        if ((flags & 64) != 0) {
            target.setFontSize(source.getSize());
        }
        if ((flags & 128) != 0) {
            target.setFontName(source.getFontName());
        }
        if ((flags & 256) != 0) {
            target.setColor(source.getColor());
        }
        if ((flags & 512) != 0) {
            target.setItalic(source.isItalic());
        }
        if ((flags & 1024) != 0) {
            target.setWeight(source.getWeight());
        }
        if ((flags & 2048) != 0) {
            target.setUnderline(source.getUnderline());
        }
        if ((flags & 4096) != 0) {
            target.setStrikeout(source.isStrikeout());
        }
        if ((flags & 8192) != 0) {
            target.setEscapement(source.escapement);
        }
    }
}
