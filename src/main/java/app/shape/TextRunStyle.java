package app.shape;

/**
 * A string read from a record, with the formatting runs that came with it.
 */
public final class TextRunStyle
{
	public String text;
}
