package callbacks;

/**
 * Marks the screen that a text-to-PDF conversion reports back to (ToolBoxFragment).
 */
public interface TextToPdfCallback {
}
