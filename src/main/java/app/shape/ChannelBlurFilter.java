/*
 * Approximates a Gaussian blur of a Canvas. The constructor splits every pixel into four row-major
 * channel arrays indexed y * width + x, and toBitmap blurs each channel and rebuilds a new Canvas.
 * blurChannel picks three box widths and runs boxBlur three times, swapping source and destination
 * so the last result lands in the output array. boxBlur writes into both arrays it is given, so
 * each toBitmap call overwrites the channel fields, and a second call starts from already blurred
 * data.
 */
package app.shape;

import android.support.v4.media.d_2;
import app.chart.geom.Canvas;
import app.office.util.OfficeMathUtil;

public final class ChannelBlurFilter {
    public final int[] alpha;
    public final int[] blue;
    public final int[] green;
    public final int height;
    public final int[] red;
    public final int width;

    public ChannelBlurFilter(Canvas canvas) {
        this.width = canvas.getWidth();
        this.height = canvas.getHeight();
        int[] colors = new int[this.width * this.height];
        for (int i = 0; i < this.width; i++) {
            for (int j = 0; j < this.height; j++) {
                Color2 pixel = canvas.getPixel(i, j);
                // Packs the four channel bytes into one ARGB int, with each byte masked to 0..255
                // so sign extension cannot leak into higher bits; blue comes from the low byte of
                // argb.
                colors[(this.width * j) + i] = (int) ((((pixel.alphaByte() & 255) << 24) & 4294967295L) | (((pixel.redByte() & 255) << 16) & 4294967295L) | (((pixel.greenByte() & 255) << 8) & 4294967295L) | ((((byte) pixel.argb) & 255) & 4294967295L));
            }
        }
        this.alpha = new int[this.width * this.height];
        this.red = new int[this.width * this.height];
        this.green = new int[this.width * this.height];
        this.blue = new int[this.width * this.height];
        for (int k = 0; k < colors.length; k++) {
            this.alpha[k] = (int) ((((long) colors[k]) & 4278190080L) >> 24);
            this.red[k] = (colors[k] & 16711680) >> 16;
            this.green[k] = (colors[k] & 65280) >> 8;
            this.blue[k] = colors[k] & 255;
        }
    }

