package app.shape;

public final class ReverseIndexCursor
    extends AbstractRangeWindow {
	
	public final int step;
	
	public int index;

	public ReverseIndexCursor( final ItemSequence parent, final int startAnchor, final int endAnchor, 
			final int startPos, final int endPos ) {
		super( parent, startAnchor, endAnchor, startPos, endPos );
		step = 1;
		// Starts one past endPos so the first next() returns endPos.
		index = endPos + 1;
	}

	@Override
	public final void reset() { index = endPos + step; }

	@Override
	public final void applyPosition( int reference ) {
		// A negative reference is an insertion point encoded as -p - 1.
		index = reference < 0 ? -reference - 1 : reference;
	}

	@Override
	public final void seek( final int p1 ) {
		if ( p1 < startAnchor ) {
			index = startPos;
		} else if ( p1 == startAnchor ) {
			index = startPos + step;
		} else if ( endAnchor <= -1 || p1 < endAnchor ) {
			// A miss lands on the insertion point; a hit steps one past it so next() returns
			// the match.
			if ( ( index = manager.findIn( p1, startPos, endPos ) ) < 0 ) {
				index = -( index ) - 1;
			} else {
				index += step;
			}
		} else {
			index = endPos + step;
		}
	}

	@Override
	public final int next() {
		// Going below startPos returns -startPos - 1 to signal the end.
		return ( index -= step ) < startPos ? -startPos - 1 : index;
	}

}
