package app.pdf;

import app.shape.StyleTable;

/**
 * Each getter casts context to PdfDocument2 and reads that document's current field. Any other
 * context type throws ClassCastException.
 */
public final class ContextHolder {
  public int index;
  public Object context;
  public Object cache;

  public final ResourceRegistry getResourceDict() {
    if (this.cache == null) {
      this.cache = new ResourceRegistry(this);
    }
    return (ResourceRegistry) this.cache;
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

  /** The document's resource registry (getResourceDict) under the name the XPS page converter uses. */
  public final ResourceRegistry getResources() {
    return getResourceDict();
  }
}
