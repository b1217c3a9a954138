/*
 * Holds text formatting properties for a PivotTable2 owner, together with a bit mask of enabled
 * settings that hasFlag reads and setFlag writes.
 */
package app.shape;

import java.util.ArrayList;

public final class PropertySet {

    public PivotTable2 owner;
    public int flags;
    public int enabledMask;
    public ArrayList children;
    public String fontFamily;
    public String fontWeight;
    public short shortA;
    public short shortE;
    public String textAnchor;
    public String fontStyle;
    public String textDecoration;
    public String textTransform;

    public PropertySet(PivotTable2 owner) {
        this.owner = owner;
        this.flags = 512;
        this.enabledMask = 79;
        this.shortA = 0;
        this.shortE = 0;
    }

    public final boolean hasFlag(int flag) {
        // Only the low 16 bits of the mask are tested, and any single shared bit counts.
        return (flag & ((enabledMask) & 0xFFFF)) != 0;
    }

    public final void setFlag(int flag, boolean value) {
        // Clears the bits first and sets them again if value is true. Starting from 79, setFlag(2,
        // false) gives 77, and setFlag(16, true) then gives 93.
        this.enabledMask = enabledMask &= ~flag;
        this.enabledMask = (value ? flag : 0) | this.enabledMask;
    }


}
