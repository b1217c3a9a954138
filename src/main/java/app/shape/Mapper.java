package app.shape;

/**
 * Maps rows to their heights for a RowSet: the sizes and running sums of rows, and the moves of
 * a position array over them.
 */
public interface Mapper
{
    void locate(int[] array);

    void locateCustom(int[] array);

    int getSize(int index);

    double getPointSize(int index);

    int sumPixels(int startIdx, int endIdx);

    double sumPoints(int startIdx, int endIdx);
}
