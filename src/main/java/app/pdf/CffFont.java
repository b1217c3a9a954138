/*
 * Reads a CFF font program out of a byte range of a larger source and provides blocks for laying
 * one out again. The constructor copies the range into a private stream. parse reads the header,
 * the name INDEX and the Top DICT INDEX, and readDictEntry decodes one operator with its operands.
 * Every read goes through the shared reader, whose position seek sets and readIntOperand reports.
 * The nested Block types form a layout scheme: each block is placed at a running position, offset
 * blocks then resolve distances into sized number blocks, and each block finally writes its bytes
 * into one buffer.
 */
package app.pdf;

import errors.ErrorCodes;
import app.util.ListUtil;
import app.io.ByteStream;
import app.util.StringUtil2;
import java.util.ArrayList;

public class CffFont {
    /**
     * Operator names by code: indices 0 to 31 are the one-byte operators, and index 32 plus n
     * holds the two-byte operator 12 n, so 12 30 maps to index 62, "ROS". Index 12 is never read,
     * since byte 12 always starts a two-byte operator.
     */
    public static String[] operatorNames = new String[] {"version", "Notice", "FullName", "FamilyName", "Weight", "FontBBox", "BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "StdHW", "StdVW", "Undefined_12", "UniqueID", "XUID", "charset", "Encoding", "CharStrings", "Private", "Subrs", "defaultWidthX", "nominalWidthX", "Undefined_22", "Undefined_23", "Undefined_24", "Undefined_25", "Undefined_26", "Undefined_27", "Undefined_28", "Undefined_29", "Undefined_30", "Undefined_31", "Copyright", "isFixedPitch", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "PaintType", "CharstringType", "FontMatrix", "StrokeWidth", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold", "Undefined_12_15", "Undefined_12_16", "LanguageGroup", "ExpansionFactor", "initialRandomSeed", "SyntheticBase", "PostScript", "BaseFontName", "BaseFontBlend", "Undefined_12_24", "Undefined_12_25", "Undefined_12_26", "Undefined_12_27", "Undefined_12_28", "Undefined_12_29", "ROS", "CIDFontVersion", "CIDFontRevision", "CIDFontType", "CIDCount", "UIDBase", "FDArray", "FDSelect", "FontName"};

    /**
     * Header size byte read by parse; the name INDEX starts at this position.
     */
    public int headerSize;
    /**
     * Absolute positions of the name INDEX entries plus one end position, as built by
     * readIndexOffsets; entry i spans nameOffsets[i] up to nameOffsets[i + 1].
     */
    public int[] nameOffsets;
    /**
     * Same layout for the Top DICT INDEX, which starts where the name INDEX data ends.
     */
    public int[] topDictOffsets;
    public int extraOffset;
    public int extraCount;
    /**
     * One entry per name in the name INDEX, filled by parse.
     */
    public CharStringInfo[] fonts;
    /**
     * Shared reader over the copied font bytes; every read and seek moves its single position.
     */
    public ByteReader reader;

    /**
     * Per-font values gathered while parsing; the offset fields start at -1, and parse sets only
     * name, encoding and cidKeyed.
     */
    public final class CharStringInfo {
        public String name;
        public boolean cidKeyed = false;

        public int charsetOffset = -1;
        public int encoding = -1;
        public int charStringsOffset = -1;
        public int privateOffset = -1;
        public int fdArrayOffset = -1;
        public int fdSelectOffset = -1;

        public int privateSize;
        public int charStringCount;
    }

    /**
     * One decoded DICT item: the operator name and the operands that came before it, in stream
     * order; operands are Integer for integer encodings and String for reals.
     */
    public final class DictEntry {
        public final String operator;
        public final ArrayList operands;

        public DictEntry(String operator, ArrayList operands) {
            this.operator = operator;
            this.operands = operands;
        }
    }

    /**
     * Base of the write layout: place records where the block starts, resolve fills in values that
     * depend on other blocks' positions, and write copies bytes into the output buffer. The base
     * place takes no space, so a plain block only marks a position.
     */
    public abstract class Block {
        public int offset = -1;

        public void resolve() {
        }

        public void write(byte[] buffer) {
        }

        /**
         * position is a one-element array used as a running cursor shared by all blocks of a
         * layout; subclasses that take space advance it.
         */
        public void place(int[] position) {
            this.offset = position[0];
        }
    }

    /**
     * Block whose length is fixed by size; place is final, so every such block advances the cursor
     * by exactly size bytes.
     */
    public abstract class FixedSizeBlock extends Block {
        public int value;
        public int size;

        @Override
        public final void place(int[] position) {
            int start = position[0];
            this.offset = start;
            position[0] = start + this.size;
        }
    }

    /**
     * Zero-length block whose offset serves as the base that offset blocks measure from.
     */
    public final class MarkerBlock extends Block {
    }

