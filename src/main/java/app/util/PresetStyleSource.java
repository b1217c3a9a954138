package app.util;

/**
 * A workbook that builds its built-in (preset) table and pivot styles by name, such as
 * "PivotStyleLight6" or "TableStyleMedium9" (the numbered builders of ListUtil and
 * presets.DateFormatter hand on to it).
 */
public interface PresetStyleSource<S> {
    /** The named built-in style newly built for this workbook, or null for an unknown name. */
    S presetStyle(String name);
}
