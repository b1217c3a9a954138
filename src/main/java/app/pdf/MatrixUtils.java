package app.pdf;

/** Pen helpers of the page writers: a pen's dash pattern in multiples of its width. */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /**
     * The dash pattern of the pen's dash style (1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot,
     * 5 custom), alternating dash and gap lengths in line widths. When capsExtend is set the
     * caps add half a width at each dash end, so each dash is one width shorter and each gap
     * one width longer, keeping the pattern's period.
     */
    public static float[] computeValues(PaintLinkOp op, boolean capsExtend) {
        float[] pattern;
        switch (op.dashStyle) {
            case 1:
                pattern = new float[] {3.0F, 1.0F};
                break;
            case 2:
                pattern = new float[] {1.0F, 1.0F};
                break;
            case 3:
                pattern = new float[] {3.0F, 1.0F, 1.0F, 1.0F};
                break;
            case 4:
                pattern = new float[] {3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
                break;
            case 5:
                pattern = op.dashPattern == null ? new float[0] : op.dashPattern.clone();
                break;
            default:
                return new float[0];
        }
        if (capsExtend) {
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = (i % 2 == 0) ? Math.max(0.0F, pattern[i] - 1.0F) : pattern[i] + 1.0F;
            }
        }
        return pattern;
    }
}
