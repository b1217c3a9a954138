package app.shape;

/**
 * A reference to another object of a Numbers document: the object's identifier.
 */
public final class EntryRef
{
	public int id;

	// Reads the length-delimited reference message at the reader's position (field 1: the identifier).
	public static EntryRef read(WireReader reader)
	{
		EntryRef ref = new EntryRef();
		reader.pushLimit();
		while(true)
		{
			IndexRange tag = reader.readTag();
			switch(tag.maxIndex)
			{
				case 0:
					return ref;
				case 1:
					ref.id = (int)reader.readRawVarint64();
					break;
				default:
					reader.skipField(tag.minIndex);
					break;
			}
		}
	}
}
