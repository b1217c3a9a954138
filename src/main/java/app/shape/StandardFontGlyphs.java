package app.shape;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Glyph outlines of the standard fonts an SVG text may name (Arial, Times, Courier: "Curier" as SvgRenderer spells
 * it), for text drawn as paths. The outlines come from the device's matching typeface (sans serif, serif,
 * monospace) through Paint.getTextPath: for each printable Latin-1 character, SVG path data in font units of
 * unitsPerEm with y up, as the glyphs of an SVG font.
 */
public final class StandardFontGlyphs {
    public static final List<String> FAMILIES = Arrays.asList("Arial", "Times", "Curier");
    // Outline sampling step in font units.
    private static final float STEP = 10F;

    public final int unitsPerEm = 1000;
    /** The glyphs of the font last loaded, by character. */
    public HashMap glyphs = new HashMap();

    public HashMap loadArial() {
        return load(Typeface.SANS_SERIF);
    }

    public HashMap loadTimes() {
        return load(Typeface.SERIF);
    }

    public HashMap loadCourier() {
        return load(Typeface.MONOSPACE);
    }

    private HashMap load(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(this.unitsPerEm);
        HashMap map = new HashMap();
        Path outline = new Path();
        for (char c = 32; c < 256; c++) {
            if (c >= 127 && c < 160) {
                continue;
            }
            String text = String.valueOf(c);
            outline.reset();
            paint.getTextPath(text, 0, 1, 0F, 0F, outline);
            map.put(text, new GlyphData(toPathData(outline)));
        }
        this.glyphs = map;
        return map;
    }

    /** The outline as SVG path data: each contour sampled into lines (M, L, Z when closed), y turned up. */
    private static String toPathData(Path outline) {
        StringBuilder sb = new StringBuilder();
        PathMeasure measure = new PathMeasure(outline, false);
        float[] position = new float[2];
        do {
            float length = measure.getLength();
            if (length > 0F) {
                boolean closed = measure.isClosed();
                int count = Math.max(2, (int) Math.ceil(length / STEP));
                int last = closed ? count - 1 : count;
                for (int i = 0; i <= last; i++) {
                    measure.getPosTan(length * i / count, position, null);
                    sb.append(i == 0 ? "M " : " L ").append(Math.round(position[0])).append(' ').append(-Math.round(position[1]));
                }
                sb.append(closed ? " Z " : " ");
            }
        } while (measure.nextContour());
        return sb.toString().trim();
    }
}
