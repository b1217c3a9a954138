package app.shape;

/**
 * An ODS page layout (style:page-layout) as the table reader applies it to a sheet's page setup:
 * scale or fit, paper, orientation, print options, margins and header/footer sizes (inches),
 * first page number, page order, centring and the page background.
 */
public final class PageLayoutStyle {
    /** style:repeat values (0 to 2), then style:position values (3 to 10). */
    public static final StringIndex KEYWORDS = new StringIndex("stretch", "repeat", "no-repeat", "top left", "top", "top right", "left", "right", "bottom left", "bottom", "bottom right");

    public boolean useScale = true;
    public double scale = 100;
    public double fitWidth;
    public double fitHeight;
    public int paperSize = 9;
    public int orientation;
    public boolean blackAndWhite;
    public boolean printGrid;
    public boolean printHeaders;
    public double marginLeft = 0.7;
    public double marginRight = 0.7;
    public double marginTop = 0.75;
    public double marginBottom = 0.75;
    public double headerHeight;
    public double footerHeight;
    public double headerSpacing;
    public double footerSpacing;
    public boolean autoFirstPage = true;
    public int firstPageNumber = 1;
    public boolean printRowsFirst = true;
    public boolean centerHorizontally;
    public boolean centerVertically;
    public String backgroundImage;
    public String backgroundRepeat;
    public String backgroundPosition;
    public double backgroundOpacity = 100;
    public String backgroundFilter;
    public String backgroundColor;
}
