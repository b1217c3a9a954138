package app.shape;

/** An ODS table style (style:family="table"): visibility, writing mode and master page. */
public final class TableStyle {
    /** table:display; a hidden table gives a hidden sheet. */
    public boolean display = true;
    /** style:writing-mode as a code; 1, 2 and 5 are the right-to-left modes. */
    public int writingMode;
    /** style:master-page-name, or null. */
    public String masterPageName;
}
