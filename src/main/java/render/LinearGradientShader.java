package render;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import app.graphics.RgbaColor;

/**
 * A two-colour linear gradient from (x1, y1) to (x2, y2) as an Android shader. Past its ends the
 * gradient repeats mirrored when mirror is set, else the end colours extend.
 */
public final class LinearGradientShader extends LinearGradient implements PaintSource {
    public final float x1;
    public final float y1;
    public final RgbaColor startColor;
    public final float x2;
    public final float y2;
    public final RgbaColor endColor;
    public final boolean mirror;

    public LinearGradientShader(float x1, float y1, RgbaColor startColor, float x2, float y2, RgbaColor endColor, boolean mirror) {
        super(x1, y1, x2, y2, startColor.argb, endColor.argb, mirror ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP);
        this.x1 = x1;
        this.y1 = y1;
        this.startColor = startColor;
        this.x2 = x2;
        this.y2 = y2;
        this.endColor = endColor;
        this.mirror = mirror;
    }
}
