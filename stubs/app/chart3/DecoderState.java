package app.chart3;

/* Stand-in for the media SDK's fresh decoder state that ChartRenderer's Decoder role makes (createDecoderState). */
public final class DecoderState {
}
