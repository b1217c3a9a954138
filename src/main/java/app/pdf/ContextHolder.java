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

  public final pdf.PdfSettings getPage() {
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

  /** The document's save settings, with the security handler when the file is encrypted. */
  public final pdf.PdfSettings getSecurity() {
    return ((PdfDocument2) this.context).pageOptions;
  }

  /** The document's /Encrypt dictionary (getEncoding), made by its security handler. */
  public final Annotations getEncryptDict() {
    return getEncoding();
  }

  /** The strings and streams of object objectNumber as the file stores them: encrypted when the document is. */
  public final byte[] encrypt(int objectNumber, byte[] data) {
    pdf.SecurityHandler handler = ((PdfDocument2) this.context).pageOptions.securityHandler;
    return handler == null ? data : handler.encrypt(objectNumber, data);
  }
}
