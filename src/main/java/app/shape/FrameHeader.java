package app.shape;

import app.util.DocUtils;

/**
 * Four-byte record holding two flag bytes, a revision byte, and a last byte left at 0.
 */
public final class FrameHeader extends PrefixedRecord {
    public long offset = 0;

    public FrameHeader(Chart chart) {
        this.typeCode = (short) 4164;
        this.optionBits = (short) 4;
        this.data = new byte[4];
        int flags = chart.flags & 255;
        // A frame without a layout of its own (no explicit bounds, or on automatic layout) sets
        // bits 8 and 16 (manual and always-automatic plot area). More than one element sets bit 1.
        if (!chart.chartFrame.hasExplicitSize() || chart.chartFrame.autoLayout) {
            flags |= 24;
        }
        if (chart.elementList.getCount() > 1) {
            flags |= 1;
        }
        System.arraycopy(DocUtils.intToBytes(flags), 0, this.data, 0, 2);
        // Written back so the chart's flags match the record.
        chart.flags = (byte) flags;
        int revision = chart.revision;
        // Only revisions 1 and 2 are stored. Any other value leaves byte 2 at 0.
        if (revision != 1) {
            if (revision == 2) {
                this.data[2] = (byte) 2;
            }
        } else {
            this.data[2] = (byte) 1;
        }
    }
}
