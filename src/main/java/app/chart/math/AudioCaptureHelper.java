/*
 * Forwards a capture policy value to the given AudioAttributes builder, changing that builder in
 * place.
 */
package app.chart.math;

import android.media.AudioAttributes;

public final class AudioCaptureHelper {
    public static void setCapturePolicy(AudioAttributes.Builder builder, int p) { builder.setAllowedCapturePolicy(p); }
}
