/*
 * Declares conversions between values, codes and indices, plus reading a double by index and
 * setting one.
 */
package app.shape;

public interface ValueCodec {
    public int decode(int value);

    public int encode(int value);

    public double getValueAt(int index);

    public void setValue(double value);

    public int toCode(int value);

    public int toIndex(int value);
}
