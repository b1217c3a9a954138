package pdf;

/**
 * The settings a PDF is saved with: the document information entries and, when securitySettings
 * is set, the security handler built from them.
 */
public final class PdfSettings {
    public String title;
    public String author;
    public String subject;
    public String keywords;
    public String creator;
    public String producer;
    /** The PDF version written in the document information. */
    public String version;
    public double creationDate;
    public SecuritySettings securitySettings;
    public SecurityHandler securityHandler;
}
