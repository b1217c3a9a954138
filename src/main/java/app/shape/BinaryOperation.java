/*
 * Binary formula operators form a parse tree in which each node holds a left and a right
 * MatchNode, and the tree is turned into output in stages. skip rewrites the tree, resolving
 * sheet, range and list references into pointer tokens. matchSpan adds encoded sizes to
 * EncodeState.position, and matchRest writes postfix bytes into EncodeState.buffer. scan builds
 * BinaryExpression tokens. The arithmetic and comparison subclasses only supply a symbol, a
 * precedence, a kind code and a token, while the reference subclasses (range, sheet, union,
 * intersection) override skip to regroup operands the parser attached in the wrong shape. The
 * parser fields maxLength, inReference, inArray and inRange are shared state that these methods
 * set and restore around their recursive calls.
 */
package app.shape;

import app.shape.CellRange;
import app.chart.math.MathStringHelpers;
import app.export2.BinaryUtils;
import app.util.TextUtil;

/**
 * Abstract base for every two-operand node; isOptional is final and true here, and this file casts
 * any node that answers true to BinaryOperation.
 */
public abstract class BinaryOperation implements MatchNode {

	/**
	 * Operands are public and are re-linked in place by the regrouping code in RangeOperator,
	 * UnionOperation and SheetReference. Either may still be null while the parser attaches them:
	 * appendTo and emit tolerate that, but skip, scan and the match methods dereference both.
	 */
	public MatchNode left;
	public MatchNode right;

	@Override
	public abstract byte getKind();

	/**
	 * Final, so every subclass answers true; classifySize, parseRange and UnionOperation.skip use
	 * this answer as the test before casting a node to BinaryOperation.
	 */
	@Override
	public final boolean isOptional() {
		return true;
	}

	/**
	 * Writes the operands in infix order without brackets and without consulting precedence, so a
	 * tree built as 1+(2*3) prints as 1+2*3.
	 */
	@Override
	public void appendTo(StringBuilder text) {
		if (left != null)
			left.appendTo(text);
		text.append(symbol());
		if (right != null)
			right.appendTo(text);
	}

	/**
	 * Text form is the same infix string that appendTo builds, passed through TextUtil.toText.
	 */
	@Override
	public final String toString() {
		final StringBuilder text = new StringBuilder();
		appendTo(text);
		return TextUtil.toText(text);
	}

	public abstract String symbol();

	/**
	 * Only compared by the regrouping code in this file: a smaller number is kept nearer the
	 * operands. Sheet '!' is 0, range ':' 1 and space reference 2. UnionOperation moves operators
	 * above 2 over itself, and RangeOperator accepts 1 or more when it looks for a sheet name.
	 */
	public abstract int precedence();

	@Override
	public final boolean isEmpty() {
		return (left != null && right != null);
	}

	/**
	 * 0x40 marks a value node; reference nodes (RangeOperator, ReferenceOperation, SheetReference)
	 * return 32, and ReferenceOperation rejects operands whose length is not 32.
	 */
	@Override
	public int getLength() {
		return 0x40;
	}

	/**
	 * Replaces each operand by what its skip returns, so a subtree that an operand rewrote takes
	 * effect here. A null on the left returns at once, without skipping the right side.
	 */
	@Override
	public MatchNode skip(final char[] src, final FormulaParser2 parser) {
		left = left.skip(src, parser);
		if (left == null)
			return null;
		right = right.skip(src, parser);
		if (right == null)
			return null;
		return this;
	}

