/*
 * Snapshots a CellStyle2's border sides and restores them. read captures sides 4, 1, 8 and 2
 * through SideSnapshot.capture, copies the entries at sides[6] and sides[7] when present, and
 * picks one extra side from the orientation bits. write pushes each non-null snapshot back onto
 * the matching side through writeEntry, which parses the stored String value and copies the color.
 */
package app.shape;

public final class CellStyle4 {

    public SideSnapshot tagFour;
    public SideSnapshot tagOne;
    public SideSnapshot tagEight;
    public SideSnapshot tagTwo;
    public SideSnapshot tagSix;
    public SideSnapshot tagSeven;
    public SideSnapshot tagSixteen;
    public int version;

    public boolean hasFlagA = false, hasFlagB = false;

    public static CellStyle4 read(CellStyle2 borderData) {
        CellStyle4 txLine = new CellStyle4();
        txLine.tagFour = SideSnapshot.capture(4, borderData);
        txLine.tagOne = SideSnapshot.capture(1, borderData);
        txLine.tagEight = SideSnapshot.capture(8, borderData);
        txLine.tagTwo = SideSnapshot.capture(2, borderData);
        if (borderData.getBorders().sides[6] != null) {
            txLine.tagSix = SideSnapshot.copyOf(borderData.getBorders().sides[6]);
        }
        if (borderData.getBorders().sides[7] != null) {
            txLine.tagSeven = SideSnapshot.copyOf(borderData.getBorders().sides[7]);
        }
        // Only the low byte of the orientation counts: bit 1 sets hasFlagA and bit 2 sets
        // hasFlagB, so 3 sets both, and values above 3 leave both false.
        switch (borderData.getBorders().getOrientation() & 0xFF) {
            case 0:
                txLine.hasFlagA = false;
                txLine.hasFlagB = false;
                break;
            case 1:
                txLine.hasFlagA = true;
                txLine.hasFlagB = false;
                break;
            case 2:
                txLine.hasFlagA = false;
                txLine.hasFlagB = true;
                break;
            case 3:
                txLine.hasFlagA = true;
                txLine.hasFlagB = true;
                break;
            default:
                break;
        }
        // Only one side is captured even when both flags are set, and side 16 wins; write later
        // applies that same snapshot to both side 16 and side 32.
        if (txLine.hasFlagA || txLine.hasFlagB) {
            if (txLine.hasFlagA) {
                txLine.tagSixteen = SideSnapshot.capture(16, borderData);
            } else if (txLine.hasFlagB) {
                txLine.tagSixteen = SideSnapshot.capture(32, borderData);
            }
        }
        return txLine;
    }

    public final void write(CellStyle2 borderData) {
        if (tagFour != null) {
            writeEntry(tagFour, borderData.getBorders().getSide(4));
        }
        if (tagEight != null) {
            writeEntry(tagEight, borderData.getBorders().getSide(8));
        }
        if (tagOne != null) {
            writeEntry(tagOne, borderData.getBorders().getSide(1));
        }
        if (tagTwo != null) {
            writeEntry(tagTwo, borderData.getBorders().getSide(2));
        }
        // sides[6] and sides[7] are replaced with new MotionState2 objects before writing, so
        // whatever was there is discarded rather than updated.
        if (tagSix != null || tagSeven != null) {
            if (tagSix != null) {
                borderData.getBorders().sides[6] = new MotionState2(borderData.getBorders(), 128);
                writeEntry(tagSix, borderData.getBorders().sides[6]);
            }
            if (tagSeven != null) {
                borderData.getBorders().sides[7] = new MotionState2(borderData.getBorders(), 64);
                writeEntry(tagSeven, borderData.getBorders().sides[7]);
            }
        }
        if (tagSixteen != null) {
            if (hasFlagA) {
                writeEntry(tagSixteen, borderData.getBorders().getSide(16));
            }
            if (hasFlagB) {
                writeEntry(tagSixteen, borderData.getBorders().getSide(32));
            }
        }
    }

    public static void writeEntry(SideSnapshot snapshot, MotionState2 lineEntry) {
        // A null or empty value, or the literal text "undefined", skips the numeric update, but
        // the color is still copied. A non-String value or a color that is not an EffectColor
        // makes the cast throw ClassCastException.
        if (((String) snapshot.value) != null && ((String) snapshot.value).length() > 0 && !"undefined".equals(((String) snapshot.value))) {
            lineEntry.setSignAndApply(NumberParser.parse(((String) snapshot.value)));
        }
        lineEntry.state.copyFrom((EffectColor) snapshot.color);
    }
}
