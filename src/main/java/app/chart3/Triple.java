/*
 * Holds three untyped values in public fields so one method can return them together.
 */
package app.chart3;

/** Three values handed back together. */
public final class Triple {
   public Object first;
   public Object second;
   public Object third;

   /**
    * All three fields stay null until the caller sets them.
    */
   public Triple() {
   }

   public Triple(Object first, Object second, Object third) {
      this.first = first;
      this.second = second;
      this.third = third;
   }
}
