package app.shape;

/**
 * Window defaults; every new instance starts with the same size, scroll and tab values.
 */
public final class WindowSettings {

    public int left;

    public int top;

    public int activeSheet;

    public int width = 9225;

    public int height = 14940;

    public int scrollX = 120;

    public int scrollY = 240;

    public boolean showHorizontalScroll = true;

    public int tabRatio = 600;

    public boolean hidden = false;

    public boolean showVerticalScroll = true;

    public boolean showTabs = true;

    /** The first sheet tab shown in the tab bar. */
    public int firstVisibleTab;

    /** The number of selected sheet tabs. */
    public int selectedTabs = 1;
}
