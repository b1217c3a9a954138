/*
 * Packs a MotionState's keyframes into a byte table of colored stops, or marks them simple when
 * there are two stops, or three whose first and last color keys are equal. A simple set leaves
 * data null. The getters read the bounds, angle, weight and pivot stop from the same entry,
 * together with that flag.
 */
package app.shape;

import app.util.DocUtils;

public final class ScaleInfo {
    public byte[] data;
    public boolean simple;
    public MotionState entry;

    public ScaleInfo(MotionState entry) {
        this.entry = entry;
        TileList keyframes = entry.keyframes;
        Workbook2 owner = entry.owner;
        boolean uniform = false;
        switch(keyframes.count()) {
            case 2:
                uniform = true;
                break;
            // When the outer colors differ, control falls through into default and the full table
            // is built.
            case 3:
                uniform = keyframes.getEntry(0).formatInfo.colorKey(owner) == keyframes.getEntry(2).formatInfo.colorKey(owner);
                if (uniform) {
                    break;
                }
            default:
                Workbook2 keyframeOwner = ((MotionState)keyframes.owner).owner;
                // Six header bytes hold the stop count twice and the value 8, followed by 8 bytes
                // per stop: 3 stops need 30 bytes.
                byte[] bytes = new byte[keyframes.count() * 8 + 6];
                System.arraycopy(DocUtils.intToBytes(keyframes.count()), 0, bytes, 0, 2);
                System.arraycopy(DocUtils.intToBytes(keyframes.count()), 0, bytes, 2, 2);
                bytes[4] = 8;
                int offset = 6;

                for(int index = 0; index < keyframes.count(); ++index) {
                    StyleHolder2 stop = keyframes.getEntry(index);
                    Color2 color = stop.formatInfo.toColor(keyframeOwner);
                    bytes[offset] = color.redByte();
                    bytes[offset + 1] = color.greenByte();
                    bytes[offset + 2] = (byte)(color.argb & 255);
                    // position as integer part and 16-bit fraction
                    int whole = (int)(stop.getWidth() / 100.0);
                    System.arraycopy(DocUtils.intToBytes((int)(65536.0 * (stop.getWidth() / 100.0 - whole))), 0, bytes, offset + 4, 2);
                    offset = android.support.v4.media.b_2.d(offset, 6, DocUtils.intToBytes(whole), 0, bytes, 2, offset, 8);
                }

                this.data = bytes;
        }

        if (uniform) {
            this.simple = true;
        }

    }

    /**
     * Only a PathFill yields bounds: each value is divided by 100000, and right and bottom are
     * turned into distances from 1, so a left of 25000 gives 0.25. Any other params give four
     * zeros.
     */
    public final double[] getBounds() {
        double[] bounds = new double[4];
        Object params = this.entry.params;
        if (params instanceof PathFill) {
            bounds[0] = ((PathFill)params).left / 100000.0;
            bounds[1] = ((PathFill)params).top / 100000.0;
            bounds[2] = (double)1.0F - ((PathFill)params).right / 100000.0;
            bounds[3] = (double)1.0F - ((PathFill)params).bottom / 100000.0;
        }

        return bounds;
    }

    public final int getWeight() {
        // A simple three-stop set returns the middle stop's width, and everything else returns
        // 100.
        return this.simple && this.entry.keyframes.count() == 3 ? (int)this.entry.keyframes.getEntry(1).getWidth() : 100;
    }

    public final double getAngle() {
        MotionState state = this.entry;
        if (state.params != null && state.params instanceof LinearFill) {
            // A rotation of 135 gives -45, which wraps to 315; fills that are not LinearFill give
            // 0.
            double angle = (double)90.0F - this.entry.getRotationDegrees();
            if (angle < (double)0.0F) {
                return angle + (double)360.0F;
            } else {
                return angle;
            }
        } else {
            return (double)0.0F;
        }
    }

    public final StyleHolder2 getPivot() {
        // The pivot is the middle stop of a simple three-stop set, and otherwise the last stop.
        if (this.entry.keyframes.count() == 3 && this.simple) {
            return this.entry.keyframes.getEntry(1);
        } else {
            TileList keyframes = this.entry.keyframes;
            return keyframes.getEntry(keyframes.count() - 1);
        }
    }
}
