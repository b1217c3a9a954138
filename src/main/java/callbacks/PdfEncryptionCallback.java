package callbacks;

/**
 * Told by PDFEncryptionUtility when adding or removing a password has finished; the flag says
 * whether the output file was written.
 */
public interface PdfEncryptionCallback {

    void onEncryptionComplete(boolean ok);

    void onDecryptionComplete(Boolean ok);
}
