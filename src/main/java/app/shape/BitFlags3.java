package app.shape;

import java.util.ArrayList;

/**
 * Holds fourteen boolean flags with a packed int form, plus two separate ints, saved and value,
 * that are built up by ORing bits.
 */
public final class BitFlags3 {

    public int saved;
    
    public int value;
    
    public ArrayList entries;
    
    public ArrayList values;
    
    public boolean hidden;
    
    public boolean locked;
    
    public boolean readOnly;
    
    public boolean strokeFlag;
    
    public boolean bold;
    
    public boolean italic;
    
    public boolean underline;
    
    public boolean strike;
    
    public boolean fixed;
    
    public boolean wrapped;
    
    public boolean rotated;
    
    public boolean mirrored;
    
    public boolean hiddenRow;
    
    public boolean collapsed;
    
    public BitFlags3()
    {
        super();
        saved = 0;
        // value starts with bit 0x400 set, so isStrokeFlag() is true on a new instance while the
        // strokeFlag field starts false. The two are independent.
        value = 0x400;
        entries = new ArrayList();
        values = new ArrayList();
        hidden = false;
        locked = false;
        readOnly = false;
        strokeFlag = false;
        bold = false;
        italic = false;
        underline = false;
        strike = false;
        fixed = false;
        wrapped = false;
        rotated = false;
        mirrored = false;
        hiddenRow = false;
        collapsed = false;
    }
    
    public final void setStrokeFlag(boolean set)
    {
        if (set)
        {
            value = value | 0x400;
        } else
        {
            // 0xfffffbff is the complement of 0x400, so only that bit is cleared.
            value = value & 0xfffffbff;
        }
    }
    
    /** Returns the low ten bits of value, or -2 when they exceed 255. */
    public final int getLevel()
    {
        int level = value & 0xFFFF;
        // This keeps bits 0..9 (0..1023), and anything from 256 up returns -2. For example, value
        // 0x4FF gives 255, but 0x500 gives 0x100, which is 256, so it returns -2.
        level = level & 0x3FF;
        if ((level & 0xFFFF) > 0xFF)
        {
            return -2;
        } else
        {
            return level;
        }
    }
    
    /**
     * A negative byte such as (byte) 0x80 ORs 0xFFFFFF80 into saved, setting every bit above bit 7
     * as well.
     */
    public final void orAttributes(byte flags)
    {
        int flags_as_int = flags;   // signed extension
        saved = flags_as_int | saved;
    }

    public final void setAttributeBits(byte color)
    {
        // The 0xFF mask drops sign extension, so the byte lands in bits 6..13. For example, 0x03
        // becomes 0xC0.
        saved = (color & 0xFF) << 6 | saved;
    }

    public final void setLevel(int level)
    {
        // This only adds bits. setLevel(1) followed by setLevel(2) leaves level bits 3, because
        // bits already in value stay set.
        value = (0xFFFF & level) & 0x3FF | value;
    }

    public final boolean isStrokeFlag()
    {
        return ((value & 0xFFFF) & 0x400) > 0;
    }

    /** Packs the boolean flags into a bit mask; bit 0x2000 is unused. */
    public final int packFlags()
    {
        int flag = 0;
        int result = ((hidden) ? 1 : 0) | flag;
        if (locked)
        {
            result |= 2;
        }
        if (readOnly)
        {
            result |= 4;
        }
        if (strokeFlag)
        {
            result |= 8;
        }
        if (bold)
        {
            result |= 16;
        }
        if (italic)
        {
            result |= 32;
        }
        if (underline)
        {
            result |= 64;
        }
        if (strike)
        {
            result |= 128;
        }
        if (fixed)
        {
            result |= 256;
        }
        if (wrapped)
        {
            result |= 512;
        }
        if (rotated)
        {
            result |= 1024;
        }
        if (mirrored)
        {
            result |= 2048;
        }
        if (hiddenRow)
        {
            result |= 4096;
        }
        if (collapsed)
        {
            result |= 16384;
        }
        return result;
    }

    /**
     * All flags are cleared first, so any bit missing from packed resets its field. Only the low
     * 16 bits are read, and 0x2000 sets nothing, matching packFlags.
     */
    public final void unpackFlags(int packed)
    {
        hidden = false;
        locked = false;
        readOnly = false;
        strokeFlag = false;
        bold = false;
        italic = false;
        underline = false;
        strike = false;
        fixed = false;
        wrapped = false;
        rotated = false;
        mirrored = false;
        hiddenRow = false;
        collapsed = false;
        packed = packed & 0xFFFF;
        if ((packed & 1) > 0)
        {
            hidden = true;
        }
        if ((packed & 2) > 0)
        {
            locked = true;
        }
        if ((packed & 4) > 0)
        {
            readOnly = true;
        }
        if ((packed & 8) > 0)
        {
            strokeFlag = true;
        }
        if ((packed & 16) > 0)
        {
            bold = true;
        }
        if ((packed & 32) > 0)
        {
            italic = true;
        }
        if ((packed & 64) > 0)
        {
            underline = true;
        }
        if ((packed & 128) > 0)
        {
            strike = true;
        }
        if ((packed & 256) > 0)
        {
            fixed = true;
        }
        if ((packed & 512) > 0)
        {
            wrapped = true;
        }
        if ((packed & 1024) > 0)
        {
            rotated = true;
        }
        if ((packed & 2048) > 0)
        {
            mirrored = true;
        }
        if ((packed & 4096) > 0)
        {
            hiddenRow = true;
        }
        if ((packed & 16384) > 0)
        {
            collapsed = true;
        }
    }

    /** The area's field and kind as the pivot-area record gives them, and its item indices (made on first use). */
    public int fieldIndex;
    public int areaType;
    public ArrayList indices;

    public final int getFieldIndex() {
        return fieldIndex;
    }
    /** The filter's pivot field (isxvd): the low ten bits of value as getLevel reads them, -2 for the data field. */
    public final int fieldId() {
        return getLevel();
    }

    /** The reference is selected (bit 0x400 of value, on by default). */
    public final boolean isSelected() {
        return isStrokeFlag();
    }

    /**
     * The item type the reference's subtotal flags name, numbered as a line item's type (NodeHeader.itemType):
     * the first set flag of packFlags' twelve (0x1 default, 0x2 sum ... 0x800 varP) gives 1 to 12; 0 without one.
     */
    public final int itemType() {
        int packed = packFlags();
        for (int bit = 0; bit < 12; bit++) {
            if ((packed & (1 << bit)) != 0)
                return bit + 1;
        }
        return 0;
    }

    /** The reference's item count (OOXML reference@count): the number of item indices in values. */
    public final int getDepth() {
        return values == null ? 0 : values.size();
    }

    /** The reference selects the grand total line (no reader sets it yet: off). */
    public boolean grandTotal;

    /** The reference keeps the totals at its field's position (no reader sets it yet: off). */
    public boolean inclusive;
}
