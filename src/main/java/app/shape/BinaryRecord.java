/*
 * Serializes records as a variable-length type id, a variable-length body length and the body
 * bytes, and fills fixed positions inside a body array. An instance holds a type id and an
 * optional body that writeTo emits. The static helpers write header-only or small records straight
 * to a stream. The instance fillers (fillHeader, writeStringAt, fillMissing) write into data,
 * which the caller must already have allocated large enough.
 */
package app.shape;

import app.io.ByteSource;
import app.io.ByteStream;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public class BinaryRecord
{
	public int recordId;
	/**
	 * Body bytes; when null, writeTo emits the id followed by a single zero length byte.
	 */
	public byte[] data;

	public BinaryRecord()
	{
	}

	public BinaryRecord(int typeId)
	{
		this.recordId = typeId;
	}

	public BinaryRecord( int index, int count )
	{
		this.recordId = 0x1A;
		this.data = DocUtils.intToBytes( index );
	}

	// writes the value in groups of 7 bits, lowest first, setting the high bit while more follow
	public static int encodeLength( int pos, int value, byte[] bytes )
	{
		// Returns the index after the last byte written, and the caller's array must have room for
		// it. For 300: 300 % 128 = 44 with 2 left over, so 0xAC is written, then 2, giving two
		// bytes and pos + 2. Any value below 128 takes one byte.
		do {
			byte b = (byte)( value % 128 );
			value = value / 128;
			if (value > 0) {
				b |= 0x80;
			}
			bytes[pos++] = b;
		} while (value > 0);
		return pos;
	}

	public static void writeString( int typeId, String value, ByteStream stream )
	{
		byte[] buffer = new byte[RecordUtil.stringSize(value, 2, 12)];
		int pos = encodeLength( 0, typeId, buffer );
		int specLen = value.length();
		// The body length counts two bytes per character plus four, so "abc" gives 10, which fits
		// in one byte.
		pos = encodeLength( pos, specLen * 2 + 4, buffer );
		pos = OfficeMathUtil.writeLengthPrefixed(value, buffer, pos);
		stream.write( buffer, 0, pos );
	}

	public final void writeTo( ByteSource stream )
	{
		byte[] buffer = new byte[8];
		int pos = encodeLength( 0, recordId, buffer );
		// Without a body, pos + 1 also takes in the still-zero byte after the id, which reads as a
		// zero length.
		if( data != null )
		{
			pos = encodeLength( pos, data.length, buffer );
			stream.write( buffer, 0, pos );
			stream.write( data, 0, data.length );
		}
		else
			stream.write( buffer, 0, pos + 1 );
	}

	// Writes a record that has no body: its type and a zero length.
	public static void breakPine( int typeId, ByteStream stream )
	{
		byte[] buffer = new byte[4];
		int pos = encodeLength( 0, typeId, buffer );
		stream.write( buffer, 0, pos + 1 );
	}

	public static void writeBytes( int typeId, int bits, int byteCount, ByteStream stream )
	{
		byte[] buffer = new byte[1 + 1 + 1 + 4];
		int pos = encodeLength( 0, typeId, buffer );
		// byteCount is written as the length byte and sets how many leading bytes of the int's
		// byte form become the body.
		buffer[pos++] = (byte)byteCount;
		System.arraycopy( DocUtils.intToBytes( bits ), 0, buffer, pos, byteCount );
		stream.write( buffer, 0, pos + byteCount );
	}

	public static void encodeValue( byte[] recordBytes, int offset, EffectColor layoutValue, int position, Workbook2 context )
	{
		// Kinds 0 and 1 write only position into the second byte and leave the other seven
		// untouched. Kinds 2 to 4 put a code (5, 3 or 6) in the first byte, and kinds 3 and 4 also
		// put their value in the second. Every kind other than 0 and 1 then fills bytes 2 to 7.
		int kind = layoutValue.getType();
		if( kind == 0 || kind == 1 )
		{
			recordBytes[offset + 1] = (byte)position;
			return;
		}

		switch( kind )
		{
		case 2: recordBytes[offset] = 5; break;
		case 3: recordBytes[offset] = 3; recordBytes[offset + 1] = (byte)layoutValue.getValue(); break;
		case 4: recordBytes[offset] = 6; recordBytes[offset + 1] = (byte)layoutValue.getValue(); break;
		}

		// The tint is scaled to a signed 16-bit value by truncation, so 0.5 gives 16383.
		byte[] valueData = DocUtils.shortToBytes( (short)(int)( layoutValue.getTint() * 32767.0 ) );
		System.arraycopy( valueData, 0, recordBytes, offset + 2, 2 );

		// RGB goes out high byte first, followed by 0xFF; 0x336699 becomes 33 66 99 FF.
		int rgb = layoutValue.getRgb( context );
		recordBytes[4 + offset] = (byte)( ( rgb & 0xFF0000 ) >> 16 );
		recordBytes[5 + offset] = (byte)( ( rgb & 0xFF00 ) >> 8 );
		recordBytes[6 + offset] = (byte)( rgb & 0xFF );
		recordBytes[7 + offset] = (byte)0xFF;
	}

	public static void writeInt( int typeId, ByteStream byteStream )
	{
		byte[] buffer = new byte[5];
		// Like breakPine, it writes the id and then the zeroed byte after it, which serves as an
		// empty length.
		byteStream.write(buffer, 0, BinaryRecord.encodeLength(0, typeId, buffer) + 1);
	}

	public final void fillHeader( DateValue detail, int offset )
	{
		// Writes eight bytes from offset: field 0 in two bytes, then fields 2 and 3, hour, minute,
		// second and precision, each narrowed to one byte.
		System.arraycopy( DocUtils.intToBytes( detail.getField(0) ), 0, data, offset, 2 );
		data[offset + 2] = (byte)detail.getField(2);
		data[offset + 3] = (byte)detail.getField(3);
		data[offset + 4] = (byte)detail.getHour();
		data[offset + 5] = (byte)detail.getMinute();
		data[offset + 6] = (byte)detail.getSecond();
		int precision = detail.getPrecision();
		if( precision == 0 ) // a missing precision is written as 7
			precision = 7;
		data[offset + 7] = (byte)precision;
	}

	public final int writeStringAt( int startOffset, String value )
	{
		// Null becomes four 0xFF bytes and an empty string becomes four zero bytes, so the prefix
		// alone tells both apart from a real string. Otherwise the 4-byte prefix counts
		// characters, not encoded bytes. Returns the offset after what was written.
		int pos = startOffset;
		if( value == null )
			for( int i=0; i<4; i++, pos++ )
				data[pos] = -1;
		else if( value.length() == 0 )
			for( int i=0; i<4; i++, pos++ )
				data[pos] = 0;
		else
		{
			System.arraycopy( DocUtils.intToBytes( value.length() ), 0, data, pos, 4 );
			pos += 4;
			byte[] bytes = CharsetCodec.unicode().encode( value );
			System.arraycopy( bytes, 0, data, pos, bytes.length );
			pos += bytes.length;
		}
		return pos;
	}

	public final void fillMissing( int startOffset, int count )
	{
		// Marks count bytes from startOffset with 0xFF, the same filler writeStringAt uses for
		// null.
		for( int i=0; i<count; i++ )
			data[startOffset + i] = -1;
	}

}
