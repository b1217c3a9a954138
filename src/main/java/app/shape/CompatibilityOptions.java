package app.shape;

/**
 * Save options that carry a compatibility request (Workbook2.writeToStream hands it to
 * setVersion with the target format; FormatUtil.resolveVersion takes it as its flag).
 */
public class CompatibilityOptions extends CopyableOptions {
    /** Whether the saved file is to stay compatible with the format it was read in. */
    public boolean compatible;
}
