/*
 * Converts a formula token stream between two grid sizes by acting as the visitor passed to
 * reader.visit. writeChunk points the reader at the bytes, clears the operand stack and the
 * context flags, and starts the walk. Each handler reads the token at reader.pos and pushes onto
 * the shared stack either a node built from it or the raw bytes it spans; operator handlers pop
 * their operands instead. References, names of called functions, strings and arrays set fallback.
 * In that case writeChunk compiles the single node left on the stack through the context rather
 * than copying the consumed bytes. With wideChars set, references are narrowed to 65536 rows by
 * 256 columns; otherwise whole rows and columns are widened to 1048576 by 16384.
 */
package app.shape;

import android.support.v4.media.g_2;

import app.export2.BinaryUtils;
import app.util.TextUtil;
import app.util.DocUtils;
import app.util.StringUtil2;

import java.util.Stack;

public final class FormulaConverter extends g_2 implements ViewState2 {

	/**
	 * Shared read position: pos indexes the token bytes in code, and cursor indexes a second
	 * region read by skipRefPair, names and array items; handlers advance one or both before
	 * returning.
	 */
	public final FormulaTokenReader reader;
	/**
	 * Holds the formula's row and column, the mode flags (wideChars, allowWrap, preserveRaw,
	 * tokenType), the flags writeChunk resets, and the compiler used when fallback is set.
	 */
	public final FormulaParser2 context;

	/**
	 * Operand stack in postfix order; it is a raw type and every popped element is cast to
	 * MatchNode, so only MatchNode values may be pushed.
	 */
	public Stack stack;

	/**
	 * The array given to the last writeChunk; handlers read operand bytes from it relative to
	 * reader.pos.
	 */
	public byte[] code;
	/**
	 * reader.pos and reader.cursor at the start of writeChunk, used afterwards to measure how many
	 * token and data bytes the walk consumed; start is overwritten while building the non-wide
	 * copy.
	 */
	public int start, end;
	/**
	 * Set by any handler whose token can't be copied unchanged; once set it stays set until the
	 * next writeChunk.
	 */
	public boolean fallback;
	/**
	 * Output of the last writeChunk, returned by getPayload; null when that run built nothing.
	 */
	public byte[] result;

	public FormulaConverter(FormulaTokenReader reader, FormulaParser2 context) {
		this.reader = reader;
		this.context = context;
		stack = new Stack<>();
	}

