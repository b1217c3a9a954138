package app.chart3;

/* Stand-in for the media SDK's decoder factory role: makes the state a decoder starts from
 * (ChartRenderer's createDecoderState). */
public interface Decoder {
    Object createDecoderState();
}
