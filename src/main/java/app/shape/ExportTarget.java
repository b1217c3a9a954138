package app.shape;

/**
 * Where a web export's pages go: the web archive (MHT) writer that collects them as parts, and
 * the base URL a page's relative links resolve against (written as the page's base href).
 */
public final class ExportTarget implements app.core.Disposable {
    public MhtmlPart writer;
    public String baseUrl = "";

    @Override
    public void dispose() {
        this.writer = null;
    }
}
