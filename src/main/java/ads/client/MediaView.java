/*
 * A FrameLayout that needs only a Context to build; its setters for image scale type and media
 * content take their values and leave the layout unchanged.
 */
package ads.client;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

@Deprecated
public final class MediaView extends FrameLayout {
    public MediaView(Context context)
    {
        super(context);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType)
    {
    }

    public void setMediaContent(MediaContent mediaContent)
    {
    }
}
