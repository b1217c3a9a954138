package app.shape;

/**
 * Copies style properties from one style to another, only those that a usage mask names. The font
 * mask bits (StyleMask.flags) and the properties they stand for, as TextDocument builds the mask
 * from a style's set properties: 64 size, 128 name, 256 colour, 512 weight, 1024 italic, 2048
 * underline, 4096 strikeout, 8192 escapement.
 * For a cell style (copyStyle/write) the mask goes on: 1 to 32 the border sides by their side flag
 * (CellBorders.getSide), the font bits above, 16384 number format, 32768 horizontal and 65536
 * vertical alignment, 131072 rotation, 262144 shrink to fit, 524288 wrap text, 1048576 indent,
 * 2097152 reading order, 4194304 fill, 8388608 hidden, 0x10000000 locked (StyleMask.setLocked);
 * a marked mask (StyleMask.isMarked) copies the whole style. Numbers' cell style (StyleHelper scope
 * 0) brings vertical alignment, wrap and fill; its text style (scope 1) alignment and locking.
 */
public final class StyleWriter {
    public static void apply(CellStyle source, CellStyle target, StyleMask usage) {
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
            target.setWeight(source.getWeight());
        }
        if ((flags & 1024) != 0) {
            target.setItalic(source.isItalic());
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

    /** Copies from source into target the cell style properties the mask names. */
    public static void copyStyle(CellStyle2 source, CellStyle2 target, StyleMask mask) {
        int flags = mask.flags;
        if (mask.isMarked()) {
            target.copyFrom(source, null);
            return;
        }
        for (int side = 1; side <= 32; side <<= 1) {
            if ((flags & side) != 0) {
                target.getBorders().getSide(side).assignFrom(source.getBorders().getSide(side));
                target.markSet(1);
            }
        }
        apply(source.getFont(), target.getFont(), mask);
        if ((flags & 16384) != 0) {
            target.numberFormat = source.numberFormat;
            target.formatIndex = source.formatIndex;
        }
        if ((flags & 32768) != 0) {
            target.setAlignment(source.getAlignment());
        }
        if ((flags & 65536) != 0) {
            target.setVerticalAlignment(source.getVerticalAlignment());
        }
        if ((flags & 131072) != 0) {
            target.setRotation(source.getRotation());
        }
        if ((flags & 262144) != 0) {
            target.setShrinkToFit(source.isShrinkToFit());
        }
        if ((flags & 524288) != 0) {
            target.setWrapText(source.isWrapText());
        }
        if ((flags & 1048576) != 0) {
            target.setIndent(source.getIndent());
        }
        if ((flags & 2097152) != 0) {
            target.setReadingOrder(source.getReadingOrder());
        }
        if ((flags & 4194304) != 0) {
            target.setFillPattern(source.fillPattern);
            target.setForegroundColor(source.getForegroundColor());
            target.setBackgroundColor(source.getBackgroundColor());
            target.gradient = source.gradient;
            target.gradientType = source.gradientType;
            target.gradientVariant = source.gradientVariant;
            target.gradientStops = source.gradientStops;
        }
        if ((flags & 8388608) != 0) {
            target.setHidden(source.isHidden());
        }
        if ((flags & 0x10000000) != 0) {
            target.setLocked(source.isLocked());
        }
    }

    /** copyStyle under the name the row styling (TableRow.applyStyleToRows) uses. */
    public static void write(CellStyle2 source, CellStyle2 target, StyleMask mask) {
        copyStyle(source, target, mask);
    }

    /*
     * STAND-IN role: the flat ODS writer of office:styles and office:master-styles (PairHolder) is
     * not rebuilt; both refuse with the code's unsupported-format error (see OdfExporter).
     */
    public StyleWriter(OdfSheetWriter writer) {
    }

    public void writeStyles(XmlWriter xml) {
        throw OdfExporter.unsupported();
    }

    public void writeMasters(XmlWriter xml) {
        throw OdfExporter.unsupported();
    }

    /*
     * STAND-IN role: the HTML export's style sheet (ExcelHtmlWriter: a CSS class per cell style,
     * '.{title}x{index}' as HtmlTableWriter names them) is not rebuilt (see ExportState); both
     * refuse with the code's unsupported-format error.
     */
    public StyleWriter(RenderContext context) {
    }

    public void writeAll(app.pdf.Handler2 handler) {
        throw ExportState.unsupported();
    }

    public void writeStyle(app.pdf.Handler2 handler, CellStyle2 style, int index) {
        throw ExportState.unsupported();
    }
}
