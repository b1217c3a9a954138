/*
 * Text style that starts with enabled3 off, flags 0x201 and a fill option enabled.
 */
package app.shape;

public final class SeriesOptions extends TextStyle {
    public boolean enabled3;
    public BoolHolder fillOptions;

    public SeriesOptions()
    {
        enabled3 = false;

        flags = 0x201;

        fillOptions = new BoolHolder();
        fillOptions.enabled = true;
    }
}
