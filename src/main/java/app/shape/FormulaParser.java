/*
 * Turns formulas into expression trees from three kinds of input: a tagged wire message whose
 * tokens arrive in postfix order, a binary token stream walked by a visitor, and formula text
 * handled by static and instance helpers. Each constructor sets up the fields for one of these
 * inputs. In the wire and byte readers, operands go on a stack, each operator pops its operands
 * right-first and pushes the node it builds, and a well-formed input leaves one node. The wire
 * reader stores that node in result; the byte reader returns it or throws. The text helpers return
 * the offset of the last character they consume, and buildTree splits a flat run of nodes by
 * precedence.
 */
package app.shape;

import app.util.DocUtils;
import calc.CellGrid;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public final class FormulaParser {

	/**
	 * Supplies rowOffset, which shifts reference levels, and through its context the rule table.
	 */
	public ChartSeriesReader options;
	public FormulaParser2 context;
	public TableStore ruleTable;
	/**
	 * Root of the tree built by the last parse(WireReader, ...) call; it stays unchanged when the
	 * message yields no nodes.
	 */
	public MatchNode result;

	// Rebuilds the formula tree from its tokens, which are stored in postfix order.
	public final void parse(WireReader reader, FormulaParser2 context) {

		// Holds MatchNode operands; the finished tree is the node left on top at the end.
		Stack<Object> stack = new Stack<>();

		// Each nested message is entered with pushLimit, and a field number of 0 from readTag ends
		// the loop reading that level.
		reader.pushLimit();
		while (true) {
			// maxIndex carries the field number; minIndex is what skipField needs to pass over a
			// field that is not wanted.
			IndexRange index = reader.readTag();
			int num = index.maxIndex;
			if (num == 0) {
				break;
			}
			// Only field 1 holds the token list; other fields at this level are skipped.
			if (num != 1) {
				reader.skipField(index.minIndex);
				continue;
			}
			reader.pushLimit();
			elements:
			while (true) {
				IndexRange index1 = reader.readTag();
				int num1 = index1.maxIndex;
				if (num1 == 0) {
					break;
				}
				if (num1 != 1) {
					reader.skipField(index1.minIndex);
					continue;
				}
				// A fresh ParseContext collects one token's fields. They are acted on only when
				// the token's end (tag 0) arrives, so the fields may come in any order.
				ParseContext parent = new ParseContext(this);
				reader.pushLimit();
				fields:
				while (true) {
					IndexRange indexRange = reader.readTag();
					int tag = indexRange.maxIndex;
					switch (tag) {
						case 0: {
							// The token is complete: apply it to the operand stack.
							int tokenType = parent.startOffset;
							// Both type codes take two operands. Two unchained range nodes with
							// the same extern index, or both with none, are chained (left.next =
							// right) instead of wrapped: two nodes whose child index is 3 become
							// the left node pointing to the right one. Any other pair becomes a
							// RangeOperator.
							if (tokenType == 45 || tokenType == 29) {
								// Right is popped first because it was pushed last; popping an
								// empty stack throws EmptyStackException.
								MatchNode rightOperand = (MatchNode)stack.pop();
								MatchNode leftOperand = (MatchNode)stack.pop();
								ParseContext.RangeNode rightRange = rightOperand instanceof ParseContext.RangeNode
									? (ParseContext.RangeNode)rightOperand : null;
								ParseContext.RangeNode leftRange = leftOperand instanceof ParseContext.RangeNode
									? (ParseContext.RangeNode)leftOperand : null;
								MatchNode merged = null;
								// Only nodes with no next yet can merge, so a chain already built
								// is wrapped rather than extended.
								if (rightRange != null && rightRange.next == null && leftRange != null
									&& leftRange.next == null) {
									FormulaToken child = rightRange.child;
									if (child == null ? leftRange.child == null
										: leftRange.child != null && child.getIndex() == leftRange.child.getIndex()) {
										leftRange.next = rightRange;
										merged = leftRange;
									}
								}
								if (merged != null) {
									stack.push(merged);
									continue elements;
								}
								BinaryOperation.RangeOperator rangeOperator = new BinaryOperation.RangeOperator();
								rangeOperator.setLeftOperand(leftOperand, context);
								rangeOperator.setRightOperand(rightOperand, context);
								stack.push(rangeOperator);
								continue elements;
							}

							// Types 1 to 12 leave this switch with operation set and are finished
							// after it; every other case pushes its own node and moves on to the
							// next element.
							BinaryOperation operation;
							switch (tokenType) {
								case 1:
									operation = new BinaryOperation.AddOperation();
									break;
								case 2:
									operation = new BinaryOperation.SubtractOperation();
									break;
								case 3:
									operation = new BinaryOperation.MultiplyOperation();
									break;
								case 4:
									operation = new BinaryOperation.DivideOperation();
									break;
								case 5:
									operation = new BinaryOperation.PowerOperation();
									break;
								case 6:
									operation = new BinaryOperation.ConcatOperation();
									break;
								case 7:
									operation = new BinaryOperation.GreaterThanOperation();
									break;
								case 8:
									operation = new BinaryOperation.GreaterOrEqualOperation();
									break;
								case 9:
									operation = new BinaryOperation.LessThanOperation();
									break;
								case 10:
									operation = new BinaryOperation.LessOrEqualOperation();
									break;
								case 11:
									operation = new BinaryOperation.EqualOperation();
									break;
								case 12:
									operation = new BinaryOperation.NotEqualOperation();
									break;
								case 13: {
									// Unary tokens replace the top operand with a node that wraps
									// it.
									RegexNode unaryNode = new RegexNode.MinusNode();
									unaryNode.child = (MatchNode)stack.pop();
									stack.push(unaryNode);
									continue elements;
								}
								case 14: {
									RegexNode unaryNode = new RegexNode.PlusNode();
									unaryNode.child = (MatchNode)stack.pop();
									stack.push(unaryNode);
									continue elements;
								}
								case 15: {
									RegexNode unaryNode = new RegexNode.PercentNode();
									unaryNode.child = (MatchNode)stack.pop();
									stack.push(unaryNode);
									continue elements;
								}
								case 16:
								case 31: {
									FunctionId function;
									int operandCount;
									// Type 31 carries its function name and argument count
									// directly; type 16 carries a numeric index together with
									// argCount.
									if (tokenType == 31) {
										function = FunctionId.byName(parent.label);
										operandCount = parent.namedArgCount;
									}
									else {
										int functionIndex = parent.functionIndex;
										// This index builds no call node: reduceOperands folds
										// argCount stack entries, called with true here and with
										// false for type 25.
										if (functionIndex == 285) {
											ParseContext.reduceOperands(stack, parent.argCount, true);
											continue elements;
										}
										// Stored function indices are translated to the function table's numbering.
										int tableIndex = 17;
										String functionName = null;
										// Indices with no case here get the name "Function" plus
										// the index, and 150 keeps the default 17. For example
										// index 20 maps to table entry 162, while index 300
										// becomes "Function300".
										switch (functionIndex) {
											case 196: tableIndex = 423; break;
											case 197: tableIndex = 424; break;
											case 212: functionName = "NUMBERS_DURATION"; break;
											case 213: tableIndex = 280; break;
											case 1: tableIndex = 24; break;
											case 2: tableIndex = 469; break;
											case 3: tableIndex = 470; break;
											case 4: tableIndex = 99; break;
											case 5: tableIndex = 233; break;
											case 6: tableIndex = 219; break;
											case 7: tableIndex = 36; break;
											case 8: tableIndex = 75; break;
											case 9: tableIndex = 98; break;
											case 10: tableIndex = 232; break;
											case 11: tableIndex = 18; break;
											case 12: tableIndex = 97; break;
											case 13: tableIndex = 234; break;
											case 14: tableIndex = 269; break;
											case 15: tableIndex = 5; break;
											case 16: tableIndex = 361; break;
											case 17: tableIndex = 288; break;
											case 18: tableIndex = 111; break;
											case 19: tableIndex = 100; break;
											case 20: tableIndex = 162; break;
											case 21: tableIndex = 121; break;
											case 22: tableIndex = 9; break;
											case 23: tableIndex = 77; break;
											case 24: tableIndex = 276; break;
											case 25: tableIndex = 336; break;
											case 26: tableIndex = 277; break;
											case 27: tableIndex = 307; break;
											case 28: tableIndex = 16; break;
											case 29: tableIndex = 230; break;
											case 30: tableIndex = 0; break;
											case 31: tableIndex = 169; break;
											case 32: tableIndex = 347; break;
											case 33: tableIndex = 346; break;
											case 34: tableIndex = 452; break;
											case 35: tableIndex = 453; break;
											case 36: tableIndex = 454; break;
											case 37: tableIndex = 456; break;
											case 38: tableIndex = 308; break;
											case 39: tableIndex = 65; break;
											case 40: tableIndex = 351; break;
											case 41: tableIndex = 67; break;
											case 42: tableIndex = 247; break;
											case 43: tableIndex = 144; break;
											case 44: tableIndex = 343; break;
											case 45: tableIndex = 435; break;
											case 46: tableIndex = 13; break;
											case 47: tableIndex = 449; break;
											case 48: tableIndex = 279; break;
											case 49: tableIndex = 117; break;
											case 50: tableIndex = 21; break;
											case 51: tableIndex = 184; break;
											case 52: tableIndex = 35; break;
											case 53: tableIndex = 124; break;
											case 54: tableIndex = 14; break;
											case 55: tableIndex = 285; break;
											case 56: tableIndex = 309; break;
											case 57: tableIndex = 57; break;
											case 58: tableIndex = 473; break;
											case 59: tableIndex = 101; break;
											case 60: tableIndex = 71; break;
											case 61: tableIndex = 359; break;
											case 62: tableIndex = 1; break;
											case 63: tableIndex = 29; break;
											case 65: tableIndex = 25; break;
											case 66: tableIndex = 311; break;
											case 67: tableIndex = 167; break;
											case 68: tableIndex = 62; break;
											case 69: tableIndex = 129; break;
											case 70: tableIndex = 3; break;
											case 71: tableIndex = 420; break;
											case 72: tableIndex = 421; break;
											case 74: tableIndex = 325; break;
											case 75: tableIndex = 475; break;
											case 76: tableIndex = 115; break;
											case 77: tableIndex = 32; break;
											case 78: tableIndex = 22; break;
											case 79: tableIndex = 109; break;
											case 80: tableIndex = 23; break;
											case 81: tableIndex = 28; break;
											case 82: tableIndex = 112; break;
											case 83: tableIndex = 64; break;
											case 84: tableIndex = 7; break;
											case 85: tableIndex = 362; break;
											case 86: tableIndex = 227; break;
											case 87: tableIndex = 31; break;
											case 88: tableIndex = 6; break;
											case 89: tableIndex = 363; break;
											case 90: tableIndex = 72; break;
											case 91: tableIndex = 61; break;
											case 92: tableIndex = 39; break;
											case 93: tableIndex = 330; break;
											case 94: tableIndex = 68; break;
											case 95: tableIndex = 422; break;
											case 96: tableIndex = 38; break;
											case 97: tableIndex = 74; break;
											case 98: tableIndex = 58; break;
											case 99: tableIndex = 11; break;
											case 100: tableIndex = 298; break;
											case 101: tableIndex = 78; break;
											case 102: tableIndex = 37; break;
											case 103: tableIndex = 328; break;
											case 104: tableIndex = 19; break;
											case 105: tableIndex = 59; break;
											case 106: tableIndex = 300; break;
											case 107: tableIndex = 337; break;
											case 108: tableIndex = 168; break;
											case 109: tableIndex = 441; break;
											case 110: tableIndex = 436; break;
											case 111: tableIndex = 431; break;
											case 112: tableIndex = 317; break;
											case 113: tableIndex = 183; break;
											case 114: tableIndex = 114; break;
											case 115: tableIndex = 56; break;
											case 116: tableIndex = 417; break;
											case 117: tableIndex = 342; break;
											case 118: tableIndex = 63; break;
											case 119: tableIndex = 464; break;
											case 120: tableIndex = 216; break;
											case 121: tableIndex = 60; break;
											case 122: tableIndex = 119; break;
											case 123: tableIndex = 30; break;
											case 124: tableIndex = 116; break;
											case 125: tableIndex = 354; break;
											case 126: tableIndex = 27; break;
											case 127: tableIndex = 213; break;
											case 128: tableIndex = 212; break;
											case 129: tableIndex = 8; break;
											case 130: tableIndex = 76; break;
											case 131: tableIndex = 82; break;
											case 132: tableIndex = 73; break;
											case 133: tableIndex = 26; break;
											case 134: tableIndex = 15; break;
											case 135: tableIndex = 229; break;
											case 136: tableIndex = 142; break;
											case 137: tableIndex = 315; break;
											case 138: tableIndex = 326; break;
											case 139: tableIndex = 20; break;
											case 140: tableIndex = 12; break;
											case 141: tableIndex = 366; break;
											case 142: tableIndex = 193; break;
											case 143: tableIndex = 364; break;
											case 144: tableIndex = 120; break;
											case 145: tableIndex = 345; break;
											case 146: tableIndex = 228; break;
											case 147: tableIndex = 321; break;
											case 148: tableIndex = 143; break;
											case 149: tableIndex = 130; break;
											case 150: break;
											case 151: tableIndex = 231; break;
											case 152: tableIndex = 66; break;
											case 153: tableIndex = 141; break;
											case 154: tableIndex = 221; break;
											case 155: tableIndex = 118; break;
											case 156: tableIndex = 34; break;
											case 157: tableIndex = 197; break;
											case 158: tableIndex = 113; break;
											case 159: tableIndex = 33; break;
											case 160: tableIndex = 46; break;
											case 161: tableIndex = 367; break;
											case 162: tableIndex = 194; break;
											case 163: tableIndex = 365; break;
											case 164: tableIndex = 222; break;
											case 165: tableIndex = 102; break;
											case 166: tableIndex = 70; break;
											case 167: tableIndex = 69; break;
											case 168: tableIndex = 4; break;
											case 185: tableIndex = 446; break;
											case 186: tableIndex = 445; break;
											case 187: tableIndex = 293; break;
											case 188: tableIndex = 294; break;
											case 189: tableIndex = 295; break;
											case 190: tableIndex = 296; break;
											case 194: tableIndex = 458; break;
											case 206: tableIndex = 465; break;
											case 226: tableIndex = 329; break;
											case 228: tableIndex = 140; break;
											case 233: tableIndex = 481; break;
											case 242: tableIndex = 273; break;
											case 245: tableIndex = 299; break;
											case 250: tableIndex = 474; break;
											case 255: tableIndex = 468; break;
											case 258: tableIndex = 270; break;
											case 285: functionName = "UNION.RANGES"; break;
											case 296: tableIndex = 130; break;
											case 201: tableIndex = 448; break;
											case 202: tableIndex = 447; break;
											case 203: tableIndex = 450; break;
											case 216: tableIndex = 304; break;
											case 217: tableIndex = 305; break;
											case 218: tableIndex = 303; break;
											case 260: tableIndex = 472; break;
											case 261: tableIndex = 220; break;
											case 262: tableIndex = 320; break;
											case 263: tableIndex = 319; break;
											case 264: tableIndex = 388; break;
											case 265: tableIndex = 387; break;
											case 266: tableIndex = 389; break;
											default:
												functionName = new StringBuilder().append("Function").append(functionIndex)
													.toString();
												break;
										}
										if (functionName == null && tableIndex == 255) {
											functionName = new StringBuilder().append("Function").append(functionIndex)
												.toString();
										}
										// A name, when one was set, is looked up by name instead
										// of by table number.
										function = functionName != null ? FunctionId.byName(functionName)
											: FunctionId.of(tableIndex);
										operandCount = parent.argCount;
									}
									// The count is checked before any pop, so a short stack throws
									// EmptyStackException before the stack is changed.
									if (operandCount > stack.size()) {
										throw new EmptyStackException();
									}
									MatchNode[] operands = new MatchNode[operandCount];
									// Filling from the end keeps arguments in source order: with
									// A, B, C pushed and a count of 3, C lands in operands[2] and
									// A in operands[0].
									while (--operandCount >= 0) {
										operands[operandCount] = (MatchNode)stack.pop();
									}
									stack.push(FunctionPtg.create(function, operands, context));
									continue elements;
								}
								case 17:
									stack.push(NumberNode.of(parent.weight));
									continue elements;
								case 18:
									// The boolean literal's value is the one read into cacheable
									// from field 5.
									stack.push(parent.cacheable ? BoolValue.TRUE : BoolValue.FALSE);
									continue elements;
								case 19:
									stack.push(StringNode.ofString(parent.name));
									continue elements;
								// Both types push the double read into ratio from field 7.
								case 20:
								case 21:
									stack.push(NumberNode.of(parent.ratio));
									continue elements;
								case 24: {
									// Each row is filled from its last column backwards, so the
									// node pushed last lands bottom-right. With 2 rows of 3, the
									// first three pops fill row 1 from column 2 down to 0, then
									// row 0 follows. The checks compare the row count, then each
									// row's column count, with what is left on the stack.
									int rows = parent.rowCount;
									if (rows > stack.size()) {
										throw new EmptyStackException();
									}
									MatchNode[][] matchNodeArray = new MatchNode[rows][];
									ArrayValue arrayToken = new ArrayValue(matchNodeArray);
									while (--rows >= 0) {
										int columns = parent.columnCount;
										if (columns > stack.size()) {
											throw new EmptyStackException();
										}
										matchNodeArray[rows] = new MatchNode[columns];
										while (--columns >= 0) {
											matchNodeArray[rows][columns] = (MatchNode)stack.pop();
										}
									}
									stack.push(arrayToken);
									continue elements;
								}
								case 25:
									ParseContext.reduceOperands(stack, parent.count, false);
									continue elements;
								// These token types leave the stack unchanged.
								case 26:
								case 32:
								case 33:
								case 34:
								case 35:
									continue elements;
								case 27:
								case 28:
								case 36: {
									FormulaToken.ExternIndexToken formulaToken = null;
									// With a styleRef, the reference gets an extern index. The id
									// of the first pendingList entry whose first equals styleRef
									// is looked up in formulaMap. When no entry matches or the id
									// is not mapped, the workbook's refTable is searched for the
									// active sheet instead.
									BoxSpacing boxSpacing = parent.styleRef;
									if (boxSpacing != null) {
										TableStore store = parent.owner.ruleTable;
										EntryRef entry = null;
										for (NodePair node : (ArrayList<NodePair>)store.pendingList) {
											BoxSpacing first = node.first;
											if (first != null && first.equals(boxSpacing)) {
												entry = node.second;
												break;
											}
										}

										int sharedFormulaIndex;
										if (entry != null && store.formulaMap.containsKey(entry.id)) {
											sharedFormulaIndex = (Integer)store.formulaMap.get(entry.id);
										}
										else {
											Workbook3 workbookPart = store.document.sheets;
											sharedFormulaIndex = workbookPart.refTable.find(workbookPart.activeSheetId,
												65535, 65535);
										}

										// The cast to short keeps only the low 16 bits of the
										// index.
										formulaToken = new FormulaToken.ExternIndexToken((short)sharedFormulaIndex);
									}

									boolean rightFlag = parent.rightFlag;
									// Without rightFlag, the left level is shifted by
									// options.rowOffset. The shifted value is stored back into
									// parent before the node is built.
									if (!rightFlag) {
										parent.leftLevel += options.rowOffset;
									}

									// Without a styleRef, formulaToken stays null; such nodes can
									// merge only with other range nodes that have no child, in the
									// type 45/29 step.
									stack.push(new ParseContext.RangeNode(formulaToken, parent.leftLevel, rightFlag,
										parent.rightLevel, parent.leftFlag));
									continue elements;
								}
								case 30:
									stack.push(ErrorValue.REF);
									continue elements;
								default:
									// Unknown token types still push one operand,
									// EmptyOperand.INSTANCE.
									stack.push(EmptyOperand.INSTANCE);
									continue elements;
							}

							// Shared tail for types 1 to 12. Right is popped before left, so
							// postfix a b − builds a − b with a on the left.
							MatchNode rightOperand = (MatchNode)stack.pop();
							operation.setLeftOperand((MatchNode)stack.pop(), context);
							operation.setRightOperand(rightOperand, context);
							stack.push(operation);
							continue elements;
						}
						case 1:
							// Field 1 is the token type tested when the token ends.
							parent.startOffset = reader.readInt32();
							continue;
						case 2:
							parent.functionIndex = reader.readInt32();
							continue;
						case 3:
							parent.argCount = reader.readInt32();
							continue;
						case 4:
							parent.weight = reader.readDouble();
							continue;
						case 5:
							parent.cacheable = reader.readBool();
							continue;
						case 6:
							parent.name = reader.readString();
							continue;
						case 7:
							parent.ratio = reader.readDouble();
							continue;
						case 11:
							parent.columnCount = reader.readInt32();
							continue;
						case 12:
							parent.rowCount = reader.readInt32();
							continue;
						case 13:
							parent.count = reader.readInt32();
							continue;
						case 17:
							parent.label = reader.readString();
							continue;
						case 18:
							parent.namedArgCount = reader.readInt32();
							continue;
						case 25:
							// Fields 25 and 37 are read and discarded so the reader moves past
							// them.
							reader.readString();
							continue;
						case 26:
							// Fields 26 and 27 are both read by ParseContext.readOperand; they
							// differ only in the boolean passed to it.
							parent.readOperand(reader, false);
							continue;
						case 27:
							parent.readOperand(reader, true);
							continue;
						case 28:
							// Field 28 is a nested message. Its field 1 sets styleRef, and a
							// repeated one overwrites the earlier value. Its end tag resumes
							// reading the token's own fields.
							reader.pushLimit();
							while (true) {
								IndexRange styleField = reader.readTag();
								int styleTag = styleField.maxIndex;
								if (styleTag == 0) {
									continue fields;
								}
								if (styleTag != 1) {
									reader.skipField(styleField.minIndex);
									continue;
								}
								parent.styleRef = BoxSpacing.read(reader);
							}
						case 37:
							reader.readInt32();
							continue;
						default:
							reader.skipField(indexRange.minIndex);
							continue;
					}
				}
			}
		}
		// Only the top node is kept; anything under it is dropped.
		if (stack.size() > 0) {
			this.result = (MatchNode)stack.pop();
		}
	}

	public FormulaParser(ChartSeriesReader options) {
		// ruleTable is taken from options.context; context and result stay null here.
		this.options = options;
		this.ruleTable = options.context;
	}

	// The formula-bytes builder: walks a token stream with FormulaTokenReader.visit and builds the
	// expression tree on an operand stack, as FormulaTextBuilder builds the formula's text.
	public Traversal traversal;
	/**
	 * Reader over the token bytes; the TokenBuilder callbacks read from it and move its position.
	 */
	public FormulaTokenReader tokens;
	/**
	 * Always 0 when created by the static parse.
	 */
	public int kind;
	/**
	 * Rebuilt by each parse() call; holds finished subtrees until their operator arrives.
	 */
	public Stack<Selectable> operands;

	public FormulaParser(Traversal traversal, FormulaTokenReader tokens, int kind) {
		this.traversal = traversal;
		this.tokens = tokens;
		this.kind = kind;
	}

	// A negative length means the token block's size stands in front of it (FormulaTokenReader.setArray).
	public static Selectable parse(Traversal traversal, byte[] bytes, int length) {
		// createSink supplies the reader, and setArray points it at bytes starting at offset 0.
		FormulaTokenReader tokens = traversal.createSink();
		tokens.setArray(0, length, bytes);
		return new FormulaParser(traversal, tokens, 0).parse();
	}

	public static Selectable evaluate(Traversal traversal, byte[] bytes) {
		// Uses the negative length, so the bytes must begin with their own size; the single tree
		// is then resolved against the same traversal.
		return parse(traversal, bytes, -1).resolve(traversal);
	}

	public final Selectable parse() {
		operands = new Stack<>();
		TokenBuilder builder = new TokenBuilder();
		// visit returns true when a callback stops the walk. That, unread bytes, or any count
		// other than one operand means the tokens did not form exactly one expression.
		if (tokens.visit(builder) || tokens.hasMore() || operands.size() != 1) {
			// The message names the unsigned value of the byte where reading stopped, or -1 when
			// the stream was read to its end.
			int at = tokens.hasMore() ? tokens.currentByte() & 0xFF : -1;
			throw new SheetStateException(5, "Invalid formula[token " + at + ", " + operands.size() + " operands]");
		}
		return operands.pop();
	}

	/**
	 * Visitor callbacks for FormulaTokenReader.visit. Each handles one token kind and consumes its
	 * bytes; it returns true only to stop the walk, which parse() then reports as an invalid
	 * formula.
	 */
	public final class TokenBuilder implements ViewState2 {

		/**
		 * Pops right then left, pushes the combined node and skips the operator's single byte;
		 * returning false lets the walk go on.
		 */
		final boolean binary(BinaryExpression expression) {
			expression.right = operands.pop();
			expression.left = operands.pop();
			operands.push(expression);
			tokens.skipBytes(1);
			return false;
		}

		final boolean unary(ExpressionWrapper wrapper) {
			wrapper.operand = operands.pop();
			operands.push(wrapper);
			tokens.skipBytes(1);
			return false;
		}

		final boolean push(Selectable value) {
			operands.push(value);
			return false;
		}

		/**
		 * Returns true, which stops the walk, for an unknown function or when the stack holds
		 * fewer operands than needed. Otherwise it pops argCount operands into source order: with
		 * 1 and 2 on the stack and a count of 2, args is [1, 2].
		 */
		final boolean call(int flags, FunctionId function, int argCount) {
			if (function == null || operands.size() < argCount) {
				return true;
			}
			Selectable[] args = new Selectable[argCount];
			for (int index = argCount - 1; index >= 0; index--) {
				args[index] = operands.pop();
			}
			return push(new FunctionCall(flags, function, args));
		}

		// Shared/table formula links and the extended tokens are not built; the walk stops there.
		public boolean isBuffered() { return true; }
		public boolean isOwned() { return true; }
		public boolean isYielding() { return true; }
		public boolean isExhausted() { return true; }

		/**
		 * Each operator token maps to one node class through binary or unary.
		 */
		public boolean isLatched() { return binary(new BinaryExpression.AddOperator()); }
		public boolean isNullable() { return binary(new BinaryExpression.SubtractOperator()); }
		public boolean isFinal() { return binary(new BinaryExpression.MultiplyOperator()); }
		public boolean isTracked() { return binary(new BinaryExpression.DivideOperator()); }
		public boolean isWritable() { return binary(new BinaryExpression.PowerOperator()); }
		public boolean isYielded() { return binary(new BinaryExpression.ConcatOperator()); }
		public boolean isTransient() { return binary(new Comparison.LessThan()); }
		public boolean isZipped() { return binary(new Comparison.LessOrEqual()); }
		public boolean isLoaded() { return binary(new Comparison.Equal()); }
		public boolean isMarked() { return binary(new Comparison.GreaterOrEqual()); }
		public boolean isHeld() { return binary(new Comparison.GreaterThan()); }
		public boolean isIdle() { return binary(new Comparison.NotEqual()); }
		public boolean isBlocked() { return binary(new BinaryExpression.SpaceOperator()); }
		public boolean isKeyed() { return binary(new BinaryExpression.ListOperator()); }
		public boolean isLocked() { return binary(new BinaryExpression.ColonOperator()); }

		public boolean isExpanded() { return unary(new ExpressionWrapper.UnaryPlusOp()); }
		public boolean isUnique() { return unary(new ExpressionWrapper.NegateOp()); }
		public boolean isValid() { return unary(new ExpressionWrapper.PercentOp()); }
		public boolean isCollapsed() { return unary(new ExpressionWrapper.ParenthesesOp()); }

		/**
		 * A missing argument: only the token byte is consumed.
		 */
		public boolean isMapped() {
			tokens.skipBytes(1);
			return push(EmptyValue.INSTANCE);
		}

		/**
		 * The token byte is skipped, and the text comes from tokens.toFormula(false).
		 */
		public boolean isPinned() {
			tokens.skipBytes(1);
			return push(new TextValue(tokens.toFormula(false)));
		}

		// tAttr: only the one-argument SUM (0x10) makes a node; the others carry jump data.
		public boolean isRooted() {
			// The byte after the tag is checked. For 16, the tag, that byte and two more (4 in
			// all) are consumed, and function 4 is called with one argument and flags 64.
			// Otherwise the position moves back to the tag so tokens.isRooted() can pass over the
			// token, and nothing is pushed.
			tokens.skipBytes(1);
			if (tokens.currentByte() == 16) {
				tokens.skipBytes(3);
				return call(64, FunctionId.of(4), 1);
			}
			tokens.skipBytes(-1);
			tokens.isRooted();
			return false;
		}

		public boolean isOpen() {
			tokens.skipBytes(1);
			// An unknown code makes fromCode return null, which stops the walk; a known error is
			// pushed. The tag and the code byte are consumed either way.
			ErrorValue error = ErrorValue.fromCode(tokens.currentByte());
			tokens.skipBytes(1);
			return error == null || push(error);
		}

		public boolean isUpdated() {
			tokens.skipBytes(1);
			// Any nonzero byte reads as TRUE.
			boolean value = tokens.currentByte() != 0;
			tokens.skipBytes(1);
			return push(value ? BoolValue.TRUE : BoolValue.FALSE);
		}

		public boolean isZeroLength() {
			// The 16-bit value after the tag is masked to 0..65535, so 0xFFFF reads as 65535; the
			// tag and value together take 3 bytes.
			int value = DocUtils.readUnsignedShort(tokens.pos + 1, tokens.data) & 0xFFFF;
			tokens.skipBytes(3);
			return push(new NumberValue(value));
		}

		public boolean isWrapped() {
			// Eight bytes of double follow the tag, 9 bytes in all.
			double value = DocUtils.readDouble(tokens.pos + 1, tokens.data);
			tokens.skipBytes(9);
			return push(new NumberValue(value));
		}

		// The array's items stand row by row after the token stream.
		public boolean isActive() {
			// skipAll moves to the data after the tokens. The long read there holds the rows in
			// its high 32 bits and the columns in its low 32, so 0x0000000200000003 gives 2 rows
			// of 3.
			tokens.skipAll();
			long size = tokens.readLong();
			Selectable[][] cells = new Selectable[(int) (size >> 32)][(int) size];
			// Cells are filled row by row, one getSheet() read per cell.
			for (Selectable[] row : cells) {
				for (int column = 0; column < row.length; column++) {
					row[column] = tokens.getSheet();
				}
			}
			return push(new RangeView(new CellGrid(cells)));
		}

		public boolean isZeroed() {
			// Fixed-arity function: the id is the 16-bit value after the tag, and the argument
			// count comes from the function's mapper; an unknown id stops the walk.
			int flags = tokens.opClass();
			FunctionId function = FunctionId.of(DocUtils.readUnsignedShort(tokens.pos + 1, tokens.data) & 0xFFFF);
			tokens.skipBytes(3);
			return function == null || call(flags, function, function.mapper.argCount());
		}

		public boolean isCopy() {
			int flags = tokens.opClass();
			// Variable-arity function: one byte of argument count, then the 16-bit id, 4 bytes
			// with the tag.
			int argCount = tokens.data[tokens.pos + 1] & 0xFF;
			int functionId = DocUtils.readUnsignedShort(tokens.pos + 2, tokens.data) & 0xFFFF;
			tokens.skipBytes(4);
			return call(flags, FunctionId.of(functionId), argCount);
		}

		/**
		 * Area and single references are read against the traversal's formula context.
		 */
		public boolean isAtStart() { return push(tokens.readArea(traversal.getFormulaContext())); }
		public boolean isVisible() { return push(tokens.readRef(traversal.getFormulaContext())); }

		public boolean isEmbedded() {
			// These reference tokens are wrapped in a ReferenceValue with their operand-class
			// flags. Some of the getters also take the traversal's row and column, or the
			// traversal itself.
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getArrayOrRef()));
		}

		public boolean isCancelled() {
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getArrayOrRefType()));
		}

		public boolean isLinked() {
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getRefArray(traversal.row, traversal.column)));
		}

		public boolean isReadOnly() {
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getRefArrayType(traversal.row, traversal.column)));
		}

		public boolean isQueued() {
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getRefOp(traversal)));
		}

		public boolean isUnlinked() {
			int flags = tokens.opClass();
			return push(new ReferenceValue(flags, tokens.getRefOpType(traversal)));
		}

		// Deleted references read as #REF!.
		public boolean isJoined() { tokens.isJoined(); return push(ErrorValue.REF); }
		public boolean isKnown() { tokens.isKnown(); return push(ErrorValue.REF); }
		public boolean isSelected() { tokens.isSelected(); return push(ErrorValue.REF); }
		public boolean isYoung() { tokens.isYoung(); return push(ErrorValue.REF); }

		// The tMem* tokens only mark the subexpression that follows them.
		public boolean isGrouped() { tokens.isGrouped(); return false; }
		public boolean isEnabled() { tokens.isEnabled(); return false; }
		public boolean isHidden() { tokens.isHidden(); return false; }
		public boolean isInline() { tokens.isInline(); return false; }
		public boolean isSealed() { tokens.isSealed(); return false; }
		public boolean isOrdered() { tokens.isOrdered(); return false; }
	}

	// The text side of FormulaCompiler.parseFormula: each reader takes the offset of the character
	// that starts its piece and returns the offset of the piece's last character.
	public Workbook3 workbook;

	/**
	 * Only workbook is set; parseParen uses its formulaCompiler.
	 */
	public FormulaParser(Workbook3 workbook) {
		this.workbook = workbook;
	}

	/** "[...]" (an external book or a table's column), nested brackets included, goes to the operand. */
	public static int parseBracket(StringBuilder buffer, char[] chars, int offset) {
		// level counts '[' minus ']', so chars[offset] should be the opening '['. For "[a[b]]"
		// from offset 0, all six characters are copied and 5 is returned.
		int level = 0;
		for (; offset < chars.length; offset++) {
			char c = chars[offset];
			buffer.append(c);
			if (c == '[') {
				level++;
			} else if (c == ']' && --level == 0) {
				return offset;
			}
		}
		// Running out of input before the brackets balance throws.
		throw new SheetStateException(5, "Invalid formula: missing ']' in");
	}

	/** A quoted string, its doubled quotes included, goes to the operand text as written. */
	public static int parseQuoted(char[] chars, StringBuilder buffer, int offset) {
		return copyQuoted(chars, buffer, offset, '"');
	}

	/** A quoted sheet name ('My Sheet'!A1) goes to the operand text with its quotes. */
	public static int parseSheetName(StringBuilder buffer, char[] chars, int offset) {
		return copyQuoted(chars, buffer, offset, '\'');
	}

	static int copyQuoted(char[] chars, StringBuilder buffer, int offset, char quote) {
		// The opening quote is appended from the quote argument rather than read from chars, so
		// offset must point at it; the loop starts one past it.
		buffer.append(quote);
		while (++offset < chars.length) {
			buffer.append(chars[offset]);
			if (chars[offset] == quote) {
				// A doubled quote is copied whole and scanning goes on; a single one closes the
				// string. For 'it''s' at offset 0, all seven characters are copied and 6 is
				// returned.
				if (offset + 1 < chars.length && chars[offset + 1] == quote) {
					buffer.append(chars[++offset]);
				} else {
					return offset;
				}
			}
		}
		throw new SheetStateException(5, "Invalid formula: missing " + quote + " in");
	}

	/**
	 * Matched with startsWith after upper-casing, and none of these is a prefix of another.
	 */
	public static final String[] ERROR_LITERALS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};

	public static int parseErrorLiteral(StringBuilder buffer, char[] chars, int offset) {
		// The rest of the input is upper-cased so "#n/a" matches, and the canonical spelling is
		// appended. For "#n/a)" at offset 0 the buffer gets "#N/A" and 3 is returned.
		String rest = new String(chars, offset, chars.length - offset).toUpperCase();
		for (String literal : ERROR_LITERALS) {
			if (rest.startsWith(literal)) {
				buffer.append(literal);
				return offset + literal.length() - 1;
			}
		}
		throw new SheetStateException(5, "Invalid formula: unknown error literal in");
	}

	/**
	 * A sign is unary when no operand stands before it (formula start, an operator, '(' or ','), or
	 * when it is an exponent's sign (1E-5).
	 */
	public static boolean isUnaryContext(StringBuilder buffer, char[] chars, int offset) {
		int len = buffer.length();
		// A buffer made only of signs, such as "--", means this sign joins a run of unary signs.
		if (len != 0 && buffer.toString().replace("-", "").replace("+", "").length() == 0) {
			return true;
		}
		if (len != 0) {
			char last = buffer.charAt(len - 1);
			// Otherwise the sign is treated as unary only as an exponent's sign: "1E" and "2.5e"
			// qualify because they start with a digit and have a digit before the E, but "A1E"
			// does not.
			return len > 1 && (last == 'E' || last == 'e') && Character.isDigit(buffer.charAt(0))
				&& Character.isDigit(buffer.charAt(len - 2));
		}
		// With an empty buffer, look back past spaces and line breaks. The start of input or one
		// of + - * / ^ & = < > , ( : makes the sign unary, as the '-' after '(' in "(-1)".
		int i = offset - 1;
		while (i >= 0 && (chars[i] == ' ' || chars[i] == '\r' || chars[i] == '\n')) {
			i--;
		}
		return i < 0 || "+-*/^&=<>,(:".indexOf(chars[i]) >= 0;
	}

	/**
	 * ':' after a sheet-qualified operand is the range operator when the operand after it names
	 * its own sheet too (Sheet1!A1:Sheet1!B2); in Sheet1!A1:B2 or Sheet1:Sheet3!A1 it stays in the
	 * reference text.
	 */
	public final boolean isSheetRef(char[] chars, int offset, StringBuilder buffer) {
		// Without a '!' in the operand so far, the ':' stays part of the reference.
		if (buffer.indexOf("!") < 0) {
			return false;
		}
		// Scans ahead: a '!' before any operator, bracket, comma or space means the next operand
		// names its own sheet. Quoted sheet names are jumped over so their contents are not
		// tested.
		for (int i = offset + 1; i < chars.length; i++) {
			char c = chars[i];
			if (c == '!') {
				return true;
			}
			if (c == '\'') {
				i = copyQuoted(chars, new StringBuilder(), i, '\'');
			} else if ("+-*/^&=<>,():% ".indexOf(c) >= 0) {
				return false;
			}
		}
		return false;
	}

	/** An array constant: the node keeps the text between the braces for FormulaWriter. */
	public static int parseBrace(CodeNode node, char[] chars, int offset) {
		// Quoted strings are skipped so a '}' inside one does not end the constant; nested braces
		// are not counted. For {1,"}",2} the description is 1,"}",2.
		int start = offset + 1;
		for (int i = start; i < chars.length; i++) {
			if (chars[i] == '"') {
				i = copyQuoted(chars, new StringBuilder(), i, '"');
			} else if (chars[i] == '}') {
				node.name = "{";
				node.description = new String(chars, start, i - start);
				return i;
			}
		}
		throw new SheetStateException(5, "Invalid formula: missing '}' in");
	}

	/**
	 * A bracketed piece. With a name before it (the operand text, leading signs apart) it is a
	 * function call whose children are its arguments, split at the top-level commas; else a
	 * parenthesis around one expression. Each part is parsed by the workbook's compiler; leading
	 * unary minus signs wrap the node.
	 */
	public final int parseParen(CodeNode node, StringBuilder buffer, char[] chars, int offset) {
		int level = 0;
		int start = offset + 1;
		int end = -1;
		ArrayList<String> parts = new ArrayList<String>();
		// The scan starts at the opening bracket, so level becomes 1 there. Any of ( { [ raises
		// it, ) } ] lowers it, and the loop stops at the bracket that brings it back to 0. Commas
		// split only at level 1, so SUM(A1,MAX(B1,C1)) gives the parts "A1" and "MAX(B1,C1)".
		for (int i = offset; i < chars.length && end < 0; i++) {
			char c = chars[i];
			// Quoted text is jumped over so brackets and commas inside strings and sheet names are
			// not counted.
			if (c == '"' || c == '\'') {
				i = copyQuoted(chars, new StringBuilder(), i, c);
			} else if (c == '(' || c == '{' || c == '[') {
				level++;
			} else if (c == ')' || c == '}' || c == ']') {
				if (--level == 0) {
					parts.add(new String(chars, start, i - start));
					end = i;
				}
			} else if (c == ',' && level == 1) {
				parts.add(new String(chars, start, i - start));
				start = i + 1;
			}
		}
		if (end < 0) {
			throw new SheetStateException(5, "Invalid formula: missing ')' in");
		}
		// Leading signs are stripped from the name. Only minus signs are counted and later
		// applied; plus signs are dropped.
		int signs = 0;
		int minus = 0;
		while (signs < buffer.length() && (buffer.charAt(signs) == '-' || buffer.charAt(signs) == '+')) {
			if (buffer.charAt(signs++) == '-') {
				minus++;
			}
		}
		String name = buffer.substring(signs).trim();
		// The buffer is emptied because its text is now held by the node.
		buffer.setLength(0);
		FormulaCompiler compiler = workbook.formulaCompiler;
		// With minus signs present, the call or group goes into a fresh node so that node itself
		// can become the outermost minus.
		CodeNode content = minus == 0 ? node : new CodeNode();
		if (name.length() == 0) {
			content.name = "(";
			// A parenthesised group keeps its whole inner text as one child, parsed by the
			// compiler.
			String text = new String(chars, offset + 1, end - offset - 1);
			if (text.trim().length() == 0) {
				throw new SheetStateException(5, "Invalid formula: empty brackets in");
			}
			content.addChild(compiler.parseFormula(text));
		} else {
			content.name = name.toUpperCase();
			content.description = "()";
			// F() yields one blank part, which is cleared so the call has no children. A blank
			// part elsewhere, as in IF(A1,,2), becomes a child named "".
			if (parts.size() == 1 && parts.get(0).trim().length() == 0) {
				parts.clear();
			}
			for (String part : parts) {
				CodeNode arg = part.trim().length() == 0 ? null : compiler.parseFormula(part);
				if (arg == null) {
					arg = new CodeNode();
					arg.name = "";
				}
				content.addChild(arg);
			}
		}
		// Each unary minus wraps what follows it; node itself becomes the outermost one.
		for (int i = 0; i < minus; i++) {
			// For "--SUM(1)", minus is 2: a new node wraps SUM, then node wraps that.
			CodeNode negated = i == minus - 1 ? node : new CodeNode();
			negated.name = "-";
			negated.code = new byte[]{0x13};
			negated.addChild(content);
			content = negated;
		}
		// Returns the offset of the closing bracket.
		return end;
	}

	/**
	 * Builds the tree of nodes[from..to] (operands and binary operators in text order): the last
	 * operator of the lowest precedence from minPrecedence up splits the range, so operators of one
	 * level group from the left.
	 */
	public static CodeNode buildTree(CodeNode[] nodes, int from, int to, int minPrecedence) {
		// An empty range means an operator lacks an operand, as on the right of "1+".
		if (from > to) {
			throw new SheetStateException(5, "Invalid formula: missing operand in");
		}
		// Lower levels are tried first and become the root, so they bind loosest; 17 is the
		// highest level checked.
		for (int precedence = minPrecedence; precedence <= 17; precedence++) {
			// Scanning from the right makes the last operator of a level the root, so 1-2-3 splits
			// at the second '-' and groups as (1-2)-3.
			for (int i = to; i >= from; i--) {
				// An operator is picked only while it has no children; once split, it holds its
				// two subtrees.
				if (nodes[i].index == precedence && nodes[i].children == null) {
					CodeNode op = nodes[i];
					// Both sides recurse from this level, since no lower level occurs anywhere in
					// the range.
					op.addChild(buildTree(nodes, from, i - 1, precedence));
					op.addChild(buildTree(nodes, i + 1, to, precedence));
					return op;
				}
			}
		}
		// When no operator is found, the range must be one operand; two or more nodes with no
		// operator between them fail here.
		if (from != to) {
			throw new SheetStateException(5, "Invalid formula: missing operator in");
		}
		return nodes[from];
	}
}
