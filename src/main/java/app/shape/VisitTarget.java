package app.shape;

/**
 * What a style visit works on: the style being built, the group of the visited table, and whether
 * the next visit may use the merged-style cache (ItemIndex.visit clears it after the first merge).
 */
public final class VisitTarget {
    public CellStyle2 style;
    public int group;
    public boolean flag;

    public VisitTarget(CellStyle2 style, int group, boolean flag) {
        this.style = style;
        this.group = group;
        this.flag = flag;
    }
}
