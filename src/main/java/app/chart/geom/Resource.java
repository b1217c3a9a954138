package app.chart.geom;

/** Something a drawing pass holds while it draws and gives back afterwards (an image's decoded pixels: ImageCodec). */
public interface Resource {
    void release();
}
