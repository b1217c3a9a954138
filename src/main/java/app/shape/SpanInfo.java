/*
 * Holds one text span; fontId starts at -1 and flags at 0.
 */
package app.shape;

public final class SpanInfo {

    public int flags;
    public int kind;
    public int fontId;
    public String text;

    {
        this.fontId = -1;
        this.flags = 0;
    }

}
