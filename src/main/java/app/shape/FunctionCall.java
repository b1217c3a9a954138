package app.shape;

import android.support.v4.media.FormulaFunctions;
import app.chart.math.KeywordCheck;
import app.pdf.CommentShape;
import calc.SingleAccumulator;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import chart.render2.ChartUtils;

/**
 * getType reports 15 for every instance, and the helpers below test for 15 before casting a
 * Selectable to FunctionCall, as in testArgs, argNonEmpty and evalArgRef.
 */
public final class FunctionCall extends BaseValue
{
	/**
	 * Gives the id that every dispatch switch reads, the name used in formula text and in error
	 * messages, and the ArgSpec mapper whose size and per-argument toPhysical and toLogical values
	 * steer evaluation.
	 */
	public FunctionId descriptor;
	/**
	 * Argument nodes in call order; null for a call without arguments. setArgs turns an empty
	 * array into null, so both cases read as zero arguments in the argCount checks.
	 */
	public Selectable[] args;
	/**
	 * Set to 96 by prepare and by setArgs when an argument is dirty; at 96, getPackedSize,
	 * toArray, toRow and toColumn size and slice the getSpan view instead of the arguments. Every
	 * rebuilt call copies it unchanged, and isEqualTo compares it.
	 */
	public int flags;
	/**
	 * Created lazily. Once adConfigs holds a node, resolve returns that node without evaluating.
	 * settings holds either a CellCursor or the ChartUtils.SHARED_INSTANCE marker, which getSpan
	 * uses to tell a settled pending evaluation. A non-null state also makes isScalar, isNumeric
	 * and isEmptySafe return true without looking at the arguments.
	 */
	public AdResponse state;

	/**
	 * Used by copy, which fills every field itself.
	 */
	public FunctionCall() {}

	/**
	 * args stays null, so until setArgs runs the call counts as having no arguments in getSpan,
	 * toArray and the predicates.
	 */
	public FunctionCall(int flags, FunctionId descriptor) {
		this.descriptor = descriptor;
		this.flags = flags;
	}

	/**
	 * The array is kept by reference without count checks; rebuild passes ctx.values here
	 * directly, and setArgs is the path that validates counts.
	 */
	public FunctionCall(int flags, FunctionId descriptor, Selectable[] args) {
		this.descriptor = descriptor;
		this.flags = flags;
		this.args = args;
	}

	/**
	 * Prepares argument nodes and then sets flags to 96. For id 1 the first argument is always
	 * prepared, and the second and third only when present, non-null and not of type 11. Ids 148
	 * and 78 return at once, leaving flags unchanged and their arguments unprepared. Every other
	 * id prepares each argument when args is non-null.
	 */
	@Override
	public final void prepare() {
		int id = descriptor.getId();
		if (id == 1) {
			args[0].prepare();
			// setArgs accepts a single argument for id 1, so the second and third slots may be
			// absent.
			Selectable trueExpr = args.length > 1 ? args[1] : null;
			if (trueExpr != null && (trueExpr.getType() != 11))
				trueExpr.prepare();

			if (args.length > 2) {
				Selectable falseExp = args[2];
				if (falseExp != null && (falseExp.getType() != 11))
					falseExp.prepare();
			}
		} else if ((id == 148) || (id == 78)) {
			return;
		} else if (args != null) {
			Selectable[] arr = args;
			for (int i = 0; i < arr.length; i++)
				arr[i].prepare();
		}
		flags = 96;
	}

	/** Reads a mode argument; -1 when the argument cannot give one. */
	public static int argInt(Traversal traversal, Selectable arg) {
		// Type 1 reads the NumberValue directly, with the int cast truncating toward zero; types 2
		// and 3 go through coerce(7) and fall back to 1 when that yields null; type 4 also gives
		// 1. Any other type yields -1, which testArgs treats as failure. Example: a NumberValue of
		// 2.9 gives 2.
		int type = arg.getType();
		if (type == 1)
			return (int) ((NumberValue) arg).value;
		if ((type == 2) || (type == 3)) {
			NumberValue number = arg.coerce(7, traversal);
			return number != null ? (int) number.value : 1;
		}
		if (type == 4)
			return 1;
		return -1;
	}

	/**
	 * Shape test for id 78 calls with three or more arguments, shared by isScalar (kind 0),
	 * isEmptySafe (kind 1) and isNumeric (kind 2).
	 */
	public final boolean testArgs(byte kind, Traversal traversal) {
		Selectable arg;
		int type = (arg = args[0]).getType();
		// The first argument decides early. A type 15 call passes unless its mapper size is 32, in
		// which case it fails; a type 13 operand passes unless its default flags are 32; any other
		// type except 11, 14, 21 and 22 passes. Only the remaining cases reach the mode checks
		// below.
		if ((type != 11) && (type != 21) && (type != 22)) {
			switch (type) {
				case 13:
					if (((BaseOperand) arg).getDefaultFlags() != 32)
						return true;
				case 14:
					break;
				case 15:
					return ((FunctionCall) arg).descriptor.mapper.size() != 32;
				default:
					return true;
			}
		}
		// With fewer than four arguments the first argument's own predicate for the requested kind
		// is the answer.
		if (args.length < 4)
			return kind == 0 ? arg.isScalar(traversal) : kind == 1 ? arg.isEmptySafe(traversal) : arg.isNumeric(traversal);
		// The fourth argument gives a mode through argInt; a negative mode means it could not be
		// read, and every kind then fails.
		int mode = argInt(traversal, args[3]);
		if (mode < 0)
			return false;
		// For kind 1, mode 1 passes outright and mode 0 defers to isEmptySafe of the first
		// argument; any other mode fails.
		if (kind == 1)
			return (mode == 1) || (((mode == 0) && (arg.isEmptySafe(traversal))));
		// Without a fifth argument, kind 2 or mode 1 asks isNumeric and mode 0 asks isScalar.
		// Example: kind 0 with mode 1 asks isNumeric, not isScalar.
		if (args.length < 5) {
			if ((kind == 2) || (mode == 1))
				return arg.isNumeric(traversal);
			if (mode == 0)
				return arg.isScalar(traversal);
			return false;
		}
		// The fifth argument gives a second mode. For kind 2 or mode 1 it passes at 1, defers to
		// isNumeric at 0, and fails otherwise, including at -1.
		int kindTwo = argInt(traversal, args[4]);
		if ((kind == 2) || (mode == 1))
			return (kindTwo == 1) || (((kindTwo == 0) && (arg.isNumeric(traversal))));
		if (kindTwo < 0)
			return false;
		// Mode 0 with a second mode of 0 asks isScalar and with 1 asks isEmptySafe; every other
		// pair returns false.
		if (mode == 0)
			return kindTwo == 0 ? arg.isScalar(traversal) : (kindTwo == 1) && arg.isEmptySafe(traversal);
		return false;
	}

	@Override
	public final int getFlags(Traversal traversal) {
		// The mapper size is the result, except that it becomes 96 when an argument mapped to
		// physical mode 64 itself reports 96. A size of 96 or an empty argument list returns the
		// size without looking at the arguments. Example: size 32 with args[1] mapped to 64 and
		// reporting 96 gives 96.
		int mode = descriptor.mapper.size();
		if ((args == null) || (args.length < 1) || (mode == 96))
			return mode;
		ArgSpec argSpec = descriptor.mapper;
		for (int i = 0; i < args.length; i++)
			if ((argSpec.toPhysical(i) == 64) && (args[i].getFlags(traversal) == 96))
				return 96;
		return mode;
	}

	/**
	 * Builds a bit set over the call and its arguments. A value of 4 or more ends the scan and is
	 * returned at once, and bit 2 is added for any argument that isScalar rejects while the set is
	 * still below 2.
	 */
	@Override
	public final int getOffset(int mode, Traversal traversal) {
		int flags = 0;
		// Some ids start from a fixed bit, 1 or 2. Ids 8 and 9 without arguments and id 125 with
		// exactly one argument return 2 straight away.
		switch (descriptor.getId()) {
			case 1:
			case 100:
			case 148:
			case 221:
			case 576: flags = 1; break;
			case 8:
			case 9: if (args == null) return 2;
				break;
			case 50:
			case 52:
			case 63:
			case 74:
			case 464: flags = 2; break;
			case 78:
				// Id 78 ORs 1 with its first argument's offset asked in mode 96, then asks the
				// other arguments in mode 96 when the caller did and in 64 otherwise.
				flags = 0x1 | args[0].getOffset(96, traversal);
				if (flags >= 4) {
					return flags;
				}
				mode = mode == 96 ? 96 : 64;
				for (int i = 1; i < args.length; i++) {
					flags |= args[i].getOffset(mode, traversal);
					if (flags >= 4)
						return flags;
				}
				if (flags >= 2) {
					return flags;
				}
				// Below 2, and only outside mode 96, testArgs kind 0 is consulted and a failing
				// test adds bit 2. Example: a set of 1 with a failing test returns 3.
				return mode == 96 ? flags : flags | (testArgs((byte)0, traversal) ? 0 : 2);
			case 125: if (args.length == 1) return 2;
				break;
		}

		if (args != null) {
			ArgSpec am = descriptor.mapper;
			for (int i = 0; i < args.length; i++) {
				// In mode 96 each argument is asked in mode 96 first. An argument mapped to 96 is
				// asked in 96 again, and then every argument is asked in its own physical mode, so
				// the bits of all these asks accumulate.
				if ((mode == 96) && ((flags |= args[i].getOffset(96, traversal)) >= 4))
					return flags;
				int paramMode;
				if ((paramMode = am.toPhysical(i)) == 96)
					if ((flags |= args[i].getOffset(96, traversal)) >= 4) {
						return flags;
					}
				if ((flags |= args[i].getOffset(paramMode, traversal)) >= 4)
					return flags;
				Selectable arg;
				if ((flags < 2) && (!(arg = args[i]).isScalar(traversal)))
					flags |= 2;
			}
		}
		return flags;
	}

	/**
	 * Scalar test for one argument. An argument with default flags 32 whose logical mode is also
	 * 32 passes, as does any argument mapped to physical mode 96; for the rest the argument's own
	 * isScalar decides.
	 */
	public final boolean argMatches(int index, Traversal traversal) {
		Selectable arg;
		if ((arg = args[index]).getDefaultFlags() == 32) {
			if (descriptor.mapper.toLogical(index) == 32) return true;
		}
		return (descriptor.mapper.toPhysical(index) == 96) || arg.isScalar(traversal);
	}

