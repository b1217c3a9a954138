/*
 * Holds page-printing options as public mutable fields with no behavior of their own. The
 * constructor does nothing, so the field initializers are the defaults: one column, font size 9,
 * headers and footers shown and a scale of 100 percent.
 */
package app.shape;


public final class PrintSettings {
   /**
    * One static StringIndex shared by every instance, built once from eleven keywords: no-repeat,
    * stretch and nine position pairs from top left to bottom right.
    */
   public static final StringIndex backgroundKeywords = new StringIndex(
      "no-repeat", "stretch",
      "top left", "top center", "top right",
      "center left", "center center", "center right",
      "bottom left", "bottom center", "bottom right");
   public String title;
   public String headerLeft;
   public String headerCenter;
   public String headerRight;
   public String footerLeft;
   public String footerCenter;
   public String footerRight;
   public int fontSize = 9;
   public int columns = 1;
   public boolean collapseMargins;
   public boolean fitToPage;
   public boolean shrinkToFit;
   public double marginTop = 0.7874;
   public double marginRight = 0.7874;
   public double marginBottom = 0.7874;
   public double marginLeft = 0.7874;
   public double headerHeight = 0.2953;
   public double footerHeight = 0.2953;
   public double headerMargin = 0.0984;
   public double footerMargin = 0.0984;
   public int pageRange = -1;
   public boolean printBackground;
   public boolean showHeaders = true;
   public boolean showFooters = true;
   public double scalePercent = 100.0;
   public double offsetX = 0.0;
   public double offsetY = 0.0;
   public int copies = 0;
   public boolean landscape;
   public double zoom;
   public double scale;

   public PrintSettings() {
   }
}
