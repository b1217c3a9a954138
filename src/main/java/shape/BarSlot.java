package shape;

/**
 * One child of a treemap laid out by SeriesLayout.layoutBars: its index among the children, its
 * value and that value as a share of the area, the size tried in the current strip (ratioA wide,
 * ratioB high), the size and position it keeps.
 */
public final class BarSlot {
    public int index;
    public double value;
    public double scaled;
    public double ratioA;
    public double ratioB;
    public double width;
    public double height;
    public double x;
    public double y;
}
