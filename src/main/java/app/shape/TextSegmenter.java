/*
 * Splits formatted text into segments. flushText turns the caller's text builder into a pending
 * FormatSpec, placed at the buffer's current length. endSegment closes a segment, recording its
 * direction bit, length, break index and format and group offsets relative to chunkLength. ranges,
 * offsets and groups gain one entry per segment, null when empty, so indices line up.
 */
package app.shape;

import app.bits.RunSet;
import app.util.ListUtil;
import app.util.TextUtil;
import java.util.ArrayList;

public final class TextSegmenter {
public final ArrayList ranges;
public final ArrayList offsets;
public final IntStack starts;
public final RunSet runs;
public final ArrayList pending;
public final IntStack pendingStarts;
public final IntStack breaks;
public final IntStack indices;
public final ArrayList groups;
public final IntStack flags;
public int rangeCount;
public int pendingLength;
public int lastEnd;
public final ColorTagParser host;
public final StringBuilder text;
public final StringBuilder buffer;
public final void endSegment(final int chunkLength, final boolean isForward) {
	flushText();
	// append the direction flag, growing the store when it is full
	final RunSet runs = this.runs;
	// Doubles the bit store when full so size++ never writes past its capacity.
	if(runs.size == runs.store.capacity())
		runs.store = runs.store.resize(runs.size << 1);
	runs.store.setBit(runs.size++, isForward);
	starts.push(pendingLength);
	rangeCount += pendingLength;
	pendingLength = 0;
	breaks.push(indices.size);
	if(pending.size() > 0) {
		final int size = pending.size();
		final FormatSpec ranges[] = new FormatSpec[size];
		final int offsets[] = new int[size];
		for(int i = 0; i < size; i++) {
			ranges[i] = (FormatSpec) pending.get(i);
			// Forward offsets count back from chunkLength, backward ones forward: chunkLength 10
			// and start 4 give 6 forward, -6 backward.
			offsets[i] = isForward ? (chunkLength-pendingStarts.data[i]) : pendingStarts.data[i] - chunkLength;
		}

		if(isForward){
			// Integer.MAX_VALUE marks a first format starting where the previous segment ended,
			// or, going backward, a last one starting at the buffer's end.
			if(offsets[0] == chunkLength-lastEnd)
				offsets[0] = Integer.MAX_VALUE;
		}
		else {
			if(offsets[size - 1] == buffer.length() - chunkLength)
				offsets[size - 1] = Integer.MAX_VALUE;
		}
		ListUtil.append(ranges, this.ranges);
		ListUtil.append(offsets, this.offsets);
		pending.clear();
		pendingStarts.size = 0;
	}
	else {
		// Here ranges and offsets are the fields; the local arrays shadow them only inside the if
		// branch.
		ListUtil.append(null, ranges);
		ListUtil.append(null, offsets);
	}
	int size;
	if((size = flags.size) > 0) {
		final int offsets[] = new int[size];
		for(int i = 0; i < size; i++) {
			int value = flags.data[i];
			final int result;
			// Forward with chunkLength 10, -3 becomes 2-10 = -8, and 4 becomes -5+10 = 5.
			if(value < 0) {
				if(isForward) {
					value = -value -1;
					result = value-chunkLength;
				}
				else
					result = value+chunkLength;
			}
			else {
				if(!isForward)
					result = value-chunkLength;
				else {
					value = -value -1;
					result = value+chunkLength;
				}
			}
			offsets[i] = result;
		}

		flags.size = 0;
		ListUtil.append(offsets, groups);
	}
	else
		ListUtil.append(null, groups);
	lastEnd = buffer.length();

}
public TextSegmenter(final ColorTagParser host, final StringBuilder text, final StringBuilder buffer) {
	ranges = new ArrayList();
	offsets = new ArrayList();
	starts = new IntStack(4);
	runs = new RunSet();
	pending = new ArrayList();
	pendingStarts = new IntStack(4);
	breaks = new IntStack(4);
	indices = new IntStack(4);
	groups = new ArrayList();
	flags = new IntStack(8);
	this.host = host;
	this.text = text;
	this.buffer = buffer;
}
public final void flushText() {
	final StringBuilder text = this.text;
	// Empty text has nothing to flush. Otherwise the builder is cleared, so each piece of text
	// becomes a format only once.
	if(text.length() < 1) return;
	final FormatSpec format = new FormatSpec(host, TextUtil.extract(text));
	text.setLength(0);
	pendingLength += format.totalLength;
	if(format.repeatFlags != null) {
		final int data[] = format.repeatFlags;
		for(int i = 0, length = data.length; i < length; i++) {
			final int item = data[i];
			indices.push(item);
		}
	}
	ListUtil.append(format, pending);
	pendingStarts.push(this.buffer.length());
}
}
