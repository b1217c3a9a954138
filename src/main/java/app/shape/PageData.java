/*
 * Holds an item list with a separate count, and x0 reports that stored count rather than the
 * list's size.
 */
package app.shape;

import android.support.v4.media.g_2;

import java.util.ArrayList;

public final class PageData extends g_2 {
	public ArrayList items;
	public int count = 0;
	public String label;
	public String note;

	@Override
	public final int x0() {
		return count;
	}
}
