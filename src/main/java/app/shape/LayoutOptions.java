package app.shape;

public class LayoutOptions extends TextStyle {
    /**
     * All three flags default to true, and depth defaults to 2.
     */
    public boolean visible2 = true;
    public CharsetCodec style = CharsetCodec.utf8();
    public int depth = 2;
    public boolean enabled2 = true;
    public boolean active = true;

    public LayoutOptions() {
    }

    /** The reader detects the text's encoding; false reads it in the encoding given in style. */
    public boolean useDefaultEncoding = true;
}
