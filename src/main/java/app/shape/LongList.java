package app.shape;

import app.chart3.InputSource;
import app.chart3.Sample;

public final class LongList
{
	/**
	 * Holds a Sample buffer after the no-argument constructor and a long[] after the capacity
	 * constructor. readVarint needs the first, get and add the second.
	 */
	public Object data;

	public int size;

	/// Reads a variable-length integer whose byte count is given by the position
	/// of the first set bit of its leading byte. Returns Long.MIN_VALUE when the
	/// leading byte is zero.
	public final long readVarint(InputSource reader) throws java.io.EOFException
	{
		reader.readFully(((Sample) this.data).data, 0, 1, false);
		int nextByte = (((Sample) this.data).data[0]) & 0xFF;
		if (nextByte != 0)
		{
			int bitmask = 128;
			int bytesRead = 0;

			// Each leading zero bit adds one byte. For example, 0x41 ends with bitmask 64, one
			// extra byte and starting value 0x01.
			while ((nextByte & bitmask) == 0)
			{
				bitmask >>= 1;
				bytesRead++;
			}

			long value = nextByte & ~bitmask;

			reader.readFully(((Sample) this.data).data, 1, bytesRead, false);
			for (int j = 0; j < bytesRead; j++)
			{
				value = (value << 8) + (((Sample) this.data).data[j + 1] & 0xFF);
			}

			// size counts the bytes consumed, including the leading byte.
			this.size += bytesRead + 1;

			return value;
		}
		else
		{
			return Long.MIN_VALUE;
		}
	}

	public LongList()
	{
		data = new Sample(8);
	}

	public LongList(int initialCapacity)
	{
		data = new long[initialCapacity];
	}

	public final long get(int index)
	{
		return (((long[]) data)[index]);
	}

	public final void add(long value)
	{
		if (size == ((long[]) data).length)
		{
			// Doubles the capacity, growing to at least one slot.
			long grown[] = new long[Math.max(1, size << 1)];

			System.arraycopy((long[]) data, 0, grown, 0, size);
			data = grown;
		}

		((long[]) data)[size++] = value;
	}
}
