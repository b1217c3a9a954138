package app.shape;

public class RawCell
{
}
