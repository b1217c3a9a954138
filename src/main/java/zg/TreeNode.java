package zg;

import app.shape.Color2;
import app.shape.EffectColor;
import app.shape.Workbook2;

/**
 * A colour bound to its workbook (a sparkline group's colours, a drawing's colour): the colour
 * value resolves against the workbook's theme.
 */
public final class TreeNode {
    public Workbook2 workbook;
    public EffectColor value;

    public TreeNode(Workbook2 workbook) {
        this(workbook, new EffectColor(true));
    }

    public TreeNode(Workbook2 workbook, EffectColor value) {
        this.workbook = workbook;
        this.value = value;
    }

    /** The colour as it shows in the workbook (theme and effects applied). */
    public Color2 getColor() {
        return value.resolveColor(workbook);
    }

    public int getArgb() {
        return getColor().argb;
    }

    /** The colour as it shows, as a Color2 of the caller's own (resolving makes a new one each time). */
    public Color2 copy() {
        return getColor();
    }
}
