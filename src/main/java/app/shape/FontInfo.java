package app.shape;

public class FontInfo
{
}
