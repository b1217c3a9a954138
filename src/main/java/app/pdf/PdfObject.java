/*
 * Base for numbered PDF objects. Construction takes the next object number from the shared
 * ContextHolder, subclasses write themselves through write, and reference renders the indirect
 * reference. Objects with a nonzero getResourceType also get a lazily generated resource name.
 */
package app.pdf;

import app.shape.SessionRegistry;
import app.shape.SheetStateException;
import java.util.Hashtable;

public abstract class PdfObject {
   public ContextHolder document;
   public String resourceName;
   public int objectNumber;

   public PdfObject(ContextHolder document) {
      this.document = document;
      // The index is incremented before it is read, so an index of 0 gives object 1. Objects are
      // numbered in creation order.
      ++document.index;
      this.objectNumber = document.index;
   }

   public abstract void write(PdfWriter writer);

   public final String reference() {
      return Integer.toString(this.objectNumber) + " 0 R";
   }

   public int getResourceType() {
      return 0;
   }

   public final String getName() {
      boolean isResource = this.getResourceType() != 0;
      if(isResource && this.resourceName == null) {
         // The name is cached, so later calls return the same name even after the registry count
         // changes.
         this.resourceName = this.generateName();
      }

      return this.resourceName;
   }

   public String generateName() {
      boolean isResource = this.getResourceType() != 0;
      if(!isResource) {
         Hashtable<Integer, SessionRegistry.Session> registry = SessionRegistry.sessionCache;
         throw new SheetStateException(6, "Tried to generate a resource name not being a resource.");
      }

      int type = this.getResourceType();
      // The name is the type's prefix plus the registry count plus one, so a count of 2 gives the
      // suffix 3. The count is only read here, not incremented.
      return ((NamePair)ResourceRegistry.types.get(type)).value + Integer.toString(this.document.getResourceDict().entryFor(this.getResourceType()).count + 1);
   }
}
