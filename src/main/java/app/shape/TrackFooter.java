package app.shape;

import app.util.DocUtils;

/**
 * Closes a calculated item's block (SxFormula, 0x103): written by EventDispatcher.writeBinary
 * after the formula's rule and filters. Body: 2 reserved bytes, then the index of the formula
 * among the cache's formulas (its position in the cache's imageInfo, the list writeBinary walks).
 */
public final class TrackFooter extends PrefixedRecord {
    public TrackFooter(TrackNameResolver info) {
        this.typeCode = 0x103;
        this.optionBits = 4;
        this.data = new byte[4];
        int index = info.context == null || info.context.imageInfo == null ? -1 : info.context.imageInfo.items.indexOf(info);
        if (index >= 0) {
            System.arraycopy(DocUtils.intToBytes(index), 0, this.data, 2, 2);
        }
    }
}
