/*
 * Subclass of g_2 holding text, whose x0 always returns 3.
 */
package app.shape;

import android.support.v4.media.g_2;

public final class TitleElement
    extends g_2 {
	
	public String text;

	@Override
	public final int x0() {
		return 3;
	}

}
