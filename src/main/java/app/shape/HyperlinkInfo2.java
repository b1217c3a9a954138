/*
 * Public fields for a link: tooltip, label, target, two flags and an options table created
 * eagerly.
 */
package app.shape;

public final class HyperlinkInfo2
{
    public String tooltip;
    public boolean internal;
    public String label;
    public String target;
    public boolean hasTarget;
    public PictureTable options = new PictureTable();
}