    /**
     * Zero-length block that, once placed, stores its distance from base into target; all blocks
     * must be placed before resolve runs, and target must be resolved before it is written.
     */
    public class OffsetBlock extends Block {
        public SizedBlock target;
        public MarkerBlock base;

        public OffsetBlock(SizedBlock target, MarkerBlock base) {
            this.target = target;
            this.base = base;
        }

        @Override
        public void resolve() {
            // Example: base placed at 100 and this block at 140 give the target the value 40.
            this.target.value = this.offset - this.base.offset;
        }
    }

    /**
     * Same as OffsetBlock but stores the distance plus one, so a block placed right at the base
     * yields 1; this matches the one-based offsets that readIndexOffsets subtracts 1 from.
     */
    public final class OffsetPlusOneBlock extends OffsetBlock {
        public OffsetPlusOneBlock(VarIntBlock target, MarkerBlock base) {
            super(target, base);
        }

        @Override
        public final void resolve() {
            this.target.value = this.offset - this.base.offset + 1;
        }
    }

    /**
     * Copies length bytes from a position in another reader into the output.
     */
    public final class StreamBlock extends Block {
        public ByteReader source;
        public int seekPos;
        public int length;

        public StreamBlock(ByteReader source, int seekPos, int length) {
            this.source = source;
            this.seekPos = seekPos;
            this.length = length;
        }

        @Override
        public final void place(int[] position) {
            int start = position[0];
            this.offset = start;
            position[0] = start + this.length;
        }

        @Override
        public final void write(byte[] buffer) {
            // Seeking moves the source reader's shared position, so later reads on that reader
            // start from seekPos plus length.
            this.source.input.getMatcherRegion().seek(this.seekPos);

            for (int index = 0; index < this.length; ++index) {
                buffer[this.offset + index] = this.source.input.readByte();
            }
        }
    }

    /**
     * Writes a fixed byte array; the array's length sets how far place advances the cursor.
     */
    public final class ByteArrayBlock extends Block {
        public byte[] data;

        public ByteArrayBlock(byte[] data) {
            this.data = data;
        }

        @Override
        public final void place(int[] position) {
            int start = position[0];
            this.offset = start;
            position[0] = start + this.data.length;
        }

        @Override
        public final void write(byte[] buffer) {
            for (int index = 0; index < this.data.length; ++index) {
                buffer[this.offset + index] = this.data[index];
            }
        }
    }

    /**
     * Fixed-size number blocks whose value an OffsetBlock may set during resolve.
     */
    public abstract class SizedBlock extends FixedSizeBlock {
    }

    // Big-endian integer of a configurable byte width.
    public final class VarIntBlock extends SizedBlock {
        public VarIntBlock(int size) {
            this.size = size;
        }

        @Override
        public final void write(byte[] buffer) {
            for (int index = 0; index < this.size; ++index) {
                // Most significant byte first: with size 3 and value 0x012345 the shifts are 16, 8
                // and 0, giving bytes 01, 23, 45; bits above size times 8 are dropped.
                buffer[this.offset + index] = (byte) (this.value >> (this.size - 1 - index) * 8 & 255);
            }
        }
    }

    /**
     * Two-byte big-endian value with no prefix; bits above 16 are dropped.
     */
    public final class Int16Block extends FixedSizeBlock {
        public Int16Block(int value) {
            this.value = value;
            this.size = 2;
        }

        @Override
        public final void write(byte[] buffer) {
            buffer[this.offset + 0] = (byte) (this.value >> 8 & 255);
            buffer[this.offset + 1] = (byte) (this.value & 255);
        }
    }

    /**
     * Five bytes: the prefix 29, which readDictEntry reads as a four-byte integer operand, then
     * the value most significant byte first.
     */
    public final class Int32Block extends FixedSizeBlock {
        public Int32Block(int value) {
            this.value = value;
            this.size = 5;
        }

        @Override
        public final void write(byte[] buffer) {
            buffer[this.offset + 0] = 29;
            buffer[this.offset + 1] = (byte) (this.value >> 24 & 255);
            buffer[this.offset + 2] = (byte) (this.value >> 16 & 255);
            buffer[this.offset + 3] = (byte) (this.value >> 8 & 255);
            buffer[this.offset + 4] = (byte) (this.value & 255);
        }
    }

    /**
     * Same five-byte form as Int32Block, but value stays 0 until an OffsetBlock sets it, so the
     * length is known before the offset is.
     */
    public final class DefaultInt32Block extends SizedBlock {
        public DefaultInt32Block() {
            this.size = 5;
        }

