package app.chart3;

/* Stand-in for the SDK's supplier role: makes the value a task starts from (ChartRenderer's
 * decoder state; SeriesLayout's default -1). */
public interface Decoder {
    Object createDecoderState();
}
