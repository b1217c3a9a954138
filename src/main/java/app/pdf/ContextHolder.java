package app.pdf;

import app.cache.ResourceCache;
import app.shape.StyleTable;

/**
 * Each getter casts context to PdfDocument2 and reads that document's current field. Any other
 * context type throws ClassCastException.
 */
public final class ContextHolder {
  public int index;
  public Object context;
  public Object cache;

  public final ResourceCache getResourceDict() {
    return ((PdfDocument2) this.context).contentOptions.resources.cache;
  }

  public ContextHolder(PdfDocument2 doc) {
    this.context = doc;
  }

  public final PageSettings getPage() {
    return ((PdfDocument2) this.context).pageOptions;
  }

  public final StyleTable getStyles() {
    return ((PdfDocument2) this.context).colorSpace;
  }

  public final Annotations getEncoding() {
    return ((PdfDocument2) this.context).pageTree;
  }
}