        @Override
        public final void write(byte[] buffer) {
            buffer[this.offset + 0] = 29;
            buffer[this.offset + 1] = (byte) (this.value >> 24 & 255);
            buffer[this.offset + 2] = (byte) (this.value >> 16 & 255);
            buffer[this.offset + 3] = (byte) (this.value >> 8 & 255);
            buffer[this.offset + 4] = (byte) (this.value & 255);
        }
    }

    /**
     * Single byte holding the low eight bits of value.
     */
    public final class Int8Block extends FixedSizeBlock {
        public Int8Block(int value) {
            this.value = value;
            this.size = 1;
        }

        @Override
        public final void write(byte[] buffer) {
            buffer[this.offset] = (byte) (this.value & 255);
        }
    }

    /**
     * Copies size bytes from offset in source into a private stream, so every later position used
     * by seek counts from the start of the font data.
     */
    public CffFont(TaggedValue source, int offset, int size) {
        source.getMatcherRegion().seek(offset);
        byte[] buffer = source.readBytes(size);
        ByteStream stream = new ByteStream(buffer, true);
        this.reader = new ByteReader(new TaggedValue(stream));
    }

    /**
     * Reads an INDEX header at offset and returns count plus one absolute positions, the last
     * being where the INDEX ends. An empty INDEX gives the single value -1, so length minus one is
     * still the entry count, zero.
     */
    public final int[] readIndexOffsets(int offset) {
        this.seek(offset);
        int count = this.reader.readInt() & '\uffff';
        int index = 0;
        if (count == 0) {
            return new int[]{-1};
        }
        // Number of bytes per stored offset, read from the byte after the count.
        short offSize = (short) (this.reader.input.readByte() & 255 & 255);
        int entryCount = count + 1;
        int[] offsets = new int[entryCount];

        for (; index < entryCount; ++index) {
            // Stored offsets count from one at the byte before the data, which begins after the
            // 2-byte count, the offSize byte and entryCount offsets. Example: INDEX at 4, count 2,
            // offSize 1, stored 1, 5, 9: data starts at 4 + 3 + 3 = 10, so the positions are 10,
            // 14 and 18.
            offsets[index] = this.reader.readUInt(offSize) + (entryCount * offSize + (offset + 2 + 1)) - 1;
        }

        return offsets;
    }

    /**
     * Returns false when the data holds other than one font, when the Top DICT INDEX has too few
     * positions, or when a charstring type other than 2 is declared; returns true otherwise.
     */
    public final boolean parse() {
        this.seek(0);
        // The header has four one-byte fields; only the third, the header size, is kept.
        this.reader.readUByte();
        this.reader.readUByte();
        short size = this.reader.readUByte();
        this.reader.readUByte();
        this.headerSize = size;
        int[] offsets = this.readIndexOffsets(size);
        this.nameOffsets = offsets;
        // The last name position is the end of the name INDEX, which is where the Top DICT INDEX
        // begins.
        this.topDictOffsets = this.readIndexOffsets(offsets[offsets.length - 1]);
        this.fonts = new CharStringInfo[this.nameOffsets.length - 1];

        for (int font = 0; font < this.fonts.length; ++font) {
            this.seek(this.nameOffsets[font]);
            this.fonts[font] = new CharStringInfo();
            StringBuilder builder = new StringBuilder();

            // Each byte becomes one char, so names are taken as single-byte text.
            for (int position = this.nameOffsets[font]; position < this.nameOffsets[font + 1]; ++position) {
                builder.append((char) this.reader.readUByte());
            }

            this.fonts[font].name = StringUtil2.toText(builder);
        }

        // Only single-font data is accepted; empty or multi-font data stops here.
        if (this.fonts.length != 1) {
            String fontName = this.fonts.length > 0 ? this.fonts[0].name : null;
            int level = ErrorCodes.level;
            return false;
        }

        // At least fonts.length + 1 positions are needed so that topDictOffsets[font + 1] below is
        // in range.
        if (this.topDictOffsets.length <= this.fonts.length) {
            return false;
        }

        for (int font = 0; font < this.fonts.length; ++font) {
            this.seek(this.topDictOffsets[font]);

            // readIntOperand reports the reader position, so entries are read until the position
            // reaches the end of this font's Top DICT.
            while (this.readIntOperand() < this.topDictOffsets[font + 1]) {
                DictEntry entry = this.readDictEntry();
                if ("Encoding".equals(entry.operator)) {
                    // Only the first operand is kept.
                    this.fonts[font].encoding = (Integer) entry.operands.get(0);
                    String fontName = this.fonts[font].name;
                    Integer encoding = (Integer) entry.operands.get(0);
                    int level = ErrorCodes.level;
                } else if ("CharstringType".equals(entry.operator)) {
                    // Any charstring type other than 2 rejects the font.
                    if (((Integer) entry.operands.get(0)).intValue() != 2) {
                        String fontName = this.fonts[font].name;
                        int level = ErrorCodes.level;
                        return false;
                    }
                } else if ("ROS".equals(entry.operator)) {
                    // A ROS entry marks the font as CID-keyed; its operands are ignored.
                    this.fonts[font].cidKeyed = true;
                }
            }
        }

        return true;
    }