	/**
	 * The base setters accept any node; RangeOperator, ReferenceOperation and SheetReference
	 * override them to validate the operand's kind or length.
	 */
	public boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
		this.left = left;
		return true;
	}

	public boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
		this.right = right;
		return true;
	}

	/**
	 * A null argument means nothing followed the operator: the error names the symbol, and right
	 * stays unchanged. Any other node becomes the right operand whatever its kind.
	 */
	@Override
	public boolean sameAs(final MatchNode arg, final FormulaParser2 parser) {
		if (arg == null) {
			parser.reportError(new StringBuilder("Absent operand for '").append(symbol()).append('\'').toString());
			return false;
		}
		right = arg;
		return true;
	}

	/**
	 * SheetReference returns null here, which is why its scan override never reaches the base
	 * scan.
	 */
	public abstract BinaryExpression newToken();

	/**
	 * Scans left before right and stops at the first null, then hangs both Selectables under a
	 * fresh token from newToken. The MatchNode operands themselves are left unchanged.
	 */
	@Override
	public Selectable scan(final char[] src, final FormulaParser2 parser) {
		final Selectable left = this.left.scan(src, parser);
		if (left == null)
			return null;
		final Selectable right = this.right.scan(src, parser);
		if (right == null)
			return null;
		final BinaryExpression token = newToken();
		token.left = left;
		token.right = right;
		return token;
	}

	/**
	 * Factory methods, one per operator. IntersectionReference and UnionOperation get 0 for an int
	 * their constructors ignore.
	 */
	public static DivideOperation newDivide() {
		return new DivideOperation();
	}

	public static EqualOperation newEqual() {
		return new EqualOperation();
	}

	public static GreaterOrEqualOperation newGreaterOrEqual() {
		return new GreaterOrEqualOperation();
	}

	public static GreaterThanOperation newGreaterThan() {
		return new GreaterThanOperation();
	}

	public static IntersectionReference newIntersectionReference() {
		return new IntersectionReference(0);
	}

	public static LessOrEqualOperation newLessOrEqual() {
		return new LessOrEqualOperation();
	}

	public static UnionOperation newUnion() {
		return new UnionOperation(0);
	}

	public static LessThanOperation newLessThan() {
		return new LessThanOperation();
	}

	public static SubtractOperation newSubtract() {
		return new SubtractOperation();
	}

	public static MultiplyOperation newMultiply() {
		return new MultiplyOperation();
	}

	public static NotEqualOperation newNotEqual() {
		return new NotEqualOperation();
	}

	public static PowerOperation newPower() {
		return new PowerOperation();
	}

	public static RangeOperator newRange() {
		return new RangeOperator();
	}

	public static SheetReference newSheetReference() {
		return new SheetReference();
	}

	public static IntersectionOperation newIntersection() {
		return new IntersectionOperation();
	}

	public static AddOperation newAdd() {
		return new AddOperation();
	}

	public static ConcatOperation newConcat() {
		return new ConcatOperation();
	}

	/**
	 * Same infix order as appendTo, but each operand writes itself from the source characters and
	 * parser state.
	 */
	@Override
	public void emit(final char[] src, final FormulaParser2 parser, final StringBuilder text) {
		if (left != null)
			left.emit(src, parser, text);
		text.append(symbol());
		if (right != null)
			right.emit(src, parser, text);
	}

	/**
	 * Counting pass. One byte is reserved for this operator's kind code, which matchRest writes
	 * after both operands, and then each operand adds its own size. Only the total matters, so the
	 * increment may come first.
	 */
	@Override
	public MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
		++state.position;
		left = left.matchSpan(src, parser, state);
		if (left == null)
			return null;
		right = right.matchSpan(src, parser, state);
		if (right == null)
			return null;
		return this;
	}

	/**
	 * Writing pass in postfix order: left bytes, right bytes, then getKind() as one byte. When
	 * maxLength is 32, as ReferenceOperation.matchRest sets it for its operands, this value
	 * operator writes its operands with maxLength 0x40, or 0x60 inside an array, and then puts 32
	 * back. ReferenceOperation ORs maxLength into its header byte, so the switch decides the class
	 * written for nested references.
	 */
	@Override
	public MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
		if (parser.maxLength == 32) {
			int maxLength = 0x20;
			// Each operand is skipped first so that its resolved kind is known. An operand that
			// resolves to kind -5 or -6 (the AreaPtg and RefPtg kinds in SheetReference.skip) is
			// written with inReference cleared, any other with it set, and the flag ends true as
			// it started.
			if (parser.inReference && !parser.inArray) {
				parser.maxLength = 0x40;
				left = left.skip(src, parser);
				if (left.getKind() == -5 || left.getKind() == -6)
					parser.inReference = false;
				left = left.matchRest(src, parser, state);
				if (left == null)
					return null;
				right = right.skip(src, parser);
				parser.inReference = (right.getKind() != -5 && right.getKind() != -6);
				right = right.matchRest(src, parser, state);
				if (right == null)
					return null;
				parser.inReference = true;
			} else {
				parser.maxLength = (parser.inArray ? 0x60 : 0x40);
				left = left.matchRest(src, parser, state);
				if (left == null)
					return null;
				right = right.matchRest(src, parser, state);
				if (right == null)
					return null;
			}
			parser.maxLength = maxLength;
		} else {
			left = left.matchRest(src, parser, state);
			if (left == null)
				return null;
			right = right.matchRest(src, parser, state);
			if (right == null)
				return null;
		}
		// Written only after both operands succeed, so a failed subtree leaves no kind byte for
		// this node.
		state.buffer[state.position++] = getKind();
		return this;
	}

	/**
	 * Resolves the node in front of a reference sign to a sheet token, first from
	 * the parser's name table, then as an external or local sheet reference.
	 */
	public static FormulaToken resolveRef(final MatchNode match, final char[] src, final FormulaParser2 parser, final boolean allowDirs) {
		// dirIdx ends as the index in refName of the colon that splits a first sheet from a second
		// one, or -1 when there is no such split. The lookup code below cuts book, sheet and
		// second-sheet names at it.
		int dirIdx = -1;
		FormulaToken result = null;
		String refName;
		switch (match.getKind()) {
			// Bracket operand: the text is rebuilt as prefix[index]suffix. With a range suffix the
			// colon's position is recorded directly. Otherwise the last colon in the text is used,
			// but only if it lies after the bracketed part.
			case -3: {
				final BracketNode arg = (BracketNode) match;
				final StringBuilder text = new StringBuilder();
				if (arg.prefix != null)
					arg.prefix.emit(src, parser, text);
				text.append('[');
				if (arg.index != null)
					arg.index.emit(src, parser, text);
				text.append(']');
				if (arg.suffix == null) {
					refName = TextUtil.toText(text);
					dirIdx = -1;
				} else {
					if (arg.suffix.getKind() == 17) {
						final BinaryOperation refOp = (BinaryOperation) arg.suffix;
						refOp.left.emit(src, parser, text);
						dirIdx = text.length();
						text.append(':');
						refOp.right.emit(src, parser, text);
					} else {
						final int start = text.length();
						arg.suffix.emit(src, parser, text);
						final String name = TextUtil.toText(text);
						dirIdx = name.lastIndexOf(':');
						// a colon followed by a path separator belongs to a file path
						if (dirIdx <= start || (dirIdx < name.length() - 1 && (name.charAt(dirIdx + 1) == '/' || name.charAt(dirIdx + 1) == '\\')))
							dirIdx = -1;
					}
					refName = TextUtil.toText(text);
				}
				break;
			}
			// Name operand: with absoluteRefs every leading '$' is stripped, so '$$Sheet' becomes
			// 'Sheet', and a name made only of '$' gives null. A name with a prefix goes to
			// findNameRef; otherwise the name table is tried before any colon split.
			case -1: {
				NameNode arg2 = (NameNode) match;
				if (parser.absoluteRefs && arg2.charAt(src, 0) == '$') {
					int i = 1;
					if (arg2.length() > 1 && arg2.charAt(src, 1) == '$') {
						i = 2;
						while (i < arg2.length()) {
							if (arg2.charAt(src, i) != '$')
								break;
							++i;
						}
					}
					if (i == arg2.length())
						return null;
					final int index = arg2.index;
					final String name2 = arg2.substringFrom(src, i);
					arg2 = new NameNode.AbsoluteName(index, name2);
				}
				final String sheetName = arg2.getPrefix(src);
				if (sheetName != null)
					return parser.findNameRef(sheetName, false);
				refName = arg2.getName(src);
				final FormulaToken token = parser.lookupName(refName);
				if (token != null)
					return token;
				// A ']' with at least two characters after it marks a bracketed book, and the
				// split colon is searched from two past it, so '[1]Jan:Mar' gives dirIdx 6.
				// Otherwise, when allowDirs is on, the last colon counts unless '/' or '\' follows
				// it.
				dirIdx = refName.lastIndexOf(']');
				if (dirIdx > 0 && dirIdx < refName.length() - 2)
					dirIdx = refName.indexOf(':', dirIdx + 2);
				else if (allowDirs) {
					dirIdx = refName.lastIndexOf(':');
					if (dirIdx > 0 && dirIdx < refName.length() - 1 && (refName.charAt(dirIdx + 1) == '/' || refName.charAt(dirIdx + 1) == '\\'))
						dirIdx = -1;
				} else {
					dirIdx = -1;
				}
				if (parser.absoluteRefs && dirIdx > 0 && refName.charAt(dirIdx + 1) == '$') {
					// drop the '$' after the colon and look the name up again
					refName = refName.substring(0, dirIdx + 1) + refName.substring(dirIdx + 2);
					final FormulaToken token2 = parser.lookupName(refName);
					if (token2 != null)
						return token2;
				}
				break;
			}
			// Kind 22, which SheetReference.setLeftOperand also accepts, is answered by
			// findTableRef without going through the name cache.
			case 22: {
				return parser.findTableRef(false);
			}
			case 28: {
				refName = "#REF!";
				break;
			}
			// A sheet range such as Sheet1:Sheet3 is emitted as one string with dirIdx at its
			// colon. Under absoluteRefs, leading '$' runs are removed on both sides, so
			// '$Sheet1:$Sheet3' becomes 'Sheet1:Sheet3' with dirIdx 6. If the left side is only
			// '$', no colon is written and dirIdx stays -1. If the right side is only '$', the
			// text is cut back before the colon.
			case 17: {
				int colon;
				final StringBuilder dest = new StringBuilder();
				final BinaryOperation arg = (BinaryOperation) match;
				arg.left.emit(src, parser, dest);
				if (parser.absoluteRefs && dest.charAt(0) == '$') {
					int j = 1;
					if (dest.length() > 1 && dest.charAt(1) == '$') {
						j = 2;
						while (j < dest.length()) {
							if (dest.charAt(j) != '$')
								break;
							++j;
						}
					}
					if (j == dest.length()) {
						dest.setLength(0);
						colon = -1;
					} else {
						dest.delete(0, j);
						colon = dest.length();
						dest.append(':');
					}
				} else {
					colon = dest.length();
					dest.append(':');
				}
				arg.right.emit(src, parser, dest);
				if (parser.absoluteRefs) {
					if (dest.charAt(colon + 1) == '$') {
						int j = colon + 2;
						if (dest.length() > j && dest.charAt(j) == '$') {
							do {
								++j;
							} while (j < dest.length() && dest.charAt(j) == '$');
						}
						if (j == dest.length())
							dest.setLength(colon);
						else {
							dest.delete(colon + 1, j);
							dirIdx = colon;
						}
					} else {
						dirIdx = colon;
					}
				} else {
					dirIdx = colon;
				}
				refName = TextUtil.toText(dest);
				break;
			}
			// Any other operand kind is looked up by its emitted text, with no colon split (dirIdx
			// -1).
			default: {
				final StringBuilder text2 = new StringBuilder();
				match.emit(src, parser, text2);
				refName = TextUtil.toText(text2);
				break;
			}
		}
		// The name table is built lazily, on the first lookup while autoNames is on. Successful
		// resolutions are stored in namedRefs under the full refName, so later uses of the same
		// text come straight from the cache.
		if (parser.autoNames && parser.namedRefs == null)
			parser.buildNameTable();
		final Object cached = parser.namedRefs.get(refName);
		if (cached != null) {
			result = (FormulaToken) cached;
		} else if (parser.autoNames && MathStringHelpers.equalsIgnoreCase("#REF!", refName)) {
			final Workbook3 book = parser.workbook;
			final short range = (short) book.refTable.lookupIndex(book.activeSheetId, true);
			final FormulaToken refToken = new FormulaToken.ExternIndexToken(range);
			result = refToken;
			parser.autoNames = false;
			parser.namedRefs.put("#REF!", refToken);
		} else {
			FormulaToken resolved;
			// Each path through this block assigns resolved. 'break resolve' skips the
			// bracket-splitting fallback once a numbered external book has been resolved.
			resolve: {
				if (parser.allowExternal && refName.charAt(0) == '[') {
					final RecordList2 externList = parser.workbook.externalSheets;
					if (externList != null) {
						final int totalSheets = externList.count();
						if (totalSheets > 0) {
							final int enclosingIdx = refName.indexOf(']');
							// The bracket must enclose at least one character and close before the
							// split colon, if there is one.
							if (enclosingIdx > 1 && (dirIdx < 0 || enclosingIdx < dirIdx)) {
								// parse the external book number between the brackets
								int refIndex = 0;
								// The characters between '[' and ']' are read as a decimal book
								// number that may not exceed the number of external sheet entries.
								// The count itself is allowed only when indexBase is 0x10, and
								// then any nonzero number is lowered by one: with 3 entries,
								// '[3]Data' gives bookIndex 2 under 0x10 and is rejected
								// otherwise. Any non-digit rejects the number and falls through to
								// the bracket split.
								int k = 1;
								while (k < enclosingIdx) {
									final int chr = refName.charAt(k);
									if (chr < 48 || chr > 57 || (refIndex = refIndex * 10 + (chr - 48)) > totalSheets || (refIndex == totalSheets && parser.indexBase != 0x10)) {
										refIndex = -1;
										break;
									}
									++k;
								}
								if (refIndex > -1) {
									final int bookIndex = refIndex > 0 && parser.indexBase == 0x10 ? refIndex - 1 : refIndex;
									String sheetName2;
									String refReference;
									// Without a colon the rest after ']' is the sheet name; with
									// one, the two sides of the colon become the sheet and the
									// second reference.
									if (dirIdx < 0) {
										sheetName2 = refName.substring(enclosingIdx + 1);
										refReference = null;
									} else {
										sheetName2 = refName.substring(enclosingIdx + 1, dirIdx);
										refReference = refName.substring(dirIdx + 1);
									}
									resolved = FormulaPtgUtil.resolveNameRef(parser, refName, bookIndex, sheetName2, refReference, false);
									break resolve;
								}
							}
						}
					}
				}
				String bookName;
				String refSheetName;
				String refSheetName2;
				// With a colon, a book may be written as path[Book]Sheet. The bracket pair must
				// close before the colon and enclose at least one character, and the book name is
				// the path with the brackets removed: 'dir/[B.xls]Jan:Mar' gives book 'dir/B.xls',
				// sheet 'Jan' and second sheet 'Mar'.
				if (dirIdx > -1) {
					final int lastBracket = refName.lastIndexOf(']', dirIdx - 1);
					final int openBracket;
					if (lastBracket > 1 && (openBracket = refName.lastIndexOf('[', lastBracket - 2)) > -1) {
						if (openBracket != 0)
							bookName = refName.substring(0, openBracket) + refName.substring(openBracket + 1, lastBracket);
						else
							bookName = MathStringHelpers.substringRange(lastBracket, -1, 1, refName, 1);
						refSheetName = refName.substring(lastBracket + 1, dirIdx);
						refSheetName2 = refName.substring(dirIdx + 1);
						resolved = FormulaPtgUtil.resolveExternalRef(parser, refName, bookName, refSheetName, refSheetName2, false);
					} else {
						// Without brackets, the text before the colon is first tried as a sheet of
						// the active workbook. If that fails, the whole text is treated as an
						// external book, and the part after the colon becomes its sheet name, cut
						// at its last '.' and to at most 31 characters: 'x:Report.xls' gives
						// 'Report'.
						final int sheetId = parser.workbook.activeSheetId;
						final String refTarget = refName.substring(0, dirIdx);
						final int refTarget2 = 1 + dirIdx;
						resolved = FormulaPtgUtil.resolveNameRef(parser, refName, sheetId, refTarget, refName.substring(refTarget2), false);
						if (resolved == null) {
							refSheetName = refName.substring(refTarget2);
							final int dotIdx = refSheetName.lastIndexOf('.');
							if (dotIdx > 0)
								refSheetName = refSheetName.substring(0, Math.min(dotIdx, 0x1F));
							else if (refSheetName.length() > 0x1F)
								refSheetName = refSheetName.substring(0, 0x1F);
							resolved = FormulaPtgUtil.resolveExternalRef(parser, refName, refName, refSheetName, null, false);
						}
					}
				} else {
					// No colon: the same bracket split is done without a second sheet; text with
					// no usable brackets is passed whole as the book name with a null sheet.
					final int lastBracket = refName.lastIndexOf(']');
					final int openBracket;
					if (lastBracket > 1 && (openBracket = refName.lastIndexOf('[', lastBracket - 2)) > -1) {
						if (openBracket != 0)
							bookName = refName.substring(0, openBracket) + refName.substring(openBracket + 1, lastBracket);
						else
							bookName = MathStringHelpers.substringRange(lastBracket, -1, 1, refName, 1);
						refSheetName = refName.substring(lastBracket + 1);
					} else {
						refSheetName = null;
						bookName = refName;
					}
					resolved = FormulaPtgUtil.resolveExternalRef(parser, refName, bookName, refSheetName, null, false);
				}
			}
			// Failures are not cached, so the same text is resolved again the next time it is met.
			if (resolved != null) {
				parser.namedRefs.put(refName, resolved);
				result = resolved;
			}
		}
		return result;
	}

	/**
	 * Colon operator while parsing. Its operands are validated as they are attached, and
	 * parseRange turns it into a pointer token or a RangeReference before any output, so skip,
	 * matchSpan, matchRest and scan all start from parseRange.
	 */
	public static final class RangeOperator extends BinaryOperation {

		@Override
		public final String symbol() {
			return ":";
		}

		@Override
		public final int precedence() {
			return 1;
		}

		/**
		 * 32, like ReferenceOperation, so a range is accepted as an operand of a union or a space
		 * intersection.
		 */
		@Override
		public final int getLength() {
			return 0x20;
		}

		/**
		 * Reports 'left:right' through throwWithText; callers return null straight after it.
		 */
		public final void reportInvalidReference(final char[] src, final FormulaParser2 parser) {
			final StringBuilder text = new StringBuilder("Invalid reference: ");
			if (left != null)
				left.emit(src, parser, text);
			text.append(':');
			if (right != null)
				right.emit(src, parser, text);
			parser.throwWithText(text);
		}

		@Override
		public final MatchNode skip(final char[] src, final FormulaParser2 parser) {
			return parseRange(src, parser, false);
		}

		/**
		 * Turns "left:right" into an area token where possible, regrouping sheet
		 * references and other operators around the colon first.
		 */
		public final MatchNode parseRange(final char[] src, final FormulaParser2 parser, final boolean recursive) {
			// recursive is true only when this call handles the left part of a chain such as
			// a:b:c. Its right operand is then left unskipped, and the outer call skips it.
			switch (left.getKind()) {
				// A row number on the left is refused in lenient mode and needs a row number on
				// the right, or a name whose packed value has bit 0x10000000000000 set. Numbers
				// are one-based and encodeRow gets them minus one, so '3:5' becomes an AreaPtg of
				// encodeRow(2) and encodeRow(4).
				case 30: {
					if (parser.lenient) {
						final StringBuilder text = new StringBuilder("Invalid data for range sign ':': ");
						left.emit(src, parser, text);
						parser.throwWithText(text);
						return null;
					}
					if (right.getKind() == 30) {
						final long leftRef = FormulaPtgUtil.encodeRow(((NumberNode) left).intValue() - 1, true);
						final long refRef = FormulaPtgUtil.encodeRow(((NumberNode) right).intValue() - 1, true);
						return new FormulaPtgUtil.AreaPtg(leftRef, refRef);
					}
					if (right.getKind() == -1) {
						final long refRef = ((NameNode) right).getPacked(src, parser);
						if (refRef != 13510798882111488L && (refRef & 0x10000000000000L) != 0x0L) {
							final long leftRef = FormulaPtgUtil.encodeRow(((NumberNode) left).intValue() - 1, true);
							return new FormulaPtgUtil.AreaPtg(leftRef, refRef);
						}
					}
					reportInvalidReference(src, parser);
					return null;
				}
				// In lenient mode, a bracket whose packed value is not 13510798882111488L becomes
				// an AreaPtg when both sides agree under mask 0x30000000000000L. Otherwise the
				// left becomes a RefPtg in a RangeReference with the skipped right side.
				case -3: {
					if (parser.lenient) {
						final long leftRef = ((BracketNode) left).getPacked(src, parser);
						if (leftRef != 13510798882111488L) {
							long refRef;
							if (right.getKind() == -1) {
								refRef = ((NameNode) right).getPacked(src, parser);
							} else if (right.getKind() == -3) {
								refRef = ((BracketNode) right).getPacked(src, parser);
							} else {
								refRef = 13510798882111488L;
							}
							if ((leftRef & 0x30000000000000L) == (refRef & 0x30000000000000L))
								return new FormulaPtgUtil.AreaPtg(leftRef, refRef);
							if (!recursive) {
								right = right.skip(src, parser);
								if (right == null)
									return null;
							}
							return new RangeReference(new FormulaPtgUtil.RefPtg(leftRef), right);
						}
					}
					// 'X:Y!Z' arrives as X:(Y!Z). With tokenType 1, a suffixed bracket on the left
					// and a name before the '!', the tree is rebuilt as (X:Y)!Z so that the sheet
					// reference covers both, and that sheet reference is skipped instead.
					if (parser.tokenType == 1 && right.getKind() == -4 && ((BracketNode) left).suffix != null) {
						final BinaryOperation rangeOp = (BinaryOperation) right;
						if (rangeOp.left.getKind() == -1) {
							right = rangeOp.left;
							rangeOp.left = this;
							return rangeOp.skip(src, parser);
						}
					}
					break;
				}
				case -1: {
					// The constant 13510798882111488L is the value compared against throughout
					// parseRange; only a name whose packed value differs from it takes the pointer
					// path below.
					final long leftRef = ((NameNode) left).getPacked(src, parser);
					if (leftRef != 13510798882111488L) {
						long refRef;
						final byte rightKind = right.getKind();
						// A sheet reference on the right whose sheet is a name, with both names
						// defined in the parser, is regrouped to (left:sheet)!rest as in the
						// bracket case. Any other sheet reference gets the constant as its packed
						// value.
						if (rightKind == -4) {
							final BinaryOperation rangeOp = (BinaryOperation) right;
							if (rangeOp.left.getKind() == -1 && parser.isNameDefined(((NameNode) left).getName(src)) && parser.isNameDefined(((NameNode) rangeOp.left).getName(src))) {
								right = rangeOp.left;
								rangeOp.left = this;
								return rangeOp.skip(src, parser);
							}
							refRef = 13510798882111488L;
						} else if (rightKind == -3) {
							if (parser.lenient)
								refRef = ((BracketNode) right).getPacked(src, parser);
							else
								refRef = 13510798882111488L;
						} else if (rightKind == -1) {
							refRef = ((NameNode) right).getPacked(src, parser);
						} else {
							if (rightKind == 30) {
								if (parser.lenient) {
									reportInvalidReference(src, parser);
									return null;
								}
								// With bit 0x10000000000000 on the left and a number on the right,
								// the number is encoded as a row, as in the number-left case.
								// Equal packed values collapse to one RefPtg.
								if ((leftRef & 0x10000000000000L) != 0x0L) {
									refRef = FormulaPtgUtil.encodeRow(((NumberNode) right).intValue() - 1, true);
									if (leftRef == refRef)
										return new FormulaPtgUtil.RefPtg(leftRef);
									return new FormulaPtgUtil.AreaPtg(leftRef, refRef);
								}
							}
							refRef = 13510798882111488L;
						}
						// Identical packed values with a nonzero masked part give a single RefPtg,
						// for a range from a cell to itself. Matching masked parts give an
						// AreaPtg. Otherwise a left side with bit 0x10000000000000 cannot stand
						// alone and is reported.
						if (leftRef == refRef && (leftRef & 0x30000000000000L) != 0x0L)
							return new FormulaPtgUtil.RefPtg(leftRef);
						if ((leftRef & 0x30000000000000L) == (refRef & 0x30000000000000L))
							return new FormulaPtgUtil.AreaPtg(leftRef, refRef);
						if ((leftRef & 0x10000000000000L) != 0x0L) {
							reportInvalidReference(src, parser);
							return null;
						}
						if (!recursive) {
							right = right.skip(src, parser);
							if (right == null)
								return null;
						}
						// With bit 0x20000000000000 set, the left goes through createNamePtg by
						// its name instead of becoming a RefPtg; a null from createNamePtg ends
						// the parse.
						if ((leftRef & 0x20000000000000L) != 0x0L) {
							final MatchNode refPtg = FormulaPtgUtil.createNamePtg(null, ((NameNode) left).getName(src), parser);
							if (refPtg == null)
								return null;
							return new RangeReference(refPtg, right);
						}
						return new RangeReference(new FormulaPtgUtil.RefPtg(leftRef), right);
					}
					// The left name had no packed value, but the sheet regrouping is still tried
					// when both names are defined; otherwise the fallback RangeReference at the
					// end is used.
					if (right.getKind() == -4) {
						final BinaryOperation rangeOp = (BinaryOperation) right;
						if (rangeOp.left.getKind() == -1 && parser.isNameDefined(((NameNode) left).getName(src)) && parser.isNameDefined(((NameNode) rangeOp.left).getName(src))) {
							right = rangeOp.left;
							rangeOp.left = this;
							return rangeOp.skip(src, parser);
						}
					}
					break;
				}
				// The left is itself a colon node, as in a:b:c. When its right side is a sheet
				// reference S!b, the tree is regrouped so that the sheet part spans the chain,
				// e.g. (a:S)!(b:c) when a and S are defined names. The branches differ only in
				// where the first sheet name sits: a plain name, the right operand of an outer
				// operator as in 1+a:S!b:c, or a bracket suffix.
				case 17: {
					final BinaryOperation refOp = (BinaryOperation) left;
					if (refOp.right.getKind() == -4) {
						final BinaryOperation refOp2 = (BinaryOperation) refOp.right;
						if (refOp2.left.getKind() == -1 && right.getKind() != -4) {
							if (refOp.left.getKind() == -1) {
								if (parser.isNameDefined(((NameNode) refOp.left).getName(src)) && parser.isNameDefined(((NameNode) refOp2.left).getName(src))) {
									refOp.right = refOp2.left;
									refOp2.left = refOp;
									left = refOp2.right;
									refOp2.right = this;
									return refOp2.skip(src, parser);
								}
							} else if (refOp.left.isOptional()) {
								final BinaryOperation refOp3 = (BinaryOperation) refOp.left;
								if (refOp3.precedence() >= 1) {
									if (refOp3.right.getKind() == -1) {
										if (parser.isNameDefined(((NameNode) refOp3.right).getName(src)) && parser.isNameDefined(((NameNode) refOp2.left).getName(src))) {
											refOp.right = refOp2.left;
											refOp.left = refOp3.right;
											refOp2.left = refOp;
											left = refOp2.right;
											refOp2.right = this;
											refOp3.right = refOp2;
											return refOp3.skip(src, parser);
										}
									} else if (parser.tokenType == 1 && refOp3.right.getKind() == -3) {
										final BracketNode bracket = (BracketNode) refOp3.right;
										final MatchNode loper = bracket.suffix;
										if (loper != null && loper.getKind() == -1) {
											refOp.right = refOp2.left;
											refOp.left = loper;
											bracket.suffix = refOp;
											refOp2.left = bracket;
											left = refOp2.right;
											refOp2.right = this;
											refOp3.right = refOp2;
											return refOp3.skip(src, parser);
										}
									}
								}
							} else if (parser.tokenType == 1 && refOp.left.getKind() == -3) {
								final BracketNode bracket = (BracketNode) refOp.left;
								final MatchNode loper = bracket.suffix;
								if (loper != null && loper.getKind() == -1) {
									refOp.right = refOp2.left;
									refOp.left = loper;
									bracket.suffix = refOp;
									refOp2.left = bracket;
									left = refOp2.right;
									refOp2.right = this;
									return refOp2.skip(src, parser);
								}
							}
							// When no branch regroups, only b:c moves under the sheet, giving
							// a:(S!(b:c)).
							left = refOp2.right;
							refOp2.right = this;
							refOp.right = refOp2.skip(src, parser);
							if (refOp.right == null)
								return null;
							return refOp.skip(src, parser);
						}
					}
					// Otherwise the left range is parsed first with recursive set. If it stays a
					// colon node, its right operand is paired with c through a second parseRange.
					// A BinaryOperation result is rotated back into left-to-right order, and any
					// other result returns the outer node as it is.
					final RangeOperator refOp4 = (RangeOperator) left;
					left = refOp4.parseRange(src, parser, true);
					if (left == null)
						return null;
					if (left.getKind() == 17) {
						final BinaryOperation mediumOp = (BinaryOperation) left;
						left = mediumOp.right;
						mediumOp.right = parseRange(src, parser, false);
						if (mediumOp.right == null)
							return null;
						if (!mediumOp.right.isOptional())
							return mediumOp;
						final MatchNode first = left = mediumOp.left;
						final BinaryOperation refOp5 = (BinaryOperation) mediumOp.right;
						right = refOp5.right;
						refOp5.right = refOp5.left;
						refOp5.left = first;
						left = refOp5;
					}
					break;
				}
				// Left is S!a. The sheet's operand a is paired with b first. If that gives kind -5
				// or -6, the sheet reference wraps the result, so S!a:b becomes one
				// sheet-qualified token. Otherwise the sheet keeps just a, and the result is
				// RangeReference(S!a, b).
				case -4: {
					final SheetReference sheetRef = (SheetReference) left;
					left = sheetRef.right;
					// With absoluteRefs and dialect 3, S!a:S!b naming the same sheet on both sides
					// is treated as S!a:b.
					if (parser.absoluteRefs && right.getKind() == -4 && parser.dialect == 3 && sheetRef.left.getKind() == -1) {
						final BinaryOperation otherRef = (SheetReference) right;
						if (otherRef.left.getKind() == -1) {
							final NameNode sheetName = (NameNode) sheetRef.left;
							final NameNode otherName = (NameNode) otherRef.left;
							// the same sheet on both sides of the colon is kept once
							if (sheetName.length() == otherName.length() && sheetName.getName(src).equals(otherName.getName(src)))
								right = otherRef.right;
						}
					}
					final MatchNode inner = parseRange(src, parser, false);
					sheetRef.right = inner;
					if (inner == null)
						return null;
					if (inner.getKind() != -5 && sheetRef.right.getKind() != -6) {
						sheetRef.right = left;
						if (!recursive) {
							right = right.skip(src, parser);
							if (right == null)
								return null;
						}
						final MatchNode resolved = sheetRef.skip(src, parser);
						if (resolved == null)
							return null;
						return new RangeReference(resolved, right);
					}
					return sheetRef.skip(src, parser);
				}
			}
			// Fallback for every other left kind, and for the cases above that break, is an
			// unresolved RangeReference; its matchSpan and matchRest report a row number left in
			// it.
			if (!recursive) {
				right = right.skip(src, parser);
				if (right == null)
					return null;
			}
			return new RangeReference(left, right);
		}

		/**
		 * Rejects kinds -9, 64, 96, 3 to 16, 18 to 20, 22 to 25, 29, 31 and 32. Kind 28 is
		 * accepted only as ErrorValue.REF, and a number only from 1 to maxRowIndex + 1, so with
		 * maxRowIndex 99 the row 100 passes and 101 fails. Every other kind, another colon node
		 * (17) included, is stored.
		 */
		@Override
		public final boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
			byte kind = left.getKind();
			if (kind != -9) {
				if (kind != 64) {
					if (kind != 96) {
						switch (kind) {
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16: {
								break;
							}
							default: {
								switch (kind) {
									case 18:
									case 19:
									case 20: {
										break;
									}
									default: {
										switch (kind) {
											case 22:
											case 23:
											case 24:
											case 25: {
												break;
											}
											default: {
												switch (kind) {
													case 28: {
														if (left == ErrorValue.REF) {
															this.left = left;
															return true;
														}
														break;
													}
													case 29:
													case 31:
													case 32: {
														break;
													}
													case 30: {
														final int index = ((NumberNode) left).intValue();
														if (index > 0 && index <= parser.maxRowIndex + 1) {
															this.left = left;
															return true;
														}
														break;
													}
													default: {
														this.left = left;
														return true;
													}
												}
												break;
											}
										}
										break;
									}
								}
								break;
							}
						}
					}
				}
			}
			final StringBuilder text = new StringBuilder();
			text.append("Invalid data before range sign ':': ");
			left.appendTo(text);
			parser.throwWithText(text);
			return false;
		}

		/**
		 * Same kind rules as setLeftOperand, except that null is reported as an absent reference.
		 * A row number is accepted only when left is already a number, a name, or a sheet
		 * reference ending in a number, so left must be set first.
		 */
		@Override
		public final boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
			if (right == null) {
				parser.throwWithMessage("Absent reference after '!'");
				return false;
			}
			byte kind = right.getKind();
			if (kind != -9) {
				if (kind != 64) {
					if (kind != 96) {
						switch (kind) {
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 8:
							case 9:
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16: {
								break;
							}
							default: {
								switch (kind) {
									case 18:
									case 19:
									case 20: {
										break;
									}
									default: {
										switch (kind) {
											case 22:
											case 23:
											case 24:
											case 25: {
												break;
											}
											default: {
												switch (kind) {
													case 28: {
														if (right == ErrorValue.REF) {
															this.right = right;
															return true;
														}
														break;
													}
													case 29:
													case 31:
													case 32: {
														break;
													}
													case 30: {
														final int index = ((NumberNode) right).intValue();
														if (index > 0 && index <= parser.maxRowIndex + 1) {
															final MatchNode op = left;
															if (op.getKind() == 30 || op.getKind() == -1 || (op.getKind() == -4 && ((BinaryOperation) op).right.getKind() == 30)) {
																this.right = right;
																return true;
															}
														}
														break;
													}
													default: {
														this.right = right;
														return true;
													}
												}
												break;
											}
										}
										break;
									}
								}
								break;
							}
						}
					}
				}
			}
			final StringBuilder text = new StringBuilder();
			text.append("Invalid data after range sign ':': ");
			right.appendTo(text);
			parser.throwWithText(text);
			return false;
		}

		/**
		 * sameAs goes through the same validation as setRightOperand.
		 */
		@Override
		public final boolean sameAs(final MatchNode match, final FormulaParser2 parser) {
			return setRightOperand(match, parser);
		}

		/**
		 * Each output pass runs parseRange and hands the work to the node it returns, so the colon
		 * node itself never writes bytes or tokens.
		 */
		@Override
		public final MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			final MatchNode arg = parseRange(src, parser, false);
			if (arg == null)
				return null;
			return arg.matchSpan(src, parser, state);
		}

		@Override
		public final MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			MatchNode arg = parseRange(src, parser, false);
			if (arg == null)
				return null;
			return arg.matchRest(src, parser, state);
		}

		@Override
		public final Selectable scan(final char[] src, final FormulaParser2 parser) {
			final MatchNode arg = parseRange(src, parser, false);
			if (arg == null)
				return null;
			return arg.scan(src, parser);
		}

		/**
		 * Kind 17 is shared with RangeReference; parseRange and resolveRef detect nested ranges by
		 * this code.
		 */
		@Override
		public final byte getKind() {
			return 17;
		}

		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.ColonOperator(0);
		}
	}

	/**
	 * A range whose operands are already parsed; its operands can no longer be replaced.
	 */
	public final class RangeReference extends ReferenceOperation {

		/**
		 * The operands are stored directly, bypassing the setters below, which refuse any change
		 * once the range is built.
		 */
		public RangeReference(final MatchNode left, final MatchNode right) {
			this.left = left;
			this.right = right;
		}

		public final void reportInvalidReference(final char[] src, final FormulaParser2 parser) {
			final StringBuilder text = new StringBuilder("Invalid reference: ");
			left.emit(src, parser, text);
			text.append(':');
			right.emit(src, parser, text);
			parser.throwWithText(text);
		}

		@Override
		public final boolean setRightOperand(final MatchNode match, final FormulaParser2 parser) {
			parser.throwWithMessage("Data of parsed range operand should not be changed.");
			return false;
		}

		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.ColonOperator(0);
		}

		@Override
		public final int precedence() {
			return 1;
		}

		@Override
		public final String symbol() {
			return ":";
		}

		/**
		 * Row numbers are valid only where parseRange turns them into an AreaPtg. A RangeReference
		 * still holding a number (kind 30) on either side is reported instead of encoded.
		 */
		@Override
		public final MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			if (left.getKind() != 30 && right.getKind() != 30)
				return super.matchSpan(src, parser, state);
			reportInvalidReference(src, parser);
			return null;
		}

		@Override
		public final MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			if (left.getKind() != 30 && right.getKind() != 30)
				return super.matchRest(src, parser, state);
			reportInvalidReference(src, parser);
			return null;
		}

		/**
		 * All three setters refuse changes; the regrouping code writes the public left and right
		 * fields directly instead.
		 */
		@Override
		public final boolean setLeftOperand(final MatchNode match, final FormulaParser2 parser) {
			parser.throwWithMessage("Data of parsed range operand should not be changed.");
			return false;
		}

		@Override
		public final byte getKind() {
			return 17;
		}

		@Override
		public final boolean sameAs(final MatchNode match, final FormulaParser2 parser) {
			parser.throwWithMessage("Data of parsed range operand should not be changed.");
			return false;
		}
	}

	/**
	 * Operators whose operands must be references (getLength 32): union, space reference and built
	 * ranges. In matchRest they write a header before their operands, laid out according to
	 * classifySize, and parser.inRange makes only the outermost one of a nested chain write it.
	 */
	public static abstract class ReferenceOperation extends BinaryOperation {

		/**
		 * 0 until classifySize is first needed, then 6, 7 or 9. Caching it keeps the counting and
		 * writing passes on the same header layout for this node.
		 */
		public byte cachedSize = 0;

		public final void reportInvalidSign(final FormulaParser2 parser) {
			parser.reportErrorText(new StringBuilder("Invalid reference for sign '").append(symbol()).append('\''));
		}

		/**
		 * Right operands must report length 32; anything else is reported with this operator's
		 * symbol and is not stored.
		 */
		@Override
		public boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
			if (right.getLength() == 32) {
				this.right = right;
				return true;
			}
			reportInvalidSign(parser);
			return false;
		}

		@Override
		public final int getLength() {
			return 32;
		}

		/**
		 * Both operands are checked after their own skip, because regrouping can change a node's
		 * length.
		 */
		@Override
		public MatchNode skip(final char[] src, final FormulaParser2 parser) {
			left = left.skip(src, parser);
			if (left == null)
				return null;
			if (left.getLength() != 32) {
				reportInvalidSign(parser);
				return null;
			}
			right = right.skip(src, parser);
			if (right == null)
				return null;
			if (right.getLength() != 32) {
				reportInvalidSign(parser);
				return null;
			}
			return this;
		}

		/**
		 * Counts what matchRest writes. A kind-28 operand takes a fixed 5 bytes with wideChars or
		 * 7 without. The outermost reference operator adds a 3-byte header for size 9, or a 7-byte
		 * header for sizes 6 and 7, plus its own kind byte; size 6 also reserves 20 bytes of extra
		 * space. Operators nested inside add only their kind byte.
		 */
		@Override
		public MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			// If skip regrouped the tree, the new root is counted instead of this node.
			MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			if (arg != this)
				return arg.matchSpan(src, parser, state);
			if (left.getKind() == 28) {
				if (right.getKind() == 28) {
					// Kind 28 on both sides: 10 bytes with wideChars (two blocks of 5) or 14, with
					// the kind byte added after the branch.
					state.position += (parser.wideChars ? 10 : 14);
				} else {
					state.position += (parser.wideChars ? 5 : 7);
					right = right.matchSpan(src, parser, state);
				}
				++state.position;
			} else if (right.getKind() == 28) {
				left = left.matchSpan(src, parser, state);
				// 6 or 8 covers the 5- or 7-byte block for the right side plus this operator's
				// kind byte.
				state.position += (parser.wideChars ? 6 : 8);
			} else {
				// Outermost reference operator: header plus kind byte are counted in one step.
				// inRange is then set so that nested reference operators take the one-byte path.
				if (!parser.inRange) {
					if (cachedSize == 0)
						cachedSize = classifySize(this);
					if (cachedSize == 9) {
						state.position += 4;
					} else if (cachedSize == 6) {
						state.position += 8;
						state.extraPosition += 20;
					} else {
						state.position += 8;
					}
					parser.inRange = true;
					left = left.matchSpan(src, parser, state);
					if (left == null)
						return null;
					right = right.matchSpan(src, parser, state);
					if (right == null)
						return null;
					parser.inRange = false;
					return this;
				}
				left = left.matchSpan(src, parser, state);
				if (left == null)
					return null;
				right = right.matchSpan(src, parser, state);
				if (right == null)
					return null;
				++state.position;
			}
			return this;
		}

		/**
		 * maxLength is 32 while the operands are written, so value operators inside switch their
		 * own class (see BinaryOperation.matchRest). The caller's value is restored before the
		 * kind byte and is ORed into any header written here.
		 */
		@Override
		public MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			final MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			if (arg != this)
				return arg.matchRest(src, parser, state);
			final int oldLength = parser.maxLength;
			parser.maxLength = 32;
			if (left.getKind() == 28) {
				// A kind-28 operand is written as byte 0x2A followed by 4 bytes with wideChars, or
				// 6 without, that the position skips over without writing.
				state.buffer[state.position++] = 0x2A;
				state.position += (parser.wideChars ? 4 : 6);
				if (right.getKind() == 28) {
					state.buffer[state.position++] = 0x2A;
					state.position += (parser.wideChars ? 4 : 6);
				} else {
					right = right.matchRest(src, parser, state);
				}
			} else if (right.getKind() == 28) {
				left = left.matchRest(src, parser, state);
				state.buffer[state.position++] = 0x2A;
				state.position += (parser.wideChars ? 4 : 6);
			} else if (parser.inRange) {
				left = left.matchRest(src, parser, state);
				if (left == null)
					return null;
				right = right.matchRest(src, parser, state);
				if (right == null)
					return null;
			} else {
				if (cachedSize == 0)
					cachedSize = classifySize(this);
				// Size 9: one byte, 0x9 ORed with the caller's maxLength, then a two-byte length
				// filled in after the operands. With the header at 10 and the operands ending at
				// 20, the length is 20 - 10 - 2 = 8: seven operand bytes plus the kind byte
				// written at the end.
				if (cachedSize == 9) {
					final int position = state.position;
					state.buffer[position] = (byte) (0x9 | oldLength);
					state.position += 3;
					parser.inRange = true;
					left = left.matchRest(src, parser, state);
					if (left == null)
						return null;
					right = right.matchRest(src, parser, state);
					if (right == null)
						return null;
					parser.inRange = false;
					// patch the size of the encoded operands into the header
					BinaryUtils.writeShort(position + 1, (short) (state.position - position - 2), state.buffer);
				} else {
					// Sizes 6 and 7 use a seven-byte header: the class byte, 0x17 in the next byte
					// for size 7, and a two-byte length at offset 5. Size 6 also sets the first
					// byte of its 20-byte slot in the extra area to 1. With the header at 0 and
					// the operands ending at 15, the length is 15 - 0 - 6 = 9: eight operand bytes
					// plus the kind byte.
					final int position = state.position;
					state.buffer[position] = (byte) (cachedSize & 0xFF | oldLength);
					if (cachedSize == 7) {
						state.buffer[position + 1] = 0x17;
					} else if (cachedSize == 6) {
						state.buffer[state.extraPosition] = 1;
						state.extraPosition += 20;
					}
					state.position += 7;
					parser.inRange = true;
					left = left.matchRest(src, parser, state);
					if (left == null)
						return null;
					right = right.matchRest(src, parser, state);
					if (right == null)
						return null;
					parser.inRange = false;
					BinaryUtils.writeShort(position + 5, (short) (state.position - position - 6), state.buffer);
				}
			}
			parser.maxLength = oldLength;
			state.buffer[state.position++] = getKind();
			return this;
		}

		/**
		 * Left operands must also report length 32; rejected ones are reported with this
		 * operator's symbol and not stored.
		 */
		@Override
		public boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
			if (left.getLength() == 32) {
				this.left = left;
				return true;
			}
			reportInvalidSign(parser);
			return false;
		}

		/**
		 * Returns the first answer other than 6 found by searching left before right through
		 * nested binary nodes. Names, sheet references, kinds -7 and -8, the listed kind codes,
		 * and -5 or -6 nodes for which getExternSheet is not null give 9. Kind 28 gives 7, a
		 * RegexNode (kind 21) is classified by its child, and anything else gives 6.
		 */
		public static byte classifySize(final MatchNode arg) {
			switch (arg.getKind()) {
				case -5:
				case -6: {
					if (FormulaPtgUtil.getExternSheet(arg) != null)
						return 9;
					return 6;
				}
				case -8:
				case -7: {
					return 9;
				}
				case 89:
				case 90:
				case 91:
				case 97:
				case 98:
				case 99:
				case 65:
				case 66:
				case 67:
				case 57:
				case 58:
				case 59:
				case 33:
				case 34:
				case 35:
				case 121:
				case 122:
				case 123: {
					return 9;
				}
				case -1:
				case -4: {
					return 9;
				}
				case 28: {
					return 7;
				}
				case 21: {
					return classifySize(((RegexNode) arg).child);
				}
				default: {
					if (arg.isOptional()) {
						final BinaryOperation refArg = (BinaryOperation) arg;
						final byte size = classifySize(refArg.left);
						if (size != 6)
							return size;
						return classifySize(refArg.right);
					}
					return 6;
				}
			}
		}
	}

	/**
	 * Space operator between references at precedence 2, scanned as a SpaceOperator token; it
	 * shares kind 15 with IntersectionOperation.
	 */
	public static final class IntersectionReference extends ReferenceOperation {

		public IntersectionReference(final int unused) {
		}

		@Override
		public final byte getKind() {
			return 15;
		}

		@Override
		public final String symbol() {
			return " ";
		}

		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.SpaceOperator(0);
		}

		@Override
		public final int precedence() {
			return 2;
		}
	}

	/**
	 * Comma list of references at precedence 8. Its setters accept anything, because skip regroups
	 * misattached operands before checking them.
	 */
	public static final class UnionOperation extends ReferenceOperation {

		public UnionOperation(final int unused) {
		}

		@Override
		public final byte getKind() {
			return 16;
		}

		@Override
		public final String symbol() {
			return ",";
		}

		@Override
		public final int precedence() {
			return 8;
		}

		/**
		 * If the left side is not a reference, skip walks the right spine of looser operators
		 * (precedence above 2) and RegexNode wrappers until it finds a reference, makes that
		 * reference this union's left operand and returns the old root. For example, (1+A1),B1
		 * becomes 1+(A1,B1). Finding no reference is reported as an invalid list.
		 */
		@Override
		public final MatchNode skip(final char[] src, final FormulaParser2 parser) {
			left = left.skip(src, parser);
			if (left == null) {
				parser.throwWithMessage("Invalid reference for list");
				return null;
			}
			if (left.getLength() != 32) {
				// descend into the right-hand side of lower-priority operators to find the list item
				final MatchNode root = left;
				MatchNode refArg = root;
				while (true) {
					if (refArg.isOptional()) {
						final BinaryOperation refOp4 = (BinaryOperation) refArg;
						if (refOp4.precedence() > 2) {
							if (refOp4.right.getLength() == 32) {
								left = refOp4.right;
								refOp4.right = skip(src, parser);
								if (refOp4.right == null)
									return null;
								return root;
							}
							refArg = refOp4.right;
							continue;
						}
					} else if (refArg.getKind() == 18 || refArg.getKind() == 19) {
						final RegexNode token = (RegexNode) refArg;
						left = token.child;
						if (left.getLength() == 32) {
							final MatchNode inner = skip(src, parser);
							if (inner == null)
								return null;
							token.child = inner;
							return root;
						}
						refArg = left;
						continue;
					}
					break;
				}
				parser.throwWithMessage("Invalid reference for list");
				return null;
			}
			// A right side that is itself a union, a,(b,c), is rebuilt left to right as ((a,b),c),
			// with each item skipped and checked for length 32. A looser operator found on an
			// item's left is rotated above the union instead.
			if (right.getKind() == 16) {
				do {
					final BinaryOperation refOp = (BinaryOperation) right;
					if (refOp.left.isOptional() && refOp.left.getKind() != 16) {
						final BinaryOperation refOp3 = (BinaryOperation) refOp.left;
						if (refOp3.precedence() > 2) {
							right = refOp3.left;
							refOp3.left = this;
							refOp.left = refOp3.right;
							refOp3.right = refOp;
							return refOp3.skip(src, parser);
						}
					}
					right = refOp.right;
					refOp.right = refOp.left.skip(src, parser);
					if (refOp.right == null)
						return null;
					if (refOp.right.getLength() != 32) {
						parser.throwWithMessage("Invalid reference for list");
						return null;
					}
					refOp.left = left;
					left = refOp;
				} while (right.getKind() == 16);
			}
			// A looser operator on the right, as in A1,B1+1 parsed as A1,(B1+1), is rotated so
			// that this union takes its left operand: (A1,B1)+1.
			if (right.isOptional()) {
				final BinaryOperation refOp2 = (BinaryOperation) right;
				if (refOp2.precedence() > 2) {
					right = refOp2.left;
					refOp2.left = this;
					return refOp2.skip(src, parser);
				}
			}
			right = right.skip(src, parser);
			if (right == null)
				return null;
			if (right.getLength() != 32) {
				parser.throwWithMessage("Invalid reference for list");
				return null;
			}
			return this;
		}

		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.ListOperator();
		}

		@Override
		public final boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
			this.left = left;
			return true;
		}

		@Override
		public final boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
			this.right = right;
			return true;
		}

		/**
		 * If skip moved this union under another node, scanning restarts from that node; otherwise
		 * the base scan builds a ListOperator token.
		 */
		@Override
		public final Selectable scan(final char[] src, final FormulaParser2 parser) {
			final MatchNode arg = skip(src, parser);
			if (arg != this)
				return arg.scan(src, parser);
			return super.scan(src, parser);
		}
	}

	/**
	 * Space between operands at precedence 9. skip does not keep this node: it moves the skipped
	 * operands into a new UnionOperation and returns that node's skip result, so the output uses
	 * the union's kind and layout. Kind 15 and the ' ' symbol apply only before skip.
	 */
	public static final class IntersectionOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.ListOperator();
		}

		@Override
		public final String symbol() {
			return " ";
		}

		@Override
		public final int precedence() {
			return 9;
		}

		@Override
		public final MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			return arg.matchSpan(src, parser, state);
		}

		@Override
		public final MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			return arg.matchRest(src, parser, state);
		}

		@Override
		public final MatchNode skip(final char[] src, final FormulaParser2 parser) {
			left = left.skip(src, parser);
			if (left == null)
				return null;
			right = right.skip(src, parser);
			if (right == null)
				return null;
			final UnionOperation refOp = new UnionOperation(0);
			refOp.left = left;
			refOp.right = right;
			return refOp.skip(src, parser);
		}

		@Override
		public final Selectable scan(final char[] src, final FormulaParser2 parser) {
			final MatchNode arg = skip(src, parser);
			if (arg != this)
				return arg.scan(src, parser);
			return super.scan(src, parser);
		}

		@Override
		public final boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
			this.left = left;
			return true;
		}

		@Override
		public final boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
			this.right = right;
			return true;
		}

		@Override
		public final byte getKind() {
			return 15;
		}
	}

	/**
	 * '&' at precedence 6, between addition (5) and comparisons (7), written as kind byte 8.
	 */
	public static final class ConcatOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.ConcatOperator();
		}

		@Override
		public final String symbol() {
			return "&";
		}

		@Override
		public final int precedence() {
			return 6;
		}

		@Override
		public final byte getKind() {
			return 8;
		}
	}

	/**
	 * '+' at precedence 5 with kind byte 3; subtraction shares the precedence.
	 */
	public static final class AddOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.AddOperator(0);
		}

		@Override
		public final String symbol() {
			return "+";
		}

		@Override
		public final int precedence() {
			return 5;
		}

		@Override
		public final byte getKind() {
			return 3;
		}
	}

	/**
	 * '-' at precedence 5 with kind byte 4.
	 */
	public static final class SubtractOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.SubtractOperator(0);
		}

		@Override
		public final String symbol() {
			return "-";
		}

		@Override
		public final int precedence() {
			return 5;
		}

		@Override
		public final byte getKind() {
			return 4;
		}
	}

	/**
	 * '*' at precedence 4 with kind byte 5; division shares the precedence.
	 */
	public static final class MultiplyOperation extends BinaryOperation {

		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.MultiplyOperator(0);
		}

		@Override
		public final String symbol() {
			return "*";
		}

		@Override
		public final int precedence() {
			return 4;
		}

		@Override
		public final byte getKind() {
			return 5;
		}
	}

	/**
	 * '/' at precedence 4 with kind byte 6.
	 */
	public static final class DivideOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.DivideOperator(0);
		}

		@Override
		public final String symbol() {
			return "/";
		}

		@Override
		public final int precedence() {
			return 4;
		}

		@Override
		public final byte getKind() {
			return 6;
		}
	}

	/**
	 * '^' at precedence 3 with kind byte 7, nearer the operands than '*' and '/'.
	 */
	public static final class PowerOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new BinaryExpression.PowerOperator(0);
		}

		@Override
		public final String symbol() {
			return "^";
		}

		@Override
		public final int precedence() {
			return 3;
		}

		@Override
		public final byte getKind() {
			return 7;
		}
	}

	/**
	 * The six comparisons all use precedence 7 and kind bytes 9 to 14; this one is '<>' with 14.
	 */
	public static final class NotEqualOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.NotEqual();
		}

		@Override
		public final String symbol() {
			return "<>";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 14;
		}
	}

	/**
	 * '>' with kind byte 13.
	 */
	public static final class GreaterThanOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.GreaterThan();
		}

		@Override
		public final String symbol() {
			return ">";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 13;
		}
	}

	/**
	 * '>=' with kind byte 12.
	 */
	public static final class GreaterOrEqualOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.GreaterOrEqual();
		}

		@Override
		public final String symbol() {
			return ">=";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 12;
		}
	}

	/**
	 * '=' with kind byte 11.
	 */
	public static final class EqualOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.Equal();
		}

		@Override
		public final String symbol() {
			return "=";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 11;
		}
	}

	/**
	 * '<=' with kind byte 10.
	 */
	public static final class LessOrEqualOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.LessOrEqual();
		}

		@Override
		public final String symbol() {
			return "<=";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 10;
		}
	}

	/**
	 * '<' with kind byte 9.
	 */
	public static final class LessThanOperation extends BinaryOperation {
		@Override
		public final BinaryExpression newToken() {
			return new Comparison.LessThan();
		}

		@Override
		public final String symbol() {
			return "<";
		}

		@Override
		public final int precedence() {
			return 7;
		}

		@Override
		public final byte getKind() {
			return 9;
		}
	}

	/**
	 * '!' node at precedence 0. It is never output as itself: skip resolves the sheet part through
	 * resolveRef and returns a sheet-qualified pointer token, and scan, matchSpan and matchRest
	 * all go through skip first.
	 */
	public static final class SheetReference extends BinaryOperation {

		@Override
		public final BinaryExpression newToken() {
			return null;
		}

		@Override
		public final String symbol() {
			return "!";
		}

		@Override
		public final int precedence() {
			return 0;
		}

		@Override
		public final MatchNode skip(final char[] src, final FormulaParser2 parser) {
			// A right side whose packed value has any bit of 0x30000000000000L set turns allowDirs
			// off, so resolveRef will not split a plain name at its last colon. While allowDirs
			// stays on, the packed value goes straight into a Ref3DPtg; otherwise the operand
			// builds its own token through toPtg.
			boolean allowDirs = true;
			switch (right.getKind()) {
				case -3: {
					final BracketNode refArg = (BracketNode) right;
					final long packed = refArg.getPacked(src, parser);
					if ((packed & 0x30000000000000L) != 0x0L)
						allowDirs = false;
					final FormulaToken namedToken = resolveRef(left, src, parser, allowDirs);
					if (namedToken == null)
						return resolveSpecialReference(src, parser);
					if (allowDirs) {
						return new FormulaPtgUtil.Ref3DPtg(namedToken, packed);
					}
					return refArg.toPtg(namedToken, src, parser);
				}
				case -1: {
					final NameNode refArg2 = (NameNode) right;
					final long packed = refArg2.getPacked(src, parser);
					if ((packed & 0x30000000000000L) != 0x0L)
						allowDirs = false;
					final FormulaToken namedToken = resolveRef(left, src, parser, allowDirs);
					if (namedToken == null)
						return resolveSpecialReference(src, parser);
					if (allowDirs) {
						return new FormulaPtgUtil.Ref3DPtg(namedToken, packed);
					}
					return refArg2.toPtg(namedToken, src, parser);
				}
				// A kind-28 right operand never splits names at a colon and becomes an
				// ExternErrPtg for the resolved sheet.
				case 28: {
					final FormulaToken namedToken = resolveRef(left, src, parser, false);
					if (namedToken == null)
						return resolveSpecialReference(src, parser);
					return new FormulaPtgUtil.ExternErrPtg(namedToken);
				}
				// Other right sides are skipped first and must come out as a name (-8), a single
				// reference (-6) or an area (-5), each rewrapped with the resolved sheet. Any
				// other kind is reported as invalid.
				default: {
					final FormulaToken namedToken = resolveRef(left, src, parser, false);
					if (namedToken == null)
						return resolveSpecialReference(src, parser);
					final MatchNode refArg = right.skip(src, parser);
					if (refArg == null)
						return null;
					MatchNode refPtg = null;
					switch (refArg.getKind()) {
						case -8: {
							refPtg = new FormulaPtgUtil.ExternNamePtg(namedToken, (FormulaPtgUtil.NamePtg) refArg);
							break;
						}
						case -6: {
							refPtg = new FormulaPtgUtil.Ref3DPtg(namedToken, ((FormulaPtgUtil.RefPtg) refArg).ref);
							break;
						}
						case -5: {
							final FormulaPtgUtil.AreaPtg refToken = (FormulaPtgUtil.AreaPtg) refArg;
							refPtg = new FormulaPtgUtil.Area3DPtg(namedToken, refToken.first, refToken.last);
							break;
						}
					}
					if (refPtg != null)
						return refPtg;
					reportInvalidReference(src, parser);
					return null;
				}
			}
		}

		public final void reportInvalidReference(final char[] src, final FormulaParser2 parser) {
			final StringBuilder text = new StringBuilder("Invalid reference: ");
			if (left != null)
				left.emit(src, parser, text);
			text.append('!');
			if (right != null)
				right.emit(src, parser, text);
			parser.throwWithText(text);
		}

		@Override
		public final MatchNode matchSpan(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			final MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			return arg.matchSpan(src, parser, state);
		}

		@Override
		public final MatchNode matchRest(final char[] src, final FormulaParser2 parser, final EncodeState state) {
			final MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			return arg.matchRest(src, parser, state);
		}

		/**
		 * Handles "a:b!c" where the sheet part was parsed as the right side of a range.
		 */
		public final RangeReference resolveSpecialReference(final char[] src, final FormulaParser2 parser) {
			// The range's right operand becomes this node's sheet part and skip runs again, so for
			// a:b!c the node b!c is resolved and then paired with a in a RangeReference. If b is
			// itself a range the step repeats; anything else is reported.
			if (left.getKind() != 17) {
				reportInvalidReference(src, parser);
				return null;
			}
			final BinaryOperation refOp = (BinaryOperation) left;
			left = refOp.right;
			final MatchNode refArg = skip(src, parser);
			if (refArg == null)
				return null;
			return new RangeReference(refOp.left, refArg);
		}

		/**
		 * Accepted on the left are brackets, names, kind 22, ErrorValue.REF, positive numbers and
		 * kind 31; everything else is reported through throwWithText.
		 */
		@Override
		public final boolean setLeftOperand(final MatchNode left, final FormulaParser2 parser) {
			byte kind = left.getKind();
			if (kind == -3 || kind == -1 || kind == 22) {
				this.left = left;
				return true;
			}
			switch (kind) {
				case 28: {
					if (left == ErrorValue.REF) {
						this.left = left;
						return true;
					}
					break;
				}
				case 30: {
					if (((NumberNode) left).intValue() > 0) {
						this.left = left;
						return true;
					}
					break;
				}
				case 31: {
					this.left = left;
					return true;
				}
			}
			final StringBuilder text = new StringBuilder();
			text.append("Invalid data before reference sign '!': ");
			left.appendTo(text);
			parser.throwWithText(text);
			return false;
		}

		/**
		 * Null is reported as an absent reference. Brackets, names, ErrorValue.REF and any number,
		 * zero included, are accepted on the right.
		 */
		@Override
		public final boolean setRightOperand(final MatchNode right, final FormulaParser2 parser) {
			if (right == null) {
				parser.throwWithMessage("Absent reference after reference sign");
				return false;
			}
			byte kind = right.getKind();
			if (kind == -3 || kind == -1) {
				this.right = right;
				return true;
			}
			switch (kind) {
				case 28: {
					if (right == ErrorValue.REF) {
						this.right = right;
						return true;
					}
					break;
				}
				case 30: {
					this.right = right;
					return true;
				}
			}
			final StringBuilder text = new StringBuilder();
			text.append("Invalid data before reference sign: ");
			right.appendTo(text);
			parser.throwWithText(text);
			return false;
		}

		@Override
		public final byte getKind() {
			return -4;
		}

		@Override
		public final boolean sameAs(final MatchNode arg, final FormulaParser2 parser) {
			return setRightOperand(arg, parser);
		}

		@Override
		public final Selectable scan(final char[] src, final FormulaParser2 parser) {
			final MatchNode arg = skip(src, parser);
			if (arg == null)
				return null;
			return arg.scan(src, parser);
		}

		/**
		 * After a kind-28 left operand no '!' is written. With no left operand the '!' is still
		 * written, so the text starts with it.
		 */
		@Override
		public final void emit(final char[] src, final FormulaParser2 parser, final StringBuilder buffer) {
			if (left != null) {
				left.emit(src, parser, buffer);
				if (left.getKind() != 28)
					buffer.append(symbol());
			} else {
				buffer.append(symbol());
			}
			if (right != null)
				right.emit(src, parser, buffer);
		}

		/**
		 * Same layout as emit, built from appendTo so that toString gives the same text.
		 */
		@Override
		public final void appendTo(final StringBuilder buffer) {
			if (left != null) {
				left.appendTo(buffer);
				if (left.getKind() != 28)
					buffer.append(symbol());
			} else {
				buffer.append(symbol());
			}
			if (right != null)
				right.appendTo(buffer);
		}

		/**
		 * 32, so a sheet reference is accepted as an operand of a union or a space reference.
		 */
		@Override
		public final int getLength() {
			return 32;
		}
	}
}
