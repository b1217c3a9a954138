package app.shape;

public class GroupRecord
{
}
