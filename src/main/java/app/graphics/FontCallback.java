package app.graphics;

import android.graphics.Matrix;

/** An affine transform held in an Android Matrix (the engine's drawing transform). */
public final class FontCallback {
    public final Matrix matrix = new Matrix();

    public FontCallback() {
    }

    /** The matrix [m00 m01 m02; m10 m11 m12; 0 0 1]. */
    public FontCallback(float m00, float m10, float m01, float m11, float m02, float m12) {
        matrix.setValues(new float[] { m00, m01, m02, m10, m11, m12, 0f, 0f, 1f });
    }

    public FontCallback(FontCallback other) {
        matrix.set(other.matrix);
    }

    private float value(int index) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[index];
    }

    public double getScaleX() {
        return value(Matrix.MSCALE_X);
    }

    public double getScaleY() {
        return value(Matrix.MSCALE_Y);
    }

    public double getTranslateX() {
        return value(Matrix.MTRANS_X);
    }

    public double getTranslateY() {
        return value(Matrix.MTRANS_Y);
    }

    /** Maps count points from src (x, y pairs from srcOffset) into dst. */
    public void transform(float[] src, int srcOffset, float[] dst, int count) {
        matrix.mapPoints(dst, 0, src, srcOffset, count);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FontCallback && ((FontCallback) other).matrix.equals(matrix);
    }

    @Override
    public int hashCode() {
        return matrix.hashCode();
    }
}
