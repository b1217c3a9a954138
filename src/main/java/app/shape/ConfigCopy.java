/*
 * Copies options, taking the source's count when it is nonzero and otherwise keeping 6; depth
 * defaults to 2.
 */
package app.shape;

public final class ConfigCopy extends CopyableOptions {
   public int depth = 2;

   public ConfigCopy(CopyableOptions source) {
      this.count = 6;
      if(source != null && source.count != 0) {
         this.count = source.count;
      }

      this.copyFrom(source);
   }

   public ConfigCopy() {
      this.count = 6;
   }
}
