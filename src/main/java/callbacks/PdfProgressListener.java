package callbacks;

/**
 * Marks the screen that shows the progress of a PDF tool run (ToolBoxFragment).
 */
public interface PdfProgressListener {
}
