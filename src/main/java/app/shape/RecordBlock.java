/*
 * Builds PrefixedRecord payloads: each constructor sets typeCode, keeps the payload byte count in
 * optionBits and fills data at fixed offsets. The no-argument form sets only a type code and
 * builds no payload.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordBlock extends PrefixedRecord {
	
	public RecordBlock(int col) {
		typeCode=(short) 0x0055;
		optionBits = (short) 2;
		// The column is masked to 16 bits and stored as the two-byte payload.
		data = DocUtils.shortToBytes((short) (col & 0xffff));
	}
	
	public RecordBlock() {
		typeCode=(short) 0x00a1;
	}
	
	public RecordBlock(MergedRegions merged) {
		// region count followed by 8 bytes per region
		typeCode=(short) 0x00e5;
		// The payload is a two-byte count plus 8 bytes per region, so 3 regions give 2 + 24 = 26
		// bytes.
		optionBits = (short)(6-4+8*merged.getRegionCount());
		data = new byte[optionBits];
		System.arraycopy(DocUtils.shortToBytes((short) merged.getRegionCount()), 0, data, 0,
				2);
		for (int i = 0; i < merged.getRegionCount(); i++) {
			CellArea range = merged.getRegion(i);
			System.arraycopy(DocUtils.intToBytes(range.startRow), 0, data,
					2 + i * 8, 2);
			System.arraycopy(DocUtils.intToBytes(range.endRow), 0, data,
					2 + i * 8 + 2, 2);
			// Columns are cast to one byte each at offsets 4 and 6 of the entry; bytes 5 and 7
			// stay zero.
			data[2 + i * 8 + 4] = (byte) range.startColumn;
			data[2 + i * 8 + 6] = (byte) range.endColumn;
		}
	}
	
	public RecordBlock(MergedRegions merged, int index, int end) {
		typeCode=(short) 0x00e5;
		// Writes regions index to end - 1 with offsets counted from index, e.g. index 5 and end 8
		// give count 3 and region 5 at offset 2; end must not be below index.
		int count = end - index;
		optionBits = (short)(6-4+8*count);
		data = new byte[optionBits];
		System.arraycopy(DocUtils.shortToBytes((short) count), 0, data, 0, 2);
		for (int i = index; i < end; i++) {
			CellArea range = merged.getRegion(i);
			System.arraycopy(DocUtils.intToBytes(range.startRow), 0, data,
					2 + (i-index) * 8, 2);
			System.arraycopy(DocUtils.intToBytes(range.endRow), 0, data,
					2 + (i-index) * 8 + 2, 2);
			data[2 + (i-index) * 8 + 4] = (byte) range.startColumn;
			data[2 + (i-index) * 8 + 6] = (byte) range.endColumn;
		}

	}
	
	public RecordBlock(AxisInfo2 cursor) {
		typeCode=(short) 0x0810;
		optionBits = (short) 16;
		
		String str=cursor.name; //nullable
		// A null name adds one byte, left zero, instead of the encoded string.
		optionBits+=(short)
		(str != null? OfficeMathUtil.encodedStringSize(str) : 1);		
		data = new byte[optionBits];
		
		data[0]=0x10;
		data[1]=0x08;
		
		System.arraycopy(DocUtils.intToBytes(cursor.radix), 0, data, 8, 4);
		
		short ctType = 0;
		// Step 0 maps to 0x1015, steps 2 to 21 to 0x1000 + (step - 2), e.g. 7 gives 0x1005, and
		// any other step to 1.
		switch(cursor.step){
		case 0:
			ctType = 0x1015;
		break;
		case 2:
			ctType = 0x1000;
		break;
		case 3:
			ctType = 0x1001;
		break;
		case 4:
			ctType = 0x1002;
		break;
		case 5:
			ctType = 0x1003;
		break;
		case 6:
			ctType = 0x1004;
		break;
		case 7:
			ctType = 0x1005;
		break;
		case 8:
			ctType = 0x1006;
		break;
		case 9:
			ctType = 0x1007;
		break;
		case 10:
			ctType = 0x1008;
		break;
		case 11:
			ctType = 0x1009;
		break;
		case 12:
			ctType = 0x100a;
		break;
		case 13:
			ctType = 0x100b;
		break;
		case 14:
			ctType = 0x100c;
		break;
		case 15:
			ctType = 0x100d;
		break;
		case 16:
			ctType = 0x100e;
		break;
		case 17:
			ctType = 0x100f;
		break;
		case 18:
			ctType = 0x1010;
		break;
		case 19:
			ctType = 0x1011;
		break;
		case 20:
			ctType = 0x1012;
		break;
		case 21:
			ctType = 0x1013;
		break;
		default:
			ctType = 1;
		break;
		}
			
			
		System.arraycopy(DocUtils.intToBytes(ctType), 0, data, 12, 2);
		
		// name: length, string
		if(str != null) {
			System.arraycopy(DocUtils.intToBytes(str.length()), 0, data, 14, 2);
			OfficeMathUtil.writeStringBody(str, data, 16);
		}
		
	}
}
