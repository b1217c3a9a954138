/*
 * Builds fixed-layout binary records made of typeCode, optionBits and a data body, with the layout
 * chosen by which constructor ran. kind records that choice, and setIndex and setChartType read
 * it. Kind 0 writes raw values at fixed offsets, while any other kind also writes marker bytes.
 * The StyleCatalog constructor builds a variable-length body from two optional names.
 */
package app.shape;

import app.util.DocUtils;

public final class TableHeader extends PrefixedRecord {
    public final int kind;

    /**
     * Kind 1 record with a 2-byte body whose first byte is b and whose second byte is 0.
     */
    public TableHeader(byte b) {
        super();
        this.kind = 1;
        this.typeCode = (short) 4197;
        this.optionBits = (short) 2;
        byte[] bytes = new byte[2];
        this.data = bytes;
        bytes[0] = b;
    }

    public final void setIndex(int index) {
        switch (this.kind) {
            case 0:
                // Kind 0 stores the first two bytes of intToBytes(index) at bytes 2-3.
                byte[] indexBytes = DocUtils.intToBytes(index);
                System.arraycopy(indexBytes, 0, this.data, 2, 2);
                break;
            default:
                // Other kinds set bytes 0-1 to -1, the index at bytes 2-3 and 1 at byte 4. That
                // needs a body of at least 5 bytes, which the 8-byte bodies provide.
                byte[] bytes = this.data;
                bytes[0] = -1;
                bytes[1] = -1;
                byte[] indexBytes2 = DocUtils.intToBytes(index);
                System.arraycopy(indexBytes2, 0, this.data, 2, 2);
                this.data[4] = 1;
                break;
        }
    }

    /**
     * Kind 0 stores the type at bytes 0-1. For other kinds, the listed types throw
     * SheetStateException with code 6, and any other type only sets bytes 4-5 to -3 and -1 without
     * storing the type value. Example: type 12 passes and type 14 throws.
     */
    public final void setChartType(int chartType) {
        switch (this.kind) {
            case 0:
                byte[] typeBytes = DocUtils.intToBytes(chartType);
                System.arraycopy(typeBytes, 0, this.data, 0, 2);
                break;
            default:
                switch (chartType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                        throw new SheetStateException(6, "Invalid chart type.");
                    default:
                        byte[] bytes = this.data;
                        bytes[4] = -3;
                        bytes[5] = -1;
                        break;
                }
        }
    }

    /**
     * Kind 3 gets type code 4102 and every other kind gets 128; both start with an 8-byte zeroed
     * body.
     */
    public TableHeader(int kind) {
        super();
        this.kind = kind;
        if (kind == 3) {
            this.typeCode = (short) 4102;
            this.optionBits = (short) 8;
            this.data = new byte[8];
        } else {
            this.typeCode = (short) 128;
            this.optionBits = (short) 8;
            this.data = new byte[8];
        }
    }

    /**
     * The size is 20 fixed bytes plus two per character of each name that is present. Bytes 0-1
     * are -114 and 8, bytes 12-15 hold the catalog size plus 144, and bytes 16 and 18 hold the two
     * character counts. The names follow from offset 20. Example: name "Ab" and default "X" give
     * 26 bytes, with the default name at 24.
     */
    public TableHeader(StyleCatalog styleCatalog) {
        super();
        this.kind = 2;
        this.typeCode = (short) 2190;
        this.optionBits = (short) 20;
        if (styleCatalog.getName() != null) {
            this.optionBits = (short) (this.optionBits + (styleCatalog.getName().length() * 2));
        }
        if (styleCatalog.defaultStyleName != null) {
            this.optionBits = (short) (this.optionBits + (styleCatalog.defaultStyleName.length() * 2));
        }
        byte[] bytes = new byte[this.optionBits];
        this.data = bytes;
        bytes[0] = -114;
        this.data[1] = 8;
        byte[] indexBytes = DocUtils.intToBytes(styleCatalog.size() + 144);
        System.arraycopy(indexBytes, 0, this.data, 12, 4);
        int offset = 20;
        if (styleCatalog.getName() != null) {
            // The character count is cast to one byte, so only its low 8 bits are stored.
            this.data[16] = (byte) styleCatalog.getName().length();
            byte[] nameBytes = CharsetCodec.unicode().encode(styleCatalog.getName());
            System.arraycopy(nameBytes, 0, this.data, 20, nameBytes.length);
            offset = 20 + nameBytes.length;
        }
        if (styleCatalog.defaultStyleName != null) {
            this.data[18] = (byte) styleCatalog.defaultStyleName.length();
            byte[] defaultNameBytes = CharsetCodec.unicode().encode(styleCatalog.defaultStyleName);
            // offset is still 20 when there is no name, so the default name then starts right
            // after the header.
            System.arraycopy(defaultNameBytes, 0, this.data, offset, defaultNameBytes.length);
        }
    }
}
