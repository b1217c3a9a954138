package app.chart.geom;

/** A texture brush: an image repeated over the area it fills. */
public final class ParseOptions extends Buffer2 {
   public ImageCodec image;

   public ParseOptions(ImageCodec image) {
      this.image = image;
   }
}
