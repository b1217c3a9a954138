package app.shape;

/**
 * An ODS master page (style:master-page): its page layout name and the header and footer texts,
 * each as left, centre and right parts; the left-page ones are used when both are shown.
 */
public final class MasterPage {
    public String pageLayoutName;
    public String[] headers;
    public String[] footers;
    public String[] leftHeaders;
    public String[] leftFooters;
    public boolean leftHeaderVisible;
    public boolean leftFooterVisible;
}
