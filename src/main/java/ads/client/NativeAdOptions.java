/*
 * Holds native ad settings in final fields copied from a NativeAdOptionsBuilder at construction.
 * Later changes to the builder therefore do not reach an options object that has already been
 * made.
 */
package ads.client;

import com.google.android.gms.ads.VideoOptions;

@Deprecated
public final class NativeAdOptions {
    public final boolean returnUrlsForImages;
    public final int adChoicesPlacement;
    public final int mediaAspectRatio;
    public final boolean startMuted;
    public final VideoOptions videoOptions;
    public final boolean requestMultipleImages;
    public final int imageOrientation;

    public NativeAdOptions(NativeAdOptionsBuilder builder)
    {
        this.returnUrlsForImages = builder.returnUrlsForImages;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.startMuted = builder.startMuted;
        this.imageOrientation = builder.imageOrientation;
        this.videoOptions = builder.videoOptions;
        this.requestMultipleImages = builder.requestMultipleImages;
    }

    /**
     * Its fields are mutable and public, and callers set them before passing the builder to the
     * constructor. Unset fields keep these defaults, and videoOptions stays null.
     */
    public static final class NativeAdOptionsBuilder {
        public VideoOptions videoOptions;
        public boolean returnUrlsForImages = false;
        public int adChoicesPlacement = -1;
        public int mediaAspectRatio = 0;
        public boolean startMuted = false;
        public int imageOrientation = 1;
        public boolean requestMultipleImages = false;
    }
}
