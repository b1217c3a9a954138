/*
 * Builds the payload of one fixed-layout record in memory: each constructor sets typeCode, a
 * payload length in optionBits and a data array laid out for one record kind, and the setters
 * rewrite data afterwards. mode records which constructor ran, and writeTo uses it only to emit a
 * bare type-and-zero header for a mode-1 record without data; every other case goes through the
 * parent's writeTo. The constructors that allocate data keep optionBits equal to data.length, as
 * do setText and setHeaderText when given a non-null array.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil;

public final class DataRecord extends PrefixedRecord {

	/**
	 * Set once per constructor: 0 for the no-argument one, 1 for the boolean one, 2 for the pane
	 * ones, 3 for the raw-buffer ones and 4 for the chart group one.
	 */
	public final int mode;

	public DataRecord() {
		this.mode = 0;

		// Set the fixed record values
		this.typeCode = (short) 0x1060;
		// Payload length matching the 10-byte zeroed array below, which is exactly the span
		// setDimensions fills.
		this.optionBits = (short) 0x0a;

		this.data = new byte[ 10 ];
	}

	/**
	 * Serializes the DataRecord to the supplied sink.
	 * 
	 * @param sink
	 */
	@Override
	public final void writeTo(Sink sink) {
		switch(mode) {
			case 1:
				if (data == null) {
					sink.writeShort( typeCode );
					sink.writeShortValue( 0 );
				} else {
					super.writeTo( sink );
				}
			break;
			case 0:
			default:
				super.writeTo( sink );
		}
	}

	public DataRecord(boolean is1904) {
		this.mode = 1;

		// Only the type code varies with the flag; data and optionBits are not assigned here.
		this.typeCode = (is1904) ? (short) 0x14 : (short) 0x15;
	}

	public final void setHeaderText(String[] s) {
		final byte[][] fs = new byte[3][];
		int total_text_len = 0;

		// Starts at 3 for the 2-byte character count and the flag byte, then grows by each encoded
		// section's byte length.
		this.optionBits = 3;

		if (s != null) {
			for (int i = 0; i < 3; i++) {
				// A non-null s needs at least three elements; entries StringUtil.isEmpty accepts
				// are skipped. For {"A", "", "Page"} at two bytes per character, this gives "&LA"
				// and "&RPage", count 9 and optionBits 3 + 18 = 21.
				if (!StringUtil.isEmpty( s[i] )) {
					String x = s[i];
					switch(i) {
						case 0:
							if (!x.startsWith( "&L" )) {
								x = "&L" + x;
							}
						break;
						case 1:
							if (!x.startsWith( "&C" )) {
								x = "&C" + x;
							}
						break;
						case 2:
							if (!x.startsWith( "&R" )) {
								x = "&R" + x;
							}
						break;
					}
					fs[i] = CharsetCodec.unicode().encode( x );
					this.optionBits += fs[i].length;
					// The count holds characters, markers included, not bytes.
					total_text_len += x.length();
				}
			}

			this.data = new byte[ this.optionBits ];

			final byte[] len = DocUtils.shortToBytes( (short) total_text_len );
			System.arraycopy( len, 0, this.data, 0, 2 );

			this.data[ 2 ] = 0x01;

			int y = 3;
			for (int i = 0; i < 3; i++) {
				if (fs[i] != null) {
					System.arraycopy( fs[i], 0, this.data, y, fs[i].length );
					y += fs[i].length;
				}
			}
		}
	}

	public DataRecord(int ypos, EffectColor pane) {
		this.mode = 2;

		typeCode = 0x862;
		// Type-4 panes get a 40-byte payload with the pane encoded from offset 24, and others get
		// 20 bytes. Byte 12 repeats the length, and bytes 0–1 hold the type code 0x862 low byte
		// first.
		if (pane.getType() == 4) {
			optionBits = 0x28;
			this.data = new byte[ 40 ];
			this.data[ 12 ] = 0x28;
			this.data[ 20 ] = (byte) ypos;
		} else {
			optionBits = 0x14;
			this.data = new byte[ 20 ];
			this.data[ 12 ] = 0x14;
		}

		this.data[ 0 ] = 0x62;
		this.data[ 1 ] = 8;

		// ypos fills bytes 16–19; the 40-byte layout also keeps its low byte at 20.
		final byte[] b = DocUtils.intToBytes( ypos );
		System.arraycopy( b, 0, this.data, 16, 4 );

		if (pane.getType() == 4) {
			PaneEncoder.encode( pane, this.data, 24 );
		}
	}

	/**
	 * Always produces the 40-byte layout of the type-4 branch above, whatever the pane's type.
	 */
	public DataRecord(int ypos, EffectColor pane, int selCell) {
		this.mode = 2;

		this.typeCode = 0x862;
		optionBits = 0x28;
		this.data = new byte[ 40 ];

		this.data[ 0 ] = 0x62;
		this.data[ 1 ] = 8;

		this.data[ 12 ] = 0x28;
		final byte[] b = DocUtils.intToBytes( ypos );
		System.arraycopy( b, 0, this.data, 16, 4 );
		this.data[ 20 ] = (byte) ypos;
		PaneEncoder.encode( pane, this.data, 24 );
	}

	public DataRecord(Cell4 e) {
		this.mode = 3;

		typeCode = 0xf9;

		byte[] buf = e.rawData;

		if (buf != null) {
			// A 4-byte header (2-byte raw length, 2-byte entry count) precedes the raw bytes, so a
			// 6-byte buffer gives optionBits 10. optionBits is a short, so a buffer over 32763
			// bytes wraps it negative and the allocation throws NegativeArraySizeException.
			optionBits = (short) (buf.length + 4);
		} else {
			optionBits = 4;
		}

		this.data = new byte[ optionBits ];
		if (buf != null) {
			final byte[] b = DocUtils.intToBytes( buf.length );
			System.arraycopy( b, 0, this.data, 0, 2 );
		}

		if (e.entries != null) {
			final byte[] b = DocUtils.intToBytes( e.entries.size() );
			System.arraycopy( b, 0, this.data, 2, 2 );
		}

		if (buf != null) {
			System.arraycopy( buf, 0, this.data, 4, buf.length );
		}
	}

	public DataRecord(TrackNameResolver n) {
		this.mode = 3;

		typeCode = 0xf9;

		// Same layout as the Cell4 constructor, with the track table's count in bytes 2–3.
		byte[] buf = n.rawName;
		if (buf != null) {
			optionBits = (short) (buf.length + 4);
		} else {
			optionBits = 4;
		}

		this.data = new byte[ optionBits ];
		if (buf != null) {
			final byte[] b = DocUtils.intToBytes( buf.length );
			System.arraycopy( b, 0, this.data, 0, 2 );
		}

		if (n.trackTable != null) {
			final byte[] b = DocUtils.intToBytes( n.trackTable.getCount() );
			System.arraycopy( b, 0, this.data, 2, 2 );
		}

		if (buf != null) {
			System.arraycopy( buf, 0, this.data, 4, buf.length );
		}
	}

	/**
	 * Writes five 2-byte fields at offsets 0 to 9, so data must hold at least 10 bytes, as the
	 * no-argument constructor's does; a null data throws.
	 */
	public final void setDimensions(BoundsState s) {
		System.arraycopy( DocUtils.intToBytes( s.left ), 0, this.data, 0, 2 );
		System.arraycopy( DocUtils.intToBytes( s.top ), 0, this.data, 2, 2 );
		System.arraycopy( DocUtils.intToBytes( s.offset ), 0, this.data, 4, 2 );
		System.arraycopy( DocUtils.intToBytes( s.state ), 0, this.data, 6, 2 );
		System.arraycopy( DocUtils.intToBytes( s.lastIndex ), 0, this.data, 8, 2 );
	}

	public DataRecord(ChartGroup chartGroup) {
		this.mode = 4;

		typeCode = 0x1061;
		optionBits = 22;
		byte[] buffer = new byte[ optionBits ];
		this.data = buffer;

		// Byte 0 is 1 for type code 46, 2 for 49 and otherwise stays 0.
		final int joinVal = chartGroup.typeCode;
		switch(joinVal) {
			case 46:
				buffer[ 0 ] = 1;
			break;
			case 49:
				buffer[ 0 ] = 2;
			break;
		}

		// Byte 1 is 1 only for split type 4; byte 2 echoes split types 0–3 and stays 0 otherwise,
		// so types 4 and 0 share that value.
		final int filterMode = chartGroup.splitType;
		switch(filterMode) {
			case 4:
				buffer[ 1 ] = 1;
			break;
			default:
				buffer[ 1 ] = 0;
		}

		switch(filterMode) {
			case 0:
				buffer[ 2 ] = 0;
				// splitValue is placed by type: truncated to int at bytes 4–5 for 0, as an 8-byte
				// double at 12–19 for 1, as int at 6–7 for 2, and not at all for 3.
				System.arraycopy( DocUtils.intToBytes( (int) chartGroup.splitValue ), 0, this.data, 4, 2 );
			break;
			case 1:
				buffer[ 2 ] = 1;
				System.arraycopy( DocUtils.doubleToBytes( chartGroup.splitValue ), 0, this.data, 12, 8 );
			break;
			case 2:
				buffer[ 2 ] = 2;
				System.arraycopy( DocUtils.intToBytes( (int) chartGroup.splitValue ), 0, this.data, 6, 2 );
			break;
			case 3:
				buffer[ 2 ] = 3;
			break;
		}

		System.arraycopy( DocUtils.intToBytes( chartGroup.secondPieSize ), 0, this.data, 8, 2 );
		System.arraycopy( DocUtils.intToBytes( chartGroup.gapWidth ), 0, this.data, 10, 2 );
	}

	/**
	 * The whole header or footer text (sections already marked &L, &C, &R): a 2-byte character
	 * count, flag byte 1, then the UTF-16 characters, as setHeaderText packs its parts. A null or
	 * empty text leaves data null, so writeTo writes an empty record.
	 */
	public final void setText(String text) {
		if (StringUtil.isEmpty(text)) {
			this.data = null;
			this.optionBits = 0;
			return;
		}
		final byte[] chars = CharsetCodec.unicode().encode(text);
		this.optionBits = (short) (3 + chars.length);
		this.data = new byte[this.optionBits];
		System.arraycopy(DocUtils.shortToBytes((short) text.length()), 0, this.data, 0, 2);
		this.data[2] = 0x01;
		System.arraycopy(chars, 0, this.data, 3, chars.length);
	}
}
