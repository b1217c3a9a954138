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
}
