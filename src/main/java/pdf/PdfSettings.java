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

    /**
     * Whether the file is written for PDF/A compliance: the binary comment line after the header,
     * the document's XMP metadata and output intent, and pictures without transparency (their
     * alpha flattened onto white). The app offers no such setting, so it stays off.
     */
    public boolean pdfA;

    /** Whether the file is written as tagged PDF with its structure tree (root element /Workbook); off, as above. */
    public boolean taggedStructure;

    public boolean hasBinaryHeader() {
        return this.pdfA;
    }

    public boolean isWorkbook() {
        return this.taggedStructure;
    }
}
