/*
 * Wraps the matrix held by a FontCallback delegate and exposes affine operations that prepend,
 * append, map points and read back six elements. Methods without an order argument prepend, so
 * their effect is applied to points before the existing transform. equals and hashCode defer to
 * the delegate.
 */
package app.paint;

import android.graphics.Matrix;
import app.chart.geom.FloatPoint;
import app.graphics.FontCallback;

public final class Transform implements Cloneable {
    // The drawing code's matrix names: translate and multiply with an order (0 prepends, 1
    // appends), multiply prepending, and the six elements.
    public void translate(float x, float y, int order) {
        // Orders other than 0 and 1 leave the matrix unchanged, as translateInOrder tests for
        // exactly those two values.
        translateInOrder(x, y, order);
    }

    public void multiply(Transform xform, int order) {
        concat(xform, order);
    }

    public void multiply(Transform xform) {
        concat(xform, 0);
    }

    public float[] getElements() {
        return toValues();
    }


    public FontCallback delegate;

    static {
        new Transform();
    }

    public Transform() {
        delegate = new FontCallback();
    }


    public Transform(FontCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * The six values are in the same order that toValues returns: scale x, skew y, skew x, scale
     * y, translate x, translate y.
     */
    public Transform(float m00, float m10, float m01, float m11, float m02, float m12) {
        this(new FontCallback(m00, m10, m01, m11, m02, m12));
    }

    public void set(Transform forTexture) {
        // The direction is from this to the argument: forTexture is overwritten and this transform
        // is unchanged.
        forTexture.delegate.matrix.set(this.delegate.matrix);
    }

    public void concat(Transform xform, int mat) {
        // Order 0 pre-concatenates, so xform acts on points before this matrix does. Any other
        // value post-concatenates, so xform acts after it.
        if (mat == 0) {
            delegate.matrix.preConcat(xform.delegate.matrix);
        } else {
            delegate.matrix.postConcat(xform.delegate.matrix);
        }
    }

    public void mapPoints(FloatPoint[] dst) {

        // Null or empty input returns without work.
        if (dst == null || dst.length <= 0) {
            return;
        }

        int len = dst.length;
        // Points are packed into an interleaved x, y buffer, so two points give four floats. The
        // buffer is mapped in place, and the results are written back into the same FloatPoint
        // objects.
        float buf[] = new float[len * 2];

        for (int a = 0; a < len; a++) {
            int b = a * 2;
            FloatPoint pt = dst[a];
            buf[b + 0] = pt.x;
            buf[b + 1] = pt.y;
        }
        delegate.matrix.mapPoints(buf);

        for (int a = 0; a < len; a++) {
            FloatPoint pt = dst[a];
            int b = a * 2;
            pt.x = buf[b + 0];
            pt.y = buf[b + 1];
        }


    }

    public void rotate(float d) {
        // The degree value passes through radians and back to degrees before being prepended as a
        // rotation about the origin.
        delegate.matrix.preRotate((float) Math.toDegrees(Math.toRadians(d)));
    }

    public void scale(float x, float y) {
        delegate.matrix.preScale(x, y);
    }

    public void scaleInOrder(float x, float y, int mat) {
        if (mat == 0) {
            delegate.matrix.preScale(x, y);
        } else if (mat == 1) {
            delegate.matrix.postScale(x, y);
        }


    }

    public void translate(float d, float d1) {
        delegate.matrix.preTranslate(d, d1);
    }

    public void translateInOrder(float x, float y, int mat) {

        if (mat == 0) {
            delegate.matrix.preTranslate(x, y);
        } else if (mat == 1) {
            delegate.matrix.postTranslate(x, y);
        }


    }

    public void skew(float x, float y) {
        delegate.matrix.preSkew(x, y);
    }

    public Transform copy() {
        return new Transform(new FontCallback(delegate));
    }

    public float[] toValues() {
        // Scale x and the two translations come from delegate accessors; scale y and both skews
        // are read from the matrix's nine values.
        float r[] = new float[6];
        r[0] = (float) delegate.getScaleX();
        float[] values = new float[9];
        delegate.matrix.getValues(values);
        r[1] = values[Matrix.MSKEW_Y];
        float[] values2 = new float[9];
        delegate.matrix.getValues(values2);
        r[2] = values2[Matrix.MSKEW_X];
        float[] values3 = new float[9];
        delegate.matrix.getValues(values3);
        r[3] = values3[Matrix.MSCALE_Y];
        r[4] = (float) delegate.getTranslateX();
        r[5] = (float) delegate.getTranslateY();
        return r;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Transform xform))
            return false;
        return delegate.equals(xform.delegate);
    }


    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    /** As mapPoints: each point replaced by its transformed position. */
    public void transformPoints(FloatPoint[] points) {
        mapPoints(points);
    }

    /** Rotates by degrees about the point (cx, cy), before the current transform (as rotate). */
    public void rotateAround(double degrees, float cx, float cy) {
        // Unlike rotate, the angle is used directly and the pivot is (cx, cy), not the origin.
        delegate.matrix.preRotate((float) degrees, cx, cy);
    }

    /** Copies this transform into target (as set). */
    public void copyTo(Transform target) {
        set(target);
    }
}
