package app.io;

/**
 * A growable byte buffer: bytes are appended at {@code length}; {@code data} may be longer than {@code length}.
 */
public class ByteBuilder
{
	public byte[] data;
	public int length;

	public ByteBuilder(int capacity)
	{
		data = new byte[Math.max(capacity, 16)];
	}

	// Makes room for count more bytes after length.
	public final void ensureCapacity(int count)
	{
		int needed = length + count;
		if(needed > data.length)
		{
			byte[] grown = new byte[Math.max(needed, data.length * 2)];
			System.arraycopy(data, 0, grown, 0, length);
			data = grown;
		}
	}

	public final void append(byte value)
	{
		ensureCapacity(1);
		data[length++] = value;
	}

	// Appends count bytes of source, from offset.
	public final void append(int offset, int count, byte[] source)
	{
		ensureCapacity(count);
		System.arraycopy(source, offset, data, length, count);
		length += count;
	}

	// Leaves count zero bytes, to be filled in later.
	public final void skip(int count)
	{
		ensureCapacity(count);
		length += count;
	}

	// Appends a BIFF8 unicode string: its length (two bytes when wideLength, else one), an option byte
	// (1 when the characters are stored as UTF-16LE), then the characters.
	public final void appendString(String text, boolean wideLength)
	{
		int count = text.length();
		if(wideLength)
		{
			append((byte)(count & 0xff));
			append((byte)(count >> 8 & 0xff));
		} else
		{
			append((byte)(count & 0xff));
		}
		boolean compressed = true;
		for(int i = 0; i < count; i++)
		{
			if(text.charAt(i) > 0xff)
			{
				compressed = false;
				break;
			}
		}
		append((byte)(compressed ? 0 : 1));
		ensureCapacity(compressed ? count : count * 2);
		for(int i = 0; i < count; i++)
		{
			char c = text.charAt(i);
			data[length++] = (byte)c;
			if(!compressed)
			{
				data[length++] = (byte)(c >> 8);
			}
		}
	}
}
