package app.shape;

/**
 * The SXRNG record (type 216) of a grouped pivot cache field: two bytes of flags, bit 0 the
 * automatic start, bit 1 the automatic end and bits 2-4 the grouping unit (0 numbers, 1 seconds
 * ... 7 years), as SheetStreamParser reads them into the field's grouping (ShapeSettings visible,
 * enabled, mode); the other bits are kept from the bytes read.
 */
public final class GroupRangeRecord extends PrefixedRecord {

    public GroupRangeRecord(ShapeSettings grouping) {
        this.typeCode = (short) 216;
        byte[] flags = new byte[2];
        System.arraycopy(grouping.data, 0, flags, 0, Math.min(2, grouping.data.length));
        flags[0] = (byte) ((flags[0] & ~0x1F) | (grouping.visible ? 1 : 0) | (grouping.enabled ? 2 : 0) | ((grouping.mode & 7) << 2));
        this.setData(flags);
    }
}
