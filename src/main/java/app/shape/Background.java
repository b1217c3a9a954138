package app.shape;

/**
 * The background of a printed page: type 1 is a colour, 2 a picture, held as data or, when the
 * picture is linked, as path. tileMode 0 stretches, 1 repeats and 2 leaves the picture as it
 * is; position 0 to 8 places it (centre, then the sides and corners).
 */
public final class Background {
    public int type;
    public Color2 color;
    public String path;
    public byte[] data;
    public int tileMode;
    public int position;
    /** Opacity in percent. */
    public double opacity = 100;
    public String filter;
}
