/*
 * Base for format descriptors: subclasses report a size, and copyFrom copies another instance's
 * name, kind, level and description into this one.
 */
package app.shape;

import java.util.HashMap;

public abstract class AbstractFormat {

   public String name;
   public byte kind;
   public int level = 1;
   public String description;
   public static HashMap registry;

   public abstract int size();

   public final void copyFrom(AbstractFormat other) {
      this.name = other.name;
      this.kind = other.kind;
      this.level = other.level;
      this.description = other.description;
   }
}