    /**
     * Reads operands from the current position until an operator byte, then returns them with the
     * operator's name; the reader is left just after the operator.
     */
    public final DictEntry readDictEntry() {
        ArrayList operands = new ArrayList<>();
        String operator = null;
        boolean done = false;

        while (!done) {
            int first = this.reader.readUByte();
            Object operand;
            // One-byte integer: the byte value minus 139, covering -107 to 107; 139 gives 0.
            if (first >= 32 && first <= 246) {
                operand = first - 139;
            } else if (first >= 247 && first <= 250) {
                short second = this.reader.readUByte();
                // Two bytes, positive: 247 followed by 0 gives 108, and 250 followed by 255 gives
                // 3 * 256 + 255 + 108 = 1131.
                operand = (first - 247) * 256 + second + 108;
            } else if (first >= 251 && first <= 254) {
                short second = this.reader.readUByte();
                // Negative mirror: 251 followed by 0 gives -108, and 254 followed by 255 gives
                // -1131.
                operand = -(first - 251) * 256 - second - 108;
            } else if (first == 28) {
                // Byte 28 is followed by a 16-bit value, widened with its sign by the int cast.
                operand = (int) this.reader.input.readShort();
            } else if (first == 29) {
                // Byte 29 is followed by a 32-bit value, the form Int32Block writes.
                operand = this.reader.input.readInt();
            } else if (first == 30) {
                // Real number: packed nibbles until the end nibble.
                StringBuilder builder = new StringBuilder();
                boolean end = false;

                while (!end) {
                    short packed = this.reader.readUByte();
                    // High nibble first. Example: bytes E2 A2 5F read -, 2, ., 2, 5 and the end
                    // nibble F, giving "-2.25"; a byte is always used whole, since end is only
                    // checked between bytes.
                    int[] nibbles = new int[]{(packed & 240) >> 4, packed & 15};

                    for (int index = 0; index < 2; ++index) {
                        int nibble = nibbles[index];
                        String text;
                        switch (nibble) {
                            case 10:
                                text = ".";
                                break;
                            case 11:
                                text = "E";
                                break;
                            case 12:
                                text = "E-";
                                break;
                            case 14:
                                text = "-";
                                break;
                            default: {
                                if (nibble >= 0 && nibble <= 9) {
                                    builder.append(nibble);
                                    continue;
                                }
                                int level = ErrorCodes.level;
                            }
                            // any other nibble also ends the number
                            case 15:
                                end = true;
                                continue;
                        }
                        builder.append(text);
                    }
                }

                operand = StringUtil2.toText(builder);
            } else {
                // Bytes 0 to 21 are operators and end the entry; values not matched above, such as
                // 22 to 27, 31 and 255, are skipped without producing an operand.
                if (first >= 0 && first <= 21) {
                    if (first == 12) {
                        // Byte 12 escapes to a second byte: 12 30 maps to index 62, "ROS", and
                        // codes past the table end get a generated Undefined_12_ name.
                        int escaped = this.reader.readUByte();
                        if (escaped + 32 < operatorNames.length) {
                            operator = operatorNames[escaped + 32];
                        } else {
                            operator = "Undefined_12_" + escaped;
                        }
                    } else {
                        operator = operatorNames[first];
                    }
                    done = true;
                }
                // Skips adding an operand, both for operators and for skipped bytes.
                continue;
            }

            ListUtil.add(operand, operands);
        }

        return new DictEntry(operator, operands);
    }

    public final void seek(int offset) {
        this.reader.input.getMatcherRegion().seek(offset);
    }

    /**
     * Returns the reader's current position as an int; parse compares it with end positions.
     */
    public final int readIntOperand() {
        return (int) this.reader.input.getMatcherRegion().position();
    }

    /**
     * Returns the byte length of the INDEX at offset, not an absolute end position; an empty INDEX
     * is just its 2-byte count. The last stored offset sits after count entries, so the length is
     * the 3 header bytes plus (count + 1) * offSize plus that offset minus one. Example: count 2,
     * offSize 1, last offset 9: 3 + 3 + 8 = 14.
     */
    public final int getIndexEnd(int offset) {
        this.seek(offset);
        int count = this.reader.readInt() & '\uffff';
        if (count == 0) {
            return 2;
        } else {
            short offSize = this.reader.readUByte();
            this.seek(count * offSize + (offset + 2 + 1));
            int lastOffset = this.reader.readUInt(offSize);
            return (count + 1) * offSize + 3 + lastOffset - 1;
        }
    }
}
