/*
 * Builds PrefixedRecord payloads for several record kinds, each constructor or fillData setting
 * typeCode, optionBits as the payload size and data. writeTo uses dataLength, set only by the
 * NamedPair form, to choose between one record and a chain of 8224-byte pieces.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.StringUtil;
import app.util.DocUtils;
import app.util.StringUtil2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

/* Name/value record; data longer than a single record is split into continue records. */
public final class StringRecord extends PrefixedRecord
{
       public static int sequence;
       public int dataLength=0;

       /**
        * Byte 1 is 0x10, bytes 2-5 the value's byte count at two per char, byte 6 the key length,
        * the Latin-1 key from 7, then the value; e.g. key 'Ab' and value 'xyz' put 6 at 2, 2 at 6,
        * the key at 7-8 and the value from 9.
        */
       public StringRecord(NamedPair entry)
       {
           typeCode=0x418;
           String key=entry.name; // name/value pair
           String strLiteral=StringUtil2.format(entry.value);
           dataLength=RecordUtil.stringSize(strLiteral, 2, 7+key.length());
           data=new byte[dataLength];
           data[1]=0x10;
           System.arraycopy(DocUtils.intToBytes(strLiteral.length()*2), 0, data, 2, 4);
           data[6]=(byte)key.length();
           System.arraycopy(CharsetCodec.latin1().encode(key), 0, data, 7, key.length());
           System.arraycopy(CharsetCodec.unicode().encode(strLiteral), 0, data, 7+key.length(), strLiteral.length()*2);
       }

       /** Writes the record, splitting data of 8224 bytes or more into continue records. */
       @Override
       public final void writeTo(Sink sink)
       {
           // Each piece gets a 4-byte header (type, then size) built in the reused buffer; e.g.
           // 20000 bytes give 8224 under typeCode, a continue of 8224, then a last continue of
           // 3552.
           if(dataLength>=8224)
           {
               byte[] buffer=new byte[4]; int slice, blockLength=8224, offset=0;
               System.arraycopy(DocUtils.shortToBytes(typeCode), 0, buffer, 0, 2); //sid
               System.arraycopy(DocUtils.shortToBytes((short)(slice=blockLength)), 0, buffer, 2, 2); //size
               sink.writeAll(buffer);
               sink.writeRange(offset, slice, data);
               // The loop runs only while more than one full piece remains, so the last piece goes
               // out after it, even when it is exactly 8224 bytes, or empty when data is exactly
               // 8224 long.
               while(data.length-(offset+=slice)>(slice=blockLength))
               {
                   System.arraycopy(DocUtils.intToBytes(0x43C), 0, buffer, 0, 2); //continue
                   System.arraycopy(DocUtils.shortToBytes((short)slice), 0, buffer, 2, 2); //size
                   sink.writeAll(buffer);
                   sink.writeRange(offset, slice, data);
               }
               System.arraycopy(DocUtils.intToBytes(0x43C), 0, buffer, 0, 2); //continue
               System.arraycopy(DocUtils.intToBytes((slice=data.length-offset)), 0, buffer, 2, 2); //size
               sink.writeAll(buffer);
               sink.writeRange(offset, slice, data);
           }
           else
           {
                        optionBits=(short)this.dataLength;
               super.writeTo(sink);
          }
      }

	public StringRecord(int kind) {
		// Kinds 4 and 5 pick their own type codes and every other kind a shared one; no payload is
		// built.
		switch (kind) {
			case 4:
				this.typeCode = 178;
				break;
			case 5:
				this.typeCode = 2169;
				break;
			default:
				this.typeCode = 2197;
		}
	}

	public StringRecord(int kind, ChartGroup flags) {
		// PIE (0x1019): the first slice angle at 0, the doughnut hole size at 2 (two bytes each)
		// and an option byte at 4: 1 shadow, 2 leader lines shown. RADAR (0x103E) for kind 1.
		if (kind != 1) {
			this.typeCode = 4121;
			this.optionBits = 6;
			this.data = new byte[6];
			System.arraycopy(DocUtils.intToBytes(flags.firstSliceAngle), 0, this.data, 0, 2);
			System.arraycopy(DocUtils.intToBytes(flags.holeSize), 0, this.data, 2, 2);
			// Starts at 2, becomes 3 with a shadow, and clearing bit value 2 for hidden leader
			// lines turns 3 into 1 or 2 into 0.
			this.data[4] = 2;
			if (flags.hasShadow) {
				this.data[4] = 3;
			}

			if (!flags.showLeaderLines) {
				this.data[4] &= -3;
			}

		} else {
			// Four-byte payload: bit 1 of byte 0 the category labels, bit 2 the shadow.
			this.typeCode = (short)4158;
			this.optionBits = 4;
			this.data = new byte[4];
			if (flags.showRadarLabels) {
				this.data[0] |= 1;
			}
			if (flags.hasShadow) {
				this.data[0] |= 2;
			}
			this.data[2] = 18;
		}
	}

	public StringRecord(String p_) {
		this.typeCode = (short)4109;
		if (StringUtil.isEmpty(p_)) {
			this.optionBits = 4;
			this.data = new byte[4];
		} else {
			// Text over 255 characters is cut to 255 so its length fits byte 2; empty text gives
			// four zero bytes.
			if (p_.length() > 255) {
				p_ = p_.substring(0, 255);
			}

			byte[] array = CharsetCodec.unicode().encode(p_);
			this.optionBits = (short)(4 + array.length);
			this.data = new byte[this.optionBits];
			this.data[2] = (byte)p_.length();
			this.data[3] = 1;
			System.arraycopy(array, 0, this.data, 4, array.length);
		}
	}

	public final void fillData(short code, int first, int second, String text) {
		// Code at 0, first at 2, second at 4, then the text length at 6, or 0xFF 0xFF for null
		// text, and the body from 8; optionBits is set to the full size.
		this.data = new byte[this.optionBits = (short)(8 + OfficeMathUtil.encodedStringSize(text))];
		System.arraycopy(DocUtils.shortToBytes(code), 0, this.data, 0, 2);
		System.arraycopy(DocUtils.intToBytes(first), 0, this.data, 2, 2);
		System.arraycopy(DocUtils.intToBytes(second), 0, this.data, 4, 2);
		if (text == null) {
			this.data[6] = -1;
			this.data[7] = -1;
		} else {
			System.arraycopy(DocUtils.intToBytes(text.length()), 0, this.data, 6, 2);
			OfficeMathUtil.writeStringBody(text, this.data, 8);
		}
	}
}
