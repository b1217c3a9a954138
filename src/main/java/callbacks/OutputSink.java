package callbacks;

/**
 * Marks the screen that receives a tool's output file and opens it (ToolBoxFragment); the
 * text-to-PDF converter takes it.
 */
public interface OutputSink {
}
