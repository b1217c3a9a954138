/*
 * Holds one series record's kind byte, style, text and items.
 */
package app.shape;

import android.support.v4.media.g_2;
import java.util.ArrayList;

public final class SeriesRecord {
	public byte kind;
	public g_2 style;
	public String text;
	public ArrayList items;
}