	@Override
	public boolean isCollapsed() {
		// Wraps the top operand in a group node, so the stack depth is unchanged, then steps over
		// the one-byte token.
		RegexNode group = new RegexNode.GroupNode();
		group.child = (MatchNode) stack.pop();
		stack.push(group);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isOpen() {
		// The reader skips this token itself; the bytes it passed over, from startPos to the new
		// pos, are kept verbatim as one node.
		int startPos = reader.pos;
		reader.isOpen();
		stack.push(new ByteSliceNode(code, startPos, reader.pos - startPos));
		return false;
	}

	@Override
	public boolean isLocked() {
		// Binary operators arrive after both operands, so the right operand is on top and must be
		// popped first; swapping the pops would reverse the operands. Each such handler leaves one
		// fewer entry on the stack and skips its one-byte token.
		BinaryOperation filter = new BinaryOperation.RangeOperator();
		filter.right = (MatchNode) stack.pop();
		filter.left = (MatchNode) stack.pop();
		stack.push(filter);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isUnlinked() {
		// Any 3D area read here forces a recompile, even when no bound changes.
		fallback = true;

		// The opcode is read before the reader moves past the token, then passed to FlaggedPattern
		// with the rebuilt reference.
		byte op = reader.currentByte();
		AreaRef.Area ref = reader.getRefArrayType2Placeholder(context);
		AreaRef area = ref;
		// Narrowing: each bound outside 65536 rows or 256 columns is either wrapped, when it is
		// relative and allowWrap is set, or the whole reference is replaced by an error operand.
		if (context.wideChars) {
			if (area.firstRow > 65535) {
				// An absolute bound can't be wrapped. With preserveRaw the raw data bytes at
				// cursor are pushed; otherwise an error token carrying the sheet index is pushed.
				if (area.isFirstRowAbsolute() || !context.allowWrap) {
					stack.push(context.preserveRaw ? takeSegment()
							: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) area.getSheetIndex())));
					return false;
				}
				int row = area.firstRow;
				// A relative row more than 32767 below the formula row is taken as an upward
				// offset and kept at the same distance from the last row: row 1048570 gives 65535
				// - 5 = 65530. Nearer rows wrap by modulo: 70000 gives 4464.
				if (row - context.row > 32767) {
					area = ref.withBounds(65535 - (1048575 - row) % 65536, area.firstColumn & 0x3fff, ref.lastRow, ref.lastColumn & 0x3fff);
				} else {
					area = ref.withBounds(row % 65536, area.firstColumn & 0x3fff, ref.lastRow, ref.lastColumn & 0x3fff);
				}
			}
			if (area.getLastRow() > 65535) {
				// A whole-column area, rows 0 to 1048575, stays whole by shrinking its last row to
				// 65535 instead of becoming an error.
				if (area.firstRow == 0 && area.getLastRow() == 1048575) {
					area = area.withBounds(0, area.firstColumn & 0x3fff, 65535, area.getLastColumn());
				} else {
					if (area.isLastRowAbsolute() || !context.allowWrap) {
						stack.push(context.preserveRaw ? takeSegment()
								: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) area.getSheetIndex())));
						return false;
					}
					// Same wrap rule as the first row. Last row 1048572 at formula row 0 gives
					// 65535 - 3 = 65532; last row 70000 at formula row 60000 is only 10000 away
					// and gives 70000 % 65536 = 4464.
					if (area.getLastRow() - context.row > 32767) {
						area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, 65535 - (1048575 - area.getLastRow()) % 65536, area.getLastColumn());
					} else {
						area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, area.getLastRow() % 65536, area.getLastColumn());
					}
				}
			}
			// Columns are masked to the low 14 bits, the 0 to 16383 range, before every compare,
			// so bits above them never count as part of the column.
			if ((area.firstColumn & 0x3fff) > 255) {
				if (area.isFirstColumnAbsolute() || !context.allowWrap) {
					stack.push(context.preserveRaw ? takeSegment()
							: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) area.getSheetIndex())));
					return false;
				}
				int column = area.firstColumn & 0x3fff;
				int newColumn;
				// Columns wrap like rows, over 256. Column 16380, more than 127 past the formula
				// column, gives 255 - 3 = 252; column 300 at formula column 250 gives 300 % 256 =
				// 44.
				if (column - context.column > 127) {
					newColumn = 255 - (16383 - column) % 256;
				} else {
					newColumn = column % 256;
				}
				area = area.withBounds(area.firstRow, newColumn, area.getLastRow(), area.getLastColumn());
			}
			if (area.getLastColumn() > 255) {
				// A whole-row area, columns 0 to 16383, becomes columns 0 to 255.
				if ((area.firstColumn & 0x3fff) == 0 && area.getLastColumn() == 16383) {
					area = area.withBounds(area.firstRow, 0, area.getLastRow(), 255);
				} else {
					if (area.isLastColumnAbsolute() || !context.allowWrap) {
						stack.push(context.preserveRaw ? takeSegment()
								: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) area.getSheetIndex())));
						return false;
					}
					if (area.getLastColumn() - context.column > 127) {
						area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, area.getLastRow(), 255 - (16383 - area.getLastColumn()) % 256);
					} else {
						area = area.withBounds(area.firstRow, 0x3fff & area.firstColumn, area.getLastRow(), area.getLastColumn() % 256);
					}
				}
			}
		} else {
			// Widening: an area spanning all 65536 rows or all 256 columns is stretched to 1048576
			// rows or 16384 columns, so it still spans the whole sheet.
			if (area.firstRow == 0 && ref.lastRow == 65535) {
				area = ref.withBounds(0, area.firstColumn & 0x3fff, 1048575, ref.lastColumn & 0x3fff);
			}
			if ((area.firstColumn & 0x3fff) == 0 && area.getLastColumn() == 255) {
				area = area.withBounds(area.firstRow, 0, area.getLastRow(), 16383);
			}
			// With tokenType 2, a relative bound more than 32767 rows or 127 columns past the
			// formula cell is treated as an upward or leftward offset and kept at the same
			// distance from the new last row or column. Row 65530 at formula row 10 gives 1048575
			// - 5 = 1048570; column 250 at formula column 5 gives 16383 - 5 = 16378.
			if (context.tokenType == 2) {
				if (!area.isFirstRowAbsolute()) {
					int row = area.firstRow;
					if (row - context.row > 32767) {
						area = area.withBounds(1048575 - (65535 - row), area.firstColumn & 0x3fff, area.getLastRow(), area.getLastColumn());
					}
				}
				if (!area.isLastRowAbsolute() && area.getLastRow() - context.row > 32767) {
					area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, 1048575 - (65535 - area.getLastRow()), area.getLastColumn());
				}
				if (!area.isFirstColumnAbsolute()) {
					int column = area.firstColumn & 0x3fff;
					if (column - context.column > 127) {
						area = area.withBounds(area.firstRow, 16383 - (255 - column), area.getLastRow(), area.getLastColumn());
					}
				}
				if (!area.isLastColumnAbsolute() && area.getLastColumn() - context.column > 127) {
					area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, area.getLastRow(), 16383 - (255 - area.getLastColumn()));
				}
			}
		}
		// With preserveRaw, the data bytes at cursor are consumed and kept beside the adjusted
		// area; otherwise only the area is rebuilt into a new token.
		if (context.preserveRaw) {
			int begin = reader.cursor;
			reader.skipRefPair();
			stack.push(FormulaPtgUtil.sheetRefPtg(new FormulaToken.RawBytesToken(reader.data, begin, reader.cursor - begin), area));
		} else {
			stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(area)));
		}
		return false;
	}

	@Override
	public boolean isBlocked() {
		BinaryOperation intersection = BinaryOperation.newIntersectionReference();
		intersection.right = (MatchNode) stack.pop();
		intersection.left = (MatchNode) stack.pop();
		stack.push(intersection);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isHeld() {
		BinaryOperation gt = new BinaryOperation.GreaterThanOperation();
		gt.right = (MatchNode) stack.pop();
		gt.left = (MatchNode) stack.pop();
		stack.push(gt);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isLoaded() {
		BinaryOperation eq = new BinaryOperation.EqualOperation();
		eq.right = (MatchNode) stack.pop();
		eq.left = (MatchNode) stack.pop();
		stack.push(eq);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isEmbedded() {
		// No wrapping here: with wideChars, a reference outside the 65536-by-256 grid becomes
		// ErrorValue.REF; without wideChars, any reference passes.
		fallback = true;
		byte op = reader.currentByte();
		AreaRef array = reader.getArrayOrRef();
		if (!context.wideChars || array.firstRow <= 65535 && (array.firstColumn & 0x3fff) <= 255) {
			stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(array)));
		} else {
			stack.push(ErrorValue.REF);
		}
		return false;
	}

	@Override
	public boolean isKeyed() {
		BinaryOperation union = BinaryOperation.newUnion();
		union.right = (MatchNode) stack.pop();
		union.left = (MatchNode) stack.pop();
		stack.push(union);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean supports(int mode) {
		switch (mode) {
			case 1:
				context.setNumberKind();
				return true;
			case 2:
				context.setArray();
				return true;
			case 3:
				context.setMatrixKind();
				return true;
			case 4:
				context.setErrorKind();
				return true;
			case 5:
				context.setKind5();
				return true;
			case 6:
				context.setKind6();
				return true;
			case 8:
				context.setFormulaKind();
				return true;
			case 9:
				context.setRangeKind();
				return true;
			case 10:
				context.setKind10();
				return true;
			case 11:
				context.setKind11();
				return true;
			case 12:
				context.setKind12();
				return true;
			case 13:
				context.setKind13();
				return true;
			case 14:
				context.reset();
				context.tokenType = 14;
				context.row = 0;
				context.column = 0;
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean writeChunk(int offset, int size, byte[] array) {
		reader.setArray(offset, size, array);
		code = array;
		stack.clear();
		context.needsRecalc = false;
		context.hasVolatile = false;
		context.hasExternal = false;
		fallback = false;
		// start and end mark where the token bytes and the data bytes begin, so the distance each
		// advanced can be measured after the visit.
		start = reader.pos;
		end = reader.cursor;
		reader.visit(this);

		boolean sized = size > -1;
		byte[] bytes = null;
		if (fallback) {
			FormulaParser2 ctx = this.context;
			MatchNode fallbackNode;
			// A complete formula leaves exactly one node. With none or several, the context
			// receives a message and, if that call returns, ErrorValue.VALUE is compiled in place
			// of the formula.
			if (stack.size() <= 1) {
				if (stack.size() < 1) {
					context.throwWithMessage("No node found, the formula should have been corrupted.");
					fallbackNode = ErrorValue.VALUE;
				} else {
					fallbackNode = (MatchNode) stack.peek();
				}
			} else {
				context.throwWithMessage("More than one solitary node, the formula should have been corrupted.");
				fallbackNode = ErrorValue.VALUE;
			}
			bytes = ctx.compileFormula(fallbackNode, null, sized);
			// If the node can't be compiled, a second attempt compiles ErrorValue.REF.
			if (bytes == null) {
				bytes = context.compileFormula(ErrorValue.REF, null, sized);
			}
		} else if (!sized) {
			FormulaTokenReader reader1 = this.reader;
			int startPos = reader1.pos;
			int bytesBeforeStream = startPos - this.start;
			// Wide layout: a two-byte token length, the token bytes from offset 2, then the data
			// bytes with no length of their own. For example, 7 token bytes and 3 data bytes give
			// 12 bytes, with tokens at 2..8 and data at 9..11.
			if (this.context.wideChars) {
				bytes = new byte[1 + 1 + bytesBeforeStream + reader1.cursor - this.end];
				System.arraycopy(this.code, this.start, bytes, 2, bytesBeforeStream);
				if (reader.cursor > this.end)
					System.arraycopy(this.code, this.end, bytes, 2 + bytesBeforeStream, reader.cursor - this.end);
			} else {
				// Other layout: a two-byte token length, two zero bytes, the tokens from offset 4,
				// a four-byte data length, then the data. For example, 7 token bytes and 3 data
				// bytes give 18 bytes: tokens at 4..10, the value 3 at 11..14 and data at 15..17.
				// With no data, the length slot stays zero.
				bytes = new byte[8 + bytesBeforeStream + reader.cursor - this.end];
				System.arraycopy(this.code, this.start, bytes, 4, bytesBeforeStream);

				if (reader.cursor > this.end) {
					int bytesAfterStream = reader.cursor - this.end;
					// this.start is reused as the offset of the length slot, so after this call it
					// no longer marks where the tokens began.
					this.start = bytesBeforeStream + 4;
					BinaryUtils.writeInt(this.start, bytesAfterStream, bytes);
					System.arraycopy(this.code, this.end, bytes, this.start + 4, bytesAfterStream);
				}
			}
			BinaryUtils.writeShort(0, (short) bytesBeforeStream, bytes);

		}
		result = bytes;
		return bytes != null;
	}

	/**
	 * Replaces the current token with a freshly laid out one: opcode, column, function index. Wide
	 * gives 5 bytes, with a two-byte column at 1, a one-byte index at 3 and byte 4 left zero.
	 * Otherwise it gives 7 bytes, with a four-byte column at 1 and a two-byte index at 5. The
	 * reader is already past the opcode when getCol and getFuncIndex are called.
	 */
	public void pushFixedBytes() {
		byte op = reader.currentByte();
		reader.skipBytes(1);
		byte[] bytes;
		if (context.wideChars) {
			bytes = new byte[5];
			BinaryUtils.writeShort(1, (short) reader.getCol(), bytes);
			bytes[3] = (byte) reader.getFuncIndex();
		} else {
			bytes = new byte[7];
			BinaryUtils.writeInt(1, reader.getCol(), bytes);
			BinaryUtils.writeShort(5, (short) reader.getFuncIndex(), bytes);
		}
		fallback = true;
		bytes[0] = op;
		stack.push(new ByteSliceNode(bytes, 0, bytes.length));
	}

	/**
	 * Consumes one reference's data bytes at cursor through skipRefPair and wraps exactly those
	 * bytes, unchanged, as an error operand.
	 */
	public FormulaPtgUtil.ExternErrPtg takeSegment() {
		int start = reader.cursor;
		reader.skipRefPair();
		return new FormulaPtgUtil.ExternErrPtg(new FormulaToken.RawBytesToken(reader.data, start, reader.cursor - start));
	}

	@Override
	public boolean isSelected() {
		// The sheet index is read at reader.pos + 1 while pos still points at this token, before
		// reader.isSelected runs.
		fallback = true;
		if (context.preserveRaw) {
			stack.push(takeSegment());
		} else {
			short sheetIndex = DocUtils.readShort(reader.pos + 1, code);
			stack.push(new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken(sheetIndex)));
		}
		reader.isSelected();
		return false;
	}

	@Override
	public boolean isValid() {
		// Wraps the top operand in a percent node; the depth is unchanged.
		RegexNode node = new RegexNode.PercentNode();
		node.child = (MatchNode) stack.pop();
		stack.push(node);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isYielding() {
		int pos = reader.pos;
		byte[] code = this.code;
		// When the byte after the opcode is 25, the token is evaluated as a RefPtg against the
		// context and replaced by its area, or by ErrorValue.REF if the result isn't a
		// ReferenceValue. Any other value keeps the six token bytes as they are.
		if (code[pos + 1] == 25) {
			fallback = true;
			Selectable value = new RefPtg(code, pos).evaluate(context);
			if (value instanceof ReferenceValue) {
				stack.push(FormulaPtgUtil.readRefPtg(((ReferenceValue) value).area));
			} else {
				stack.push(ErrorValue.REF);
			}
			reader.isYielding();
		} else {
			stack.push(new ByteSliceNode(code, pos, 6));
			reader.skipBytes(6);
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		int startPos = reader.pos;
		reader.isEnabled();
		stack.push(new ByteSliceNode(code, startPos, reader.pos - startPos));
		return false;
	}

	@Override
	public boolean isZeroed() {
		// Only checked while fallback is clear, since a set flag can't be cleared by any handler.
		if (!fallback) {
			// function indexes from 384 on are not known to the old format
			if ((DocUtils.getShort(reader.pos + 1, code) & 0xffff) >= 384) {
				fallback = true;
			}
		}
		byte op = reader.currentByte();
		// The unsigned two-byte index after the opcode selects the function, and its mapper gives
		// how many operands to pop.
		FunctionId function = FunctionId.of(0xffff & DocUtils.getShort(reader.pos + 1, code));
		boolean failed;
		if (function != null) {
			int argCount = function.mapper.argCount();
			if (stack.size() >= argCount) {
				MatchNode[] args = new MatchNode[argCount];
				if (argCount > 0) {
					// Filling from the last slot down puts the earliest-pushed operand first: A,
					// B, C on the stack give args A, B, C.
					for (int index = argCount - 1; index > -1; index--) {
						args[index] = (MatchNode) stack.pop();
					}
				}
				stack.push(new FlaggedPattern(op, FunctionPtg.create(function, args, context)));
				reader.skipBytes(3);
				failed = false;
			} else {
				// With too few operands or an unknown index, nothing is popped or skipped; true is
				// returned with fallback set.
				failed = true;
			}
		} else {
			failed = true;
		}
		if (failed) {
			fallback = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean isAtStart() {
		// The token and its data are kept as one dual slice. pos moves 5 bytes past the token
		// start and cursor 3 bytes past the data start before skipName, and the slice runs from
		// the saved positions to where the reader stops.
		if (context.preserveRaw) {
			int pos = reader.pos;
			int cursor = reader.cursor;
			reader.pos = pos + 5;
			reader.cursor = cursor + 3;
			reader.skipName();
			stack.push(new ByteSliceNode.DualByteSliceNode(pos, reader.pos - pos, cursor, reader.cursor - cursor, code));
		} else {
			byte op = reader.currentByte();
			reader.skipOpcode();
			int nameIndex = reader.readNameIndex();
			stack.push(new FlaggedPattern(op, new FormulaPtgUtil.NamePtg(nameIndex)));
		}
		return false;
	}

	@Override
	public boolean isCancelled() {
		// Unlike isUnlinked, there is no wrapping. In the narrow grid an out-of-range first row or
		// column is always ErrorValue.REF, and only whole columns and whole rows are shrunk.
		fallback = true;
		byte op = reader.currentByte();
		AreaRef.Area ref = reader.readArea();
		AreaRef area = ref;
		if (context.wideChars) {
			int firstRow = area.firstRow;
			if (firstRow > 65535) {
				stack.push(ErrorValue.REF);
				return false;
			}
			int firstColumn = area.firstColumn;
			if ((firstColumn & 0x3fff) > 255) {
				stack.push(ErrorValue.REF);
				return false;
			}
			int lastRow = ref.lastRow;
			if (lastRow > 65535) {
				// A last row past 65535 is kept only for a whole column; for example, rows 5 to
				// 1048575 give ErrorValue.REF.
				if (firstRow != 0 || lastRow != 1048575) {
					stack.push(ErrorValue.REF);
					return false;
				}
				area = ref.withBounds(0, firstColumn & 0x3fff, 65535, ref.lastColumn & 0x3fff);
			}
			if (area.getLastColumn() > 255) {
				if ((area.firstColumn & 0x3fff) != 0 || area.getLastColumn() != 16383) {
					stack.push(ErrorValue.REF);
					return false;
				}
				area = area.withBounds(area.firstRow, 0, area.getLastRow(), 255);
			}
		} else {
			if (area.firstRow == 0 && ref.lastRow == 65535) {
				area = ref.withBounds(0, area.firstColumn & 0x3fff, 1048575, ref.lastColumn & 0x3fff);
			}
			if ((area.firstColumn & 0x3fff) == 0 && area.getLastColumn() == 255) {
				area = area.withBounds(area.firstRow, 0, area.getLastRow(), 16383);
			}
		}
		stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(area)));
		return false;
	}

	@Override
	public boolean isWritable() {
		BinaryOperation operation = new BinaryOperation.PowerOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isLinked() {
		// The cell is read relative to the formula's row and column. With wideChars, a cell
		// outside the 65536-by-256 grid becomes ErrorValue.REF; with tokenType 2, isUnlinked's
		// offset rule applies to the one cell.
		fallback = true;
		byte op = reader.currentByte();
		AreaRef cell = reader.readRelativeRef(context.row, context.column);
		if (context.wideChars) {
			if (cell.firstRow > 65535 || (cell.firstColumn & 0x3fff) > 255) {
				stack.push(ErrorValue.REF);
				return false;
			}
		} else if (context.tokenType == 2) {
			if (!cell.isFirstRowAbsolute()) {
				int row = cell.firstRow;
				if (row - context.row > 32767) {
					cell = cell.withCell(1048575 - (65535 - row), cell.firstColumn & 0x3fff);
				}
			}
			if (!cell.isFirstColumnAbsolute()) {
				int column = cell.firstColumn & 0x3fff;
				if (column - context.column > 127) {
					cell = cell.withCell(cell.firstRow, 16383 - (255 - column));
				}
			}
		}
		stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(cell)));
		return false;
	}

	@Override
	public boolean isMarked() {
		BinaryOperation operation = new BinaryOperation.GreaterOrEqualOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isReadOnly() {
		// Whole columns and rows are shrunk before the range check, so an area spanning all
		// 1048576 rows passes while any other bound past the narrow grid gives ErrorValue.REF.
		fallback = true;
		byte op = reader.currentByte();
		AreaRef.Area ref = reader.readRelativeArea(context.row, context.column);
		AreaRef area = ref;
		if (context.wideChars) {
			if (area.firstRow == 0 && ref.lastRow == 1048575) {
				area = ref.withBounds(0, area.firstColumn & 0x3fff, 65535, ref.lastColumn & 0x3fff);
			}
			if ((area.firstColumn & 0x3fff) == 0 && area.getLastColumn() == 16383) {
				area = area.withBounds(area.firstRow, 0, area.getLastRow(), 255);
			}
			if (area.firstRow > 65535 || area.getLastRow() > 65535 || (area.firstColumn & 0x3fff) > 255 || area.getLastColumn() > 255) {
				stack.push(ErrorValue.REF);
				return false;
			}
		} else {
			// Widening and the tokenType 2 offsets follow the same rules as in isUnlinked.
			if (area.firstRow == 0 && ref.lastRow == 65535) {
				area = ref.withBounds(0, area.firstColumn & 0x3fff, 1048575, ref.lastColumn & 0x3fff);
			}
			if ((area.firstColumn & 0x3fff) == 0 && area.getLastColumn() == 255) {
				area = area.withBounds(area.firstRow, 0, area.getLastRow(), 16383);
			}
			if (context.tokenType == 2) {
				if (!area.isFirstRowAbsolute()) {
					int row = area.firstRow;
					if (row - context.row > 32767) {
						area = area.withBounds(1048575 - (65535 - row), area.firstColumn & 0x3fff, area.getLastRow(), area.getLastColumn());
					}
				}
				if (!area.isLastRowAbsolute() && area.getLastRow() - context.row > 32767) {
					area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, 1048575 - (65535 - area.getLastRow()), area.getLastColumn());
				}
				if (!area.isFirstColumnAbsolute()) {
					int column = area.firstColumn & 0x3fff;
					if (column - context.column > 127) {
						area = area.withBounds(area.firstRow, 16383 - (255 - column), area.getLastRow(), area.getLastColumn());
					}
				}
				if (!area.isLastColumnAbsolute() && area.getLastColumn() - context.column > 127) {
					area = area.withBounds(area.firstRow, area.firstColumn & 0x3fff, area.getLastRow(), 16383 - (255 - area.getLastColumn()));
				}
			}
		}
		stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(area)));
		return false;
	}

	@Override
	public boolean isLatched() {
		BinaryOperation operation = new BinaryOperation.AddOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isTransient() {
		BinaryOperation operation = new BinaryOperation.LessThanOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isIdle() {
		// Same pop order as the other binary operators: the earlier operand becomes left.
		BinaryOperation operation = new BinaryOperation.NotEqualOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isVisible() {
		// With preserveRaw, the token and its data are kept as a dual slice; otherwise the sheet
		// index and then the name index are read after the opcode.
		if (context.preserveRaw) {
			int pos = reader.pos;
			int cursor = reader.cursor;
			reader.skipNameX();
			stack.push(new ByteSliceNode.DualByteSliceNode(pos, reader.pos - pos, cursor, reader.cursor - cursor, code));
		} else {
			byte op = reader.currentByte();
			reader.skipOpcode();
			int sheetIndex = reader.readSheetIndex();
			int nameIndex = reader.readNameIndex();
			FormulaToken.ExternIndexToken sheet = new FormulaToken.ExternIndexToken((short) sheetIndex);
			stack.push(new FlaggedPattern(op, new FormulaPtgUtil.ExternNamePtg(sheet, nameIndex)));
		}
		return false;
	}

	@Override
	public boolean isQueued() {
		// Single-cell form of isUnlinked: the same wrap-or-error rules apply to the first row and
		// column, with no last bound to check.
		fallback = true;
		byte op = reader.currentByte();
		AreaRef cell = reader.readRef3d(context);
		if (context.wideChars) {
			if (cell.firstRow > 65535) {
				if (cell.isFirstRowAbsolute() || !context.allowWrap) {
					stack.push(context.preserveRaw ? takeSegment()
							: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) cell.getSheetIndex())));
					return false;
				}
				int row = cell.firstRow;
				if (row - context.row > 32767) {
					cell = cell.withCell(65535 - (1048575 - row) % 65536, cell.firstColumn & 0x3fff);
				} else {
					cell = cell.withCell(row % 65536, cell.firstColumn & 0x3fff);
				}
			}
			if ((cell.firstColumn & 0x3fff) > 255) {
				if (cell.isFirstColumnAbsolute() || !context.allowWrap) {
					stack.push(context.preserveRaw ? takeSegment()
							: new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken((short) cell.getSheetIndex())));
					return false;
				}
				int column = cell.firstColumn & 0x3fff;
				if (column - context.column > 127) {
					cell = cell.withCell(cell.firstRow, 255 - (16383 - column) % 256);
				} else {
					cell = cell.withCell(cell.firstRow, column % 256);
				}
			}
		} else if (context.tokenType == 2) {
			if (!cell.isFirstRowAbsolute()) {
				int row = cell.firstRow;
				if (row - context.row > 32767) {
					cell = cell.withCell(1048575 - (65535 - row), cell.firstColumn & 0x3fff);
				}
			}
			if (!cell.isFirstColumnAbsolute()) {
				int column = cell.firstColumn & 0x3fff;
				if (column - context.column > 127) {
					cell = cell.withCell(cell.firstRow, 16383 - (255 - column));
				}
			}
		}
		if (context.preserveRaw) {
			int begin = reader.cursor;
			reader.skipRefPair();
			stack.push(FormulaPtgUtil.sheetRefPtg(new FormulaToken.RawBytesToken(reader.data, begin, reader.cursor - begin), cell));
		} else {
			stack.push(new FlaggedPattern(op, FormulaPtgUtil.readRefPtg(cell)));
		}
		return false;
	}

	@Override
	public boolean isRooted() {
		// Dispatches on the byte after the opcode. 16 wraps the top operand in function 4, and 1
		// only marks the context volatile; both skip the four-byte token. Any other value is left
		// to reader.isRooted.
		byte flags = code[reader.pos + 1];
		if (flags == 16) {
			MatchNode[] args = {(MatchNode) stack.pop()};
			stack.push(FunctionPtg.create(FunctionId.of(4), args, context));
		} else {
			if (flags != 1) {
				reader.isRooted();
				return false;
			}
			context.hasVolatile = true;
		}
		reader.skipBytes(4);
		return false;
	}

	@Override
	public boolean isYoung() {
		// Same handling as isSelected, with reader.isYoung moving past the token.
		fallback = true;
		if (context.preserveRaw) {
			stack.push(takeSegment());
		} else {
			short sheetIndex = DocUtils.readShort(reader.pos + 1, code);
			stack.push(new FormulaPtgUtil.ExternErrPtg(new FormulaToken.ExternIndexToken(sheetIndex)));
		}
		reader.isYoung();
		return false;
	}

	@Override
	public boolean isFinal() {
		BinaryOperation operation = new BinaryOperation.MultiplyOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isTracked() {
		BinaryOperation operation = new BinaryOperation.DivideOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isUnique() {
		// Unary operators replace the top node in place, so the depth is unchanged.
		RegexNode node = new RegexNode.MinusNode();
		node.child = (MatchNode) stack.pop();
		stack.push(node);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isHidden() {
		int startPos = reader.pos;
		reader.isHidden();
		stack.push(new ByteSliceNode(code, startPos, reader.pos - startPos));
		return false;
	}

	@Override
	public boolean isExpanded() {
		RegexNode node = new RegexNode.PlusNode();
		node.child = (MatchNode) stack.pop();
		stack.push(node);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isNullable() {
		BinaryOperation operation = new BinaryOperation.SubtractOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isInline() {
		int startPos = reader.pos;
		reader.isInline();
		stack.push(new ByteSliceNode(code, startPos, reader.pos - startPos));
		return false;
	}

	@Override
	public boolean isYielded() {
		BinaryOperation operation = new BinaryOperation.ConcatOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isActive() {
		// Array constant: the ArrayValue is pushed before its cells are read, and rows are filled
		// into it in place, so it is already on the stack if an item proves invalid.
		fallback = true;
		byte op = reader.currentByte();
		reader.skipArrayHeader();
		// rows in the upper 32 bits, columns in the lower 32 bits
		long dimensions = reader.readArrayDimensions();
		int rows = (int) (dimensions >> 32 & 0xffffffffL);
		int columns = (int) (dimensions & 0xffffffffL);
		// every item takes at least one byte of the remaining data
		long available = (long) reader.data.length - reader.cursor;
		// The product is taken in long so that large dimensions can't wrap to a small int. For
		// example, 3 rows by 4 columns with 10 bytes left is 12 > 10 and is rejected.
		if (rows < 0 || columns < 0 || rows > available || columns > available
				|| (long) rows * columns > available) {
			StringBuilder builder = TextUtil.builderOf("Invalid size of array[").append(rows).append('x')
					.append(columns).append(']');
			context.throwWithMessage(builder);
			fallback = true;
			return true;
		}
		MatchNode[][] cells = new MatchNode[rows][];
		stack.push(new FlaggedPattern(op, new ArrayValue(cells)));
		for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
			MatchNode[] row = new MatchNode[columns];
			cells[rowIndex] = row;
			for (int columnIndex = 0; columnIndex < columns; columnIndex++) {
				BaseValue item = reader.readArrayItem();
				// Item types 1 to 5 become number, string, boolean, error and empty nodes, with
				// booleans mapped to the shared TRUE and FALSE values; any other type returns true
				// with the array only partly filled.
				int type = item.getType();
				if (type == 1) {
					row[columnIndex] = NumberNode.of(((NumberValue) item).value);
				} else if (type == 2) {
					row[columnIndex] = StringNode.of(((TextValue) item).text);
				} else if (type == 3) {
					row[columnIndex] = ((BoolValue) item).booleanValue() ? BoolValue.TRUE : BoolValue.FALSE;
				} else if (type == 4) {
					row[columnIndex] = (ErrorValue) item;
				} else if (type == 5) {
					row[columnIndex] = EmptyOperand.INSTANCE;
				} else {
					StringBuilder builder = TextUtil.builderOf("Invalid item of array[").append(item.getType())
							.append(']');
					context.throwWithMessage(builder);
					fallback = true;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isZipped() {
		BinaryOperation operation = new BinaryOperation.LessOrEqualOperation();
		operation.right = (MatchNode) stack.pop();
		operation.left = (MatchNode) stack.pop();
		stack.push(operation);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isCopy() {
		// Variable-argument function: the byte after the opcode is the operand count and the next
		// two bytes an unsigned index. Too few operands returns true with fallback set and nothing
		// consumed.
		int pos = reader.pos;
		byte[] code = this.code;
		int argCount = code[pos + 1] & 0xff;
		int index = DocUtils.getShort(pos + 2, code) & 0xffff;
		if (stack.size() < argCount) {
			fallback = true;
			return true;
		}
		// With the top bit of the index set, the call is kept as raw bytes plus its popped
		// operands, without setting fallback.
		if ((0x8000 & index) != 0) {
			MatchNode[] args = new MatchNode[argCount];
			if (argCount > 0) {
				for (int k = argCount - 1; k > -1; k--) {
					args[k] = (MatchNode) stack.pop();
				}
			}
			stack.push(new FunctionPtg.UnknownBinaryFunc(this.code, pos, args));
		} else if (index == 255) {
			// Index 255 treats the earliest-pushed operand as the callee: count operands are
			// popped into args, and the callee comes off last.
			if (!context.wideChars) {
				int count = argCount - 1;
				MatchNode[] args = new MatchNode[count];
				if (argCount > 1) {
					argCount -= 2;
					for (; argCount > -1; argCount--) {
						args[argCount] = (MatchNode) stack.pop();
					}
				}
				MatchNode nameNode = (MatchNode) stack.pop();
				byte type = nameNode.getKind();
				// tokens that may carry the name of the called function
				if (type == -8 || type == 35 || type == 57 || type == 67 || type == 89 || type == 99 || type == 121) {
					// Only when the callee has no sheet, or its sheet size is 1 or 2, is its text
					// rendered and looked up with FunctionId.byName; a match is rebuilt as an
					// ordinary call with fallback set.
					FormulaToken sheet = FormulaPtgUtil.getExternSheet(nameNode);
					int kind;
					if (sheet == null) {
						kind = 1;
					} else {
						kind = sheet.size(context);
					}
					if (kind == 1 || kind == 2) {
						StringBuilder builder = new StringBuilder();
						nameNode.emit(null, context, builder);
						FunctionId function = FunctionId.byName(StringUtil2.asString(builder));
						if (function != null) {
							fallback = true;
							stack.push(new FlaggedPattern(this.code[pos], FunctionPtg.create(function, args, context)));
							reader.skipBytes(4);
							return false;
						}
					}
				}
				// Without a match, the callee goes back in front of the arguments: callee N with
				// operands X, Y gives N, X, Y.
				MatchNode[] callArgs;
				if (count > 0) {
					callArgs = new MatchNode[count + 1];
					System.arraycopy(args, 0, callArgs, 1, count);
					callArgs[0] = nameNode;
				} else {
					callArgs = new MatchNode[]{nameNode};
				}
				stack.push(new FunctionPtg.UnknownBinaryFunc(this.code, pos, callArgs));
			} else {
				MatchNode[] args = new MatchNode[argCount];
				for (int k = argCount - 1; k > -1; k--) {
					args[k] = (MatchNode) stack.pop();
				}
				stack.push(new FunctionPtg.UnknownBinaryFunc(this.code, pos, args));
			}
		} else {
			FunctionId function = FunctionId.of(index & 0x7fff);
			if (function == null) {
				fallback = true;
				return true;
			}
			if (context.wideChars) {
				// The narrow grid limits a call to 30 operands, or the function's maximum if that
				// is lower. The excess is popped off the top, which drops the last arguments: 35
				// operands with a limit of 30 discard the final 5.
				int max = Math.min(30, function.mapper.maxArgs());
				if (argCount > max) {
					fallback = true;
					for (; argCount > max; argCount--) {
						stack.pop();
					}
				}
			}
			MatchNode[] args = new MatchNode[argCount];
			if (argCount > 0) {
				for (int k = argCount - 1; k > -1; k--) {
					args[k] = (MatchNode) stack.pop();
				}
			}
			stack.push(new FlaggedPattern(this.code[pos], FunctionPtg.create(function, args, context)));
		}
		// Four bytes: opcode, count and the two-byte index.
		reader.skipBytes(4);
		return false;
	}

	@Override
	public boolean isBuffered() {
		// Rebuilds the token through pushFixedBytes and returns true, where the operator handlers
		// return false.
		pushFixedBytes();
		return true;
	}

	/**
	 * Each onElf handler lets the reader step over its token and adds nothing to the stack.
	 */
	public boolean onElfLel() {
		reader.onElfLel();
		return false;
	}

	public boolean onElfRw() {
		reader.onElfRw();
		return false;
	}

	public boolean onElfCol() {
		reader.onElfCol();
		return false;
	}

	public boolean onElfRwV() {
		reader.onElfRwV();
		return false;
	}

	public boolean onElfColV() {
		reader.onElfColV();
		return false;
	}

	/**
	 * Stores the listener on the shared context, where it outlasts this run.
	 */
	public boolean setListener(FormulaListener listener) {
		context.listener = listener;
		return true;
	}

	@Override
	public boolean isExhausted() {
		// Marks fallback and returns true without touching the reader or the stack.
		fallback = true;
		return true;
	}

	public boolean onStop() {
		return true;
	}

	@Override
	public byte[] getPayload() {
		// Null until a writeChunk builds bytes, and null again after a run that builds none.
		return result;
	}

	public boolean onElfRadical() {
		reader.onElfRadical();
		return false;
	}

	@Override
	public boolean isJoined() {
		// Pushes ErrorValue.REF in place of the token and lets reader.isJoined move past it.
		fallback = true;
		stack.push(ErrorValue.REF);
		reader.isJoined();
		return false;
	}

	public FormulaParser2 getContext() {
		return context;
	}

	@Override
	public boolean isKnown() {
		fallback = true;
		stack.push(ErrorValue.REF);
		reader.isKnown();
		return false;
	}

	@Override
	public boolean isMapped() {
		// Pushes the shared empty operand for a one-byte token, leaving fallback as it was.
		stack.push(EmptyOperand.INSTANCE);
		reader.skipBytes(1);
		return false;
	}

	@Override
	public boolean isOwned() {
		pushFixedBytes();
		return true;
	}

	@Override
	public boolean isPinned() {
		// The opcode is skipped before readString, so the string is read from the byte after it.
		fallback = true;
		reader.skipBytes(1);
		stack.push(StringNode.of(reader.readString(false)));
		return false;
	}


	/** A boolean constant is kept as its token bytes, like an error constant. */
	@Override
	public boolean isUpdated() {
		// Java evaluates arguments left to right, so reader.pos is captured before
		// reader.isUpdated advances it; swapping them would produce an empty slice.
		return pushSlice(reader.pos, reader.isUpdated());
	}

	/** An integer constant (two bytes, unsigned) becomes a number. */
	@Override
	public boolean isZeroLength() {
		// Read as unsigned, so 0xFFFF gives 65535 rather than -1; three bytes are the opcode and
		// the value.
		stack.push(NumberNode.of(DocUtils.getShort(reader.pos + 1, code) & 0xffff));
		reader.skipBytes(3);
		return false;
	}

	/** A number constant (eight-byte double) becomes a number. */
	@Override
	public boolean isWrapped() {
		// Nine bytes: the opcode and the eight-byte double.
		stack.push(NumberNode.of(DocUtils.readDouble(reader.pos + 1, code)));
		reader.skipBytes(9);
		return false;
	}

	/** The area-list tokens (memory area, its relative form, relative no-memory) are kept as bytes. */
	@Override
	public boolean isGrouped() {
		// As in isUpdated, reader.pos is read before the reader's skip, so the slice spans the
		// whole token.
		return pushSlice(reader.pos, reader.isGrouped());
	}

	@Override
	public boolean isSealed() {
		return pushSlice(reader.pos, reader.isSealed());
	}

	@Override
	public boolean isOrdered() {
		return pushSlice(reader.pos, reader.isOrdered());
	}

	/** Pushes the bytes from startPos to where the reader's skip left off; the walk goes on. */
	private boolean pushSlice(int startPos, boolean skipped) {
		stack.push(new ByteSliceNode(code, startPos, reader.pos - startPos));
		return false;
	}
}
