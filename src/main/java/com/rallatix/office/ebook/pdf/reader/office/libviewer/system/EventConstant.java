package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

/**
 * Action codes the toolbars send and the frame (IMainFrame.doActionEvent) handles.
 */
public final class EventConstant {
    /** Show the find bar. */
    public static final int APP_FIND = 536870912;
    /** Share the file. */
    public static final int APP_SHARE = 536870913;
    /** Show the pen and eraser bar. */
    public static final int APP_CALLOUT = 536870937;
    /** Close the pen and eraser bar. */
    public static final int APP_CALLOUT_CLOSE = 536870938;
    /** Pen on (Boolean.TRUE) or off. */
    public static final int APP_PEN = 536870939;
    /** Eraser on (Boolean.TRUE) or off. */
    public static final int APP_ERASER = 536870940;
    /** Ask for a page or slide number and show it (a tap on the page number). */
    public static final int APP_GOTO_PAGE = 536870914;
    /** Star the file in the viewer. */
    public static final int FILE_MARK_STAR = 268435464;
    /** Find the text (a String) from the current page. */
    public static final int FIND_TEXT = 788529152;
    public static final int FIND_BACKWARD = 788529153;
    public static final int FIND_FORWARD = 788529154;
    /** Show the sheet with the index given (an Integer). */
    public static final int SS_SHEET_CHANGE = 1073741825;
    /** The sheet shown is now the one with the index given; the frame marks its tab. */
    public static final int SS_SHEET_FOCUS = 1073741828;

    private EventConstant() {
    }
}
