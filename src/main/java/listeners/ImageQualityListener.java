package listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Picking an item of the compression_level list for image extraction: the quality becomes
 * 25, 50 or 75 and the item is remembered for the next time the dialog opens.
 */
public final class ImageQualityListener implements DialogInterface.OnClickListener {

    public final SharedPreferences.Editor editor;
    public final int[] quality;

    public ImageQualityListener(SharedPreferences.Editor editor, int[] quality) {
        this.editor = editor;
        this.quality = quality;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        quality[0] = (which + 1) * 25;
        editor.putInt("prefs_checked_img_quality", which);
    }
}
