/*
 * Holds camera settings as plain public fields: a scale, row and column bounds, a limit and a
 * flags byte. copyFrom and isSameAs each cover all seven fields, so a new field must be added to
 * both.
 */
package app.shape;

public final class CameraSettings {
    public byte flags;
    public int scale = 46;
    public int startRow;
    public int endRow;
    public int startCol;
    public int endCol;
    public int limit = 100000;

    public final void copyFrom(CameraSettings other) {
        this.scale = other.scale;
        this.startRow = other.startRow;
        this.limit = other.limit;
        this.endRow = other.endRow;
        this.startCol = other.startCol;
        this.endCol = other.endCol;
        this.flags = other.flags;
    }

    public final boolean isSameAs(CameraSettings style) {
        if (this.scale != style.scale) {
            return false;
        }
        if (this.startRow != style.startRow) {
            return false;
        }
        if (this.limit != style.limit) {
            return false;
        }
        if (this.endRow != style.endRow) {
            return false;
        }
        if (this.startCol != style.startCol) {
            return false;
        }
        if (this.endCol != style.endCol) {
            return false;
        }
        return this.flags == style.flags;
    }

    public final boolean hasFlag(int value) {
        // Masking with 0xff reads the byte unsigned, so bit 128 also tests correctly; for example,
        // after markSet(8 | 32), hasFlag(32) is true and hasFlag(4) is false.
        if ((value & (this.flags & 0xff)) != 0) {
            return true;
        }
        return false;
    }

    public final void addFlag(int flag) {
        // Only the low eight bits of flag survive the cast; bits are OR-ed in and never cleared.
        this.flags = (byte) (((byte) flag) | this.flags);
    }

    /** Records that a camera value was given: 1 preset, 2 zoom, 4 field of view, 8 latitude, 16 longitude, 32 revolution. */
    public final void markSet(int flag) {
        addFlag(flag);
    }
}
