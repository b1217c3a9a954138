/*
 * Builds a differential format record from a CellStyle2 in one pass. A 148-byte scratch buffer is
 * filled section by section, while a 32-bit flag word records which sections are present and which
 * attributes are left unchanged. The flags then go into bytes 0 to 3, and the used prefix is
 * copied into data. A section is written only if some of its isSet bits are on, and pos advances
 * only past written sections, so later sections move forward when earlier ones are absent.
 * borderColor resolves one border side's color for the border section.
 */
package app.shape;

import app.util.DocUtils;

/**
 * A differential format (DXFN) written from a style: the parts of the style that are set (number
 * format, font, alignment, borders, fill, protection), each with its flag, in the order the
 * readers expect them (BiffWorkbookReader.applyParagraphProps reads it back). optionBits is its length.
 */
public class DataBlock
{
	public byte[] data;
	public int optionBits;

	public DataBlock(CellStyle2 style)
	{
		// The sum is 148 bytes, two more than the longest record that can be built (6 + 2 + 118 +
		// 8 + 8 + 4 = 146).
		byte[] out = new byte[6 + 2 + 118 + 8 + 8 + 4 + 2];
		int flags = 0;
		// Bytes 0 to 3 take the flag word at the end; bytes 4 and 5 stay zero.
		int pos = 6;
		boolean[] found = new boolean[1];
		if(style.getFormatIndex() != 0)
		{
			flags |= 1 << 25;
			// Only the low byte of the format index is stored, in the second byte of this 2-byte
			// slot.
			out[pos + 1] = (byte)style.getFormatIndex();
			pos += 2;
		} else
		{
			flags |= 1 << 19;
		}
		CellStyle font = style.getFont();
		if(style.isSet(11) || style.isSet(12) || style.isSet(16) || style.isSet(17) || style.isSet(18) || style.isSet(19) || style.isSet(20) || style.isSet(23))
		{
			flags |= 1 << 26;
			// Font size times 20, so a size of 11 becomes 220; -1 when the size is not set.
			System.arraycopy(DocUtils.intToBytes(style.isSet(12) ? (int)(font.getSize() * 20) : -1), 0, out, pos + 64, 4);
			int posture = (font.isItalic() ? 2 : 0) | (font.isStrikeout() ? 0x80 : 0);
			System.arraycopy(DocUtils.intToBytes(posture), 0, out, pos + 68, 4);
			// For weight and escapement, only the first two bytes of each converted int are
			// copied.
			System.arraycopy(DocUtils.intToBytes(style.isSet(17) ? font.getWeight() : 0), 0, out, pos + 72, 2);
			System.arraycopy(DocUtils.intToBytes(font.isSuperscript() ? 1 : font.isSubscript() ? 2 : 0), 0, out, pos + 74, 2);
			out[pos + 76] = (byte)font.getUnderline();
			int color = style.isSet(16) ? font.getColor().paletteIndex(style.workbook, -1, false, found) : -1;
			System.arraycopy(DocUtils.intToBytes(color), 0, out, pos + 80, 4);
			// the "not changed" bits: italic (2) and strikeout (0x80), escapement, underline
			int unchanged = (style.isSet(18) ? 0 : 2) | (style.isSet(20) ? 0 : 0x80);
			System.arraycopy(DocUtils.intToBytes(unchanged), 0, out, pos + 88, 4);
			System.arraycopy(DocUtils.intToBytes(style.isSet(23) ? 0 : 1), 0, out, pos + 92, 4);
			System.arraycopy(DocUtils.intToBytes(style.isSet(19) ? 0 : 1), 0, out, pos + 96, 4);
			System.arraycopy(DocUtils.intToBytes(style.isSet(17) ? 0 : 1), 0, out, pos + 100, 4);
			System.arraycopy(DocUtils.intToBytes(-1), 0, out, pos + 112, 4);
			out[pos + 116] = 1;
			pos += 118;
		} else
		{
			flags |= 1 << 20;
		}
		if(style.isSet(25) || style.isSet(26) || style.isSet(28))
		{
			flags |= 1 << 27;
			if(!style.isSet(25))
			{
				flags |= 1;
			}
			if(!style.isSet(26))
			{
				flags |= 2;
			}
			if(!style.isSet(28))
			{
				flags |= 8;
			}
			flags |= 0x10 | 0x40 | 0x80;
			out[pos] = (byte)((style.getAlignment() & 7) | (style.isWrapText() ? 8 : 0) | (style.getVerticalAlignment() & 7) << 4);
			// Negative rotations map above 90, so -45 becomes 135, which still fits as an unsigned
			// byte.
			out[pos + 1] = (byte)(style.getRotation() < 0 ? 90 - style.getRotation() : style.getRotation());
			out[pos + 2] = (byte)(style.getIndent() & 0xf);
			pos += 8;
		} else
		{
			flags |= 0xff;
		}
		if(style.isSet(1))
		{
			flags |= 1 << 28;
			CellBorders borders = style.getBorders();
			int[] sides = {1, 2, 4, 8};
			int lines = 0;
			for(int i = 0; i < 4; i++)
			{
				// Each side's line style takes a 4-bit nibble, from side 1 in bits 0 to 3 up to
				// side 8 in bits 12 to 15; the colors then take 7 bits each from bit 16.
				lines |= (borders.getSide(sides[i]).sign & 0xf) << i * 4;
			}
			lines |= (borderColor(borders, 1, style, found) & 0x7f) << 16 | (borderColor(borders, 2, style, found) & 0x7f) << 23;
			int more = (borderColor(borders, 4, style, found) & 0x7f) | (borderColor(borders, 8, style, found) & 0x7f) << 7;
			System.arraycopy(DocUtils.intToBytes(lines), 0, out, pos, 4);
			System.arraycopy(DocUtils.intToBytes(more), 0, out, pos + 4, 4);
			pos += 8;
			flags |= 3 << 14;
		} else
		{
			flags |= 0x3f << 10;
		}
		if(style.isSet(32) || style.isSet(33) || style.isSet(34) || style.isSet(35))
		{
			flags |= 1 << 29;
			if(!style.isSet(33))
			{
				flags |= 1 << 16;
			}
			if(!style.isSet(34))
			{
				flags |= 1 << 17;
			}
			if(!style.isSet(35))
			{
				flags |= 1 << 18;
			}
			// The fill pattern sits in bits 10 to 15 of the 2-byte field.
			System.arraycopy(DocUtils.intToBytes((style.fillPattern & 0x3f) << 10), 0, out, pos, 2);
			int foreground = style.getForegroundColor().paletteIndex(style.workbook, 64, false, found) & 0x7f;
			int background = style.getBackgroundColor().paletteIndex(style.workbook, 65, false, found) & 0x7f;
			System.arraycopy(DocUtils.intToBytes(foreground | background << 7), 0, out, pos + 2, 2);
			pos += 4;
		} else
		{
			flags |= 7 << 16;
		}
		// Bits 8 and 9 are set whatever the style holds.
		flags |= 3 << 8;
		System.arraycopy(DocUtils.intToBytes(flags), 0, out, 0, 4);
		data = new byte[pos];
		System.arraycopy(out, 0, data, 0, pos);
		// optionBits always equals data.length.
		optionBits = pos;
	}

	public static int borderColor(CellBorders borders, int side, CellStyle2 style, boolean[] found)
	{
		return borders.getSide(side).state.paletteIndex(style.workbook, 64, false, found);
	}
}
