/*
 * Holds a scale, a string key and an index. The sheet constructor sets scale to the default column
 * width divided by the integer value of TimeSource.getDpi(), and builds the key from "co" followed
 * by the number.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.pdf.TimeSource;

public final class Tile {
    public double scale;
    public String key;
    public int index;

    public Tile(int number, Worksheet4 sheet) {
        this.scale = sheet.getDefaultColumnWidth() * 1.0F / (int)TimeSource.getDpi();
        StringBuilder builder = DrawingUtils.newBuilder("co");
        String suffix = Integer.toString(number);
        builder.append(suffix);
        this.key = builder.toString();
    }

    public Tile() {
        this.index = 0;
    }

    public Tile(double scale, int index) {
        this.scale = scale;
        this.index = index;
    }
}
