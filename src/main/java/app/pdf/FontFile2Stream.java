/*
 * Font file stream under the /FontFile2 key whose dictionary gets /Length1, the byte length of its
 * data.
 */
package app.pdf;

public final class FontFile2Stream extends FontSourceBase {
    public FontFile2Stream(ContextHolder contextHolder) {
        super(contextHolder);
    }

    @Override
    public final void writeEntries(PdfWriter pdfWriter) {
        pdfWriter.put("/Length1", data.getLength());
    }

    @Override
    public final String familyName() {
        return "/FontFile2";
    }
}
