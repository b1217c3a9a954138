/*
 * Pairs a series name with its float values, stored uncopied.
 */
package app.shape;

public final class FloatSeries {
   public String name;
   public float[] values;

   public FloatSeries(String name, float[] values) {
      this.name = name;
      this.values = values;
   }
}