	/**
	 * With physical mode 96 only a nested call of id 78 is examined, by its isEmptySafe, and every
	 * other node passes. Outside 96 the default-flags-32 and logical-32 pair passes, and the rest
	 * defer to isEmptySafe.
	 */
	public final boolean argNonEmpty(int index, Traversal traversal) {
		Selectable arg = args[index];
		if (descriptor.mapper.toPhysical(index) == 96)
			return ((arg.getType() != 15) || (((FunctionCall) arg).descriptor.getId() != 78))
					|| arg.isEmptySafe(traversal);
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32))
			return true;
		return arg.isEmptySafe(traversal);
	}

	/**
	 * Same three-way split as argNonEmpty, with isNumeric in place of isEmptySafe.
	 */
	public final boolean argIsNumeric(int index, Traversal traversal) {
		Selectable arg = args[index];
		if (descriptor.mapper.toPhysical(index) == 96)
			return ((arg.getType() != 15) || (((FunctionCall) arg).descriptor.getId() != 78))
					|| arg.isNumeric(traversal);
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32))
			return true;
		return arg.isNumeric(traversal);
	}

	/**
	 * Packed extent of one argument with the same split as argNonEmpty. Nodes treated as one value
	 * report the one-by-one constant used below, while nested id 78 calls and ordinary arguments
	 * report their own getPackedSize.
	 */
	public final long argLong(int index, Traversal traversal) {
		Selectable arg = args[index];
		if (descriptor.mapper.toPhysical(index) == 96)
			return ((arg.getType() != 15) || (((FunctionCall) arg).descriptor.getId() != 78))
					? 4294967297L : arg.getPackedSize(traversal);
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32))
			return 4294967297L;
		return arg.getPackedSize(traversal);
	}

	@Override
	public final long getPackedSize(Traversal traversal) {
		// A cached result answers first, so a resolved call reports the extent of what it resolved
		// to.
		if ((state != null) && (state.adConfigs != null))
			return ((Selectable) state.adConfigs).getPackedSize(traversal);
		// Id 83 skips both the delegation and the flags-96 path, so its extent always comes from
		// its arguments.
		if (descriptor.getId() != 83) {
			// For a mapper size of 96, or 32 for any id but 1, the call is resolved and the
			// resolved node's extent is used, unless resolve returned this call itself.
			if ((descriptor.mapper.size() == 96)
					|| ((descriptor.mapper.size() == 32) && (descriptor.getId() != 1))) {
				Selectable delegate = resolve(traversal);
				if (delegate != this)
					return delegate.getPackedSize(traversal);
			}
			// With flags 96 the extent is read from the getSpan view, its alignment and row height
			// packed through packPair.
			if (flags == 96) {
				Worksheet spec = getSpan(traversal, false);
				return BaseValue.packPair(spec.getAlignment(), spec.getRowHeight());
			}
		}
		// 4294967297L packs a 1 x 1 extent
		if (args == null)
			return 4294967297L;
		long result;
		switch (args.length) {
			case 0:
				return 4294967297L;
			case 1:
				// Id 83 passes the low 28 bits of its argument's extent as packPair's first value
				// and the high word as its second.
				if (descriptor.getId() == 83) {
					long packed = args[0].getPackedSize(traversal);
					return BaseValue.packPair((int) (packed & 0xfffffffL), (int) (packed >> 32));
				}
				return argLong(0, traversal);
			case 2:
				// Two arguments merge their extents through combineRanges.
				return BaseValue.combineRanges(argLong(0, traversal), argLong(1, traversal));
		}

		int pFun3;
		// Id 101 keeps the low 28 bits of args[0] and takes the larger high field of args[0] and
		// args[2]; args[1] is not measured, and arguments from index 3 are combined in. Example:
		// (3 << 32) | 5 and (7 << 32) | 2 give (7 << 32) | 5.
		if ((pFun3 = descriptor.getId()) == 101) {
			long firstRng = args[0].getPackedSize(traversal);
			long lastRng = args[2].getPackedSize(traversal);
			result = firstRng;
			if (firstRng != lastRng)
				result = (firstRng & 0xfffffffL)
						| (Math.max(firstRng & 0xfffffff00000000L, lastRng & 0xfffffff00000000L));
			if (args.length > 3) {
				for (int i = 3; i < args.length; i++)
					result = BaseValue.combineRanges(result, args[i].getPackedSize(traversal));
			}
			return result;
		}
		// Id 102 mirrors this: it keeps the high field of args[0] and takes the larger low field
		// of the two. Example: (3 << 32) | 5 and (1 << 32) | 9 give (3 << 32) | 9.
		if (pFun3 == 102) {
			long firstRng = args[0].getPackedSize(traversal);
			long lastRng = args[2].getPackedSize(traversal);
			result = firstRng;
			if (firstRng != lastRng)
				result = (firstRng & 0xfffffff00000000L)
						| (Math.max(firstRng & 0xfffffffL, lastRng & 0xfffffffL));
			if (args.length > 3) {
				for (int i = 3; i < args.length; i++)
					result = BaseValue.combineRanges(result, args[i].getPackedSize(traversal));
			}
			return result;
		}
		// Id 573 reports its first argument's extent alone.
		if (pFun3 == 573)
			return args[0].getPackedSize(traversal);
		// Otherwise the first argument is measured through argLong and each later one through its
		// own getPackedSize, and all are merged left to right.
		result = argLong(0, traversal);
		for (int i = 1; i < args.length; i++) {
			result = BaseValue.combineRanges(result, args[i].getPackedSize(traversal));
		}
		return result;
	}

	@Override
	public final boolean isDirty(Traversal traversal) {
		// True for a mapper size of 96; otherwise true only when an argument mapped to physical
		// mode 64 is dirty. setArgs uses the answer to switch flags to 96.
		ArgSpec argSpec = descriptor.mapper;
		if (argSpec.size() == 96)
			return true;
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (argSpec.toPhysical(i) == 64) {
					if (args[i].isDirty(traversal))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reports whether the call depends on the given cell and drops cached results when it does.
	 * Ids 63, 74 and 221 drop state and always answer true. Ids 8 and 9 do the same only when they
	 * have no arguments, and id 464 drops state and counts as changed before its arguments are
	 * asked.
	 */
	@Override
	public final boolean containsCell(int refRow, int column, Traversal traversal,
									 boolean mode) {
		boolean anyChanged;
		switch (descriptor.getId()) {
			case 63:
			case 74:
			case 221:
				state = null;
				return true;
			case 8:
			case 9:
				if (args == null) {
					state = null;
					return true;
				}
				anyChanged = false;
				break;
			case 464:
				state = null;
				anyChanged = true;
				break;
			default:
				// Other ids without arguments report false.
				if (args == null)
					return false;
				anyChanged = false;
		}
		ArgSpec argSpec = descriptor.mapper;
		// The loop does not stop at the first hit, so every argument receives the call. Arguments
		// mapped to 64 are asked with mode false and all others with true.
		for (int i = 0; i < args.length; i++) {
			if (args[i].containsCell(refRow, column, traversal,
					argSpec.toPhysical(i) != 64))
				anyChanged = true;
		}
		// On a change the cached node is cleared and applyAll runs on state, so the next resolve
		// recomputes.
		if (anyChanged) {
			if (state != null) {
				state.adConfigs = null;
				state.applyAll(traversal);
			}
		} else if (argSpec.size() == 32) {
			if ((state != null) && (state.adConfigs != null)) {
				if ((((Selectable) state.adConfigs).containsCell(refRow, column, traversal, mode))
						|| ((((Selectable) state.adConfigs).isReference())
						? ((!mode) && (!((Selectable) state.adConfigs).isScalar(traversal)))
						: (((Selectable) state.adConfigs).getDefaultFlags() == 32))) {
					state.applyAll(traversal);
					return true;
				}
			} else if (!mode)
				return true;
		}
		return anyChanged;
	}

	/**
	 * Size-64 calls get a state, so a later resolve caches, and are wrapped whole in a
	 * SingleNodeSpan. Every other size resolves now, records the node in state when one exists,
	 * and returns that node's span.
	 */
	public final Worksheet evalAll(Traversal traversal, boolean lockFlag) {
		if (descriptor.mapper.size() == 64) {
			if (state == null)
				state = new AdResponse();
			return new SingleNodeSpan(this);
		}
		Selectable delegate = resolve(traversal);
		if (state != null)
			state.adConfigs = delegate;
		return delegate.getSpan(traversal, lockFlag);
	}

	/**
	 * Narrows argument index to the element named by dims and writes the argument's extent back
	 * into dims. Arguments mapped to 96 stay whole and report 1 x 1 unless they are id 78 calls,
	 * and default-flags-32 arguments with logical mode 32 do the same. The rest go through
	 * toArray, passing mode true when the physical mode is 32.
	 */
	public final Selectable evalArgRef(int index, int[] dims, Traversal traversal) {
		Selectable arg = args[index];
		int mode = descriptor.mapper.toPhysical(index);
		if (mode == 96) {
			if ((arg.getType() == 15) && (((FunctionCall) arg).descriptor.getId() == 78))
				return arg.toArray(dims, traversal, false);
			dims[0] = 1;
			dims[1] = 1;
			return arg;
		}
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32)) {
			dims[0] = 1;
			dims[1] = 1;
			return arg;
		}
		return arg.toArray(dims, traversal, mode == 32);
	}

	/**
	 * One-dimensional form of evalArgRef used by toColumn: dims[0] carries the index in and the
	 * span out, and the single-value cases report a span of 1.
	 */
	public final Selectable firstArgRef(int index, int[] dims, Traversal traversal) {
		Selectable arg = args[index];
		if ((descriptor.mapper.toPhysical(index) == 96)) {
			if ((arg.getType() == 15) && (((FunctionCall) arg).descriptor.getId() == 78))
				return arg.toColumn(traversal, dims);
			dims[0] = 1;
			return arg;
		}
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32)) {
			dims[0] = 1;
			return arg;
		}
		return arg.toColumn(traversal, dims);
	}

	/**
	 * Same as firstArgRef but slicing through toRow; toRow uses it for its per-argument narrowing.
	 */
	public final Selectable argRef(int index, int[] dims, Traversal traversal) {
		Selectable arg = args[index];
		if (descriptor.mapper.toPhysical(index) == 96) {
			if ((arg.getType() == 15) && (((FunctionCall) arg).descriptor.getId() == 78))
				return arg.toRow(traversal, dims);
			dims[0] = 1;
			return arg;
		}
		if ((arg.getDefaultFlags() == 32) && (descriptor.mapper.toLogical(index) == 32)) {
			dims[0] = 1;
			return arg;
		}
		return arg.toRow(traversal, dims);
	}

	/**
	 * Span of one argument for getSpan and argsOnly. Arguments mapped to 64 give their own span,
	 * nested id 78 calls expand through argsOnly, and every other argument is wrapped whole in a
	 * SingleNodeSpan, so it acts as one value.
	 */
	public final Worksheet evalArg(int index, Traversal traversal, boolean lockFlag) {
		Selectable arg = args[index];
		int mode = descriptor.mapper.toPhysical(index);
		if (mode == 64) {
			return arg.getSpan(traversal, (lockFlag) || (mode == 32));
		}
		if (arg.getType() == 15) {
			FunctionCall fn = (FunctionCall) arg;
			if (fn.descriptor.getId() == 78)
				return fn.argsOnly(traversal, lockFlag);
		}
		return new SingleNodeSpan(arg);
	}

	/**
	 * Creates state so that a later resolve caches, except for ids 63, 74 and 221, which get no
	 * state here, id 464, which skips creation but still passes the mark on, and calls without
	 * arguments. With forceReplan the arguments are marked with true as well.
	 */
	@Override
	public final void setMarked(boolean forceReplan) {
		if (state == null) {
			switch (descriptor.getId()) {
				case 63:
				case 74:
				case 221:
					return;
				case 464:
					break;
				default:
					if (args == null)
						return;
					state = new AdResponse();
			}
		}
		if ((forceReplan) && (args != null)) {
			for (int i = 0; i < args.length; i++)
				args[i].setMarked(true);
		}
	}

	/**
	 * Replaces the arguments and drops any cached state, then checks the count against the mapper.
	 * More than maxArgs throws, and fewer than argCount throws except for id 1 with one argument.
	 * Example: maxArgs 3 with four expressions throws the too-many error.
	 */
	public final void setArgs(Selectable[] exprs, Traversal traversal) {
		if ((exprs != null) && (exprs.length < 1)) {
			exprs = null;
		}
		state = null;
		args = exprs;
		if (exprs != null) {
			ArgSpec tfm = descriptor.mapper;
			if (exprs.length > tfm.maxArgs())
				throw new SheetStateException(5, DrawingUtils.newBuilder("You have entered too many parameters for function ").append(descriptor.name).toString());
			if ((exprs.length < tfm.argCount()) && ((descriptor.getId() != 1) || (exprs.length != 1)))
				throw new SheetStateException(5, DrawingUtils.newBuilder("You have entered too few parameters for function ").append(descriptor.name).toString());
			if (traversal != null) {
				// Outside a ready traversal, dirty arguments switch flags to 96, so later sizing
				// goes through the getSpan view.
				if ((!traversal.ready) && (flags != 96) && (isDirty(traversal)))
					flags = 96;
			}
		}
	}

	/**
	 * Collects each argument's span from evalArg into an ArgCollector. When finish returns null
	 * the call is wrapped whole, unlike getSpan, which calls rebuild in that case.
	 */
	public final Worksheet argsOnly(Traversal traversal, boolean lock) {
		ArgCollector ctx = new ArgCollector(this, traversal);
		for (int i = 0; i < args.length; i++) {
			ctx.add(i, evalArg(i, traversal, lock));
		}
		Worksheet result = ctx.finish();
		return result == null ? new SingleNodeSpan(this) : result;
	}

	/** Rebuilds the call when any argument was replaced while collecting. */
	public final Worksheet rebuild(ArgCollector ctx, Traversal traversal, boolean lock) {
		// An argument counts as replaced when the collected value differs both from the argument
		// and from the argument's cached node. The first replacement builds a call over
		// ctx.values: a size-64 call is returned as a marked copy in a type-15 SingleNodeSpan, and
		// any other size is resolved at once with the result cached here. With no replacement the
		// call goes through evalAll.
		Selectable[] values = ctx.values;
		for (int i = 0; i < args.length; i++) {
			Selectable arg = args[i];
			if ((arg != values[i]) && ((arg.getResponse() == null) || (args[i].getResponse().adConfigs != values[i]))) {
				FunctionId id = descriptor;
				FunctionCall copy = new FunctionCall(flags, id, values);
				if (id.mapper.size() != 64) {
					Selectable resolved = copy.resolve(traversal);
					if (state != null)
						state.adConfigs = resolved;
					return resolved.getSpan(traversal, lock);
				}
				copy.setMarked(false);
				return new SingleNodeSpan(15, copy);
			}
		}
		return evalAll(traversal, lock);
	}

	/** Gives back the traversal mode saved before updateKind, then returns result. */
	private Worksheet restoreMode(Traversal traversal, int entryMode, Worksheet result) {
		// The mode is raised only while pending and while settings lacks the marker, the same
		// condition under which getSpan called updateKind. state must be non-null here when the
		// traversal is pending.
		if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE))
			traversal.raiseMode(entryMode);
		return result;
	}

	/**
	 * Builds a Worksheet view of the call's result for area evaluation. Cached results and settled
	 * pending states answer first; after that the work splits by argument count, with per-id paths
	 * for ids 1, 8, 9, 78, 101, 102, 148 and 573 and size-96 calls. Each pending path that called
	 * updateKind raises the traversal mode back to its entry value before returning.
	 */
	@Override
	public final Worksheet getSpan(Traversal traversal, boolean lock) {
		// traversal.done is read and cleared on entry; the saved value feeds the weightedAverage
		// flag for ids 50 and 52, and only the id 52 path with three or more arguments writes it
		// back.
		boolean wasCurrentElm = traversal.done;
		traversal.done = false;
		// Id 255 always resolves, creating state first so that the result is cached.
		if (descriptor.getId() == 255) {
			if (state == null)
				state = new AdResponse();
			return resolve(traversal).getSpan(traversal, lock);
		}
		// While pending, a first visit creates state. The marker in settings means the evaluation
		// was settled earlier, so the mode drops to 0 and the cached node answers; a CellCursor in
		// settings can supply a cell, which gets its format applied before it is returned.
		if (traversal.pending) {
			if (state == null) {
				state = new AdResponse();
			} else if (state.settings == ChartUtils.SHARED_INSTANCE) {
				traversal.mode = 0;
				if (state.adConfigs != null)
					return ((Selectable) state.adConfigs).getSpan(traversal, lock);
			} else if (state.settings != null) {
				Worksheet cell = ((CellCursor) state.settings).getCell(traversal);
				if (cell != null) {
					if (!cell.isActive())
						cell = cell.withFormat(traversal);
					cell.applyFormat(traversal);
					return cell;
				}
			}
		} else if ((state != null) && (state.adConfigs != null)) {
			return ((Selectable) state.adConfigs).getSpan(traversal, lock);
		}
		// A call without arguments wraps itself; every id but 63 gets state here, so its result
		// will be cached.
		int argCount = args == null ? 0 : args.length;
		if (argCount == 0) {
			if (state == null)
				if (descriptor.getId() != 63)
					state = new AdResponse();
			return new SingleNodeSpan(this);
		}

		if (argCount == 1) {
			switch (descriptor.getId()) {
				case 8: {
					// Pending and not settled: the kind is updated, the argument's span is taken
					// locked, and the mode is raised back on both exits. A wrapped span settles
					// the call, and its top-left node becomes the argument of a fresh call run
					// through evalAll. Otherwise the span narrowed by withIndent(0) is paired with
					// an ArrayRefNode over this call, an empty one-slot array and the current row
					// and column, and state.applyRule gives the view.
					if (traversal.pending) {
						if (state.settings != ChartUtils.SHARED_INSTANCE) {
							int origKind = traversal.mode;
							traversal.updateKind();
							Worksheet ref = args[0].getSpan(traversal, true);
							if (ref.isWrapped()) {
								state.settings = ChartUtils.SHARED_INSTANCE;
								traversal.raiseMode(origKind);
								Selectable cellRange = ref.getCellRange(0, 0);
								FunctionCall clone1 = new FunctionCall(flags, descriptor, new Selectable[]{cellRange});
								return clone1.evalAll(traversal, lock);
							}
							ArrayRefNode copyNode = new ArrayRefNode(traversal, this, new Selectable[1],
									traversal.row, traversal.column, 0);
							CachedView cachedView = new CachedView(ref.withIndent(0), copyNode, traversal);
							Worksheet focusedView = state.applyRule(traversal, cachedView);
							traversal.raiseMode(origKind);
							return focusedView;
						}
					}
					// Outside pending the same steps run without updateKind, applyRule or mode
					// changes.
					Worksheet ref = args[0].getSpan(traversal, true);
					if (ref.isWrapped()) {
						Selectable cellRange = ref.getCellRange(0, 0);
						FunctionCall clone1 = new FunctionCall(flags, descriptor, new Selectable[]{cellRange});
						return clone1.evalAll(traversal, lock);
					}
					ArrayRefNode focusedView = new ArrayRefNode(traversal, this, new Selectable[1],
							traversal.row, traversal.column, 0);
					return new CachedView(ref.withIndent(0), focusedView, traversal);
				}
				// Id 9 mirrors id 8 in the other orientation. It uses isProtected and
				// withFont(0) where id 8 uses isWrapped and withIndent(0).
				case 9: {
					if (traversal.pending) {
						if (state.settings != ChartUtils.SHARED_INSTANCE) {
							int lockedFlag = traversal.mode;
							traversal.updateKind();
							Worksheet ref = args[0].getSpan(traversal, true);
							if (ref.isProtected()) {
								state.settings = ChartUtils.SHARED_INSTANCE;
								traversal.raiseMode(lockedFlag);
								Selectable cellRange = ref.getCellRange(0, 0);
								FunctionCall clone1 = new FunctionCall(flags, descriptor, new Selectable[]{cellRange});
								return clone1.evalAll(traversal, lock);
							}
							ArrayRefNode copyNode = new ArrayRefNode(traversal, this, new Selectable[1],
									traversal.row, traversal.column, 0);
							CachedView cachedView = new CachedView(ref.withFont(0), copyNode, traversal);
							Worksheet focusedView = state.applyRule(traversal, cachedView);
							traversal.raiseMode(lockedFlag);
							return focusedView;
						}
					}
					Worksheet ref = args[0].getSpan(traversal, true);
					if (ref.isProtected()) {
						Selectable cellRange = ref.getCellRange(0, 0);
						FunctionCall clone1 = new FunctionCall(flags, descriptor, new Selectable[]{cellRange});
						return clone1.evalAll(traversal, lock);
					}
					ArrayRefNode focusedView = new ArrayRefNode(traversal, this, new Selectable[1],
							traversal.row, traversal.column, 0);
					return new CachedView(ref.withFont(0), focusedView, traversal);
				}
				// In a ready traversal over a single cell, an unlocked span has its top-left node
				// swapped into args[0] for the resolve, and the old argument is put back right
				// after, so the call itself is unchanged. Over a larger area an unlocked span
				// gives ErrorValue.VALUE.
				case 148: {
					if (traversal.ready) {
						if (traversal.state.isSingleCell()) {
							Worksheet cached1 = args[0].getSpan(traversal, false);
							if (!cached1.isLocked()) {
								Selectable arg0 = args[0];
								args[0] = cached1.getCellRange(0, 0);
								Selectable resolved = resolve(traversal);
								args[0] = arg0;
								return resolved.getSpan(traversal, lock);
							}
						} else if (!args[0].getSpan(traversal, false).isLocked()) {
							return new SingleNodeSpan(ErrorValue.VALUE);
						}
					}
					// While pending, the mode is set to the argument's result kind during the
					// resolve and then raised back; state is non-null here because the pending
					// branch above created it.
					if (traversal.pending) {
						int entryMode = traversal.mode;
						traversal.mode = args[0].getResultKind(traversal, false);
						Worksheet result = resolve(traversal).getSpan(traversal, lock);
						result = state.applyRule(traversal, result);
						traversal.raiseMode(entryMode);
						return result;
					}
					return resolve(traversal).getSpan(traversal, lock);
				}
			}

			// Size 96 marks the call, which creates state, and returns the resolved span.
			if (descriptor.mapper.size() == 96) {
				setMarked(false);
				return resolve(traversal).getSpan(traversal, lock);
			}
			// General single-argument path. A locked span settles the call: when its top-left node
			// is the argument itself the call runs through evalAll, otherwise a marked copy over
			// that node is returned in a type-15 span. An unlocked span goes into a CachedView
			// with an ArrayRefNode for index 0.
			if (traversal.pending) {
				if (state.settings != ChartUtils.SHARED_INSTANCE) {
					int entryMode = traversal.mode;
					traversal.updateKind();
					Worksheet arg0 = evalArg(0, traversal, lock);
					if (arg0.isLocked()) {
						state.settings = ChartUtils.SHARED_INSTANCE;
						traversal.raiseMode(entryMode);
						if (arg0.getCellRange(0, 0) == args[0])
							return evalAll(traversal, lock);
						FunctionCall copy = new FunctionCall(flags, descriptor, new Selectable[]{arg0.getCellRange(0, 0)});
						copy.setMarked(false);
						return new SingleNodeSpan(15, copy);
					}
					CachedView cachedView = new CachedView(arg0, new ArrayRefNode(traversal, this, new Selectable[1],
							traversal.row, traversal.column, 0), traversal);
					Worksheet focusedView = state.applyRule(traversal, cachedView);
					traversal.raiseMode(entryMode);
					return focusedView;
				}
			}
			// Outside pending: the same split without updateKind, applyRule or the marker.
			Worksheet arg0 = evalArg(0, traversal, lock);
			if (arg0.isLocked()) {
				if (arg0.getCellRange(0, 0) == args[0])
					return evalAll(traversal, lock);
				FunctionCall copy = new FunctionCall(flags, descriptor, new Selectable[]{arg0.getCellRange(0, 0)});
				copy.setMarked(false);
				return new SingleNodeSpan(15, copy);
			}
			return new CachedView(arg0, new ArrayRefNode(traversal, this, new Selectable[1],
					traversal.row, traversal.column, 0), traversal);
		}

		// Two arguments. updateKind runs once up front when pending and not settled, and the exits
		// below set the marker and raise entryMode under that same condition.
		if (argCount == 2) {
			int entryMode = traversal.mode;
			if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE))
				traversal.updateKind();
			int id = descriptor.getId();
			Worksheet arg0;
			if (id != 1) {
				// Id 148 repeats the single-argument scheme for both arguments: each one whose
				// span is unlocked has its top-left node swapped in for the resolve and put back
				// afterwards, and reaching a result settles the call while pending.
				if (id == 148) {
					if (traversal.ready) {
						if (traversal.state.isSingleCell()) {
							Worksheet cached1 = args[0].getSpan(traversal, false);
							Worksheet cached2 = args[1].getSpan(traversal, false);
							if (!cached1.isLocked()) {
								Selectable savedArg0 = args[0];
								args[0] = cached1.getCellRange(0, 0);
								Selectable result;
								if (!cached2.isLocked()) {
									Selectable arg1 = args[1];
									args[1] = cached2.getCellRange(0, 0);
									result = resolve(traversal);
									args[1] = arg1;
								} else {
									result = resolve(traversal);
								}
								args[0] = savedArg0;
								if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
									state.settings = ChartUtils.SHARED_INSTANCE;
									traversal.raiseMode(entryMode);
								}
								return result.getSpan(traversal, lock);
							}
							if (!cached2.isLocked()) {
								Selectable arg1 = args[1];
								args[1] = cached2.getCellRange(0, 0);
								Selectable result = resolve(traversal);
								args[1] = arg1;
								if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
									state.settings = ChartUtils.SHARED_INSTANCE;
									traversal.raiseMode(entryMode);
								}
								return result.getSpan(traversal, lock);
							}
						} else if ((!args[0].isScalar(traversal)) || (!args[1].isScalar(traversal))) {
							if ((traversal.pending)
									&& (state.settings != ChartUtils.SHARED_INSTANCE)) {
								state.settings = ChartUtils.SHARED_INSTANCE;
								traversal.raiseMode(entryMode);
							}
							return new SingleNodeSpan(ErrorValue.VALUE);
						}
					}
					// The mode during the resolve is the bitwise AND of both arguments' result
					// kinds. Example: kinds 3 and 1 give 1.
					if (traversal.pending) {
						traversal.mode = (args[0].getResultKind(traversal, false))
								& (args[1].getResultKind(traversal, false));
						Worksheet result = resolve(traversal).getSpan(traversal, lock);
						result = state.applyRule(traversal, result);
						traversal.raiseMode(entryMode);
						return result;
					}
					return resolve(traversal).getSpan(traversal, lock);
				}

				// For size 96, ids 52 and 50 go to weightedAverage with a last flag that is false
				// only when the entry done value was true and the area is a single cell. Other ids
				// mark, resolve and restore the mode through restoreMode.
				if (descriptor.mapper.size() == 96) {
					switch (descriptor.getId()) {
						case 52:
							return restoreMode(traversal, entryMode, CommentShape.weightedAverage(args, traversal, true,
									(!wasCurrentElm) || (!traversal.state.isSingleCell()))
									.getSpan(traversal, lock));
						case 50:
							return restoreMode(traversal, entryMode, CommentShape.weightedAverage(args, traversal, false,
									(wasCurrentElm) && (traversal.state.isSingleCell())
											? false
											: true).getSpan(traversal, lock));
					}

					setMarked(false);
					return restoreMode(traversal, entryMode, resolve(traversal).getSpan(traversal, lock));
				}
				arg0 = evalArg(0, traversal, lock);
			} else {
				// Id 1 reads its condition unlocked. A span that is locked, not underlined and not
				// visible is decided at once: a type-4 condition stays as it is, no truth value
				// gives ErrorValue.VALUE, true picks args[1] and false gives BoolValue.FALSE. The
				// pick is cached in state and its span returned.
				arg0 = args[0].getSpan(traversal, false);
				if ((arg0.isLocked()) && (!arg0.isUnderlined()) && (!arg0.isVisible())) {
					Selectable cond = (arg0.getCellRange(0, 0)).dereference(traversal);
					if (cond.getType() != 4) {
						BoolValue logic;
						if ((logic = cond.truthValue(traversal)) == null) {
							cond = ErrorValue.VALUE;
						} else {
							if (logic.value())
								cond = args[1];
							else
								cond = BoolValue.FALSE;
						}
					}
					if (state == null)
						state = new AdResponse();
					state.adConfigs = cond;
					if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
						state.settings = ChartUtils.SHARED_INSTANCE;
						traversal.raiseMode(entryMode);
					}
					return cond.getSpan(traversal, lock);
				}
			}

			// Both spans locked: if either top-left node differs from its argument, a marked copy
			// over those nodes is returned; otherwise the call runs whole through evalAll.
			Worksheet arg1 = evalArg(1, traversal, lock);
			Worksheet result1;
			if (arg0.isLocked()) {
				if (arg1.isLocked()) {
					if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
						state.settings = ChartUtils.SHARED_INSTANCE;
						traversal.raiseMode(entryMode);
					}
					if ((arg0.getCellRange(0, 0) != args[0]) || (arg1.getCellRange(0, 0) != args[1])) {
						Selectable[] funArgs = new Selectable[2];
						funArgs[0] = arg0.getCellRange(0, 0);
						funArgs[1] = arg1.getCellRange(0, 0);
						FunctionCall copy = new FunctionCall(flags, descriptor, funArgs);
						copy.setMarked(false);
						return new SingleNodeSpan(15, copy);
					}
					return evalAll(traversal, lock);
				}
				// Only the first span locked: its top-left node is fixed into slot 0 of the
				// ArrayRefNode, and the second span drives the CachedView with index 1. A locked
				// second span alone is the mirror case with index 0. With neither locked,
				// FormulaFunctions.combineRanges merges both spans over a CopyableArgsNode.
				Selectable[] funArgs = new Selectable[2];
				funArgs[0] = arg0.getCellRange(0, 0);
				ArrayRefNode copyNode = new ArrayRefNode(traversal, this, funArgs, traversal.row, traversal.column, 1);
				result1 = new CachedView(arg1, copyNode, traversal);
			} else if (arg1.isLocked()) {
				Selectable[] funArgs = new Selectable[2];
				funArgs[1] = arg1.getCellRange(0, 0);
				ArrayRefNode copyNode = new ArrayRefNode(traversal, this, funArgs, traversal.row, traversal.column, 0);
				result1 = new CachedView(arg0, copyNode, traversal);
			} else {
				result1 = FormulaFunctions.combineRanges(traversal,
						new CopyableArgsNode(traversal, this, new Selectable[2], traversal.row, traversal.column, 0, 1),
						arg0, arg1);
			}
			// While pending and not settled, the view goes through applyRule and the mode is
			// raised back.
			if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
				result1 = state.applyRule(traversal, result1);
				traversal.raiseMode(entryMode);
			}
			return result1;
		}

		// Three or more arguments with size 96: ids 52 and 50 work as in the two-argument case,
		// and id 52 also puts traversal.done back to its entry value.
		if (descriptor.mapper.size() == 96) {
			switch (descriptor.getId()) {
				case 52:
					traversal.done = wasCurrentElm;
					return CommentShape.weightedAverage(args, traversal, true,
							(!wasCurrentElm) || (!traversal.state.isSingleCell()))
							.getSpan(traversal, lock);
				case 50:
					return CommentShape.weightedAverage(args, traversal, false,
							(wasCurrentElm) && (traversal.state.isSingleCell())
									? false
									: true).getSpan(traversal, lock);
			}

			setMarked(false);
			return resolve(traversal).getSpan(traversal, lock);
		}

		int entryMode = traversal.mode;
		if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE))
			traversal.updateKind();
		switch (descriptor.getId()) {
			// Id 1 with three arguments uses the same settled-condition shortcut, testing only
			// isLocked, and false picks args[2]. Otherwise the condition and both branch spans go
			// into an ArgCollector, and a null finish falls back to rebuild.
			case 1: {
				Worksheet arg0 = args[0].getSpan(traversal, false);
				if (arg0.isLocked()) {
					Selectable cond = (arg0.getCellRange(0, 0)).dereference(traversal);
					if (cond.getType() != 4) {
						BoolValue logic;
						if ((logic = cond.truthValue(traversal)) == null) {
							cond = ErrorValue.VALUE;
						} else {
							if (logic.value())
								cond = args[1];
							else
								cond = args[2];
						}
					}
					if (state == null)
						state = new AdResponse();
					state.adConfigs = cond;
					if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
						state.settings = ChartUtils.SHARED_INSTANCE;
						traversal.raiseMode(entryMode);
					}
					return cond.getSpan(traversal, lock);
				}
				ArgCollector ctx = new ArgCollector(this, traversal);
				ctx.add(0, arg0);
				ctx.add(1, args[1].getSpan(traversal, lock));
				ctx.add(2, args[2].getSpan(traversal, lock));
				Worksheet result = ctx.finish();
				if (result == null)
					result = rebuild(ctx, traversal, lock);
				if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
					result = state.applyRule(traversal, result);
					traversal.raiseMode(entryMode);
				}
				return result;
			}
			// Id 78 returns the resolved span; the mode is raised back while unsettled, without
			// applyRule.
			case 78: {
				Worksheet result = resolve(traversal).getSpan(traversal, lock);
				if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE))
					traversal.raiseMode(entryMode);
				return result;
			}
			case 573:
				return restoreMode(traversal, entryMode, LookupFunctions.evalIndexFunction(args, traversal).getSpan(traversal, lock));
			// args[1] is added literally rather than as a span. An unlocked args[2] span that is
			// wrapped is cut to its top-left node, and one that is neither wrapped nor protected
			// becomes ErrorValue.REF. Arguments from index 3 are added unlocked.
			case 101: {
				ArgCollector ctx = new ArgCollector(this, traversal);
				ctx.add(0, args[0].getSpan(traversal, false));
				ctx.addLiteral(args[1]);
				Worksheet target = args[2].getSpan(traversal, false);
				if (!target.isLocked()) {
					if (target.isWrapped()) {
						target = new SingleNodeSpan(target.getCellRange(0, 0));
					} else if (!target.isProtected()) {
						target = new SingleNodeSpan(ErrorValue.REF);
					}
				}
				ctx.add(2, target);
				for (int i = 3; i < args.length; i++)
					ctx.add(i, args[i].getSpan(traversal, false));
				Worksheet result = ctx.finish();
				if (result == null)
					result = rebuild(ctx, traversal, lock);
				if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
					result = state.applyRule(traversal, result);
					traversal.raiseMode(entryMode);
				}
				return result;
			}
			// Id 102 swaps the roles of isProtected and isWrapped relative to id 101.
			case 102: {
				ArgCollector ctx = new ArgCollector(this, traversal);
				ctx.add(0, args[0].getSpan(traversal, false));
				ctx.addLiteral(args[1]);
				Worksheet target = args[2].getSpan(traversal, false);
				if (!target.isLocked()) {
					if (target.isProtected()) {
						target = new SingleNodeSpan(target.getCellRange(0, 0));
					} else if (!target.isWrapped()) {
						target = new SingleNodeSpan(ErrorValue.REF);
					}
				}
				ctx.add(2, target);
				for (int i = 3; i < args.length; i++)
					ctx.add(i, args[i].getSpan(traversal, false));
				Worksheet result = ctx.finish();
				if (result == null)
					result = rebuild(ctx, traversal, lock);
				if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
					result = state.applyRule(traversal, result);
					traversal.raiseMode(entryMode);
				}
				return result;
			}
			// Other ids collect each argument through evalArg, which expands id 78 arguments and
			// wraps the non-64 ones whole.
			default: {
				ArgCollector ctx = new ArgCollector(this, traversal);
				for (int i = 0; i < args.length; i++)
					ctx.add(i, evalArg(i, traversal, lock));
				Worksheet result = ctx.finish();
				if (result == null)
					result = rebuild(ctx, traversal, lock);
				if ((traversal.pending) && (state.settings != ChartUtils.SHARED_INSTANCE)) {
					result = state.applyRule(traversal, result);
					traversal.raiseMode(entryMode);
				}
				return result;
			}
		}
	}

	@Override
	public final void setResponse(AdResponse resp) {
		// Replaces the cache wholesale; with null, the next resolve recomputes and does not cache.
		state = resp;
	}

	/**
	 * Computes the call's value by id. A cached node answers first; otherwise one large switch
	 * picks the evaluator, and every branch funnels to the shared exit below.
	 */
	@Override
	public final Selectable resolve(Traversal traversal) {
		if ((state != null) && (state.adConfigs != null))
			return (Selectable) state.adConfigs;
		boolean pending;
		// traversal.active is cleared while the call evaluates and restored from pending at the
		// end, so nested evaluation sees it cleared.
		pending = traversal.active;
		traversal.active = false;
		int id = this.descriptor.getId();
		// Work slots for particular ids: romanForm for id 354, offsetArg and orientation for id
		// 28, accumulator for id 11, and stamp for the results of ids 11, 28 and 29 and ids 67 to
		// 73. orientation also feeds id 527.
		int romanForm = 4;
		Selectable offsetArg = null;
		NodeRewriter accumulator = null;
		Object stamp = null;
		int orientation = 1;
		Object result;

		// The nested labels route every branch to one exit. break computed and break assigned keep
		// result, break notAvailable sets ErrorValue.NA, break fromTrimmed takes trimmed, and
		// break cases or falling out of the switch takes stamp.
		computed: {
			notAvailable: {
				assigned: {
					Selectable trimmed;
					fromTrimmed: {
						int count;
						Selectable value;
						Selectable picked;
						Selectable node;
						Selectable resolved;
						cases: switch (id)
						{
							case 0:
								result = FormulaFunctions.aggregateArguments(new ContentCounter(false, false), this.args, traversal, 0);
								break computed;

							case 1: {
								// A condition that is not literal is linked with each branch
								// through shareLinkGroup before evaluation. An error condition is
								// returned as is, no truth value gives ErrorValue.VALUE, one
								// argument returns the BoolValue itself, true picks args[1], and
								// false picks args[2] or BoolValue.FALSE. The picked branch node
								// is returned unevaluated.
								Selectable[] actualArgs = this.args;
								Selectable condition = actualArgs[0];
								if (!condition.isLiteral()) {
									if (actualArgs.length > 1)
										FormulaFunctions.shareLinkGroup(condition, actualArgs[1]);
									if (actualArgs.length > 2)
										FormulaFunctions.shareLinkGroup(condition, actualArgs[2]);
								}
								resolved = condition.dereference(traversal);
								result = resolved;
								if (resolved.isError())
									break computed;
								BoolValue logic = resolved.truthValue(traversal);
								result = logic;
								if (result == null) {
									result = ErrorValue.VALUE;
									break computed;
								}
								if (actualArgs.length < 2)
									break computed;
								if (logic.value()) {
									result = actualArgs[1];
									break computed;
								}
								if (actualArgs.length > 2) {
									result = actualArgs[2];
									break computed;
								}
								result = BoolValue.FALSE;
								break computed;
							}

							case 2:
							case 3:
							case 105:
							case 126:
							case 127:
							case 128:
							case 129:
							case 190:
							case 198:
								result = TextUtil.evaluateUnary(id, traversal, this.args[0]);
								break computed;

							case 4:
								result = FormulaFunctions.aggregateArguments(new SumAccumulator4(false), this.args, traversal, 0);
								break computed;

							case 5:
								result = FormulaFunctions.aggregateArguments(new RunningMeanAccumulator(false, false), this.args, traversal, 0);
								break computed;

							case 6:
								result = FormulaFunctions.aggregateArguments(new MinAccumulator(false, false), this.args, traversal, 0);
								break computed;

							case 7:
								result = FormulaFunctions.aggregateArguments(new MaxValueAccumulator(false, false), this.args, traversal, 0);
								break computed;

							case 8:
								result = ValueFunctions.evaluateFlagged(traversal, true, this.args);
								break computed;

							case 9:
								result = ValueFunctions.evaluateFlagged(traversal, false, this.args);
								break computed;

							case 10:
								// Id 10 gives ErrorValue.NA.
								break notAvailable;

							case 11: {
								// A non-zero first argument builds a DiscountAccumulator with the
								// workbook's compat mode, and zero falls back to SumAccumulator4.
								// Aggregation starts at index 1, so the first argument is not
								// aggregated with the rest.
								Selectable[] actualArgs = this.args;
								resolved = actualArgs[0].resolve(traversal);
								result = resolved;
								if (resolved.isError())
									break computed;
								NumberValue rate = resolved.coerce(7, traversal);
								if (rate == null) {
									result = ErrorValue.VALUE;
									break computed;
								}
								if (rate.value != 0.0) {
									boolean compat = traversal.owner.isCompatMode();
									double amount = rate.value;
									accumulator = new DiscountAccumulator(amount, compat);
									stamp = accumulator;
								}
								if (stamp == null) {
									accumulator = new SumAccumulator4(false);
									stamp = accumulator;
								}
								result = FormulaFunctions.aggregateArguments(accumulator, actualArgs, traversal, 1);
								break computed;
							}

							case 12:
							case 193:
							case 227:
							case 269:
							case 318:
							case 322:
							case 323:
							case 364:
							case 366:
							case 564:
							case 565:
								result = FormulaFunctions.aggregateArguments(new StatisticsFunction(id, false), this.args, traversal, 0);
								break computed;

							case 13:
							case 14:
							case 109:
							case 197:
							case 204:
							case 387:
							case 388:
							case 389:
							case 411:
							case 418:
							case 419:
							case 423:
							case 554:
								result = ValueFunctions.evaluateWithSelf(2, this, traversal, this.args);
								break computed;

							case 15:
							case 16:
							case 17:
							case 18:
							case 20:
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
							case 98:
							case 99:
							case 100:
							case 111:
							case 184:
							case 229:
							case 230:
							case 231:
							case 232:
							case 233:
							case 234:
							case 271:
							case 279:
							case 283:
							case 284:
							case 294:
							case 296:
							case 298:
							case 342:
							case 343:
							case 415:
							case 416:
							case 424:
							case 502:
							case 562:
								result = TextUtil.evaluateMultiArg(id, this.args, traversal, 7, 1);
								break computed;

							case 19:
								result = new NumberValue(Math.PI);
								break computed;

							case 27:
							case 39:
							case 97:
							case 212:
							case 213:
							case 274:
							case 275:
							case 276:
							case 285:
							case 288:
							case 299:
							case 332:
							case 337:
							case 417:
							case 422:
							case 425:
							case 426:
							case 427:
							case 428:
							case 443:
							case 444:
							case 445:
							case 446:
							case 464:
							case 508:
							case 510:
							case 535:
							case 536:
							case 538:
								result = TextUtil.evaluateMultiArg(id, this.args, traversal, 7, 2);
								break computed;

							case 28: {
								// The lookup value is dereferenced; text longer than 255
								// characters gives ErrorValue.VALUE, and an empty value is
								// searched as zero.
								Selectable[] actualArgs = this.args;
								value = actualArgs[0].dereference(traversal);
								if (value.isError()) {
									result = value;
									break assigned;
								}
								valueError: {
									if ((!value.isText()) || (((TextValue) value).text.length() <= 255)) {
										EmptyValue empty = EmptyValue.INSTANCE;
										if (value == empty)
											value = NumberValue.ZERO;
										Selectable searchArea = actualArgs[1];
										mismatch: {
											// An empty search area gives ErrorValue.NA. With only
											// two arguments, trimArray also returns a result area
											// in refArea, which becomes offsetArg.
											if (searchArea != empty) {
												if (actualArgs.length > 2) {
													trimmed = LookupFunctions.trimArray(searchArea, null, traversal);
												} else {
													Selectable[] refArea = new Selectable[1];
													trimmed = LookupFunctions.trimArray(searchArea, refArea, traversal);
													offsetArg = refArea[0];
													stamp = offsetArg;
												}
												if (trimmed.isError())
													break fromTrimmed;
												Worksheet arrayView = trimmed.getSpan(traversal.derive(), false);
												// A trimmed view of style index 4 returns its first
												// cell directly.
												if (arrayView.getStyleIndex() == 4) {
													result = arrayView.getCellRange(0, 0);
													break assigned;
												}
												int colCount = arrayView.getAlignment();
												int rowSpan = arrayView.getRowHeight();
												int rowMajor;
												int searchSpan;
												// The search runs along the longer side. A square
												// view, or a wider one, searches withIndent(0) with
												// colCount as its span. For example, alignment 5
												// with row height 2 searches withIndent(0) over 5
												// entries.
												if (rowSpan <= colCount) {
													searchSpan = colCount;
													rowMajor = 1;
												} else {
													rowMajor = 0;
													searchSpan = rowSpan;
												}
												// A third argument gives the result area; a missing
												// one gives ErrorValue.VALUE.
												if (actualArgs.length > 2) {
													Selectable offsetNode = actualArgs[2];
													if (offsetNode.isMissing())
														break valueError;
													int offsetSpan;
													// A reference result area spanning more than one row
													// and column gives ErrorValue.NA. A taller
													// single-column area shorter than the search span is
													// stretched down to it; a single-row area is
													// stretched right, capped at column 255 in binary
													// format and 16383 otherwise, and sets orientation
													// 0. Example: a row area starting at column 3
													// against a search span of 5 ends at column 7.
													if ((offsetNode.getFlags(traversal) == 32)
															&& ((offsetArg = offsetNode.resolve(traversal)).isReference())) {
														AreaRef offsetRef = ((ReferenceValue) offsetArg).area;
														offsetSpan = offsetRef.rowCount();
														if (offsetSpan > 1) {
															if (offsetRef.columnCount() > 1) {
																arrayView.setActive(true);
																break mismatch;
															}
															if (offsetSpan < (rowMajor != 0 ? colCount : rowSpan)) {
																offsetSpan = rowMajor != 0 ? colCount : rowSpan;
																int first = offsetRef.firstRow;
																AreaRef newRef = offsetRef.withBounds(first, 0x3fff & offsetRef.firstColumn,
																		first + offsetSpan - 1, offsetRef.getLastColumn());
																int flags = offsetArg.getDefaultFlags();
																offsetArg = new ReferenceValue(flags, newRef);
															}
														} else {
															offsetSpan = offsetRef.columnCount();
															if (offsetRef.columnCount() < (rowMajor != 0 ? colCount : rowSpan)) {
																offsetSpan = rowMajor != 0 ? colCount : rowSpan;
																int maxCol = traversal.context.binaryFormat ? 255 : 16383;
																AreaRef newRef = offsetRef.withBounds(offsetRef.firstRow,
																		offsetRef.firstColumn & 0x3fff, offsetRef.getLastRow(),
																		Math.min(maxCol, (0x3fff & offsetRef.firstColumn) + offsetSpan - 1));
																int flags = offsetArg.getDefaultFlags();
																offsetArg = new ReferenceValue(flags, newRef);
																orientation = 0;
															} else {
																orientation = 0;
															}
														}
													} else {
														// A non-reference result argument takes its extent
														// from getPackedSize. A high word above 1 with low
														// bits above 1 gives ErrorValue.NA, a high word
														// above 1 alone uses orientation 1, and otherwise
														// orientation is 0 and the low bits become the span.
														offsetSpan = -1;
														offsetArg = offsetNode;
														orientation = rowMajor;
													}
													if (offsetSpan < 0) {
														long indexPair = offsetArg.getPackedSize(traversal);
														searchSpan = (int) (indexPair >> 32);
														offsetSpan = (int) (indexPair & 0xfffffffL);
														if (searchSpan > 1) {
															if (offsetSpan > 1) {
																arrayView.setActive(true);
																break mismatch;
															}
															orientation = 1;
														} else {
															orientation = 0;
															searchSpan = offsetSpan;
														}
													} else {
														searchSpan = offsetSpan;
													}
												} else {
													orientation = rowMajor;
												}
												// searchIndex runs over withIndent(0) when rowMajor
												// is set and over withFont(0) otherwise; 0 means no
												// match. A negative return of -k-1 maps to k and a
												// positive k maps to k-1, both zero-based. Example:
												// -3 gives 2 and 3 gives 2.
												int matchResult = LookupFunctions.searchIndex(
														new FragmentFactory(0).create((byte) 11, value, traversal),
														rowMajor != 0 ? arrayView.withIndent(0) : arrayView.withFont(0),
														traversal, true, true, true);
												arrayView.setActive(true);
												if (matchResult != 0) {
													if (matchResult < 0)
														matchResult = -matchResult - 1;
													else
														matchResult--;
													// An index at or past searchSpan falls through to
													// ErrorValue.NA. With a result area, the element
													// comes from toArray along its orientation; without
													// one, it comes from the searched view at the match
													// index and the last position of the other
													// dimension.
													if (matchResult < searchSpan) {
														if (offsetArg != null) {
															if (orientation != 0) {
																result = offsetArg.toArray(new int[]{matchResult, 0}, traversal, false);
																break computed;
															}
															result = offsetArg.toArray(new int[]{0, matchResult}, traversal, false);
															break computed;
														}
														if (rowMajor != 0) {
															rowSpan--;
															result = arrayView.getCellRange(matchResult, rowSpan);
															break computed;
														}
														colCount--;
														result = arrayView.getCellRange(colCount, matchResult);
														break computed;
													}
												}
											}
										}
										result = ErrorValue.NA;
										break computed;
									}
								}
								result = ErrorValue.VALUE;
								break assigned;
							}

							case 29: {
								Selectable[] actualArgs = this.args;
								node = actualArgs[0];
								// Type 14 and 15 nodes are resolved when their default flags are
								// not 96 and they either have default flags 32 or do not report
								// 64. A type 4 node is returned as is, and type 5 gives
								// ErrorValue.VALUE.
								while (true) {
									int type = node.getType();
									if (type == 4) {
										result = node;
										break assigned;
									}
									if (type == 5)
										break;
									if (((type == 14) || (type == 15)) && (node.getDefaultFlags() != 96)
											&& ((node.getDefaultFlags() == 32) || (node.getFlags(traversal) != 64))) {
										node = node.resolve(traversal);
										continue;
									}
									// Up to three numbers follow: rowIndex, then colIndex (-1 when
									// absent), then areaIndex (1 when absent). A negative rowIndex
									// or colIndex, or an areaIndex below 1, gives
									// ErrorValue.VALUE.
									int min = Math.min(actualArgs.length - 1, 3);
									double[] num = new double[min];
									value = FormulaFunctions.readNumbers(actualArgs, traversal, 1, num, 7);
									if (value != null) {
										result = value;
										break assigned;
									}
									int rowIndex = (int) num[0];
									if (rowIndex >= 0) {
										int colIndex;
										int areaIndex;
										if (min > 1) {
											colIndex = (int) num[1];
											if (colIndex < 0)
												break;
											if (min > 2) {
												areaIndex = (int) num[2];
												if (areaIndex < 1)
													break;
											} else {
												areaIndex = 1;
											}
										} else {
											colIndex = -1;
											areaIndex = 1;
										}
										int nested = 0;
										scan: while (true) {
											int kind = node.getType();
											if (kind == 4) {
												result = node;
												break assigned;
											}
											if (kind == 5)
												break;
											outOfRange: {
												indexable: {
													if (kind != 11) {
														kinds: switch (kind) {
															case 13: {
																byte subtype = node.getKind();
																// Kinds 18 and 21 unwrap the operand, with kind 18
																// setting nested. Kinds 15 and 17 resolve. Kind 16
																// flattens into items only at the top level and
																// picks item areaIndex, giving ErrorValue.REF past
																// the end; nested kind 16 gives ErrorValue.VALUE.
																if (subtype != 21) {
																	switch (subtype) {
																		case 15:
																		case 17:
																			break kinds;
																		case 16: {
																			if (nested != 0)
																				break;
																			Selectable[] items = FormulaFunctions.flattenOperator((BinaryExpression) node);
																			if (areaIndex > items.length)
																				break outOfRange;
																			areaIndex--;
																			node = items[areaIndex];
																			areaIndex = 1;
																			continue;
																		}
																		case 18:
																			node = ((ExpressionWrapper) node).operand;
																			nested = 1;
																			continue;
																		default: {
																			// A node of another kind is evaluated in a ready
																			// traversal. When the traversal was not ready, it is
																			// made ready for the call, an unbounded or
																			// single-cell area is widened to a 3 x 3 block at
																			// the current cell, and both are restored
																			// afterwards. A locked view gives ErrorValue.VALUE;
																			// otherwise the node becomes a MatrixValue.
																			Worksheet view;
																			if (!traversal.ready) {
																				traversal.ready = true;
																				CellArea region = traversal.state;
																				if (region.isUnbounded() || traversal.state.isSingleCell()) {
																					int row = traversal.row;
																					short column = traversal.column;
																					traversal.state = CellArea.of(row, column, row + 2, column + 2);
																				}
																				view = node.getSpan(traversal, false);
																				traversal.ready = false;
																				traversal.state = region;
																			} else {
																				view = node.getSpan(traversal, false);
																			}
																			if (view.isLocked())
																				break;
																			node = new MatrixValue(view);
																			break indexable;
																		}
																	}
																	break scan;
																}
																node = ((ExpressionWrapper) node).operand;
																continue;
															}
															case 14:
															case 15:
																if ((node.getDefaultFlags() != 96)
																		&& ((node.getDefaultFlags() == 32) || (node.getFlags(traversal) != 64)))
																	break;
																break indexable;
															default:
																break indexable;
														}
														node = node.resolve(traversal);
														continue;
													}
													// A reference of type 11 without a colIndex but with
													// more than one row and column gives ErrorValue.REF.
													AreaRef area = ((ReferenceValue) node).area;
													if ((colIndex < 0) && (area.rowCount() > 1) && (area.columnCount() > 1))
														break outOfRange;
												}
												// areaIndex above 1 gives ErrorValue.REF. rowIndex 0
												// with no positive colIndex returns the node whole;
												// rowIndex 0 with a colIndex slices through toRow; a
												// rowIndex with no positive colIndex slices through
												// toColumn into stamp, retrying toRow when colIndex
												// is absent and one line results. Both indexes
												// select through toArray. Example: 2 and 3 ask for
												// {1, 2} and need an extent of at least 2 by 3.
												if (areaIndex <= 1) {
													if (rowIndex == 0) {
														if (colIndex <= 0) {
															result = node;
															break assigned;
														}
														int[] dims = {colIndex - 1};
														picked = node.toRow(traversal, dims);
														if (colIndex <= dims[0]) {
															result = picked;
															break assigned;
														}
													} else if (colIndex <= 0) {
														rowIndex--;
														int[] dims = {rowIndex};
														stamp = node.toColumn(traversal, dims);
														if ((colIndex < 0) && (dims[0] == 1)) {
															dims[0] = rowIndex;
															stamp = node.toRow(traversal, dims);
															if (rowIndex < dims[0])
																break cases;
														}
														if (rowIndex < dims[0])
															break cases;
													} else {
														int[] dims = {rowIndex - 1, colIndex - 1};
														node = node.toArray(dims, traversal, true);
														if ((rowIndex <= dims[0]) && (colIndex <= dims[1])) {
															result = node;
															break assigned;
														}
													}
												}
											}
											result = ErrorValue.REF;
											break assigned;
										}
									}
									break;
								}
								result = ErrorValue.VALUE;
								break assigned;
							}

							case 30:
								result = TextUtil.evaluateWithFlag(id, this.args, traversal, 1);
								break assigned;

							case 31:
							case 119:
							case 207:
							case 210:
								// Outside legacy mode, 210 is folded into 31 and 207 into 119
								// before evaluation.
								if (!traversal.context.legacyMode)
								{
									if (id == 210)
										id = 31;
									else if (id == 207)
										id = 119;
								}
								result = TextUtil.evaluateWithFlag(id, this.args, traversal, 2);
								break assigned;

							case 32:
							case 112:
							case 113:
							case 114:
							case 118:
							case 121:
							case 162:
							case 211:
							case 214:
							case 215:
							case 385:
							case 392:
							case 393:
							case 563:
								result = TextUtil.evaluateIndexed(id, this.args, traversal, 1);
								break assigned;

							case 33: {
								// Type 1 passes through, type 4 is returned, type 5 gives
								// NumberValue.ZERO, and type 2 text goes through parseNumber, with
								// ErrorValue.VALUE when parsing yields null. Any other type gives
								// ErrorValue.VALUE.
								resolved = this.args[0].dereference(traversal);
								result = resolved;
								int type = resolved.getType();
								if (type != 1) {
									if (type != 2) {
										if (type == 4)
											break assigned;
										if (type == 5) {
											result = NumberValue.ZERO;
											break assigned;
										}
									} else {
										result = FormulaFunctions.parseNumber(((TextValue) result).text, traversal);
										if (result != null)
											break assigned;
									}
									result = ErrorValue.VALUE;
								}
								break assigned;
							}

							case 34:
								result = BoolValue.TRUE;
								break assigned;

							case 35:
								result = BoolValue.FALSE;
								break assigned;

							case 36:
								result = FormulaFunctions.aggregateArguments(new AverageAggregator(true), this.args, traversal, 0);
								break assigned;

							case 37:
								result = FormulaFunctions.aggregateArguments(new AverageAggregator(false), this.args, traversal, 0);
								break assigned;

							case 38: {
								// A failure node from readBooleans is returned; otherwise a true
								// allEvenFlag gives FALSE and a false one gives TRUE.
								Selectable[] actualArgs = this.args;
								boolean[] allEvenFlag = new boolean[1];
								value = FormulaFunctions.readBooleans(actualArgs, traversal, 0, allEvenFlag);
								if (value != null) {
									result = value;
									break assigned;
								}
								if (allEvenFlag[0]) {
									result = BoolValue.FALSE;
									break assigned;
								}
								result = BoolValue.TRUE;
								break assigned;
							}

							case 40:
							case 41:
							case 42:
							case 43:
							case 44:
							case 45:
							case 47:
							case 189:
							case 195:
							case 196:
							case 199:
							case 235:
								result = FormulaFunctions.evaluateDatabaseFunction(id, this.args, traversal);
								break assigned;

							case 46:
							case 541:
								result = FormulaFunctions.aggregateArguments(new VarianceAccumulator(false, false, false), this.args, traversal, 0);
								break assigned;

							case 48: {
								Selectable[] actualArgs = this.args;
								result = TextUtil.evaluateSpan(actualArgs[0], actualArgs[1], traversal);
								break assigned;
							}

							case 49:
							case 51:
							case 303:
							case 304:
							case 305:
							case 306:
							case 307:
							case 308:
							case 311:
							case 312:
							case 313:
							case 314:
							case 315:
							case 511:
							case 514:
							case 515:
								result = CommentShape.evaluateOperator(id, this.args, traversal, 0);
								break assigned;

							case 50:
								result = CommentShape.weightedAverage(this.args, traversal, false, false);
								break assigned;

							case 52:
								result = CommentShape.weightedAverage(this.args, traversal, true, false);
								break assigned;

							case 56:
							case 57:
							case 58:
							case 59:
							case 144:
							case 247:
							case 270:
							case 272:
							case 504:
								result = ValueFunctions.evaluateWithSelf(5, this, traversal, this.args);
								break assigned;

							case 60:
							case 167:
							case 168:
							case 222:
								result = ValueFunctions.evaluateWithSelf(6, this, traversal, this.args);
								break assigned;

							case 61:
							case 62:
								result = CommentShape.evaluateStatistic(this, this.args, traversal, 0);
								break assigned;

							case 63: {
								// Each evaluation draws a new value. Neither setMarked nor the
								// argument-free getSpan path gives this id state, and containsCell
								// always reports it as changed.
								double nextDouble = RandomSource.random.nextDouble();
								result = new NumberValue(nextDouble);
								break assigned;
							}

							case 64:
								result = LookupFunctions.matchFunction(this.args, traversal);
								break assigned;

							case 65:
							case 66:
							case 142:
							case 277:
							case 278:
							case 281:
							case 282:
							case 287:
							case 290:
							case 291:
							case 292:
							case 295:
							case 297:
							case 301:
							case 501:
							case 512:
							case 517:
							case 519:
							case 522:
								result = TextUtil.evaluateMultiArg(id, this.args, traversal, 7, 3);
								break assigned;

							case 67:
							case 68:
							case 69:
							case 71:
							case 72:
							case 73: {
								// A failure from readDates is returned through stamp. The date is
								// taken from adjust(500.0, 1) before any part is read.
								Selectable[] actualArgs = this.args;
								DateValue[] dt = new DateValue[1];
								Selectable failure = FormulaFunctions.readDates(actualArgs, traversal, 0, dt);
								if (failure != null) {
									stamp = failure;
									break;
								}
								DateValue date = dt[0].adjust(500.0D, 1);
								// serial dates before 1900 report day 0 of January 1900
								if (date.part(0) == 1899) {
									switch (id) {
										case 67:
											stamp = NumberValue.ZERO;
											break cases;
										case 68:
											stamp = NumberValue.ONE;
											break cases;
										case 69:
											stamp = new NumberValue(1900.0);
											break cases;
										default:
											break;
									}
								}
								// Ids 67, 68 and 69 read parts 3, 2 and 0, and 71 to 73 read the
								// hour, minute and second, which the 1899 check above does not
								// change. Every branch leaves through the switch with its value in
								// stamp.
								switch (id)
								{
									case 67:
										stamp = new NumberValue(date.part(3));
										break;
									case 68:
										stamp = new NumberValue(date.part(2));
										break;
									case 69:
										stamp = new NumberValue(date.part(0));
										break;
									case 71:
										stamp = new NumberValue(date.hour());
										break;
									case 72:
										stamp = new NumberValue(date.minute());
										break;
									case 73:
										stamp = new NumberValue(date.second());
										break;
									default:
										break;
								}
								break;
							}

							case 70:
								result = KeywordCheck.evaluateMath(id, this.args, traversal, 7);
								break assigned;

							case 74:
								result = traversal.wrapValue(DateValue.now());
								break assigned;

							case 75:
								result = TextUtil.evaluateFirst(traversal, this.args[0]);
								break assigned;

							case 76:
								result = TextUtil.evaluateEdge(traversal, this.args[0], true);
								break assigned;

							case 77:
								result = TextUtil.evaluateEdge(traversal, this.args[0], false);
								break assigned;

							case 78:
								result = ValueFunctions.evaluateDirected(flags, this.args, traversal);
								break assigned;

							case 82:
							case 124:
							case 205:
							case 206:
								result = ValueFunctions.evaluateCount(id, this.args, traversal, 2);
								break assigned;

							case 83:
								result = CommentShape.evaluateOperator2(this.args, traversal);
								break assigned;

							case 86:
								result = TextUtil.evaluateCellRef(traversal, this.args[0]);
								break assigned;

							case 101:
								result = LookupFunctions.lookupRange(traversal, false, this.args);
								break assigned;

							case 102:
								result = LookupFunctions.lookupRange(traversal, true, this.args);
								break assigned;

							case 115:
							case 116:
							case 208:
							case 209:
							case 384:
							case 386:
							case 390:
							case 391:
							case 394:
							case 395:
								result = ValueFunctions.evaluateCount(id, this.args, traversal, 1);
								break assigned;

							case 117:
								result = TextUtil.evaluateIndexed(id, this.args, traversal, 2);
								break assigned;

							case 120:
								result = ValueFunctions.evaluateCount(id, this.args, traversal, 3);
								break assigned;

							case 125:
								result = ValueFunctions.evaluateBlank(this.args, traversal);
								break assigned;

							case 130: {
								resolved = this.args[0].dereference(traversal);
								result = resolved;
								int type = resolved.getType();
								if ((type != 2) && (type != 4))
									result = TextValue.EMPTY;
								break assigned;
							}

							case 131:
								result = TextUtil.evaluateRow(traversal, this.args[0]);
								break assigned;

							case 140:
							case 141:
								result = TextUtil.evaluateLen(id, traversal, this.args[0]);
								break assigned;

							case 143:
							case 289:
							case 350:
								result = TextUtil.evaluateMultiArg(id, this.args, traversal, 7, 4);
								break assigned;

							case 148:
								result = ValueFunctions.evaluateLogical(this.args, traversal, flags);
								break assigned;

							case 163:
								result = CommentShape.evaluateMatrix(traversal, true, this.args);
								break assigned;

							case 164:
								result = CommentShape.evaluateMatrix(traversal, false, this.args);
								break assigned;

							case 165:
								result = CommentShape.multiplyOperands(this.args, traversal);
								break assigned;

							case 169:
								result = FormulaFunctions.aggregateArguments(new ContentCounter(true, false), this.args, traversal, 0);
								break assigned;

							case 183:
								result = FormulaFunctions.aggregateArguments(new SingleAccumulator(false), this.args, traversal, 0);
								break assigned;

							case 194:
							case 540:
								result = FormulaFunctions.aggregateArguments(new VarianceAccumulator(true, false, false), this.args, traversal, 0);
								break assigned;

							case 216:
							case 532:
							case 533: {
								NumberCoercionOptions rankFormat = new NumberCoercionOptions(1);
								rankFormat.setPatternId(0);
								rankFormat.setFill(null);
								rankFormat.setWrapText(true);
								result = CommentShape.rankByValue(id, this.args, traversal, rankFormat);
								break assigned;
							}

							case 219:
							case 555:
							case 566:
								result = ValueFunctions.evaluateWithSelf(3, this, traversal, this.args);
								break assigned;

							case 220:
								result = KeywordCheck.evaluateChoose(this.args, traversal);
								break assigned;

							case 221: {
								DateValue now = DateValue.now();
								long ticks = now.ticks();
								// drop the time of day, keep the two flag bits
								long day = ticks - ticks % 864000000000L | now.bits & 0xc000000000000000L;
								DateValue today = new DateValue();
								today.bits = day;
								result = traversal.wrapValue(today);
								break assigned;
							}

							case 228:
								result = FormulaFunctions.sumProduct(this.args, traversal);
								break assigned;

							case 252:
								result = CommentShape.percentileCount(this.args, traversal);
								break assigned;

							case 261: {
								Selectable error = this.args[0].dereference(traversal);
								if (error.isError()) {
									result = ((ErrorValue) error).toNumber();
									break assigned;
								}
								result = ErrorValue.NA;
								break assigned;
							}

							case 273:
							case 286:
							case 293:
							case 302:
							case 499:
							case 505:
							case 516:
							case 521:
							case 524:
							case 528:
							case 542:
								result = TextUtil.evaluateReducer(id, this.args, traversal, 3);
								break assigned;

							case 280:
							case 300:
							case 507:
							case 531:
								result = TextUtil.evaluateReducer(id, this.args, traversal, 2);
								break assigned;

							case 309:
							case 556:
								result = CommentShape.evaluateOperator(id, this.args, traversal, 1);
								break assigned;

							case 316:
							case 539:
								result = CommentShape.evaluateTTest(this.args, traversal);
								break assigned;

							case 317:
								result = CommentShape.pairedComparison(this.args, traversal);
								break assigned;

							case 319:
								result = FormulaFunctions.aggregateArguments(new ProductAccumulator(), this.args, traversal, 0);
								break assigned;

							case 320:
								result = FormulaFunctions.aggregateArguments(new RateAccumulator(), this.args, traversal, 0);
								break assigned;

							case 321:
								result = FormulaFunctions.aggregateArguments(new SquaredSumAccumulator(), this.args, traversal, 0);
								break assigned;

							case 324:
							case 325:
							case 326:
							case 327:
							case 328:
							case 331:
							case 495:
							case 496:
							case 497:
							case 498:
							case 543:
								result = CommentShape.evaluateStatistic(this, this.args, traversal, 7);
								break assigned;

							case 329:
							case 529:
							case 530:
								result = CommentShape.evaluateStatistic(this, this.args, traversal, 3);
								break assigned;

							case 330:
							case 526:
								result = FormulaFunctions.aggregateArguments(new ModeAggregate(false, 1), this.args, traversal, 0);
								break assigned;

							case 336:
								result = FormulaFunctions.concatenate(this.args, traversal);
								break assigned;

							case 344:
								result = FormulaFunctions.subtotal(this.args, traversal);
								break assigned;

							case 345:
							case 483:
								result = CommentShape.aggregateCriteria(id, this.args, traversal);
								break assigned;

							case 346: {
								Selectable[] actualArgs = this.args;
								result = CommentShape.evaluateCachedPair(this, actualArgs[0], actualArgs[1], traversal);
								break assigned;
							}

							case 347:
								result = CommentShape.evaluateLength(traversal, this.args[0]);
								break assigned;

							case 351:
								result = KeywordCheck.evaluateRound(this.args, traversal);
								break assigned;

							case 354: {
								// The optional second argument picks form 0 to 4 for
								// RomanNumerals.format: type 3 true gives 0 and false keeps 4, a
								// missing argument gives 0, and other values are coerced and
								// range-checked. Numbers outside 0 to 3999 give ErrorValue.VALUE,
								// and 0 gives empty text. Example: 14 with no second argument
								// formats with form 0.
								double[] num = new double[1];
								node = FormulaFunctions.readNumbers(this.args, traversal, 0, num, 7);
								if (node != null) {
									result = node;
									break assigned;
								}
								Selectable[] actualArgs = this.args;
								if (actualArgs.length > 1) {
									node = actualArgs[1].dereference(traversal);
									if (node.getType() != 3) {
										if (node.isError()) {
											result = node;
											break assigned;
										}
										NumberValue form = node.coerce(7, traversal);
										if (form == null) {
											result = ErrorValue.VALUE;
											break assigned;
										}
										romanForm = (int) form.value;
										if ((romanForm < 0) || (romanForm > 4)) {
											result = ErrorValue.VALUE;
											break assigned;
										}
									} else if (((BoolValue) node).value()) {
										romanForm = 0;
									}
								} else {
									romanForm = 0;
								}
								int val = (int) num[0];
								if ((val >= 0) && (val <= 3999)) {
									if (val == 0) {
										result = TextValue.EMPTY;
										break assigned;
									}
									String romanNumerals = RomanNumerals.format(val, romanForm);
									value = new TextValue(romanNumerals);
									result = value;
									break assigned;
								}
								result = ErrorValue.VALUE;
								break assigned;
							}

							case 358:
								result = FormulaFunctions.getPivotData(this.args, traversal);
								break assigned;

							case 359:
								result = ValueFunctions.evaluateGroup(this.args, traversal);
								break assigned;

							case 361:
								result = FormulaFunctions.aggregateArguments(new RunningMeanAccumulator(true, false), this.args, traversal, 0);
								break assigned;

							case 362:
								result = FormulaFunctions.aggregateArguments(new MaxValueAccumulator(true, false), this.args, traversal, 0);
								break assigned;

							case 363:
								result = FormulaFunctions.aggregateArguments(new MinAccumulator(true, false), this.args, traversal, 0);
								break assigned;

							case 365:
								result = FormulaFunctions.aggregateArguments(new VarianceAccumulator(true, true, false), this.args, traversal, 0);
								break assigned;

							case 367:
								result = FormulaFunctions.aggregateArguments(new VarianceAccumulator(false, true, false), this.args, traversal, 0);
								break assigned;

							case 380:
							case 381:
							case 382:
							case 383:
							case 477:
							case 478:
							case 479: {
								// Each id in this group throws a SheetStateException carrying the
								// function name.
								String msg = DrawingUtils.newBuilder("Unsupported function: ").append(this.descriptor.name).toString();
								throw new SheetStateException(5, msg);
							}

							case 396:
							case 397:
								result = TextUtil.evaluateDate(id, this.args, traversal, 2);
								break assigned;

							case 398:
								result = TextUtil.evaluateList(this.args, traversal);
								break assigned;

							case 399:
							case 400:
							case 401:
							case 402:
							case 403:
							case 404:
							case 405:
							case 406:
							case 407:
							case 408:
							case 409:
							case 410:
								result = TextUtil.evaluateDate(id, this.args, traversal, 1);
								break assigned;

							case 412:
							case 413:
								result = FormulaFunctions.aggregateArguments(new PairwiseAccumulator(id), this.args, traversal, 0);
								break assigned;

							case 414:
								result = CommentShape.evaluatePairedArrays(this.args, traversal);
								break assigned;

							case 420:
							case 421:
								result = TextUtil.evaluateMultiArg(id, this.args, traversal, 5, 1);
								break assigned;

							case 429:
								result = CommentShape.xirr(this.args, traversal);
								break assigned;

							case 430:
								result = CommentShape.xnpv(this.args, traversal);
								break assigned;

							case 431:
							case 432:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 3, 3);
								break assigned;

							case 433:
							case 434:
							case 435:
							case 436:
							case 437:
							case 470:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 2, 3);
								break assigned;

							case 438:
							case 439:
							case 440:
								result = TextUtil.evaluateTrim(id, this.args, traversal);
								break assigned;

							case 441:
							case 442:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 2, 5);
								break assigned;

							case 447:
							case 448:
								result = TextUtil.evaluateSeries(id, this.args, traversal);
								break assigned;

							case 449:
							case 450:
							case 465:
							case 545:
								result = KeywordCheck.evaluateMath(id, this.args, traversal, 5);
								break assigned;

							case 451:
								result = KeywordCheck.evaluateGcd(this.args, traversal);
								break assigned;

							case 452:
							case 453:
							case 454:
							case 455:
							case 456:
							case 457:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 2, 2);
								break assigned;

							case 458:
							case 459:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 2, 4);
								break assigned;

							case 460:
							case 461:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 3, 5);
								break assigned;

							case 462:
							case 463:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 4, 5);
								break assigned;

							case 466:
							case 467:
								result = ValueFunctions.evaluateDelta(id, this.args, traversal);
								break assigned;

							case 468: {
								double[] x = new double[1];
								picked = FormulaFunctions.readNumbers(this.args, traversal, 0, x, 7);
								if (picked != null) {
									result = picked;
									break assigned;
								}
								String[] p = new String[2];
								// A failure from readStrings leaves through fromTrimmed as the
								// result.
								trimmed = FormulaFunctions.readStrings(this.args, traversal, 1, p);
								if (trimmed != null)
									break fromTrimmed;
								result = NumberFormatting.format(x[0], p[0], p[1]);
								break assigned;
							}

							case 469:
								result = ValueFunctions.evaluateRanged(id, this.args, traversal, 3, 4);
								break assigned;

							case 471:
								result = KeywordCheck.evaluateSqrt(this.args, traversal);
								break assigned;

							case 472:
								result = KeywordCheck.evaluateExp(this.args, traversal);
								break assigned;

							case 473:
								result = FormulaFunctions.aggregateArguments(new FrequencyAccumulator(), this.args, traversal, 0);
								break assigned;

							case 474:
								result = FormulaFunctions.aggregateArguments(new MultinomialAccumulator(), this.args, traversal, 0);
								break assigned;

							case 475:
								result = FormulaFunctions.aggregateArguments(new DivisorTracker(), this.args, traversal, 0);
								break assigned;

							case 476:
								result = CommentShape.productOfTerms(this.args, traversal);
								break assigned;

							case 480: {
								// Outside token types 2 and 3, evaluateUnary with id 3 on the
								// dereferenced value picks args[1] when true. For token types 2
								// and 3, resolveChain is used, and any error picks args[1].
								int kind = traversal.tokenType;
								if ((kind != 2) && (kind != 3)) {
									resolved = this.args[0].dereference(traversal);
									result = resolved;
									if (TextUtil.evaluateUnary(3, traversal, resolved).value()) {
										result = this.args[1];
									}
									break assigned;
								}
								resolved = FormulaFunctions.resolveChain(traversal, this.args[0]);
								result = resolved;
								if (resolved.isError()) {
									result = this.args[1];
								}
								break assigned;
							}

							case 481:
								result = CommentShape.getSpan(this, this.args, traversal);
								break assigned;

							case 482:
								result = CommentShape.evaluateAggregate(this, this.args, traversal, new SumAccumulator4(false));
								break assigned;

							case 484:
								result = CommentShape.evaluateAggregate(this, this.args, traversal, new RunningMeanAccumulator(false, false));
								break assigned;

							case 485:
								result = KeywordCheck.evaluateAbs(this.args, traversal);
								break assigned;

							case 486:
								result = KeywordCheck.evaluateTrunc(this.args, traversal);
								break assigned;

							case 487:
								result = KeywordCheck.evaluatePower(this.args, traversal);
								break assigned;

							case 488:
								result = FormulaFunctions.aggregate(this.args, traversal);
								break assigned;

							case 489:
								result = this.args[0].dereference(traversal);
								// Only the ErrorValue.NA instance picks the fallback, since the
								// test is by identity; other errors pass through.
								if (result == ErrorValue.NA) {
									result = this.args[1];
								}
								break assigned;

							case 490:
							case 491:
							case 492:
								result = TextUtil.evaluateSequence(id, this.args, traversal);
								break assigned;

							case 493:
								result = TextUtil.evaluateMatch(traversal, true, this.args);
								break assigned;

							case 494:
								result = TextUtil.evaluateMatch(traversal, false, this.args);
								break assigned;

							case 500:
								result = TextUtil.evaluateReducer(id, this.args, traversal, 1);
								break assigned;

							case 503:
								result = ValueFunctions.evaluateMixed(id, this.args, traversal);
								break assigned;

							case 523:
								result = TextUtil.evaluateReducer(id, this.args, traversal, 4);
								break assigned;

							case 527: {
								// Outside a ready traversal, orientation still holds its initial
								// 1, so ModeAggregate gets 1; a ready traversal passes the area's
								// row count.
								int rows = traversal.ready ? traversal.state.rowCount() : orientation;
								result = FormulaFunctions.aggregateArguments(new ModeAggregate(false, rows), this.args, traversal, 0);
								break assigned;
							}

							case 546:
								result = TextUtil.evaluateColumn(traversal, this.args[0]);
								break assigned;

							case 547:
								result = CommentShape.evaluateAggregate(this, this.args, traversal, new MaxValueAccumulator(false, false));
								break assigned;

							case 548:
								result = CommentShape.evaluateAggregate(this, this.args, traversal, new MinAccumulator(false, false));
								break assigned;

							case 549:
								result = FormulaFunctions.ifs(this.args, traversal);
								break assigned;

							case 550:
								result = FormulaFunctions.switchValue(this.args, traversal);
								break assigned;

							case 551:
								result = FormulaFunctions.textJoin(this.args, traversal);
								break assigned;

							case 552:
								result = FormulaFunctions.concat(this.args, traversal);
								break assigned;

							case 553:
								result = TextUtil.evaluateTrimPart(traversal, this.args[0]);
								break assigned;

							case 561:
								result = ValueFunctions.evaluateList(this.args, traversal);
								break assigned;

							case 567: {
								// Gives a one-based sheet number: from a name lookup on the
								// argument's text, from the first sheet of a reference, or from
								// traversal.depth when there is no argument or the reference has
								// no sheet. Unknown names and invalid sheets give ErrorValue.NA.
								// Example: sheet index 2 returns 3.
								Selectable[] actualArgs = this.args;
								int sheet;
								if ((actualArgs != null) && (actualArgs.length >= 1)) {
									value = FormulaFunctions.resolveReference(traversal, actualArgs[0]);
									if (!value.isReference()) {
										if (value.isError()) {
											result = value;
											break assigned;
										}
										Worksheet2 info = traversal.context.workbook.getSheetByName(this.args[0].evaluate(traversal).text);
										if (info == null)
											break notAvailable;
										sheet = info.sheetIndex;
									} else {
										CellAddress packed = ((ReferenceValue) value).area.resolveSheet(traversal);
										if (packed != null) {
											if (!traversal.context.isSheetValid(packed.bookIndex & 0xFFFF))
												break notAvailable;
											sheet = packed.firstSheet & 0xFFFF;
										} else {
											sheet = traversal.depth;
										}
									}
								} else {
									sheet = traversal.depth;
								}
								count = sheet + 1;
								result = FormulaFunctions.numberForInt(count);
								break assigned;
							}

							case 568: {
								Selectable[] arrayArgs = this.args;
								// A reference gives lastSheet - firstSheet + 1, or 1 when it
								// carries no sheet; errors pass through, empty values give
								// ErrorValue.NA, and other values give ErrorValue.VALUE. Example:
								// sheets 2 to 4 give 3.
								if ((arrayArgs != null) && (arrayArgs.length >= 1)) {
									resolved = FormulaFunctions.resolveReference(traversal, arrayArgs[0]);
									result = resolved;
									if (resolved.isReference()) {
										CellAddress packed = ((ReferenceValue) result).area.resolveSheet(traversal);
										if (packed == null) {
											result = NumberValue.ONE;
											break assigned;
										}
										if (!traversal.context.isSheetValid(packed.bookIndex & 0xFFFF))
											break notAvailable;
										result = FormulaFunctions.numberForInt((packed.lastSheet & 0xFFFF) - (packed.firstSheet & 0xFFFF) + 1);
										break assigned;
									}
									if (resolved.isError())
										break assigned;
									if (resolved.isEmpty())
										break notAvailable;
									result = ErrorValue.VALUE;
									break assigned;
								}
								// Without an argument the result is the number of sheets in the workbook.
								count = traversal.context.workbook.size();
								result = FormulaFunctions.numberForInt(count);
								break assigned;
							}

							case 569:
								result = ValueFunctions.evaluateSpread(this.args, traversal);
								break assigned;

							case 570:
								result = CommentShape.evaluateDistribution(this.args, traversal);
								break assigned;

							case 571:
								result = ValueFunctions.evaluateJoin(this.args, traversal);
								break assigned;

							case 572:
								result = CommentShape.evaluateMixed(this.args, traversal);
								break assigned;

							case 573:
								result = LookupFunctions.evalIndexFunction(this.args, traversal);
								break assigned;

							case 575:
								result = this.args[0].dereference(traversal);
								break assigned;

							case 576:
								result = TextUtil.evaluateTextBoundary(traversal, this.args[0]);
								break assigned;

							case 577:
								result = CommentShape.filterByCondition(this.args, traversal);
								break assigned;

							case 578:
								result = CommentShape.selectIndexedValues(this.args, traversal);
								break assigned;

							default:
								// Ids missing from the switch give ErrorValue.NAME.
								result = ErrorValue.NAME;
								break computed;
						}
						result = stamp;
						break assigned;
					}
					result = trimmed;
				}
				break computed;
			}
			result = ErrorValue.NA;
		}

		// A reference result has release called before it is cached and returned. The result is
		// cached only when state exists, so calls without state evaluate again each time.
		if (((Selectable) result).isReference())
			((ReferenceValue) result).release();
		if (state != null) {
			state.adConfigs = ((Selectable) result);
		}
		traversal.active = pending;
		return (Selectable) result;
	}

	@Override
	public final boolean hasDependencies(Traversal traversal, boolean mode) {
		// An argument with dependencies answers true at once, asked with true unless it is mapped
		// to 64. A size-32 call then defers to its cached node, or assumes true when nothing is
		// cached; other sizes answer false.
		if (args == null)
			return false;
		ArgSpec argSpec = descriptor.mapper;
		for (int i = 0; i < args.length; i++) {
			if (args[i].hasDependencies(traversal, argSpec.toPhysical(i) != 64))
				return true;
		}
		if (argSpec.size() == 32) {
			if ((state != null) && (state.adConfigs != null))
				return ((Selectable) state.adConfigs).hasDependencies(traversal, mode);
			return true;
		}
		return false;
	}

	@Override
	public final int getResultKind(Traversal traversal, boolean mode) {
		// Ids 63 and 464 and calls without arguments report 0. Otherwise the argument kinds are
		// ANDed starting from 3, stopping at 0. A size-32 call other than id 1, asked with mode
		// false, also ANDs in the cached node's kind, or gives 0 with no cache. Example: kinds 3
		// and 2 give 2.
		if ((descriptor.getId() != 63) && (descriptor.getId() != 464)) {
			if (args == null)
				return 0;
			int result = 3;
			ArgSpec argSpec = descriptor.mapper;
			for (int i = 0; i < args.length; i++) {
				boolean byValue = argSpec.toPhysical(i) != 64;
				result &= args[i].getResultKind(traversal, byValue);
				if (result == 0)
					return result;
			}
			if ((argSpec.size() == 32) && (!mode) && (descriptor.getId() != 1)) {
				if ((state != null) && (state.adConfigs != null))
					return ((Selectable) state.adConfigs).getResultKind(traversal, mode) & result;
				return 0;
			}
			return result;
		}
		return 0;
	}

	@Override
	public final Selectable toArray(int[] dims, Traversal traversal, boolean mode) {
		// Selects element dims[0], dims[1] of the call's value and writes the extent back into
		// dims; a cached node or a resolved delegate answers first.
		if ((state != null) && (state.adConfigs != null))
			return ((Selectable) state.adConfigs).toArray(dims, traversal, mode);
		int size = descriptor.mapper.size();
		if ((size == 96) || ((size == 32) && (descriptor.getId() != 1))) {
			Selectable delegate = resolve(traversal);
			if (delegate != this)
				return delegate.toArray(dims, traversal, mode);
		}
		// With flags 96 the element comes from the getSpan view, where negative indexes count back
		// from the end. Example: {-1, 0} over a view of alignment 4 picks getCellRange(3, 0).
		if (flags == 96) {
			Worksheet view = getSpan(traversal, mode);
			int row = dims[0];
			int column = dims[1];
			dims[0] = view.getAlignment();
			int height = dims[1] = view.getRowHeight();
			Selectable cell = view.getCellRange(row < 0 ? row + dims[0] : row, column < 0 ? column + height : column);
			view.setActive(true);
			return cell;
		}
		int argCount = args == null ? 0 : args.length;
		if (argCount == 0) {
			dims[0] = 1;
			dims[1] = 1;
			return this;
		}
		if (argCount == 1) {
			switch (descriptor.getId()) {
				// Id 8 clears dims[1] so only the first index narrows; the call is rebuilt only
				// when the argument changed and dims[0] is not 1. Id 9 is the mirror, clearing
				// dims[0].
				case 8: {
					dims[1] = 0;
					Selectable narrowed = args[0].toArray(dims, traversal, true);
					if ((narrowed != args[0]) && (dims[0] != 1))
						return new FunctionCall(flags, descriptor, new Selectable[]{narrowed});
					return this;
				}
				case 9: {
					dims[0] = 0;
					Selectable narrowed = args[0].toArray(dims, traversal, true);
					if ((narrowed != args[0]) && (dims[1] != 1))
						return new FunctionCall(flags, descriptor, new Selectable[]{narrowed});
					return this;
				}
				// Id 83 swaps the two indexes before narrowing its argument and always returns a
				// new call.
				case 83: {
					int swap = dims[0];
					dims[0] = dims[1];
					dims[1] = swap;
					return new FunctionCall(flags, descriptor, new Selectable[]{args[0].toArray(dims, traversal, false)});
				}
				// Rebuilt only when narrowing changed the argument and the extent is not 1 x 1.
				default: {
					Selectable narrowed = evalArgRef(0, dims, traversal);
					if ((narrowed != args[0]) && ((dims[0] != 1) || (dims[1] != 1)))
						return new FunctionCall(flags, descriptor, new Selectable[]{narrowed});
					return this;
				}
			}
		}
		// Both arguments are narrowed from the same requested indexes, and the extent reported is
		// the larger of each dimension. Example: extents 3 x 1 and 1 x 4 report 3 x 4 and rebuild
		// the call.
		if (argCount == 2) {
			int row = dims[0];
			int column = dims[1];
			Selectable first = evalArgRef(0, dims, traversal);
			int firstRows = dims[0];
			int firstCols = dims[1];
			dims[0] = row;
			dims[1] = column;
			Selectable second = evalArgRef(1, dims, traversal);
			if (firstRows > dims[0])
				dims[0] = firstRows;
			if (firstCols > dims[1])
				dims[1] = firstCols;
			if ((dims[0] == 1) && (dims[1] == 1))
				return this;
			return new FunctionCall(flags, descriptor, new Selectable[]{first, second});
		}
		Selectable[] narrowedArgs = new Selectable[args.length];
		int row = dims[0];
		int column = dims[1];
		int maxRows;
		int maxCols;
		switch (descriptor.getId()) {
			// args[1] stays whole. args[2] becomes ErrorValue.REF when its second dimension
			// exceeds 1, and only its first dimension widens the result; later arguments widen
			// both.
			case 101: {
				narrowedArgs[0] = args[0].toArray(dims, traversal, false);
				maxRows = dims[0];
				maxCols = dims[1];
				dims[0] = row;
				dims[1] = column;
				narrowedArgs[1] = args[1];
				narrowedArgs[2] = args[2].toArray(dims, traversal, false);
				if (dims[1] > 1)
					narrowedArgs[2] = ErrorValue.REF;
				if (dims[0] > maxRows)
					maxRows = dims[0];
				for (int i = 3; i < args.length; i++) {
					dims[0] = row;
					dims[1] = column;
					narrowedArgs[i] = args[i].toArray(dims, traversal, false);
					if (dims[0] > maxRows)
						maxRows = dims[0];
					if (dims[1] > maxCols)
						maxCols = dims[1];
				}
				dims[0] = maxRows;
				dims[1] = maxCols;
				break;
			}
			// Id 102 is the mirror: args[2] becomes ErrorValue.REF when its first dimension
			// exceeds 1, and only its second dimension counts.
			case 102: {
				narrowedArgs[0] = args[0].toArray(dims, traversal, false);
				maxRows = dims[0];
				maxCols = dims[1];
				dims[0] = row;
				dims[1] = column;
				narrowedArgs[1] = args[1];
				narrowedArgs[2] = args[2].toArray(dims, traversal, false);
				if (dims[0] > 1)
					narrowedArgs[2] = ErrorValue.REF;
				if (dims[1] > maxCols)
					maxCols = dims[1];
				for (int i = 3; i < args.length; i++) {
					dims[0] = row;
					dims[1] = column;
					narrowedArgs[i] = args[i].toArray(dims, traversal, false);
					if (dims[0] > maxRows)
						maxRows = dims[0];
					if (dims[1] > maxCols)
						maxCols = dims[1];
				}
				dims[0] = maxRows;
				dims[1] = maxCols;
				break;
			}
			// Id 573 narrows only its first argument and copies the rest unchanged; a 1 x 1 extent
			// returns this call.
			case 573: {
				narrowedArgs[0] = args[0].toArray(dims, traversal, false);
				maxRows = dims[0];
				maxCols = dims[1];
				if ((maxRows == 1) && (maxCols == 1))
					return this;
				for (int i = 1; i < args.length; i++)
					narrowedArgs[i] = args[i];
				break;
			}
			default: {
				maxRows = 1;
				maxCols = 1;
				for (int i = 0; i < args.length; i++) {
					dims[0] = row;
					dims[1] = column;
					narrowedArgs[i] = evalArgRef(i, dims, traversal);
					if (dims[0] > maxRows)
						maxRows = dims[0];
					if (dims[1] > maxCols)
						maxCols = dims[1];
				}
				dims[0] = maxRows;
				dims[1] = maxCols;
			}
		}
		// A 1 x 1 extent returns this call unchanged and discards narrowedArgs.
		if ((maxRows == 1) && (maxCols == 1))
			return this;
		return new FunctionCall(flags, descriptor, narrowedArgs);
	}

	@Override
	public final void appendTo(StringBuilder builder, FormulaTextBuilder options) {
		// Writes the name and the arguments, using the options' list separator or a comma. Each
		// argument is followed by a separator, and the last one is overwritten by the closing
		// parenthesis; a null argument leaves an empty slot. Example: name F with arguments a and
		// b gives F(a,b).
		builder.append(descriptor.name);
		if ((args != null) && (args.length >= 1)) {
			builder.append('(');
			char separator = options == null ? ',' : options.listSeparator;
			for (Selectable arg : args) {
				if (arg != null)
					arg.appendTo(builder, options);
				builder.append(separator);
			}
			builder.setCharAt(builder.length() - 1, ')');
			return;
		}
		builder.append("()");
	}

	@Override
	public final byte getKind() {
		if (descriptor.mapper.isFixed())
			return 33;
		return 34;
	}

	@Override
	public final boolean isEqualTo(Selectable other) {
		// Equal when the other node is a call with the same flags, a name matching under
		// StringUtil.sameText, and pairwise equal arguments. A null argument array and an empty
		// one count as the same, and a null slot matches only a null slot.
		if (other.getType() != 15)
			return false;
		FunctionCall call = (FunctionCall) other;
		if (flags != call.flags)
			return false;
		if (!StringUtil.sameText(descriptor.name, call.descriptor.name))
			return false;
		Selectable[] mine = args;
		Selectable[] theirs = call.args;
		if ((mine != null) && (mine.length >= 1)) {
			if ((theirs != null) && (theirs.length >= 1) && (mine.length == theirs.length)) {
				for (int i = 0; i < mine.length; i++) {
					Selectable arg = mine[i];
					if (arg == null ? theirs[i] != null : !arg.isEqualTo(theirs[i]))
						return false;
				}
				return true;
			}
			return false;
		}
		return (theirs == null) || (theirs.length <= 0);
	}

	@Override
	public final boolean isNumeric(Traversal traversal) {
		// A non-null state or a null argument array answers true. With one argument, id 8 answers
		// true, id 9 asks isNumeric, and id 83 asks isEmptySafe of its argument, the reverse of
		// its isEmptySafe below; other ids use argIsNumeric.
		if ((state == null) && (args != null)) {
			switch (args.length) {
				case 0:
					return true;
				case 1:
					switch (descriptor.getId()) {
						case 8:
							return true;
						case 9:
							return args[0].isNumeric(traversal);
						case 83:
							return args[0].isEmptySafe(traversal);
						default:
							return argIsNumeric(0, traversal);
					}
				case 2:
					return argIsNumeric(0, traversal) && argIsNumeric(1, traversal);
			}
			// Three or more arguments: id 78 uses testArgs kind 2, id 573 asks its first argument,
			// id 101 skips args[1] and args[2], id 102 skips only args[1], and every other id
			// checks each argument through argIsNumeric.
			switch (descriptor.getId()) {
				case 78:
					return testArgs((byte) 2, traversal);
				case 573:
					return args[0].isNumeric(traversal);
				case 101:
					if (!args[0].isNumeric(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isNumeric(traversal))
							return false;
					return true;
				case 102:
					if (!args[0].isNumeric(traversal))
						return false;
					if (!args[2].isNumeric(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isNumeric(traversal))
							return false;
					return true;
				default:
					for (int i = 0; i < args.length; i++)
						if (!argIsNumeric(i, traversal))
							return false;
					return true;
			}
		}
		return true;
	}

	@Override
	public final AdResponse getResponse() {
		return state;
	}

	@Override
	public final boolean isScalar(Traversal traversal) {
		// Same short-circuits as isNumeric. With one argument, id 8 asks isEmptySafe and id 9 asks
		// isNumeric of its argument; otherwise argMatches decides per argument.
		if ((state == null) && (args != null)) {
			switch (args.length) {
				case 0:
					return true;
				case 1:
					switch (descriptor.getId()) {
						case 8:
							return args[0].isEmptySafe(traversal);
						case 9:
							return args[0].isNumeric(traversal);
						default:
							return argMatches(0, traversal);
					}
				case 2:
					return argMatches(0, traversal) && argMatches(1, traversal);
			}
			// Id 101 tests args[2] with isEmptySafe and id 102 tests it with isNumeric; both skip
			// args[1]. Id 78 uses testArgs kind 0.
			switch (descriptor.getId()) {
				case 78:
					return testArgs((byte) 0, traversal);
				case 573:
					return args[0].isScalar(traversal);
				case 101:
					if (!args[0].isScalar(traversal))
						return false;
					if (!args[2].isEmptySafe(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isScalar(traversal))
							return false;
					return true;
				case 102:
					if (!args[0].isScalar(traversal))
						return false;
					if (!args[2].isNumeric(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isScalar(traversal))
							return false;
					return true;
				default:
					for (int i = 0; i < args.length; i++)
						if (!argMatches(i, traversal))
							return false;
					return true;
			}
		}
		return true;
	}

	@Override
	public final boolean isEmptySafe(Traversal traversal) {
		// Same short-circuits again. With one argument, id 9 answers true and id 83 asks isNumeric
		// of its argument; id 102 skips both args[1] and args[2], and id 78 uses testArgs kind 1.
		if ((state == null) && (args != null)) {
			switch (args.length) {
				case 0:
					return true;
				case 1:
					switch (descriptor.getId()) {
						case 8:
							return args[0].isEmptySafe(traversal);
						case 9:
							return true;
						case 83:
							return args[0].isNumeric(traversal);
						default:
							return argNonEmpty(0, traversal);
					}
				case 2:
					return argNonEmpty(0, traversal) && argNonEmpty(1, traversal);
			}
			switch (descriptor.getId()) {
				case 78:
					return testArgs((byte) 1, traversal);
				case 573:
					return args[0].isEmptySafe(traversal);
				case 101:
					if (!args[0].isEmptySafe(traversal))
						return false;
					if (!args[2].isEmptySafe(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isEmptySafe(traversal))
							return false;
					return true;
				case 102:
					if (!args[0].isEmptySafe(traversal))
						return false;
					for (int i = 3; i < args.length; i++)
						if (!args[i].isEmptySafe(traversal))
							return false;
					return true;
				default:
					for (int i = 0; i < args.length; i++)
						if (!argNonEmpty(i, traversal))
							return false;
					return true;
			}
		}
		return true;
	}

	@Override
	public final boolean isFunctionCall() {
		return true;
	}

	@Override
	public final Selectable dereference(Traversal traversal) {
		// The resolved node is dereferenced with traversal.active cleared and then restored. A
		// call that resolves to itself is returned as it is.
		Selectable resolved = resolve(traversal);
		if ((resolved != null) && (resolved != this)) {
			boolean active = traversal.active;
			traversal.active = false;
			resolved = resolved.dereference(traversal);
			traversal.active = active;
		}
		return resolved;
	}

	@Override
	public final Selectable copy() {
		// Each argument is copied through its own copy and state through AdResponse.copy;
		// descriptor is shared.
		FunctionCall copy = new FunctionCall();
		copy.descriptor = descriptor;
		copy.flags = flags;
		if (args != null) {
			copy.args = new Selectable[args.length];
			for (int i = 0; i < args.length; i++)
				copy.args[i] = args[i].copy();
		}
		if (state != null)
			copy.state = state.copy();
		return copy;
	}

	@Override
	public final void reset() {
		// Calls lock on state when there is one; the arguments are not visited.
		if (state != null)
			state.lock();
	}

	@Override
	public final void clearAll() {
		// Clears this call's state and recurses into every argument.
		if (state != null)
			state.clear();
		if (args != null) {
			for (Selectable arg : args)
				arg.clearAll();
		}
	}

	@Override
	public final Object getObject() {
		return descriptor;
	}

	@Override
	public final int getType() {
		return 15;
	}

	@Override
	public final boolean isLiteral() {
		return false;
	}

	@Override
	public final Selectable sameValueOrNull(Selectable target) {
		// Depth-first search for a node equal to target: this call first, then each non-null
		// argument in order; null when nothing matches.
		if (isEqualTo(target))
			return this;
		if ((args != null) && (args.length > 0)) {
			for (int i = 0; i < args.length; i++) {
				Selectable arg = args[i];
				if (arg != null) {
					Selectable found = arg.sameValueOrNull(target);
					if (found != null)
						return found;
				}
			}
		}
		return null;
	}

	@Override
	public final Selectable toRow(Traversal traversal, int[] dims) {
		// One-dimensional form of toArray, where dims[0] carries the index in and the span out.
		// The delegation test uses getFlags rather than the mapper size alone.
		if ((state != null) && (state.adConfigs != null))
			return ((Selectable) state.adConfigs).toRow(traversal, dims);
		int kind = getFlags(traversal);
		if ((kind == 96) || ((kind == 32) && (descriptor.getId() != 1))) {
			Selectable delegate = resolve(traversal);
			if (delegate != this)
				return delegate.toRow(traversal, dims);
		}
		// With flags 96 the line comes from the getSpan view through withIndent and is wrapped in
		// a MatrixValue. Example: index -1 with row height 5 picks withIndent(4).
		if (flags == 96) {
			Worksheet view = getSpan(traversal, false);
			int index = dims[0];
			int height = dims[0] = view.getRowHeight();
			Worksheet row = view.withIndent(index < 0 ? index + height : index);
			return new MatrixValue(row);
		}
		int argCount = args == null ? 0 : args.length;
		if (argCount == 0) {
			dims[0] = 1;
			return this;
		}
		if (argCount == 1) {
			switch (descriptor.getId()) {
				// Id 8 slices its argument, id 9 returns itself unchanged, and id 83 slices
				// through toColumn instead.
				case 8: {
					Selectable part = args[0].toRow(traversal, dims);
					if (dims[0] == 1)
						return this;
					return new FunctionCall(flags, descriptor, new Selectable[]{part});
				}
				case 9:
					return this;
				case 83:
					return args[0].toColumn(traversal, dims);
				default: {
					Selectable part = argRef(0, dims, traversal);
					if (dims[0] == 1)
						return this;
					return new FunctionCall(flags, descriptor, new Selectable[]{part});
				}
			}
		}
		// Two arguments report the larger span, and a span of 1 returns this call.
		if (argCount == 2) {
			int index = dims[0];
			Selectable first = argRef(0, dims, traversal);
			int firstSpan = dims[0];
			dims[0] = index;
			Selectable second = argRef(1, dims, traversal);
			if (dims[0] < firstSpan)
				dims[0] = firstSpan;
			if (dims[0] == 1)
				return this;
			return new FunctionCall(flags, descriptor, new Selectable[]{first, second});
		}
		Selectable[] parts = new Selectable[args.length];
		int index = dims[0];
		int maxSpan;
		switch (descriptor.getId()) {
			// Id 101 keeps args[1] whole, and args[2] becomes ErrorValue.REF when its span exceeds
			// 1 and does not count toward the maximum. Id 102 below counts args[2] instead.
			case 101: {
				parts[0] = args[0].toRow(traversal, dims);
				maxSpan = dims[0];
				dims[0] = index;
				parts[1] = args[1];
				parts[2] = args[2].toRow(traversal, dims);
				if (dims[0] > 1)
					parts[2] = ErrorValue.REF;
				for (int i = 3; i < args.length; i++) {
					dims[0] = index;
					parts[i] = args[i].toRow(traversal, dims);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
				break;
			}
			case 102: {
				parts[0] = args[0].toRow(traversal, dims);
				maxSpan = dims[0];
				dims[0] = index;
				parts[1] = args[1];
				parts[2] = args[2].toRow(traversal, dims);
				if (dims[0] > maxSpan)
					maxSpan = dims[0];
				for (int i = 3; i < args.length; i++) {
					dims[0] = index;
					parts[i] = args[i].toRow(traversal, dims);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
				break;
			}
			// Id 573 slices only its first argument; a span of 1 returns this call.
			case 573: {
				parts[0] = args[0].toRow(traversal, dims);
				maxSpan = dims[0];
				if (maxSpan == 1)
					return this;
				for (int i = 1; i < args.length; i++)
					parts[i] = args[i];
				break;
			}
			default: {
				maxSpan = 1;
				for (int i = 0; i < args.length; i++) {
					dims[0] = index;
					parts[i] = argRef(i, dims, traversal);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
			}
		}
		if (maxSpan == 1)
			return this;
		return new FunctionCall(flags, descriptor, parts);
	}

	@Override
	public final Object evaluateObject(Traversal traversal) {
		// Goes through resolve, so a cached node answers without evaluating again.
		return resolve(traversal).evaluateObject(traversal);
	}

	@Override
	public final Selectable toColumn(Traversal traversal, int[] dims) {
		// Column form of toRow: dims[0] carries the index in and the span out, and a cached node
		// or resolved delegate answers first.
		if ((state != null) && (state.adConfigs != null))
			return ((Selectable) state.adConfigs).toColumn(traversal, dims);
		int kind = getFlags(traversal);
		if ((kind == 96) || ((kind == 32) && (descriptor.getId() != 1))) {
			Selectable delegate = resolve(traversal);
			if (delegate != this)
				return delegate.toColumn(traversal, dims);
		}
		if (flags == 96) {
			// Negative indexes count back from the view's alignment. Example: index -2 with
			// alignment 6 picks withFont(4).
			Worksheet view = getSpan(traversal, false);
			int index = dims[0];
			int width = dims[0] = view.getAlignment();
			Worksheet cells = view.withFont(index < 0 ? index + width : index);
			MatrixValue wrapped = new MatrixValue(cells);
			// The outer view is released only when withFont returned a different view, since
			// the wrapper keeps the one returned.
			if (view != cells)
				view.setActive(true);
			return wrapped;
		}
		int argCount = args == null ? 0 : args.length;
		if (argCount == 0) {
			dims[0] = 1;
			return this;
		}
		if (argCount == 1) {
			switch (descriptor.getId()) {
				case 8: {
					Selectable part = args[0].toColumn(traversal, dims);
					if (dims[0] == 1)
						return this;
					return new FunctionCall(flags, descriptor, new Selectable[]{part});
				}
				case 9:
					return this;
				// Id 83 slices through toRow, the reverse of toRow's choice.
				case 83:
					return args[0].toRow(traversal, dims);
				default: {
					Selectable part = firstArgRef(0, dims, traversal);
					if (dims[0] == 1)
						return this;
					return new FunctionCall(flags, descriptor, new Selectable[]{part});
				}
			}
		}
		if (argCount == 2) {
			int index = dims[0];
			Selectable first = firstArgRef(0, dims, traversal);
			int firstSpan = dims[0];
			dims[0] = index;
			Selectable second = firstArgRef(1, dims, traversal);
			if (dims[0] < firstSpan)
				dims[0] = firstSpan;
			if (dims[0] == 1)
				return this;
			return new FunctionCall(flags, descriptor, new Selectable[]{first, second});
		}
		Selectable[] parts = new Selectable[args.length];
		int index = dims[0];
		int maxSpan;
		switch (descriptor.getId()) {
			// For toColumn the id 101 and id 102 roles swap: id 101 counts args[2], while id 102
			// replaces it with ErrorValue.REF when its span exceeds 1.
			case 101: {
				parts[0] = args[0].toColumn(traversal, dims);
				maxSpan = dims[0];
				dims[0] = index;
				parts[1] = args[1];
				parts[2] = args[2].toColumn(traversal, dims);
				if (dims[0] > maxSpan)
					maxSpan = dims[0];
				for (int i = 3; i < args.length; i++) {
					dims[0] = index;
					parts[i] = args[i].toColumn(traversal, dims);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
				break;
			}
			case 102: {
				parts[0] = args[0].toColumn(traversal, dims);
				maxSpan = dims[0];
				dims[0] = index;
				parts[1] = args[1];
				parts[2] = args[2].toColumn(traversal, dims);
				if (dims[0] > 1)
					parts[2] = ErrorValue.REF;
				for (int i = 3; i < args.length; i++) {
					dims[0] = index;
					parts[i] = args[i].toColumn(traversal, dims);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
				break;
			}
			case 573: {
				parts[0] = args[0].toColumn(traversal, dims);
				maxSpan = dims[0];
				if (maxSpan == 1)
					return this;
				for (int i = 1; i < args.length; i++)
					parts[i] = args[i];
				break;
			}
			default: {
				maxSpan = 1;
				for (int i = 0; i < args.length; i++) {
					dims[0] = index;
					parts[i] = firstArgRef(i, dims, traversal);
					if (dims[0] > maxSpan)
						maxSpan = dims[0];
				}
				dims[0] = maxSpan;
			}
		}
		if (maxSpan == 1)
			return this;
		return new FunctionCall(flags, descriptor, parts);
	}

	@Override
	public final int getDefaultFlags() {
		// The argument helpers compare this value with 32 through getDefaultFlags on each
		// argument.
		return flags;
	}
}
