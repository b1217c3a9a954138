package app.shape;

import app.util.DocUtils;

/**
 * A calculated item's rule (SxRule, 0xF0), written by EventDispatcher.writeBinary after the
 * formula's names and before its filters (DataRecord2, SxFilt 0xF2, one per entries item). The
 * holder is the TrackNameResolver's PivotAreaRule, whose flag word has SxRule's bit layout: the
 * rule type in bits 4-7 (default 1), fPart 256, fDataOnly 512, fLabelOnly 1024, fGrandRw 2048,
 * fGrandCol 4096, fCacheBased 16384. Body: dimension and view field (the first two bytes),
 * the flag word, the second flag word (extraFlags) and the filter count.
 */
public final class MetadataRecord extends PrefixedRecord {
    public MetadataRecord(PivotAreaRule rule) {
        this.typeCode = 0xF0;
        this.optionBits = 8;
        this.data = new byte[8];
        this.data[0] = rule.borderTop;
        this.data[1] = rule.borderBottom;
        System.arraycopy(DocUtils.intToBytes(rule.flags), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(rule.extraFlags), 0, this.data, 4, 2);
        int filters = rule.entries == null ? 0 : rule.entries.size();
        System.arraycopy(DocUtils.intToBytes(filters), 0, this.data, 6, 2);
    }
}
