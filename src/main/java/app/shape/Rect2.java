package app.shape;

public final class Rect2
{
    public byte[] data;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public boolean visible = false;
}
