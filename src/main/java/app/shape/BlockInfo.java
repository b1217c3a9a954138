/*
 * Holds an index, a priority that both constructors set to 1, and a limit; the one-argument
 * constructor sets limit to (i + 1) * 1024, so i = 2 gives 3072.
 */
package app.shape;

public final class BlockInfo {
    public int index;
    public int priority;
    public int limit;

    public BlockInfo(int i) {
        index = i;
        priority = 1;
        limit = i * 1024 + 1024;
    }

    public BlockInfo(int m, int b) {
        index = m;
        priority = 1;
        limit = b;
    }
}
