/*
 * Holds data in one of three stores chosen by kind: a fixed byte array for kind 1, an
 * index-to-Float HashMap for kind 2, and a BitSet for any other kind. Map mode keeps x and y as
 * consecutive entries and returns them as a PointList; BitSet mode hands out the lowest free index
 * from 1. Each method casts data to the store it expects, so it must be called only in the
 * matching mode.
 */
package app.emf;

import android.support.v4.media.d_2;

import app.chart.math.MixedHelpers;

import app.pdf.PointList;

import java.util.BitSet;
import java.util.HashMap;

public final class PointBuffer {
    public final int kind;
    public Object data;
    public int size;

    public PointBuffer(int size) {
        this.kind = 1;
        this.data = new byte[size];
        this.size = 0;
    }

    /**
     * x is not used; size starts at 0.
     */
    public PointBuffer(int kind, int x) {
        this.kind = kind;
        if (kind != 2) {
            this.data = new BitSet();
        } else {
            this.data = new HashMap();
        }
    }

    // a point equal to the last stored one is not added again
    public final boolean addPoint(float x, float y) {
        // Skips a point equal to the last one stored, comparing x at index size - 2 first; only
        // the immediately preceding point is checked.
        if (this.size != 0 && ((Float) MixedHelpers.getFromMap(this.size, -2, (HashMap) this.data)).floatValue() == x) {
            if (((Float) d_2.f(this.size, 1, (HashMap) this.data)).floatValue() == y) {
                return false;
            }
        }

        ((HashMap) this.data).put(this.size++, x);
        ((HashMap) this.data).put(this.size++, y);
        return true;
    }

    /**
     * With bits 1 and 2 set this returns 3; index 0 is never given out, and size keeps the highest
     * index handed out.
     */
    public final int nextFreeIndex() {
        int i;
        for (i = 1; ((BitSet) this.data).get(i); ++i) {
            ;
        }

        ((BitSet) this.data).set(i);
        if (i > this.size) {
            this.size = i;
        }

        return i;
    }

    /**
     * Only kind 1 compares with capacity; every other kind reports true when size is 0.
     */
    public final boolean isFull() {
        int kind = this.kind;
        boolean result;
        switch (kind) {
            case 1:
                result = this.size == ((byte[]) this.data).length;
                break;
            default:
                result = this.size == 0;
                break;
        }

        return result;
    }

    /**
     * Needs at least one stored point; with size 0 the key -2 is absent and unboxing the null
     * throws.
     */
    public final float getLastX() {
        return (Float) MixedHelpers.getFromMap(this.size, -2, (HashMap) this.data);
    }

    public final float getLastY() {
        return (Float) MixedHelpers.getFromMap(this.size, -1, (HashMap) this.data);
    }

    /**
     * Four map entries mean at least two points.
     */
    public final boolean hasTwoPoints() {
        return ((HashMap) this.data).size() >= 4;
    }

    public final void reset() {
        ((HashMap) this.data).clear();
        this.size = 0;
    }

    public final PointList toPathData() {
        float[] values = new float[this.size];

        for (int i = 0; i < this.size; ++i) {
            values[i] = (Float) ((HashMap) this.data).get(i);
        }

        return new PointList(values);
    }

    public final boolean add(float x, float y) {
        return addPoint(x, y);
    }

    public final float lastX() {
        return getLastX();
    }

    public final float lastY() {
        return getLastY();
    }

    public final boolean hasPoints() {
        return hasTwoPoints();
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final void clear() {
        reset();
    }

    public final PointList toSegment() {
        return toPathData();
    }

}
