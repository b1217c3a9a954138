package app.chart3;

/* Stand-in for a media SDK class whose static field the merged code reads only to have the class initialised. */
public final class ExtractorDefaults {
    public static int initMarker;
}
