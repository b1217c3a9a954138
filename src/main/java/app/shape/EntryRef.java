package app.shape;

public class EntryRef
{
}
