package app.shape;

public final class BlockInfo {
    public int idx;
    public int base;
    public int ptr;

    /**
     * ptr is (i + 1) * 1024, so i = 2 gives 3072.
     */
    public BlockInfo(int i) {
        idx = i;
        base = 1;
        ptr = i * 1024 + 1024;
    }

    public BlockInfo(int m, int b) {
        idx = m;
        base = 1;
        ptr = b;
    }
}
