package app.shape;

/**
 * The constructor maps 32 to mode 1, 96 to mode 32, and anything else to 0. getSize maps these
 * back to 32, 96 and 64, so 0 or an unknown input reports 64.
 */
public final class StyleCode implements WidthSpec {

    public final byte mode;

    public StyleCode(int h) {
        int op;
        if (h == 32) {
            op = 1;
        } else if (h == 96) {
            op = 32;
        } else if (h == 0) {
            op = 0;
        } else {
            op = 0;
        }
        mode = (byte) op;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final int getZero() {
        return 0;
    }

    @Override
    public final int getWidth(int count) {
        return 64;
    }

    @Override
    public final int getPadding(int count) {
        return 64;
    }

    @Override
    public final int getSize() {
        // Inverse of the constructor mapping. Mode 0 falls to 64.
        switch (mode) {
            case 1:
                return 32;
            case 32:
                return 96;
            default:
                return 64;
        }
    }
}
