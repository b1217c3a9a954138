package app.pdf;

import app.shape.StyleTable;

/**
 * Each getter casts context to PdfOutputDocument and reads that document's current field. Any other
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

  public ContextHolder(PdfOutputDocument doc) {
    this.context = doc;
  }

  public final pdf.PdfSettings getPage() {
    return ((PdfOutputDocument) this.context).pageOptions;
  }

  public final StyleTable getStyles() {
    return ((PdfOutputDocument) this.context).colorSpace;
  }

  public final Annotations getEncoding() {
    return ((PdfOutputDocument) this.context).pageTree;
  }

  /** The document's resource registry (getResourceDict) under the name the XPS page converter uses. */
  public final ResourceRegistry getResources() {
    return getResourceDict();
  }

  /** The document's save settings, with the security handler when the file is encrypted. */
  public final pdf.PdfSettings getSecurity() {
    return ((PdfOutputDocument) this.context).pageOptions;
  }

  /** The document's /Encrypt dictionary (getEncoding), made by its security handler. */
  public final Annotations getEncryptDict() {
    return getEncoding();
  }

  /** The strings and streams of object objectNumber as the file stores them: encrypted when the document is. */
  public final byte[] encrypt(int objectNumber, byte[] data) {
    pdf.SecurityHandler handler = ((PdfOutputDocument) this.context).pageOptions.securityHandler;
    return handler == null ? data : handler.encrypt(objectNumber, data);
  }
}
