/*
 * Builds binary records: each constructor sets recordId and fills the inherited data array from
 * one source object, except the no-argument one, which sets only the id. The constructors are
 * independent of one another. Bytes they do not write stay zero, because new Java arrays are
 * zero-filled.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;

public final class BinaryRecord5 extends BinaryRecord
{

    public BinaryRecord5()
    {
        recordId = 370;
    }

    public BinaryRecord5(DataValidation objDV, boolean isExt)
    {
        // The extended form is 11 bytes with its payload at offset 4, leaving bytes 0–3 zero; the
        // plain form is 3 bytes at offset 0.
        this.recordId = isExt ? 1051 : 467;
        this.data = new byte[isExt ? 11 : 3];
        int ptr = isExt ? 4 : 0;
        byte val = (byte) 0;
        data[0 + ptr] = (byte) objDV.kind;
        data[1 + ptr] = (byte) objDV.subKind;
        if (objDV.enabled)
            data[2 + ptr] = (byte) 1;
        if (isExt)
        {
            StringIndex table = AttributeTableHolder.table;
            switch (objDV.mode)
            {
            default:
                val = (byte) 0;
                break;

            case 2: // '\002'
                val = (byte) 2;
                break;

            case 1: // '\001'
                val = (byte) 1;
                break;
            }
            data[3 + ptr] = val;
            val = (byte) 0;
            switch (objDV.style)
            {
            default:
                val = (byte) 0;
                break;

            case 2: // '\002'
                val = (byte) 2;
                break;

            case 1: // '\001'
                val = (byte) 1;
                break;
            }
            data[4 + ptr] = val;
            // Byte 5+ptr (data[9]) collects flags: 0x1 for source type 1, 0x2 for option 1, 0x4
            // for zero fillWidth and 0x8 for zero lineWidth. With all four conditions true it
            // holds 0x0F. Both objDV.source and objDV.defaults must be non-null here.
            if (objDV.source.type == 1)
                data[5 + ptr] = (byte) (0x1 | data[5 + ptr]);
            if (objDV.option == 1)
                data[5 + ptr] = (byte) (0x2 | data[5 + ptr]);
            ShapeStyleDefaults cellxf = objDV.defaults;
            if (cellxf.fillWidth == 0)
                data[5 + ptr] = (byte) (0x4 | data[5 + ptr]);
            if (cellxf.lineWidth == 0)
                data[5 + ptr] = (byte) (0x8 | data[5 + ptr]);
        }
    }

    public BinaryRecord5(CellRangeResolver objREF) {
        recordId = 1043;
       
        CertificateData ptgUnds = new CertificateData(objREF);
        // The array is sized by getSerializedSize before serializeData writes into it, so the
        // serialized bytes fit exactly.
        data = new byte[ptgUnds.getSerializedSize()];
        ptgUnds.serializeData(data);
    }

	public BinaryRecord5(Info info) {
		recordId = 0x1dd;
       
        // Byte 0 takes 0x1, 0x2 and 0x4 from active, enabled and marked, plus 0x18 when extended
        // or 0x10 otherwise. For example, active and extended gives 0x19. Byte 1 stays zero.
        data = new byte[2];
        if (info.active)
            data[0] |= 0x1;
        if (info.enabled)
            data[0] |= 0x2;
        if (info.marked)
            data[0] |= 0x4;
        if (info.extended)
            data[0] |= 0x18;
        else
            data[0] |= 0x10;
	}

    public BinaryRecord5(PivotTable2 vch)
    {
        recordId = 1062;
        data = new byte[21];
        byte v = 0;
        // Byte 4 is 16 when disabled, with 4 added for showError; disabled with showError gives
        // 20.
        if (!vch.enabled)
        {
            v = (byte) 16;
        } else
        {
            v = (byte) 0;
        }
        if (vch.showError)
        {
            v = (byte) (v | 4);
        }
        data[4] = v;
        // Bytes 9 through 20 are filled with 0xFF; the rest stay zero.
        for (int k = 9; k < 21; k++)
        {
            data[k] = (byte) 255;
        }

    }

	public BinaryRecord5(String name) {
		this.recordId = 213;
		// The buffer is sized with RecordUtil.stringSize before the name is written at offset 0.
		data = new byte[com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(name, 2, 4)];
		OfficeMathUtil.writeLengthPrefixed(name, data, 0);
		
	}

	public BinaryRecord5(Note obj) {
		recordId = 203;
		int size=0;
        // The size builds up in the same order the strings are later written: linkTarget (or a
        // fixed 9), then content, then label5, each added through stringSize.
        if (obj.linkTarget!=null)
        	size = RecordUtil.stringSize(obj.linkTarget, 2, 4 + 5);
        else
        	size=9;
        
        byte ch = 0x0;
        if (obj.content!=null) {
        	size = RecordUtil.stringSize(obj.content, 2, 4 + size);
        	ch = (byte)(ch |(byte) 2) ;
        }
        if (obj.label5!=null) {
        	size = RecordUtil.stringSize(obj.label5, 2, 4 + size);
        	ch = (byte)(ch|(byte) 1) ;
        }        
        
        data = new byte[size];
        
        // Levels 0–5 are copied into byte 0; any other level leaves it zero.
        switch(obj.level) {
        case 0:
        	data[0]=0; 
        	break;
        case 1:
        	data[0]=1; 
        	break;
        case 2:
        	data[0]=2; 
        	break;
        case 3:
        	data[0]=3; 
        	break;
        case 4:
        	data[0]=4; 
        	break;
        case 5:
        	data[0]=5; 
        	break;
        }
		
        // Byte 4 marks which optional strings follow: 0x2 for content and 0x1 for label5.
        data[4]=ch;
        
        // writeLengthPrefixed returns the next free offset, so the strings are chained one after
        // another starting at offset 5.
        size = OfficeMathUtil.writeLengthPrefixed(obj.linkTarget, data, 5);
        
        if (obj.content!=null) 
        	size = OfficeMathUtil.writeLengthPrefixed(obj.content, data, size);
        
        if (obj.label5!=null) 
        	size = OfficeMathUtil.writeLengthPrefixed(obj.label5, data, size);      
	}

}
