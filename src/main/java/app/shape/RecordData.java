/*
 * Builds fixed-layout binary records. Each constructor or loader sets typeCode, sets optionBits to
 * the payload length and fills data to match. Integers are encoded with DocUtils.intToBytes, and
 * only the leading 2 or 4 bytes of each are copied into set positions; any byte not written stays
 * zero.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordData extends PrefixedRecord {

  /**
   * Four-byte payload with the value in byte 2.
   */
  public RecordData(byte value) {
    typeCode = (short) 4146;
    optionBits = (short) 4;
    data = new byte[4];
    data[2] = value;
  }

  /**
   * Sets bit 0x04 of byte 0 when hidden; a bit set earlier is never cleared here.
   */
  public final void writeFlags(ObjectState state) {
    if (state.hidden) {
      data[0] |= 0x1 << 2;
    }
  }

  /**
   * Ten-byte payload: endY, endX, x and y as two bytes each at offsets 0, 2, 4 and 6, then mode at
   * 8; byte 9 stays zero.
   */
  public final void loadBounds(SheetPane path) {
    optionBits = (short) 10;
    data = new byte[10];
    System.arraycopy(DocUtils.intToBytes(path.endY), 0, data, 0, 2);
    System.arraycopy(DocUtils.intToBytes(path.endX), 0, data, 2, 2);
    System.arraycopy(DocUtils.intToBytes(path.x), 0, data, 4, 2);
    System.arraycopy(DocUtils.intToBytes(path.y), 0, data, 6, 2);
    data[8] = path.mode;
  }

  /**
   * Payload is 8 header bytes, then the name bytes, then either record.data or, when there is none
   * and the name table count is 0, two zero bytes. For a name whose compact form is 5 bytes, with
   * no data and count 0, the length is 8 + 5 + 2 = 15.
   */
  public final void loadHyperlink(ExternalNameEncoder encoder) {
    // This local shadows the field; the finished record goes into this.data.
    byte[] bytes;

    if (encoder.isFunctionName()) {
      bytes = new byte[1];
      bytes[0] = (byte) encoder.status;
    } else {
      bytes = OfficeMathUtil.toCompactBytes(encoder.buffer.name);
    }

    optionBits = (short) (8 + bytes.length);

    RecordBuffer record = encoder.buffer;
    
    if (record.data != null) {
      optionBits += (short) record.data.length;
    } else if (encoder.nameTable.count == 0) {
      optionBits += 2;
    }

    this.data = new byte[optionBits];

    System.arraycopy(DocUtils.intToBytes(record.length), 0, this.data, 0, 2);
    // pendingCount takes four bytes, offsets 2 to 5, so the name flag bytes start at 6.
    System.arraycopy(
        DocUtils.intToBytes(encoder.pendingCount), 0, this.data, 2, 4);

    if (encoder.isFunctionName()) {
      this.data[6] = 1;
    } else {
      this.data[6] = (byte) encoder.buffer.name.length();
      // Byte 7 is 0 when the compact form has as many bytes as the name has characters, and 1
      // otherwise.
      this.data[7] = (byte)
          ((bytes.length == encoder.buffer.name.length()) ? 0 : 1);
    }

    System.arraycopy(bytes, 0, this.data, 8, bytes.length);
    
    if (record.data != null) {
      System.arraycopy(
          record.data, 0, this.data, bytes.length + 8, record.data.length);
    }
  }

  /**
   * Same ten-byte layout as loadBounds.
   */
  public final void loadRect(SheetPane path) {
    optionBits = (short) 10;
    data = new byte[10];
    System.arraycopy(DocUtils.intToBytes(path.endY), 0, data, 0, 2);
    System.arraycopy(DocUtils.intToBytes(path.endX), 0, data, 2, 2);
    System.arraycopy(DocUtils.intToBytes(path.x), 0, data, 4, 2);
    System.arraycopy(DocUtils.intToBytes(path.y), 0, data, 6, 2);
    data[8] = path.mode;
  }

  /**
   * Value in bytes 0 to 1, with the constant 100 in byte 2.
   */
  public RecordData(int value) {
    typeCode = (short) 160;
    optionBits = (short) 4;
    data = new byte[4];
    System.arraycopy(DocUtils.intToBytes(value), 0, data, 0, 2);
    data[2] = 100;
  }
  
  /**
   * Sets only typeCode: 65 for type 2, 35 for any other type.
   */
  public RecordData(int type, int length) {
    switch (type) {
      default:
        typeCode = (short) 35;
        break;
      case 2:
        typeCode = (short) 65;
        break;
    }
  }

  /**
   * Bytes 0 and 1 repeat typeCode 2192 (0x0890) low byte first. The mapped type goes in bytes 12
   * to 15, level in 16 to 19 and index in 20 to 23. Positions 28 and 29 replace the mapped type
   * with 7 and 2.
   */
  public RecordData(NodeReference node) {
    typeCode = (short) 2192;
    optionBits = (short) 24;
    data = new byte[optionBits];
    data[0] = (byte) 0x90;
    data[1] = (byte) 0x08;

    int type = CellStyleMapper.mapStyleElementFromCode(node.position);

    switch (node.position) {
      case 28:
        type = 7;
        break;
      case 29:
        type = 2;
        break;
    }

    System.arraycopy(DocUtils.intToBytes(type), 0, data, 12, 4);
    System.arraycopy(DocUtils.intToBytes(node.level), 0, data, 16, 4);
    System.arraycopy(DocUtils.intToBytes(node.index), 0, data, 20, 4);
  }

  public RecordData(WindowSettings settings) {
    typeCode = (short) 61;
    optionBits = (short) 18;
    data = new byte[18];

    System.arraycopy(
        DocUtils.intToBytes(settings.gridSpacing), 0, data, 0, 2);
    System.arraycopy(
        DocUtils.intToBytes(settings.tabSpacing), 0, data, 2, 2);
    System.arraycopy(
        DocUtils.intToBytes(settings.windowHeight), 0, data, 4, 2);
    System.arraycopy(
        DocUtils.intToBytes(settings.windowWidth), 0, data, 6, 2);

    // The tabRatio copy below overwrites bytes 16 and 17, so of these three constants only byte 14
    // is kept.
    data[14] = (byte) 1;
    data[16] = (byte) 0x58;
    data[17] = (byte) 2;

    System.arraycopy(
        DocUtils.intToBytes(settings.yPosition), 0, data, 10, 2);
    System.arraycopy(
        DocUtils.intToBytes(settings.firstSheet), 0, data, 12, 2);
    System.arraycopy(
        DocUtils.intToBytes(settings.tabRatio), 0, data, 16, 2);

    // Byte 8 holds the flags: 0x01 when xPosition is nonzero, 0x02 hidden, 0x08 vertical scroll,
    // 0x10 visible, 0x20 horizontal scroll. A hidden and visible window gives 0x12.
    if (settings.xPosition != 0) {
      data[8] |= 0x01;
    }

    if (settings.hidden) {
      data[8] |= 0x02;
    }

    if (settings.showVerticalScroll) {
      data[8] |= 0x08;
    }

    if (settings.visible) {
      data[8] |= 0x10;
    }

    if (settings.showHorizontalScroll) {
      data[8] |= 0x20;
    }
  }
}
