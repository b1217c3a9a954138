package app.chart3;

import app.shape.ExportOptions;

/** An object that takes export options (ExportWriter mode 4 hands it the options it holds). */
public interface OptionsTarget {
    void apply(ExportOptions options);
}
