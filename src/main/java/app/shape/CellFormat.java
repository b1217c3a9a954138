package app.shape;

/**
 * Plain holder of format parts. Fields start null and locked starts false.
 */
public final class CellFormat {
   public NameRecord2 border;
   public Cell7 fill;
   public HyperlinkInfo style;
   public boolean locked;
   public Coordinate formula;
}
