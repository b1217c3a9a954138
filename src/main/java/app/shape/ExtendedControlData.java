package app.shape;

/**
 * Properties of a Forms 2.0 MorphData control (check box, option button, toggle button, text box,
 * list box, combo box: shape types 1, 2, 3, 4, 6 and 9), as ShapeBase writes them, plus the text
 * of the cell the control is linked to.
 */
public class ExtendedControlData {
    public int propertyBits, backColor, foreColor, maxLength;
    public byte borderStyle, scrollBars, displayStyle, mousePointer;
    public int passwordChar, listWidth, boundColumn, textColumn, columnCount, listRows, columnInfoCount;
    public byte matchEntry, listStyle, showDropButtonWhen, dropButtonStyle, multiSelect;
    public String value, caption, groupName;
    public int picturePosition, borderColor, accelerator;
    public byte specialEffect;
    public byte[] mouseIcon, picture;
    /** Column info block written after the control: mask and width (-1 when unset). */
    public int columnInfoMask;
    public int columnWidth = -1;
    public String linkedText;

    /**
     * Mask bit of each logical flag index (the index ShapeBase.hasFlag takes), in the MorphData
     * property mask order; 0 for indices this control has none of. GroupName (index 41) lies past
     * the 32 bits of the first mask word and is carried on bit 31, which ShapeBase writes as the
     * second word.
     */
    private static final int[] BIT_OF_FLAG = new int[42];

    static {
        int[] flags = {14, 4, 3, 25, 1, 26, 27, 5, 8, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, -1,
            38, 39, 40, 16, 12, 2, 7, 15, 9, 0, -1, 41};
        for (int bit = 0; bit < flags.length; bit++) {
            if (flags[bit] >= 0) {
                BIT_OF_FLAG[flags[bit]] = 1 << bit;
            }
        }
    }

    public static int flagBitOf(int index) {
        return index >= 0 && index < BIT_OF_FLAG.length ? BIT_OF_FLAG[index] : 0;
    }

    /** The control's size (MS-OFORMS Size, flag 8), kept as ControlProperties keeps it: height first, then width. */
    public int height, width;
}
