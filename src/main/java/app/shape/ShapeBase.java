/*
 * Base class for control shapes that serialize to a binary property record. Each instance holds a
 * parent, a type-specific property object, a flag mask, a name used as a 16-byte identifier, and a
 * font slot. toBytes uses the subclass's getType to choose which property fields are written and
 * in what order. Each optional field is guarded by hasFlag, which maps a logical flag index to a
 * mask bit through the subclass's getFlagBit. writeTo appends the record to a ByteStream, and
 * getFont replaces the font slot with a CellStyle on first use.
 */
package app.shape;

import app.chart.geom.Font;
import app.io.ByteStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public abstract class ShapeBase {

  /**
   * Declared as Object, but getFont casts it to SheetShape, so a non-null value of any other type
   * throws ClassCastException there.
   */
  public Object parent;
  /**
   * Holds the type-specific property object. toBytes reads it through the writer's context with a
   * cast chosen by getType.
   */
  public Object data;

  /**
   * Tested bit by bit in hasFlag. An optional field is written only when its mapped bit is set
   * here.
   */
  public int flags;
  /**
   * Typed as Serializable, but the second constructor stores a byte[] here, and toBytes casts the
   * context's name back to byte[] to write its first 16 bytes.
   */
  public Serializable name;

  /**
   * Holds the int[] passed to the second constructor, or null. getFont replaces any value that is
   * not a CellStyle.
   */
  public Object font;

  /**
   * Only parent is set: data, name and font stay null and flags stays 0.
   */
  public ShapeBase(SheetShape pointInt) {
    this.parent = pointInt;
  }

  /** Writes the control's property record (toBytes) to data. */
  public void writeTo(ByteStream data) throws UnsupportedEncodingException {
    // toBytes builds the whole record in memory, and it is then written in one call.
    byte[] bytes = toBytes();
    data.write(bytes, 0, bytes.length);
  }

  /**
   * Builds one record in a fresh ControlStreamWriter. Type 11 skips all of the building and
   * returns the context's stored data2 bytes. Every other type gets the 16-byte identifier, and a
   * type with no case below gets only those 16 bytes.
   */
  public byte[] toBytes() {
    ControlStreamWriter stream = new ControlStreamWriter(this);
    if (getType() != 11) {
      stream.out = new ByteStream();
      stream.extras = new ArrayList<>();
      stream.blocks = new ArrayList<>();
      // padding buffers of 1, 2 and 3 bytes
      byte[][] padding = new byte[4][];
      stream.padBlocks = padding;
      // Slot 0 stays null. Only padding remainders 1 to 3 get a buffer.
      padding[1] = new byte[1];
      padding[2] = new byte[2];
      padding[3] = new byte[3];
      // 16-byte identifier
      stream.out.write((byte[]) stream.context.name, 0, 16);
      // Within each case the hasFlag checks run in a fixed order, and that order is the byte
      // layout, so reordering them changes the output. Each case ends with alignPadding,
      // writeExtras, writeEnd and flushBlocks.
      switch (stream.context.getType()) {
        case 0:
        case 7: {
          ControlProperties props = (ControlProperties) stream.context.data;
          stream.writeStart();
          // The full mask is written unchanged here, whereas types 1 to 9 split flag 41 off into
          // its own word.
          stream.writeAlignedInt(stream.context.flags);
          if (stream.context.hasFlag(3)) {
            stream.writeAlignedInt(props.foreColor);
          }
          if (stream.context.hasFlag(4)) {
            stream.writeAlignedInt(props.backColor);
          }
          if (stream.context.hasFlag(14)) {
            stream.writeAlignedInt(props.propertyBits);
          }
          if (stream.context.hasFlag(16)) {
            stream.writeString(props.caption);
          }
          if (stream.context.hasFlag(12)) {
            stream.writeAlignedInt(props.picturePosition);
          }
          if (stream.context.hasFlag(8)) {
            stream.writeSizes();
          }
          if (stream.context.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          // Only type 7 adds border colour, border style and special effect, placed between the
          // mouse pointer and the picture.
          if (stream.context.getType() == 7) {
            if (stream.context.hasFlag(2)) {
              stream.writeAlignedInt(props.borderColor);
            }
            if (stream.context.hasFlag(1)) {
              // The & 0xff keeps the low byte in the range 0 to 255 before narrowing, so -1 is
              // written as 255.
              stream.writeShort((short) (props.borderStyle & 0xff));
            }
            if (stream.context.hasFlag(7)) {
              stream.writeShort((short) (props.specialEffect & 0xff));
            }
          }
          if (stream.context.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.context.hasFlag(0)) {
            stream.writeShort((short) props.accelerator);
          }
          if (stream.context.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          stream.alignPadding();
          stream.writeExtras();
          stream.writeEnd();
          stream.flushBlocks();
          // writeBody follows flushBlocks in every case except type 8.
          stream.writeBody();
          break;
        }
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 9: {
          ExtendedControlData props = (ExtendedControlData) stream.context.data;
          stream.writeStart();
          // flag 41 is written as a separate word after the mask
          int mask = stream.context.flags;
          // Example: if flagBitOf(41) returned 0x4 and flags were 0x7, the mask written would be
          // 0x3 and the following word 1. With that bit clear, the following word is 0.
          int groupNameBit = ExtendedControlData.flagBitOf(41);
          int hasGroupName;
          if ((mask & groupNameBit) != 0) {
            mask &= ~groupNameBit;
            hasGroupName = 1;
          } else {
            hasGroupName = 0;
          }
          stream.writeAlignedInt(mask);
          stream.writeAlignedInt(hasGroupName);
          // These fields come in a different order from types 0 and 7: property bits first, then
          // back colour, then fore colour.
          if (stream.context.hasFlag(14)) {
            stream.writeAlignedInt(props.propertyBits);
          }
          if (stream.context.hasFlag(4)) {
            stream.writeAlignedInt(props.backColor);
          }
          if (stream.context.hasFlag(3)) {
            stream.writeAlignedInt(props.foreColor);
          }
          if (stream.context.hasFlag(25)) {
            stream.writeAlignedInt(props.maxLength);
          }
          if (stream.context.hasFlag(1)) {
            stream.writeByte(props.borderStyle);
          }
          if (stream.context.hasFlag(26)) {
            stream.writeByte(props.scrollBars);
          }
          if (stream.context.hasFlag(27)) {
            stream.writeByte(props.displayStyle);
          }
          if (stream.context.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.context.hasFlag(8)) {
            stream.writeSizes();
          }
          if (stream.context.hasFlag(28)) {
            stream.writeShort((short) props.passwordChar);
          }
          if (stream.context.hasFlag(29)) {
            stream.writeAlignedInt(props.listWidth);
          }
          if (stream.context.hasFlag(30)) {
            stream.writeShort((short) props.boundColumn);
          }
          if (stream.context.hasFlag(31)) {
            stream.writeShort((short) props.textColumn);
          }
          if (stream.context.hasFlag(32)) {
            stream.writeShort((short) props.columnCount);
          }
          if (stream.context.hasFlag(33)) {
            stream.writeShort((short) props.listRows);
          }
          if (stream.context.hasFlag(34)) {
            stream.writeShort((short) props.columnInfoCount);
          }
          if (stream.context.hasFlag(35)) {
            stream.writeByte(props.matchEntry);
          }
          if (stream.context.hasFlag(36)) {
            stream.writeByte(props.listStyle);
          }
          if (stream.context.hasFlag(37)) {
            stream.writeByte(props.showDropButtonWhen);
          }
          if (stream.context.hasFlag(38)) {
            stream.writeByte(props.dropButtonStyle);
          }
          if (stream.context.hasFlag(39)) {
            stream.writeByte(props.multiSelect);
          }
          if (stream.context.hasFlag(40)) {
            stream.writeString(props.value);
          }
          if (stream.context.hasFlag(16)) {
            stream.writeString(props.caption);
          }
          if (stream.context.hasFlag(12)) {
            stream.writeAlignedInt(props.picturePosition);
          }
          if (stream.context.hasFlag(2)) {
            stream.writeAlignedInt(props.borderColor);
          }
          if (stream.context.hasFlag(7)) {
            // Written as a full aligned int in the range 0 to 255, whereas types 0 and 7 write
            // this field as a short.
            stream.writeAlignedInt(props.specialEffect & 0xff);
          }
          if (stream.context.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          if (stream.context.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.context.hasFlag(0)) {
            stream.writeShort((short) props.accelerator);
          }
          // hasFlag tests the full flags, not the stripped mask, so the group name string is still
          // written when its bit is set.
          if (stream.context.hasFlag(41)) {
            stream.writeString(props.groupName);
          }
          stream.alignPadding();
          stream.writeExtras();
          stream.writeEnd();
          stream.flushBlocks();
          stream.writeBody();
          // A second start/end block, holding the column info mask and the column width, is
          // written only when columnWidth is not -1 and bit 0 of columnInfoMask is set. This block
          // gets no padding, extras or flush.
          ExtendedControlData columnProps = (ExtendedControlData) stream.context.data;
          if (columnProps.columnWidth != -1 && (columnProps.columnInfoMask & 1) != 0) {
            stream.writeStart();
            stream.writeAlignedInt(columnProps.columnInfoMask);
            stream.writeAlignedInt(columnProps.columnWidth);
            stream.writeEnd();
          }
          break;
        }
        case 5:
        case 10: {
          TableProperties props = (TableProperties) stream.context.data;
          stream.writeStart();
          stream.writeAlignedInt(stream.context.flags);
          if (stream.context.hasFlag(3)) {
            stream.writeAlignedInt(props.foreColor);
          }
          if (stream.context.hasFlag(4)) {
            stream.writeAlignedInt(props.backColor);
          }
          if (stream.context.hasFlag(14)) {
            stream.writeAlignedInt(props.propertyBits);
          }
          if (stream.context.hasFlag(8)) {
            stream.writeSizes();
          }
          // Type 10 writes the mouse pointer here, right after the sizes. Type 5 writes it last,
          // after the mouse icon.
          if (stream.context.getType() == 10 && stream.context.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.context.hasFlag(43)) {
            stream.writeAlignedInt(props.minimum);
          }
          if (stream.context.hasFlag(44)) {
            stream.writeAlignedInt(props.maximum);
          }
          if (stream.context.hasFlag(45)) {
            stream.writeAlignedInt(props.position);
          }
          if (stream.context.hasFlag(46)) {
            stream.writeAlignedInt(props.prevEnabled);
          }
          if (stream.context.hasFlag(47)) {
            stream.writeAlignedInt(props.nextEnabled);
          }
          if (stream.context.hasFlag(48)) {
            stream.writeAlignedInt(props.smallChange);
          }
          // Large change and proportional thumb are written only for type 10.
          if (stream.context.getType() == 10 && stream.context.hasFlag(49)) {
            stream.writeAlignedInt(props.largeChange);
          }
          if (stream.context.hasFlag(50)) {
            byte orientation = props.orientation;
            // Orientation 3 is written as -1. Any other value is written as its unsigned byte, so
            // 1 stays 1 and (byte) -2 becomes 254.
            stream.writeAlignedInt(orientation == 3 ? -1 : orientation & 0xff);
          }
          if (stream.context.getType() == 10 && stream.context.hasFlag(51)) {
            stream.writeShort((short) props.proportionalThumb);
          }
          if (stream.context.hasFlag(52)) {
            stream.writeAlignedInt(props.delay);
          }
          if (stream.context.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          if (stream.context.getType() == 5 && stream.context.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          stream.alignPadding();
          stream.writeExtras();
          stream.writeEnd();
          stream.flushBlocks();
          stream.writeBody();
          break;
        }
        case 8: {
          ControlProperties props = (ControlProperties) stream.context.data;
          stream.writeStart();
          stream.writeAlignedInt(stream.context.flags);
          if (stream.context.hasFlag(2)) {
            stream.writeAlignedInt(props.borderColor);
          }
          if (stream.context.hasFlag(4)) {
            stream.writeAlignedInt(props.backColor);
          }
          if (stream.context.hasFlag(1)) {
            stream.writeByte(props.borderStyle);
          }
          if (stream.context.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.context.hasFlag(6)) {
            stream.writeByte(props.pictureSizeMode);
          }
          if (stream.context.hasFlag(7)) {
            stream.writeByte(props.specialEffect);
          }
          if (stream.context.hasFlag(8)) {
            stream.writeSizes();
          }
          if (stream.context.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.context.hasFlag(10)) {
            stream.writeByte(props.pictureAlignment);
          }
          if (stream.context.hasFlag(14)) {
            stream.writeAlignedInt(props.propertyBits);
          }
          if (stream.context.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          stream.alignPadding();
          stream.writeExtras();
          stream.writeEnd();
          stream.flushBlocks();
          break;
        }
        default:
          break;
      }
      return stream.out.toByteArray();
    }
    // Reached only for type 11. The context must be a drawing.BinaryDataShape here, or the cast
    // throws.
    return ((drawing.BinaryDataShape) stream.context).data2;
  }

  /**
   * Creates the style once. A null or int[] font is discarded, and the new style's workbook is
   * null when the parent or its container is null. Later calls return the same stored instance.
   */
  public final CellStyle getFont() {
    if (!(font instanceof CellStyle)) {
      SheetShape owner = (SheetShape) parent;
      Workbook3 book = owner == null || owner.container == null ? null : owner.container.workbook;
      CellStyle created = new CellStyle(book, parent, false);
      font = created;
      created.fontName = "MS Sans Serif";
      created.fontSize = 1;
      created.family = 1;
    }
    return (CellStyle) font;
  }

  /**
   * The value selects the branch in toBytes, and 11 returns the stored bytes instead of building a
   * record.
   */
  public abstract int getType();

  /**
   * flags starts at 0, so hasFlag is false for every index until bits are set.
   */
  public ShapeBase(SheetShape container, byte[] name, Object info, int[] fontData) {
    this.parent = container;
    this.name = name;
    this.flags = 0;
    this.data = info;
    this.font = fontData;
  }

  /**
   * Maps a logical flag index to its mask bit. A result of 0 makes hasFlag false for that index.
   */
  public abstract int getFlagBit(int index);

  public final boolean hasFlag(int i) {
    return (flags & getFlagBit(i)) != 0;
  }

  /** The mask bit whose logical flag index flagOfBit lists at that bit's place; 0 for an index it doesn't list. */
  protected static int maskBitOf(int[] flagOfBit, int index) {
    // Scans from bit 0 upward and returns the first match, so a duplicated index maps to its
    // lowest bit. For example, flagOfBit {3, 4, 14} with index 14 gives 1 << 2 = 4. A negative
    // index never matches and gives 0. Java takes int shift counts mod 32, so an entry at position
    // 32 would give 1 again.
    for (int bit = 0; bit < flagOfBit.length; bit++) {
      if (index >= 0 && flagOfBit[bit] == index) {
        return 1 << bit;
      }
    }
    return 0;
  }
}