    /**
     * Separable box blur of radius r, with edge values repeated past each border. It copies src
     * into dest, then runs a horizontal running-sum pass that reads dest and writes src, then a
     * vertical pass that reads src and writes dest. The result ends in dest, and src keeps the
     * horizontal pass.
     */
    public static void boxBlur(int width, int height, int r, int[] src, int[] dest) {
        for (int i = 0; i < src.length; i++) {
            dest[i] = src[i];
        }
        // Each output is the window sum times 1 / (2r + 1); with r = 1, three values are averaged.
        double iarr = 1.0d / ((double) ((r + r) + 1));
        for (int y = 0; y < height; y++) {
            int ti = y * width;
            int li = ti;
            int ri = ti + r;
            int fv = dest[ti];
            int lv = dest[(ti + width) - 1];
            // Seeds the sum as if r + 1 copies of the first value lay left of the row, plus the
            // first r real values; each following step slides the window by one output.
            int val = (r + 1) * fv;
            for (int j = 0; j < r && ti + j <= dest.length - 1; j++) {
                val += dest[ti + j];
            }
            for (int j = 0; j <= r; j++) {
                // The bounds checks skip any step whose index would pass the array end, leaving
                // that entry at its earlier value.
                if (ri <= dest.length - 1 && ti <= src.length - 1) {
                    val += dest[ri] - fv;
                    src[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ri++;
                    ti++;
                }
            }
            // Middle span, where the whole window lies inside the row: add the entering value and
            // drop the leaving one.
            for (int j = r + 1; j < width - r; j++) {
                if (ri <= dest.length - 1 && li <= src.length - 1 && ti <= src.length - 1) {
                    val += dest[ri] - dest[li];
                    src[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ti++;
                    li++;
                    ri++;
                }
            }
            for (int j = width - r; j < width; j++) {
                if (li <= dest.length - 1 && ti <= src.length - 1) {
                    // Right edge: the row's last value lv stands in for samples past the end.
                    val += lv - dest[li];
                    src[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ti++;
                    li++;
                }
            }
        }
        for (int x = 0; x < width; x++) {
            int ti = x;
            int li = ti;
            int ri = ti + (r * width);
            int fv = src[ti];
            int lv = src[d_2.e(height, -1, width, x)];
            int val = (r + 1) * fv;
            for (int j = 0; j < r && ti + (j * width) <= src.length - 1; j++) {
                val += src[ti + (j * width)];
            }
            for (int j = 0; j <= r; j++) {
                if (ri <= src.length - 1) {
                    val += src[ri] - fv;
                    dest[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ri += width;
                    ti += width;
                }
            }
            for (int j = r + 1; j < height - r; j++) {
                if (ri <= src.length - 1 && li <= src.length - 1) {
                    val += src[ri] - src[li];
                    dest[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ti += width;
                    li += width;
                    ri += width;
                }
            }
            for (int j = height - r; j < height; j++) {
                if (li <= src.length - 1) {
                    val += lv - src[li];
                    dest[ti] = (int) OfficeMathUtil.roundToLong(((double) val) * iarr);
                    ti += width;
                    li += width;
                }
            }
        }
    }

    public final Canvas toBitmap(int radius) {
        int width = this.width;
        int height = this.height;
        int[] alphaOut = new int[width * height];
        int[] redOut = new int[width * height];
        int[] greenOut = new int[width * height];
        int[] blueOut = new int[width * height];
        int size = width * height;
        int[] colors = new int[size];
        blurChannel(this.alpha, alphaOut, radius);
        blurChannel(this.red, redOut, radius);
        blurChannel(this.green, greenOut, radius);
        blurChannel(this.blue, blueOut, radius);
        for (int i = 0; i < size; i++) {
            // Each channel is clamped to 0..255 so the shifts below cannot spill one channel into
            // the next byte.
            if (alphaOut[i] > 255) {
                alphaOut[i] = 255;
            }
            if (redOut[i] > 255) {
                redOut[i] = 255;
            }
            if (greenOut[i] > 255) {
                greenOut[i] = 255;
            }
            if (blueOut[i] > 255) {
                blueOut[i] = 255;
            }
            if (alphaOut[i] < 0) {
                alphaOut[i] = 0;
            }
            if (redOut[i] < 0) {
                redOut[i] = 0;
            }
            if (greenOut[i] < 0) {
                greenOut[i] = 0;
            }
            if (blueOut[i] < 0) {
                blueOut[i] = 0;
            }
            colors[i] = (int) (((alphaOut[i] << 24) & 4294967295L) | ((redOut[i] << 16) & 4294967295L) | ((greenOut[i] << 8) & 4294967295L) | (4294967295L & blueOut[i]));
        }
        Canvas result = new Canvas(this.width, this.height);
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                int color = colors[(this.width * y) + x];
                // Unpacks the int back into components for Color2.fromArgb; the alpha mask is
                // applied as a long so the top byte is not sign extended.
                Color2 pixel = Color2.fromArgb((int) ((color & 4278190080L) >> 24), (16711680 & color) >> 16, (65280 & color) >> 8, color & 255);
                result.bitmap.setPixel(x, y, pixel.argb);
            }
        }
        return result;
    }

    /**
     * Chooses three box widths whose combined blur approximates a Gaussian with standard deviation
     * r. wl is the largest odd width not above sqrt(12r²/3 + 1) (integer division first), wu = wl
     * + 2, and passes with an index below m use wl while the rest use wu. For r = 2: 48 / 3 + 1 =
     * 17, sqrt 4.12 floors to 4 and is made odd as 3, wu = 5, and m rounds -24 / -16 = 1.5. For r
     * = 0, m = 3, so all three widths are 1.
     */
    public final void blurChannel(int[] src, int[] dest, int r) {
        int wl = (int) Math.floor(Math.sqrt((double) ((((r * 12) * r) / 3) + 1)));
        if (wl % 2 == 0) {
            wl--;
        }
        int wu = wl + 2;
        double m = ((double) OfficeMathUtil.roundToLong(((double) (((((r * 12) * r) - ((wl * 3) * wl)) - (wl * 12)) - 9)) / ((double) ((wl * -4) - 4))));
        int[] sizes = new int[3];
        for (int i = 0; i < 3; i++) {
            sizes[i] = ((double) i) < m ? wl : wu;
        }
        boxBlur(this.width, this.height, (sizes[0] - 1) / 2, src, dest);
        boxBlur(this.width, this.height, (sizes[1] - 1) / 2, dest, src);
        boxBlur(this.width, this.height, (sizes[2] - 1) / 2, src, dest);
    }
}
