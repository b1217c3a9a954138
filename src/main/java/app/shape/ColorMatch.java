/*
 * Pairs an integer index with a color and gives a brightness measure for colors.
 */
package app.shape;

import java.util.HashMap;

public class ColorMatch {
    public int index;
    public Color2 color;
    /**
     * Fixed one-to-one mapping of the keys 0 to 13 onto the same range in a different order,
     * filled once when the class loads.
     */
    public static final HashMap indexMap = new HashMap();

    static {
        indexMap.put(0, 0);
        indexMap.put(7, 1);
        indexMap.put(11, 2);
        indexMap.put(9, 3);
        indexMap.put(4, 4);
        indexMap.put(3, 5);
        indexMap.put(1, 6);
        indexMap.put(12, 7);
        indexMap.put(13, 8);
        indexMap.put(10, 9);
        indexMap.put(8, 10);
        indexMap.put(2, 11);
        indexMap.put(5, 12);
        indexMap.put(6, 13);
    }

    /**
     * Weighted root-mean-square of the three 0–255 channels with weights 0.299, 0.587 and 0.114,
     * so the result also lies in 0–255. For example, white (255, 255, 255) gives sqrt(65025 × 1.0)
     * = 255. Blue is read straight from the low byte of argb.
     */
    public static double luminance(Color2 color) {
        double red = (color.redByte() & 0xff) * (color.redByte() & 0xff) * 0.299;
        double sum = (color.greenByte() & 0xff) * (color.greenByte() & 0xff) * 0.587 + red;
        int blue = (byte)(color.argb & 0xff) & 0xff;
        return Math.sqrt(blue * blue * 0.114 + sum);
    }

    public ColorMatch(int index, Color2 color) {
        this.index = index;
        this.color = color;
    }
}
