/*
 * Builds binary records by setting recordId and filling the data byte array inherited from
 * BinaryRecord, with each constructor laying out one kind of model object at fixed byte offsets
 * and packing its booleans into bit flags. The int-type constructor only picks the record id, so
 * writeHeader must be called afterwards to allocate and fill its 18-byte payload. Records that
 * carry strings first compute their total size with RecordUtil.stringSize, allocate the array
 * once, write the fixed fields, then append the strings in the order they were sized.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.HashMap;

import app.office.util.OfficeMathUtil;
import app.shape.KeyBlock;
import app.util.DocUtils;

public final class PacketBuilder extends BinaryRecord {
    /**
     * Type 3 selects id 494 and any other value selects 60; no data is allocated here.
     */
    public PacketBuilder(int type) {
        if (type == 3) {
            this.recordId = 494;
        } else {
            this.recordId = 60;
        }
    }

  /**
   * Replaces data with a fresh 18-byte array on each call. xfMap must contain the cell's XF index
   * (or 15) as a key, because a missing key yields null and unboxing it throws
   * NullPointerException. xfIdx is only mixed into the scaled value, never stored as an index.
   */
  public final void writeHeader(Cell6 cell, int rowIdx, int xfIdx, HashMap xfMap) {
        this.data = new byte[18];

        // 0-3: Column number
        System.arraycopy(DocUtils.intToBytes(cell.column), 0, this.data, 0, 4);

        // 4-7: Row number
        System.arraycopy(DocUtils.intToBytes(rowIdx), 0, this.data, 4, 4);

        // 8-11: scaled value, rounded
        double value = cell.value;
        int valuePart;
        // Values of at least 1 add xfIdx after scaling, and smaller values fold it into the
        // factor. For example, 2.0 with xfIdx 3 gives (int)(512+3+0.5)=515, while 0.5 with xfIdx 4
        // gives (int)(0.5*260+0.5)=130.
        if (value >= 1.0) {
            valuePart = (int) ((value * 256.0) + xfIdx + 0.5);
        } else {
            valuePart = (int) (value * (256.0 + xfIdx) +0.5);
        }
        System.arraycopy(DocUtils.intToBytes(valuePart), 0, this.data, 8, 4);

        // 12-15: XF record index
        int cellXfIdx = cell.xfIndex;
        // -1 marks an unset XF index, so 15 is looked up instead.
        if (cellXfIdx == -1) {
            cellXfIdx = 15;
        }
        int newXfIdx = (Integer) xfMap.get(cellXfIdx);
        System.arraycopy(DocUtils.intToBytes(newXfIdx), 0, this.data, 12, 4);

        // 16-17: Flags
        int flags = 0;
        if (cell.isHiddenFlag())
            flags |= 1;
        // The low byte of the level bits moves into the high byte of the flags, so level 2
        // contributes 0x0200.
        if ((cell.getLevelBits() & 0xFF) > 0)
            flags |= ((cell.getLevelBits() & 0xFF) << 8);
        int cellFlags = cell.flags;
        if ((cellFlags & 0xFF & 0x10) != 0)
            flags |= 0x10 << 8;

        // Bit 1 is set for every cell.
        flags |= 2;

        // Only the first two of the four bytes produced for the int are copied.
        System.arraycopy(DocUtils.intToBytes(flags), 0, this.data, 16, 2);
    }

    /**
     * The size starts at 20 fixed bytes. Each non-null string grows it, with stringSize receiving
     * the running total plus 4 and returning the new total.
     */
    public PacketBuilder(ConnectionRequest req) {
        this.recordId = 285;
        int offset = 20;
        String s = req.getPrimaryText();
        if (s != null) offset = RecordUtil.stringSize(s, 2, 4 + offset);
        final String s2 = req.secondaryText;
        if (s2 != null) offset = RecordUtil.stringSize(s2, 2, 4 + offset);

        this.data = new byte[offset];

        int n = req.kind;
        // For kinds 1, 2 and 4, the extended setting adds 0x08 to the kind code (1→0x09, 2→0x0A,
        // 4→0x0C). Kind 8 is always 0x08, and any other kind leaves byte 0 at zero unless
        // extended.
        switch (n) {
        case 1:
            if (req.settings.extended)
                this.data[0] = (byte) 0x09;
            else
                this.data[0] = (byte) 0x01;
            break;

        case 2:
            if (req.settings.extended)
                this.data[0] = (byte) 0x0A;
            else
                this.data[0] = (byte) 0x02;
            break;

        case 4:
        	if (req.settings.extended)
                this.data[0] =  0x0C;
            else
        		this.data[0] = (byte) 0x04;
            break;

        case 8:
        	this.data[0] = (byte) 0x08;
            break;

        default:
        	if (req.settings.extended)
                this.data[0] = (byte) 0x08;
        	break;
        }

        final short data1 = (short) (req.header.code);
        byte data2 = 0;
        // The 0x20 and 0x40 bits mirror which strings get appended after byte 20.
        if (req.reusable) data2 |= 0x10;
        if (req.getPrimaryText() != null) data2 |= 0x20;
        if (req.secondaryText != null) data2 |= 0x40;

        if (req.settings.source.model.tableList != null) data2 |= 0x01;
        if (req.simulated) data2 |= 0x80;

        short data3 = 0;
        if (req.hasSchema()) data3 |= 0x01;
        if (req.hasButton()) data3 |= 0x02;
        if (req.hasCheckBox()) data3 |= 0x04;
        // A core-defined request forces bits 0x08 and 0x10 on. Otherwise 0x08 follows option 16,
        // and 0x10 is set when option 32 is clear.
        if ((req.isCoreDefined() ? true : req.settings.options.isSet(16))) data3 |= 0x08;
        if ((req.isCoreDefined() ? true : !req.settings.options.isSet(32))) data3 |= 0x10;
        if (req.isNamed()) data3 |= 0x20;
        if (req.isProgram()) data3 |= 0x40;
        if (req.isConstant()) data3 |= 0x80;
        if (req.needsRecalc()) data3 |= 0x100;
        if (req.settings.options.isSet(0x4000)) data3 |= 0x800;
        if (req.hasAction()) data3 |= 0x1000;
        if (req.hasOutput()) data3 |= 0x2000;
        if (req.parsesSubparts()) data3 |= 0x4000;
        if (req.hasMapping()) data3 |= 0x8000;
        
        short data4 = (short) ((!req.transcoded ? 4 : 0) |
                       (req.staffOnly ? 8 : 0));
        System.arraycopy(DocUtils.shortToBytes(data1), 0, this.data, 1, 2);
        this.data[3] = data2;
        System.arraycopy(DocUtils.intToBytes(req.target.index), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.shortToBytes(data3), 0, this.data, 8, 2);
        System.arraycopy(DocUtils.shortToBytes(data4), 0, this.data, 10, 2);        
        
        // Both branches put -1 at bytes 16-19 and differ only at bytes 12-15, which hold the
        // subpart count or a fixed 10.
        if (req.parsesSubparts()) {
            System.arraycopy(DocUtils.intToBytes(req.getSubpartCount()), 0, this.data, 12, 4);        
            System.arraycopy(DocUtils.intToBytes(-1), 0, this.data, 16, 4);
        } else {
            System.arraycopy(DocUtils.intToBytes(10), 0, this.data, 12, 4);
            System.arraycopy(DocUtils.intToBytes(-1), 0, this.data, 16, 4);
        }
        
        // When the total size is exactly 38, byte 3 becomes 0x40, discarding the data2 flags
        // written earlier.
        if (offset == 38) {
        	this.data[3] = 1<<6;
        }

        // Each writeLengthPrefixed call returns the next free offset. That offset places the
        // secondary string, so with no primary text the secondary string starts at 20.
        int start = 20;
        s = req.getPrimaryText();
        if (s != null) {
            start = OfficeMathUtil.writeLengthPrefixed(s, data, start);
        }

        if (s2 != null) {
            OfficeMathUtil.writeLengthPrefixed(s2, data, start);
        }
        
    }

    /**
     * Fixed 48-byte layout: the 16-byte scale, then level, series count and margin as ints, a flag
     * word at 28, and the area written from 32.
     */
    public PacketBuilder(CustomSheetView state) {
        this.recordId = 423;
        this.data = new byte[48];
        System.arraycopy(state.scale.toBytes(), 0, this.data, 0, 16);
        System.arraycopy(DocUtils.intToBytes(state.level), 0, this.data, 16, 4);
        System.arraycopy(DocUtils.intToBytes(state.getSeriesCount()), 0, this.data, 20, 4);
        System.arraycopy(DocUtils.intToBytes(state.margin), 0, this.data, 24, 4);

        // Flags from bitsB land at different positions, for example bitsB bit 3 to bit 0 and bit
        // 12 to bit 17. Bits 15, 16, 20, 24, 28, 30 and 31 are never set.
        int ret = 0;
        if ((state.bitsB & ((short) (1 << 3))) != 0)
            ret |= 1;

        if (state.isVisible())
            ret |= 1 << 1;

        if (state.isFixed())
            ret |= 1 << 2;
        if (state.isAlt())
            ret |= 1 << 3;
        if (state.isGridVisible())
            ret |= 1 << 4;
        if (state.isLabelEnabled())
            ret |= 1 << 5;
        if (state.getScale().logarithmic)
            ret |= 1 << 6;
        if (state.getScale().reversed)
            ret |= 1 << 7;
        if (state.getScale().showMinus)
            ret |= 1 << 8;

        if (state.getScale().nonPrintable)
            ret |= 1 << 9;
        if (state.getScale().subPoints)
            ret |= 1 << 10;

        if ((state.bitsB & ((short) (1 << 9))) != 0)
            ret |= 1 << 11;

        if ((state.bitsB & ((short) (1 << 10))) != 0)
            ret |= 1 << 12;

        if ((state.bitsB & ((short) (1 << 7))) != 0)
            ret |= 1 << 13;

        if ((state.bitsB & ((short) (1 << 5))) != 0)
            ret |= 1 << 14;

        if ((state.bitsB & ((short) (1 << 12))) != 0)
            ret |= 1 << 17;

        if ((state.bitsB & ((short) (1 << 11))) != 0)
            ret |= 1 << 18;

        if ((state.bitsB & ((short) (1 << 0))) != 0)
            ret |= 1 << 19;

        if ((state.bitsB & ((short) (1 << 1))) != 0)
            ret |= 1 << 21;

        // Modes 1 and 2 set bit 22 or 23 and other modes set neither. colorSet.kind below uses the
        // same scheme with bits 26 and 27.
        switch (state.getMode()) {
        case 1:
            ret |= 1 << 22;
            break;
        case 2:
            ret |= 1 << 23;
            break;
        }
        if ((state.bitsB & ((short) (1 << 8))) != 0)
            ret |= 1 << 25;

        switch (state.colorSet.kind) {
        case 1:
            ret |= 1 << 26;
            break;
        case 2:
            ret |= 1 << 27;
            break;
        }

        if (state.colorSet.textColored)
            ret |= 1 << 29;
        System.arraycopy(DocUtils.intToBytes(ret), 0, this.data, 28, 4);

        final int width = state.widthPx;
        final int height = state.heightPx;
        // Width and height are passed twice to CellArea.create.
        OfficeMathUtil.writeRecord(32, CellArea.create(width, height, width, height), this.data);
    }

    /**
     * The producer string is sized from 4 + 21, and the tertiary name is added when present. The
     * array then gets 4 more bytes than the computed offset.
     */
    public PacketBuilder(ExternalLinkBuilder builder) {
        ImageStreamBase b = builder.owner;
        this.recordId = 179;
        String s = b.producer;

        int offset = RecordUtil.stringSize(s, 2, 4 + 21);
        if(builder.tertiaryName != null)
            offset = RecordUtil.stringSize(builder.tertiaryName, 2, 4 + offset);
        this.data = new byte[4 + offset];

        // Bytes 0 and 2 are compared unsigned and raised to at least 4. A raw type of 2 stores 4,
        // while 0x90 (144 unsigned) is kept as is.
        if ((b.rawType & 0xFF) > 4)
            this.data[0] = b.rawType;
        else
            this.data[0] = 4;
        this.data[1] = 3;

        if ((b.flags & 0xFF) > 4)
            this.data[2] = b.flags;
        else
            this.data[2] = 4;

        byte flag1 = 0;
        // Bit 0 needs both entry 1 and readiness 16, and bit 4 is set in every case.
        if (b.hasEntry(1)) {
            if (b.isReady(16))
                flag1 |= 1;
        }
        if (b.isComplete())
            flag1 |= 1 << 2;

        flag1 |= 1 << 4;

        this.data[3] = flag1;
        System.arraycopy(DocUtils.intToBytes(b.size), 0, this.data, 4, 4);
        // The scale is written only when positive; otherwise bytes 8-15 keep their zero initial
        // value.
        if (b.scale > 0.0)
            System.arraycopy(DocUtils.doubleToBytes(b.scale), 0, this.data, 8, 8);
        byte bit = 1;
        // Bit 1 needs a non-empty name, but the name is still written below when it is empty and
        // non-null.
        if (builder.tertiaryName != null && !"".equals(builder.tertiaryName))
            bit |= 1 << 1;
        this.data[16] = bit;

        System.arraycopy(DocUtils.intToBytes(b.getCount()), 0, this.data, 17, 4);
        int start = 21;
        start = OfficeMathUtil.writeLengthPrefixed(s, data, start);
        if (builder.tertiaryName != null)
            OfficeMathUtil.writeNullableString(builder.tertiaryName,data, start);
    }

    /**
     * The array holds 68 bytes plus the KeyBlock's size. res.id goes at 0, FieldWriter writes from
     * byte 4, and its returned offset is where KeyWriter writes the block.
     */
    public PacketBuilder(StyleFlags gf) {
        this.recordId = 678;
        KeyBlock res = gf.getRecords();
        this.data = new byte[68 + KeyWriter.sizeOf(res)];
        System.arraycopy(DocUtils.intToBytes(res.id), 0, this.data, 0, 4);

        int start = 4;
        start = FieldWriter.write(gf, data, start);
        KeyWriter.write(res, data, start);
    }
}
