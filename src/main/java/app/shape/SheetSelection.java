/*
 * Plain field holder; construction sets mode to 2 and visible to true, others default.
 */
package app.shape;

public final class SheetSelection
{
    public Color2 startRef;
    public Color2 endRef;
    public int firstIndex;
    public int lastIndex;
    public int mode;
    public boolean visible;

    public SheetSelection()
    {
        this.mode = 2;
        this.visible = true;
    }
}
