package app.shape;

import app.chart2.PieChartRenderer;

public final class ExportOptions {
    public int dpiX;
    public int dpiY;
    public int imageType;
    public CellType colorFormat;
    public boolean embedFonts;
    public boolean compress;
    public boolean dirty;
    public boolean smoothImages;
    public int startPage;
    public boolean grayscale;
    public String outputPath;
    public boolean includeHidden;
    public boolean includeComments;
    public int maxBytes;
    public PieChartRenderer listener;
    public boolean embedImages;
    public int endPage;
    public boolean drawBackground;
    public boolean fitToPage;
    public int copies;
    public boolean landscape;


    public ExportOptions() {
        dpiX = 96;
        dpiY = 96;
        imageType = 6;
        colorFormat = CellType.FORMAT_6;
        embedFonts = true;
        compress = false;
        dirty = false;
        smoothImages = false;
        startPage = 0;
        grayscale = false;
        outputPath = "c:\\xpsEmbeded";
        includeHidden = false;
        includeComments = false;
        maxBytes = 2498570;
        listener = null;
        embedImages = true;
        // Starts at Integer.MAX_VALUE, so no page number exceeds it.
        endPage = Integer.MAX_VALUE;
        drawBackground = true;
        fitToPage = false;
        copies = 1;
        landscape = false;
    }


    /**
     * Maps imageType to a format in two steps, and unknown types throw IllegalStateException.
     * Codes 2 and 71 both give FORMAT_2, 66 to 68 give their like-numbered formats, and the
     * default 6 gives FORMAT_6.
     */
    public final CellType getImageFormat() {
        int i;
        byte b;
        i = imageType;
        switch (i) {
            default:
                switch (i) {
                    default:
                        b = -1;
                        break;
                    case 66:
                        b = 2;
                        break;
                    case 67:
                        b = 3;
                        break;
                    case 68:
                        b = 4;
                        break;
                }
                break;
            case 2:
            case 71:
                b = 0;
                break;
            case 3:
                b = 5;
                break;
            case 5:
                b = 1;
                break;
            case 6:
                b = 8;
                break;
            case 7:
                b = 6;
                break;
        }
        switch (b) {
            default:
                throw new IllegalStateException("Unexpected image type.");

            case 0:
                return CellType.FORMAT_2;

            case 1:
                return CellType.FORMAT_5;

            case 2:
                return CellType.FORMAT_66;

            case 3:
                return CellType.FORMAT_67;

            case 4:
                return CellType.FORMAT_68;

            case 5:
                return CellType.FORMAT_3;

            case 6:
                return CellType.FORMAT_7;

            case 8:
                break;
        }
        return CellType.FORMAT_6;
    }

    /**
     * Marks the options dirty; assigning imageType directly does not.
     */
    public final void setImageType(int i) {
        imageType = i;
        dirty = true;
    }

    /** Set while pages are drawn to an image or vector target. */
    public boolean isRendering;
    /** The pixel format of rendered page images. */
    public int pixelFormat;
    public boolean transparentBackground;
    /** The rendering mode of the drawing target (CellType DEFAULT, NONE, NUMBER, SPECIAL, STANDARD). */
    public CellType renderMode = CellType.DEFAULT;
    /** 0 renders pages to images; 20, 21 and 28 are the page-stream, raster and vector outputs. */
    public int outputKind;
    /** With nothing to print, a single blank page is output instead of failing. */
    public boolean outputBlankPage;
    public boolean keepColumnWidths;
    public boolean fitToPageWidth;
    public boolean includeTitle;
    public boolean useDefaultFont;
    public boolean enabled;
    public boolean flagged;
    public int flags;

    public final CellType getMode() {
        return renderMode;
    }

    /**
     * Keeps the cells' own text for chart labels (the converter's keepCellText); Chart sets it from
     * includeAncillaryTags when it builds a render result.
     */
    public boolean u;

    /** getMode under Chart's name (the rendering mode a chart image is drawn with). */
    public final CellType a() {
        return getMode();
    }
}
