package app.shape;

/**
 * Plain holder of format parts. Fields start null and locked starts false.
 */
public final class CellFormat {
   public CellComment border;
   public Cell7 fill;
   public HyperlinkInfo style;
   public boolean locked;
   public Coordinate formula;

   /*
    * As a cell format record (xf): the parent style format and the indexes of its font, number
    * format, fill and border; alignment and protection; and which groups it applies.
    */
   public boolean hasParent;
   public int parentIndex;
   public int fontIndex;
   public int formatIndex;
   public int fillIndex;
   public int borderIndex;
   public CellAlignment alignment;
   public boolean hidden;
   public boolean quotePrefix;
   public int horizontalAlignment;
   public int verticalAlignment;
   public int indent;
   public int relativeIndent;
   public boolean wrapText;
   public boolean shrinkToFit;
   public int readingOrder;
   public boolean applyNumberFormat;
   public boolean applyFont;
   public boolean applyFill;
   public boolean applyBorder;
   public boolean applyAlignment;
   public boolean applyProtection;
}
