package app.shape;

/**
 * The view options a workbook's settings start with (DocumentConfig.viewOptions). Nothing sets
 * or reads any option yet, so the workbooks share one default instance.
 */
public final class ViewOptions {
    private static final ViewOptions DEFAULT = new ViewOptions();

    public static ViewOptions getDefault() {
        return DEFAULT;
    }
}
