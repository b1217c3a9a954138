/*
 * Serializes a control's font settings into a length-prefixed record on out, with offset counting
 * the bytes since the record start. Fixed fields are written in place with alignment, while string
 * bytes and sizes are queued in blocks and emitted by flushBlocks after them. writeStart must run
 * first so that the size field, and in writeBody a flag mask, can be filled in at the end.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.ListUtil;
import java.util.ArrayList;
import app.io.ByteStream;

public final class ControlStreamWriter {	
	public ArrayList extras;
	public ArrayList blocks;
	public ShapeBase context;
	public byte[][] padBlocks;
	public int offset;
	public ByteStream out;

	public final void writeBody() {
		CellStyle cellStyle = context.getFont();
		writeStart();
		writeAlignedInt(0);		
		// Each optional field that is written sets its bit in mask, which is stored later in the
		// placeholder at bytes 4 to 7.
		int mask = 0;
		if (cellStyle.isSet(13)) {
			writeString(cellStyle.getName());
			mask |= SeriesLayout.mapFlagValue(17);
		}
		// Style bits are bold 1, italic 2, underline 4 and strikeout 8, so bold with underline
		// gives 5, and a result of 0 skips the field.
		int flag = (cellStyle.isBold()) ? 1 : 0;
		if (cellStyle.isItalic()) {
			flag |= 2;			
		}
		if (cellStyle.getUnderline() != 0) {			
			flag |= 4;
		}
		if (cellStyle.isStrikeout()) {			
			flag |= 8;
		}
		if (flag != 0) {
			writeAlignedInt(flag);
			mask |= SeriesLayout.mapFlagValue(18);
		}
		if (cellStyle.isSet(12)) {
			writeAlignedInt(cellStyle.height);
			mask |= SeriesLayout.mapFlagValue(19);
		}
		if (cellStyle.isSet(15)) {
			writeByte((byte) cellStyle.charset);
			mask |= SeriesLayout.mapFlagValue(20);
		}
		if (cellStyle.isSet(14)) {
			writeByte(cellStyle.family);
			mask |= SeriesLayout.mapFlagValue(21);
		}
		if (((ControlProperties) context.data).underline != 0) {
			writeByte(((ControlProperties) context.data).underline);
			mask |= SeriesLayout.mapFlagValue(22);
		}
		if (cellStyle.isSet(17)) {
			writeShort((short) cellStyle.weight);
			mask |= SeriesLayout.mapFlagValue(23);
		}
		// The deferred string bytes go after the aligned fixed fields. The cursor then moves back
		// offset-2 bytes to byte 2, writes the body length offset-4 and then the mask, and moves
		// offset-8 bytes forward to the end.
		alignPadding();
		flushBlocks();
		out.seek(1, -(offset - 2));
		out.write(DocUtils.shortToBytes((short)(offset - 4)), 0, 2);
		out.write(DocUtils.intToBytes(mask), 0, 4);
		out.seek(1, offset - 8);
	}
	public final void writeByte(byte num) {
		out.writeByte(num);
		offset++;
	}
	public final void writeAlignedInt(int num) {
		int pad = SeriesLayout.getPadding(offset, 4);
		if (pad != 0) {
			out.seek(1, pad);
			offset += pad;
		}
		out.write(DocUtils.intToBytes(num), 0, 4);
		offset += 4;
	}
	public final void writeString(String value) {
		byte[] mb = OfficeMathUtil.toCompactBytes(value);
		int pad = mb.length;
		int used = value.length();
		// The count is value.length() characters with the high bit set and is written now, while
		// the bytes wait in blocks until flushBlocks, followed by a padBlocks entry that pads them
		// to a 4-byte multiple.
		writeAlignedInt(used | 0x80000000);
		ListUtil.append(mb, blocks);
		pad = SeriesLayout.getPadding(mb.length, 4);
		if (pad != 0) {
			ListUtil.append(padBlocks[pad], blocks);
		}				
	}
	public final void writeShort(short value) {
		int pad = SeriesLayout.getPadding(offset, 2);
		if (pad != 0) {
			out.seek(1, pad);
			offset += pad;
		}
		out.write(DocUtils.shortToBytes(value), 0, 2);
		offset += 2;
	}
	public final void writePicture(byte[] bytes) {
		writeShort((short) -1);		
		ListUtil.append(bytes, extras);				
	}	
	public final void writeStart() {
		out.writeByte((byte) 0);
		out.writeByte((byte) 2);
		out.seek(1, 2);
		offset = 4;
	}
	public final void writeEnd() {		
		out.seek(1, -(offset - 2));
		out.write(DocUtils.shortToBytes((short)(offset - 4)), 0, 2);		
		out.seek(1, offset - 4);
	}
	public final void alignPadding() {
		int pad = SeriesLayout.getPadding(offset, 4);
		if (pad != 0) {
			out.seek(1, pad);
			offset += pad;
		}		
	}
	public final void writeSizes() {		
		ListUtil.append(DocUtils.intToBytes(((ControlProperties) context.data).height), blocks);
		ListUtil.append(DocUtils.intToBytes(((ControlProperties) context.data).width), blocks);						
	}	
	public final void writeExtras() {
		for (byte[] piece : (ArrayList<byte[]>) extras) {	
			out.write(SeriesLayout.keyBytes3, 0, 16);
			out.write(DocUtils.intToBytes(0x746C), 0, 4);
			out.write(DocUtils.intToBytes(piece.length), 0, 4);
			out.write(piece, 0, piece.length);
		}
	}
	public final void flushBlocks() {
		for (byte[] f : (ArrayList<byte[]>) this.blocks) {
			if (f == null) {
				continue;
			}
			out.write(f, 0, f.length);
			offset += f.length;
		}
		// Clearing the list keeps a later flush from emitting the same pieces twice.
		this.blocks.clear();
	}	
	public ControlStreamWriter(ShapeBase source) {				
		this.context = source;
	}

}
