package app.chart3;

import java.lang.reflect.Constructor;

/* Stand-in for the media SDK's supplier of an optional extension extractor's constructor (ChartRenderer looks one up by class name). */
public interface Registry {
    Constructor getMidiExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException;
}
