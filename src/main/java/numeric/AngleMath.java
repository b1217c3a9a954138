package numeric;

/**
 * Matrix helpers of the worksheet functions: the inverse of a square matrix (MINVERSE).
 */
public final class AngleMath {
    private AngleMath() {
    }

    /**
     * The inverse of the matrix a, given as rows (a[row][column]), by Gauss-Jordan elimination
     * with partial pivoting; null when a is not square or is singular (a column without a nonzero
     * pivot). a itself is not changed. For example {{4, 7}, {2, 6}} gives {{0.6, -0.7}, {-0.2, 0.4}}.
     */
    public static double[][] invert(double[][] a) {
        int n = a.length;
        double[][] m = new double[n][];
        double[][] inv = new double[n][];
        for (int i = 0; i < n; i++) {
            if (a[i] == null || a[i].length != n) {
                return null;
            }
            m[i] = a[i].clone();
            inv[i] = new double[n];
            inv[i][i] = 1.0;
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(m[row][col]) > Math.abs(m[pivot][col])) {
                    pivot = row;
                }
            }
            if (m[pivot][col] == 0.0) {
                return null;
            }
            double[] t = m[col];
            m[col] = m[pivot];
            m[pivot] = t;
            t = inv[col];
            inv[col] = inv[pivot];
            inv[pivot] = t;
            double p = m[col][col];
            for (int j = 0; j < n; j++) {
                m[col][j] /= p;
                inv[col][j] /= p;
            }
            for (int row = 0; row < n; row++) {
                double f = m[row][col];
                if (row == col || f == 0.0) {
                    continue;
                }
                for (int j = 0; j < n; j++) {
                    m[row][j] -= f * m[col][j];
                    inv[row][j] -= f * inv[col][j];
                }
            }
        }
        return inv;
    }

    /**
     * A drawn marker's style (the renderer's index) as the chart model's marker style: the inverse
     * of ChartConverter.copyMarkerFormat's table (7 -> 1, 10 -> 2, 2 -> 3, 9 -> 4, 1 -> 5, 8 -> 6,
     * 3 -> 7, 6 -> 8, 4 -> 9, 5 -> 10, 11 -> 11); any other index gives 0 (automatic).
     */
    public static int mapColorIndex(int index) {
        switch (index) {
            case 7: return 1;
            case 10: return 2;
            case 2: return 3;
            case 9: return 4;
            case 1: return 5;
            case 8: return 6;
            case 3: return 7;
            case 6: return 8;
            case 4: return 9;
            case 5: return 10;
            case 11: return 11;
            default: return 0;
        }
    }
}
