package app.shape;

/**
 * The constructor maps 32 to mode 1, 96 to mode 32, and anything else to 0. getTop maps these
 * back to 32, 96 and 64, so 0 or an unknown input reports 64.
 */
public final class StyleCode implements FormulaParam {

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
    public final boolean isTerminal() {
        return true;
    }

    @Override
    public final int getFirstCount() {
        return 0;
    }

    @Override
    public final int getSecondCount() {
        return 0;
    }

    @Override
    public final int getLeft(int count) {
        return 64;
    }

    @Override
    public final int getRight(int count) {
        return 64;
    }

    @Override
    public final int getTop() {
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
