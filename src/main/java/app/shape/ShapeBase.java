package app.shape;

import app.control.ControlContainer;
import app.control.ControlInfo;
import app.emf.DataWriter;
import app.io.ByteStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Base for control shapes that serialize into property records. Subclasses map logical flag
 * indices to mask bits through getFlagBit, and getType selects the record layout used in toBytes.
 */
public abstract class ShapeBase {

  public Object parent;
  public Object data;

  public int flags;
  public Serializable name;

  public Object font;

  public ShapeBase(PointInt pointInt) {
    this.parent = pointInt;
  }

  public abstract void writeTo(DataWriter data) throws UnsupportedEncodingException;

  /**
   * Type 11 returns the stored bytes unchanged. Every other type writes the 16-byte name, then a
   * layout chosen by type in which each value appears only when its flag is set. An unlisted type
   * writes the name bytes alone.
   */
  public byte[] toBytes() {
    RecordStream2 stream = new RecordStream2(this);
    if (getType() != 11) {
      stream.out = new ByteStream();
      stream.pendingExtras = new ArrayList<>();
      stream.pendingStreams = new ArrayList<>();
      // padding buffers of 1, 2 and 3 bytes
      byte[][] padding = new byte[4][];
      // The array is indexed by pad length, and slot 0 stays null.
      stream.padding = padding;
      padding[1] = new byte[1];
      padding[2] = new byte[2];
      padding[3] = new byte[3];
      // 16-byte identifier
      stream.out.write((byte[]) stream.shape.name, 0, 16);
      switch (stream.shape.getType()) {
        case 0:
        case 7: {
          ShapeData props = (ShapeData) stream.shape.data;
          // Values follow the mask in this exact order, so moving a branch changes the record
          // layout.
          stream.beginBlock();
          stream.writeInt(stream.shape.flags);
          if (stream.shape.hasFlag(3)) {
            stream.writeInt(props.foreColor);
          }
          if (stream.shape.hasFlag(4)) {
            stream.writeInt(props.backColor);
          }
          if (stream.shape.hasFlag(14)) {
            stream.writeInt(props.propertyBits);
          }
          if (stream.shape.hasFlag(16)) {
            stream.writeString(props.caption);
          }
          if (stream.shape.hasFlag(12)) {
            stream.writeInt(props.picturePosition);
          }
          if (stream.shape.hasFlag(8)) {
            stream.writeSize();
          }
          if (stream.shape.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          // Border values belong only to type 7. Type 0 skips them even when their flags are set.
          if (stream.shape.getType() == 7) {
            if (stream.shape.hasFlag(2)) {
              stream.writeInt(props.borderColor);
            }
            if (stream.shape.hasFlag(1)) {
              // The value is masked to its low byte and then stored as 16 bits, so a byte of -1 is
              // written as 255.
              stream.writeShort((short) (props.borderStyle & 0xff));
            }
            if (stream.shape.hasFlag(7)) {
              stream.writeShort((short) (props.specialEffect & 0xff));
            }
          }
          if (stream.shape.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.shape.hasFlag(0)) {
            stream.writeShort((short) props.accelerator);
          }
          if (stream.shape.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          // The same closing sequence ends every layout: pad the block, add the extra data, close
          // the block, then write the stream data and the text properties after it.
          stream.alignBlock();
          stream.writeExtraData();
          stream.endBlock();
          stream.writeStreamData();
          stream.writeTextProps();
          break;
        }
        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 9: {
          MorphControlData props = (MorphControlData) stream.shape.data;
          stream.beginBlock();
          // flag 41 is written as a separate word after the mask
          int mask = stream.shape.flags;
          // For example, if flag 41 is set, the first word is the mask with that bit cleared and
          // the second word is 1.
          int groupNameBit = MorphControlData.flagBitOf(41);
          int hasGroupName;
          if ((mask & groupNameBit) != 0) {
            mask &= ~groupNameBit;
            hasGroupName = 1;
          } else {
            hasGroupName = 0;
          }
          stream.writeInt(mask);
          stream.writeInt(hasGroupName);
          if (stream.shape.hasFlag(14)) {
            stream.writeInt(props.propertyBits);
          }
          if (stream.shape.hasFlag(4)) {
            stream.writeInt(props.backColor);
          }
          if (stream.shape.hasFlag(3)) {
            stream.writeInt(props.foreColor);
          }
          if (stream.shape.hasFlag(25)) {
            stream.writeInt(props.maxLength);
          }
          if (stream.shape.hasFlag(1)) {
            stream.writeByte(props.borderStyle);
          }
          if (stream.shape.hasFlag(26)) {
            stream.writeByte(props.scrollBars);
          }
          if (stream.shape.hasFlag(27)) {
            stream.writeByte(props.displayStyle);
          }
          if (stream.shape.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.shape.hasFlag(8)) {
            stream.writeSize();
          }
          if (stream.shape.hasFlag(28)) {
            stream.writeShort((short) props.passwordChar);
          }
          if (stream.shape.hasFlag(29)) {
            stream.writeInt(props.listWidth);
          }
          if (stream.shape.hasFlag(30)) {
            stream.writeShort((short) props.boundColumn);
          }
          if (stream.shape.hasFlag(31)) {
            stream.writeShort((short) props.textColumn);
          }
          if (stream.shape.hasFlag(32)) {
            stream.writeShort((short) props.columnCount);
          }
          if (stream.shape.hasFlag(33)) {
            stream.writeShort((short) props.listRows);
          }
          if (stream.shape.hasFlag(34)) {
            stream.writeShort((short) props.columnInfoCount);
          }
          if (stream.shape.hasFlag(35)) {
            stream.writeByte(props.matchEntry);
          }
          if (stream.shape.hasFlag(36)) {
            stream.writeByte(props.listStyle);
          }
          if (stream.shape.hasFlag(37)) {
            stream.writeByte(props.showDropButtonWhen);
          }
          if (stream.shape.hasFlag(38)) {
            stream.writeByte(props.dropButtonStyle);
          }
          if (stream.shape.hasFlag(39)) {
            stream.writeByte(props.multiSelect);
          }
          if (stream.shape.hasFlag(40)) {
            stream.writeString(props.value);
          }
          if (stream.shape.hasFlag(16)) {
            stream.writeString(props.caption);
          }
          if (stream.shape.hasFlag(12)) {
            stream.writeInt(props.picturePosition);
          }
          if (stream.shape.hasFlag(2)) {
            stream.writeInt(props.borderColor);
          }
          if (stream.shape.hasFlag(7)) {
            // This is written as a full int here, not as the 16-bit form used by type 7.
            stream.writeInt(props.specialEffect & 0xff);
          }
          if (stream.shape.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          if (stream.shape.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.shape.hasFlag(0)) {
            stream.writeShort((short) props.accelerator);
          }
          // This tests the unmodified shape flags, so the group name is written even though its
          // bit was cleared from the written mask.
          if (stream.shape.hasFlag(41)) {
            stream.writeString(props.groupName);
          }
          stream.alignBlock();
          stream.writeExtraData();
          stream.endBlock();
          stream.writeStreamData();
          stream.writeTextProps();
          // A second block follows only when a column width is set (not -1) and bit 0 of the
          // column mask is on.
          MorphControlData columnProps = (MorphControlData) stream.shape.data;
          if (columnProps.columnWidth != -1 && (columnProps.columnInfoMask & 1) != 0) {
            stream.beginBlock();
            stream.writeInt(columnProps.columnInfoMask);
            stream.writeInt(columnProps.columnWidth);
            stream.endBlock();
          }
          break;
        }
        case 5:
        case 10: {
          SpinControlData props = (SpinControlData) stream.shape.data;
          stream.beginBlock();
          stream.writeInt(stream.shape.flags);
          if (stream.shape.hasFlag(3)) {
            stream.writeInt(props.foreColor);
          }
          if (stream.shape.hasFlag(4)) {
            stream.writeInt(props.backColor);
          }
          if (stream.shape.hasFlag(14)) {
            stream.writeInt(props.propertyBits);
          }
          if (stream.shape.hasFlag(8)) {
            stream.writeSize();
          }
          // Types 5 and 10 place mousePointer at different points: type 10 writes it here, type 5
          // near the end.
          if (stream.shape.getType() == 10 && stream.shape.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.shape.hasFlag(43)) {
            stream.writeInt(props.minimum);
          }
          if (stream.shape.hasFlag(44)) {
            stream.writeInt(props.maximum);
          }
          if (stream.shape.hasFlag(45)) {
            stream.writeInt(props.position);
          }
          if (stream.shape.hasFlag(46)) {
            stream.writeInt(props.prevEnabled);
          }
          if (stream.shape.hasFlag(47)) {
            stream.writeInt(props.nextEnabled);
          }
          if (stream.shape.hasFlag(48)) {
            stream.writeInt(props.smallChange);
          }
          if (stream.shape.getType() == 10 && stream.shape.hasFlag(49)) {
            stream.writeInt(props.largeChange);
          }
          if (stream.shape.hasFlag(50)) {
            byte orientation = props.orientation;
            // An orientation of 3 is written as -1. Other values are written as their unsigned
            // byte.
            stream.writeInt(orientation == 3 ? -1 : orientation & 0xff);
          }
          if (stream.shape.getType() == 10 && stream.shape.hasFlag(51)) {
            stream.writeShort((short) props.proportionalThumb);
          }
          if (stream.shape.hasFlag(52)) {
            stream.writeInt(props.delay);
          }
          if (stream.shape.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          if (stream.shape.getType() == 5 && stream.shape.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          stream.alignBlock();
          stream.writeExtraData();
          stream.endBlock();
          stream.writeStreamData();
          stream.writeTextProps();
          break;
        }
        // Type 8 ends after the stream data and writes no text properties.
        case 8: {
          ShapeData props = (ShapeData) stream.shape.data;
          stream.beginBlock();
          stream.writeInt(stream.shape.flags);
          if (stream.shape.hasFlag(2)) {
            stream.writeInt(props.borderColor);
          }
          if (stream.shape.hasFlag(4)) {
            stream.writeInt(props.backColor);
          }
          if (stream.shape.hasFlag(1)) {
            stream.writeByte(props.borderStyle);
          }
          if (stream.shape.hasFlag(5)) {
            stream.writeByte(props.mousePointer);
          }
          if (stream.shape.hasFlag(6)) {
            stream.writeByte(props.pictureSizeMode);
          }
          if (stream.shape.hasFlag(7)) {
            stream.writeByte(props.specialEffect);
          }
          if (stream.shape.hasFlag(8)) {
            stream.writeSize();
          }
          if (stream.shape.hasFlag(9)) {
            stream.writePicture(props.picture);
          }
          if (stream.shape.hasFlag(10)) {
            stream.writeByte(props.pictureAlignment);
          }
          if (stream.shape.hasFlag(14)) {
            stream.writeInt(props.propertyBits);
          }
          if (stream.shape.hasFlag(15)) {
            stream.writePicture(props.mouseIcon);
          }
          stream.alignBlock();
          stream.writeExtraData();
          stream.endBlock();
          stream.writeStreamData();
          break;
        }
        default:
          break;
      }
      return stream.out.toByteArray();
    }
    // For type 11 the shape must be a ByteTile.
    return ((ByteTile) stream.shape).meta;
  }

  /**
   * This creates a default font on first use and caches it in font. The book is null when there is
   * no parent.
   */
  public final Font getFont() {
    if (font == null) {
      PointInt owner = (PointInt) parent;
      Workbook3 book = owner == null ? null : owner.document.book;
      Font created = new Font(book, (PointInt) parent, false);
      font = created;
      created.fontName = "MS Sans Serif";
      created.fontSize = 1;
      created.fontFamily = 1;
    }
    return (Font) font;
  }

  public abstract int getType();

  /**
   * The flag mask starts empty, so hasFlag is false for every index until flags are assigned.
   */
  public ShapeBase(ControlContainer container, String name, ControlInfo info, int[] fontData) {
    this.parent = container;
    this.name = name;
    this.flags = 0;
    this.data = info;
    this.font = fontData;
  }

  public abstract int getFlagBit(int index);

  /**
   * Returns true when the mask bit that getFlagBit maps from logical index i is set.
   */
  public final boolean hasFlag(int i) {
    return (flags & getFlagBit(i)) != 0;
  }
}
