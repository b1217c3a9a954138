package app.chart3;

import ads.OutputSink;

/* Stand-in for the media library's section payload reader: set up once, then fed sections. */
public interface Exporter {
    void onEvent(ProjectState state, OutputSink output, Context2 context);

    void parseSections(Sample sample);
}
