package app.shape;

/**
 * A number format section that hands its CELL("format") descriptor on to another section
 * (SeriesLayout.getTypeDescriptor's kind 0: the primary section, else the fallback one).
 */
public interface SectionSource extends ContentSource {
}
