package app.shape;

import app.util.DocUtils;
import app.util.StringUtil2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

/* Name/value record; data longer than a single record is split into continue records. */
public final class StringRecord extends PrefixedRecord
{
       public static int sequence;
       public int dataLength=0;

       public StringRecord(NamedPair entry)
       {
           typeCode=0x418;
           String key=entry.name; // name/value pair
           String strLiteral=StringUtil2.format(entry.value);
           // The size covers the 7-byte header, one byte per key character and the encoded value.
           dataLength=RecordUtil.stringSize(strLiteral, 2, 7+key.length());
           data=new byte[dataLength];
           data[1]=0x10;
           // Offsets 2 to 5 hold the value's byte count, two bytes per character.
           System.arraycopy(DocUtils.intToBytes(strLiteral.length()*2), 0, data, 2, 4);
           // The key length must fit in one byte.
           data[6]=(byte)key.length();
           System.arraycopy(CharsetCodec.latin1().encode(key), 0, data, 7, key.length());
           System.arraycopy(CharsetCodec.unicode().encode(strLiteral), 0, data, 7+key.length(), strLiteral.length()*2);
       }

       /** Writes the record, splitting data of 8224 bytes or more into continue records. */
       @Override
       public final void writeTo(Sink sink)
       {
           // At 8224 bytes or more, the first chunk goes under the record's own type. The rest go
           // in 0x43C continue records, at most 8224 bytes each.
           if(dataLength>=8224)
           {
               byte[] buffer=new byte[4]; int slice, blockLength=8224, offset=0;
               System.arraycopy(DocUtils.shortToBytes(typeCode), 0, buffer, 0, 2); //sid
               System.arraycopy(DocUtils.shortToBytes((short)(slice=blockLength)), 0, buffer, 2, 2); //size
               sink.writeAll(buffer);
               sink.writeRange(offset, slice, data);
               // Loops while more than one full chunk remains. For 20000 bytes, the chunks are
               // 8224, 8224 and 3552. Exactly 8224 bytes ends with an empty continue record.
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
                        // The parent writes optionBits as the length, so it has to be set before
                        // delegating.
                        optionBits=(short)this.dataLength;
               super.writeTo(sink);
          }
      }
}
