package app.shape;

public class DataBlock
{
}
