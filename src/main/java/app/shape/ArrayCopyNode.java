package app.shape;

/**
 * While flagged, keeps a private copy of the argument values in points. snapshot writes that copy
 * back into values.
 */
public abstract class ArrayCopyNode extends AbstractFormulaBase implements MatchBuilder {
	public FormulaValue[] points;

	public ArrayCopyNode(int reference, int column, FunctionCall source, Traversal traversal, FormulaValue[] points) {
		super(reference, column, source, traversal, points);
		this.points = points;
	}

	@Override
	public final FormulaValue copyState() {
		// When flagged, builds a new call over points. Otherwise it clears state on the shared
		// copy and returns that same object.
		if (this.flagged) {
			FunctionCall call = this.copy;
			return new FunctionCall(call.flags, call.descriptor, this.points);
		}

		FunctionCall call = this.copy;
		call.state = null;
		return call;
	}

	@Override
	public final boolean isDirty() {
		return false;
	}

	@Override
	public final void prepareCopy() {
		if (this.flagged) {
			this.points = new FormulaValue[this.values.length];
			System.arraycopy(this.values, 0, this.points, 0, this.points.length);
		}
	}

	@Override
	public final boolean isEmpty() {
		return this.flagged;
	}

	@Override
	public final FormulaValue snapshot(boolean aware) {
		if (this.flagged) {
			System.arraycopy(this.points, 0, this.values, 0, this.points.length);

			if (this.copy.matchesSource(this.source, true)) {
				if (aware) {
					return null;
				}

				FormulaValue[] copy = new FormulaValue[this.points.length];
				System.arraycopy(this.points, 0, copy, 0, copy.length);
				FunctionCall call = this.copy;
				return new FunctionCall(call.flags, call.descriptor, copy);
			}
		} else if (aware && this.copy.matchesSource(this.source, true)) {
			return null;
		}

		FunctionCall call = this.copy;
		call.state = null;
		return call.snapshotAt(this.source);
	}

	@Override
	public final FormulaValue pendingValue() {
		return null;
	}

	@Override
	public final void reset() {
		// Setting flagged routes later prepareCopy and snapshot calls through the copying path.
		// isEmpty reports the same flag.
		this.flagged = true;
	}
}
