package app.shape;

import app.util.DocUtils;

/**
 * The pivot cache's SXDBEX record (0x122), written right after its SXDB (BinaryRecord3): the
 * last refresh date (an 8-byte number, left 0: the cache keeps no refresh date) and the count
 * of calculated-item formulas, one per entry of the cache's imageInfo (EventDispatcher.writeBinary
 * writes one SXFMLA block for each).
 */
public final class ImageRecord extends PrefixedRecord {
    public ImageRecord(ImageStreamBase cache) {
        this.typeCode = 0x122;
        this.optionBits = 12;
        this.data = new byte[12];
        int formulas = cache.imageInfo == null ? 0 : cache.imageInfo.size();
        System.arraycopy(DocUtils.intToBytes(formulas), 0, this.data, 8, 4);
    }
}
