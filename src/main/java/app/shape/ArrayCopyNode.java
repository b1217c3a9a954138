/*
 * Keeps a snapshot of a function call's argument values so they can be restored, and never reports
 * a match. While flagged is set, begin saves values into points and fallback copies them back.
 * fallback then returns one of three things: null when aware is set and the call depends on
 * source, a new call over a copy of the saved points, or the shared call with its state cleared
 * and dereferenced against source. reset sets flagged again.
 */
package app.shape;

public abstract class ArrayCopyNode extends AbstractFormulaBase implements MatchBuilder {
	/**
	 * Starts as the constructor's array, then holds the copy that begin makes.
	 */
	public Selectable[] points;

	public ArrayCopyNode(int reference, int column, FunctionCall source, Traversal traversal, Selectable[] points) {
		super(reference, column, source, traversal, points);
		this.points = points;
	}

	@Override
	public final Selectable noMatch() {
		if (this.flagged) {
			FunctionCall call = this.copy;
			return new FunctionCall(call.flags, call.descriptor, this.points);
		}

		FunctionCall call = this.copy;
		call.state = null;
		return call;
	}

	@Override
	public final boolean hasMatch() {
		return false;
	}

	@Override
	public final void begin() {
		if (this.flagged) {
			this.points = new Selectable[this.values.length];
			System.arraycopy(this.values, 0, this.points, 0, this.points.length);
		}
	}

	@Override
	public final boolean isEmpty() {
		return this.flagged;
	}

	@Override
	public final Selectable fallback(boolean aware) {
		if (this.flagged) {
			System.arraycopy(this.points, 0, this.values, 0, this.points.length);

			if (this.copy.hasDependencies(this.source, true)) {
				if (aware) {
					return null;
				}

				Selectable[] copy = new Selectable[this.points.length];
				System.arraycopy(this.points, 0, copy, 0, copy.length);
				FunctionCall call = this.copy;
				return new FunctionCall(call.flags, call.descriptor, copy);
			}
		} else if (aware && this.copy.hasDependencies(this.source, true)) {
			return null;
		}

		FunctionCall call = this.copy;
		call.state = null;
		return call.dereference(this.source);
	}

	@Override
	public final Selectable finishMatch() {
		return null;
	}

	@Override
	public final void reset() {
		this.flagged = true;
	}
}
