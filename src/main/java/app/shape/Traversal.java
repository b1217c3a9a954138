/*
 * Evaluation walker that resolves formula nodes and recalculates cells one sheet at a time. Its
 * MatchState context holds the evaluation stack, marks, budget, flags and lazily built helpers.
 * run pushes a cell key, evaluates the cell and pops it, routing failures to onError, onAbort or a
 * SheetStateException. evaluate retries a node after a RecursionLimitException by unwinding and
 * after a ParseFailureException by clearing the stack. Copies from the copy constructor, derive or
 * unwind share one context, so stack changes and dispose reach all of them.
 */
package app.shape;

import app.util.StringUtil2;
import chart.render2.ChartUtils;
import java.util.Random;

public final class Traversal extends FormulaToken2 {
   public boolean active = true;
   public boolean ready = false;
   public boolean pending = false;
   public boolean done = false;
   public CellArea state;
   public int mode;
   public int depth;
   public MatchState context;
   public CellAddress frame;
   public Worksheet4 owner;

   public Traversal(Worksheet2 sheet, int options, RenderFlags flags) {
      this.state = CellArea.EMPTY;
      this.mode = 0;
      this.depth = -1;
      this.context = new MatchState(sheet.workbook.book, options, flags);
      this.attach(sheet);
   }

   public final Selectable evaluate(Selectable node) {
      // Literals resolve to themselves and skip the stack handling below.
      if (node.isLiteral()) {
         return node;
      } else {
         int top = this.context.stackTop;

         Selectable result;
         try {
            result = node.resolve(this);
            return result;
         } catch (RecursionLimitException e) {
            int floor = this.context.stackFloor;
            // Raising the floor to top + 1 makes unwind recalculate only the entries pushed since
            // top was read, deepest first, ending with stackTop back at top. With top 4 and a
            // limit hit at height 9, entries 8 down to 4 are redone. The old floor is restored
            // before the retry.
            this.context.stackFloor = top + 1;
            this.unwind();
            this.context.stackFloor = floor;
            return node.resolve(this);
         } catch (ParseFailureException e) {
            // A parse failure clears the whole stack and retries once with showText off. finally
            // restores showText to true even if the retry throws.
            this.context.stackTop = 0;
            RenderFlags flags = this.context.renderFlags;
            flags.showText = false;
            try {
               result = node.resolve(this);
            } finally {
               flags.showText = true;
            }
            return result;
         }
      }
   }

   public final NumberValue wrapValue(DateValue value) {
      return new NumberValue(StringUtil2.toSerial(value, this.context.dateSystemFlag));
   }

   public final boolean isInRange(double value) {
      // True only for 0 <= value < valueLimit; NaN fails both tests.
      if (value >= 0.0D) {
         MatchState match = this.context;
         if (value < match.valueLimit) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final Workbook2 getFormulaContext() {
      return this.context.book;
   }

   @Override
   public final Workbook3 getSheetLookup() {
      return this.context.workbook;
   }

   @Override
   public final boolean isVolatile() {
      return this.context.binaryFormat;
   }

   public final void attach(Worksheet2 target) {
      // Nothing changes for the current sheet, so frame is looked up once per sheet change.
      if (target != this.sheet) {
         this.sheet = target;
         this.depth = target.sheetIndex;
         this.frame = this.context.addressFor(this.depth);
         this.owner = target.cellData;
      }
   }

   public final DateValue makeNumber(double value) {
      // Values near zero return the context's shared zeroDate instead of converting; otherwise the
      // date system flag drives the conversion, the reverse of wrapValue.
      if (NumberFormatUtil.isNearZero(value)) {
         return this.context.zeroDate;
      } else {
         boolean flag = this.context.dateSystemFlag;
         Random random = CellNames.random;
         return StringUtil2.fromSerial(value, flag);
      }
   }

   public final boolean run(CellEvaluator evaluator, BoxedValue cell) {
      // The key packs depth (the sheet index) with the cell index. appendTrace and unwind read
      // entries back with the sheet index in the upper 32 bits and the cell through
      // BoxedValue.unpackId.
      long key = BoxedValue.pack(this.depth, cell.index);

      try {
         this.context.enter(key);
         this.active = true;
         evaluator.evaluate(this, cell);
         this.context.leave();
         return true;
      } catch (RecursionLimitException | ParseFailureException e) {
         // These two propagate with the entry still pushed; evaluate recovers from them by
         // unwinding or clearing the stack.
         throw e;
      } catch (AbortException e) {
         // An abort notifies the evaluator and pops the entry before rethrowing.
         evaluator.onAbort(cell);
         this.context.leave();
         throw e;
      } catch (SheetStateException e) {
         RenderFlags flags = this.context.renderFlags;
         // With showBorder set, sheet errors other than code 17 go to onError and the cell reports
         // false. Code 17, or showBorder off, rethrows with the entry still pushed.
         if (flags.showBorder && e.errorCode != 17) {
            flags.settings.getClass();
            evaluator.onError(this, cell);
            this.context.leave();
            return false;
         }
         throw e;
      } catch (Exception e) {
         // Other exceptions are reported the same way when showBorder is set. Otherwise they
         // become a SheetStateException with code 5, whose message is the exception description
         // followed by the appendTrace text.
         RenderFlags flags = this.context.renderFlags;
         if (flags.showBorder) {
            flags.settings.getClass();
            evaluator.onError(this, cell);
            this.context.leave();
            return false;
         }

         String description = ChartUtils.describeException(e);
         StringBuilder message = new StringBuilder(description);
         this.appendTrace(message);
         String text = StringUtil2.toText(message);
         throw new SheetStateException(5, text);
      } finally {
         // finish runs on every exit, including rethrows.
         evaluator.finish(this);
      }
   }

   public final void appendTrace(StringBuilder builder) {
      builder.append('(');
      this.appendTo(builder);
      // Only a tokenType 1 token with at least two stack entries gets a suffix, taken from the
      // entry below the top. Another sheet adds "<-", the sheet name, "!" and the cell name. The
      // same sheet adds "<-" and the cell name only when the cell differs from this token's value.
      if (this.tokenType == 1 && this.context.stackTop > 1) {
         MatchState match = this.context;
         long entry = match.stack[match.stackTop - 2];
         if ((int)(entry >> 32) != this.depth) {
            Worksheet2 sheet = match.workbook.getSheet((int)(entry >> 32));
            builder.append("<-");
            builder.append(sheet.name);
            builder.append('!');
            Worksheet4 grid = sheet.cellData;
            BoxedValue cell = grid.drawingList.get(BoxedValue.unpackId(entry));
            CellNames.appendCellName(cell.row, cell.column, builder);
         } else if (BoxedValue.unpackId(entry) != ((BoxedValue)this.value).index) {
            builder.append("<-");
            Worksheet4 grid = this.owner;
            BoxedValue cell = grid.drawingList.get(BoxedValue.unpackId(entry));
            CellNames.appendCellName(cell.row, cell.column, builder);
         }
      }

      builder.append(')');
   }

   public final void updateKind() {
      // flatRanges forces mode 0. Otherwise a single-row area gives 2, a single-column area 1 and
      // any other area 3, checked in that order.
      if (this.context.flatRanges) {
         this.mode = 0;
         return;
      }

      if (this.state.isSingleRow()) {
         this.mode = 2;
         return;
      }

      if (this.state.isSingleColumn()) {
         this.mode = 1;
         return;
      }

      this.mode = 3;
   }

   public final void raiseMode(int flags) {
      // The mode stays when all its bits are in flags; otherwise mode 3 narrows to flags and any
      // other mode drops to 0. Mode 2 with flags 1 becomes 0, mode 3 with flags 1 becomes 1, and
      // mode 1 with flags 3 stays 1.
      if ((this.mode & flags) != this.mode) {
         this.mode = this.mode == 3 ? flags : 0;
      }
   }

   @Override
   public final int size() {
      return 3;
   }

   public final Traversal derive() {
      // A ready traversal over a multi-cell area is returned itself. A single-cell one gets a copy
      // whose area runs from row and column to row + 2 and column + 2.
      if (this.ready) {
         if (!this.state.isSingleCell()) {
            return this;
         } else {
            Traversal copy = new Traversal(this);
            int row = this.row;
            short column = this.column;
            copy.state = CellArea.create(row, column, row + 2, column + 2);
            if (this.pending) {
               copy.updateKind();
            }

            return copy;
         }
      } else {
         // An unready traversal always yields a copy marked ready. An inverted or single-cell area
         // is replaced as above; otherwise the area is kept and the mode is recomputed when
         // pending.
         Traversal copy = new Traversal(this);
         copy.ready = true;
         if (!this.state.isInverted() && !this.state.isSingleCell()) {
            if (this.pending) {
               copy.updateKind();
            }
         } else {
            int row = this.row;
            short column = this.column;
            copy.state = CellArea.create(row, column, row + 2, column + 2);
         }

         return copy;
      }
   }

   public final boolean canPrefix() {
      // Needs sparklines on the sheet, and a tokenType 8 token also needs a ConditionalFormatRule
      // value of type 1.
      return this.sheet.isSparklinesEnabled() && (this.tokenType != 8 || ((ConditionalFormatRule)this.value).type == 1);
   }

   @Override
   public final void reset() {
      // This level clears ready, pending, state and mode, and it leaves context, frame and owner
      // as they are.
      super.reset();
      this.ready = false;
      this.pending = false;
      this.state = CellArea.EMPTY;
      this.mode = 0;
   }

   public final FormulaTextBuilder getTrail() {
      // One builder per context, shared by every traversal on it. Each call rebinds it to this
      // traversal and clears checked, so a builder held through another copy is taken over.
      if (this.context.textBuilder == null) {
         MatchState match = this.context;
         match.textBuilder = new FormulaTextBuilder(3, match.book);
      }

      this.context.textBuilder.bind(this);
      this.context.textBuilder.checked = false;
      return this.context.textBuilder;
   }

   public final FormulaParser2 getStack() {
      // Shared the same way as getTrail's builder; each call also turns extendedMode off.
      if (this.context.parser == null) {
         MatchState match = this.context;
         match.parser = new FormulaParser2(match.book, 3, false);
      }

      this.context.parser.bind(this);
      FormulaParser2 parser = this.context.parser;
      parser.checked = false;
      parser.extendedMode = false;
      return parser;
   }

   public final FormulaTokenReader createSink() {
      return this.context.binaryFormat ? new BinaryFormulaReader() : new ExtendedFormulaReader();
   }

   @Override
   public final void dispose() {
      super.dispose();
      this.owner = null;
      this.frame = null;
      MatchState match = this.context;
      // The context is shared with copies, so disposing any copy disposes it for all. Nulling the
      // field keeps a second dispose on this object from reaching it.
      if (match != null) {
         match.dispose();
         this.context = null;
      }
   }

   public Traversal() {
      // throw null raises NullPointerException, so instances come only from the other
      // constructors.
      throw null;
   }

   public Traversal(Traversal source) {
      this.active = true;
      this.ready = false;
      this.pending = false;
      this.done = false;
      this.state = CellArea.EMPTY;
      this.mode = 0;
      this.depth = -1;
      // Shares the source's context, owner, frame, depth and area. active and done start fresh
      // instead of following the source.
      this.copyFrom(source);
      this.owner = source.owner;
      this.ready = source.ready;
      this.pending = source.pending;
      this.state = source.state;
      this.depth = source.depth;
      this.frame = source.frame;
      this.context = source.context;
   }

   @Override
   public final void setNumber(BoxedValue cell) {
      super.setNumber(cell);
      this.ready = cell.isReady();
   }

   public final void unwind() {
      // The walker copy does the recalculating and moves between sheets, so this traversal's sheet
      // stays put.
      Traversal walker = new Traversal(this);
      // Restores markCount at the end, and is refreshed whenever a recursion limit is met inside
      // the loop.
      int lastMark = this.context.lastMarkIndex();
      MatchState current;

      do {
         MatchState match = this.context;
         int count = match.markCount;
         if (count > 0) {
            int[] depths = match.markDepths;
            count--;
            // Pops every mark whose depth is at or above stackTop, deactivating each one. Depths
            // [2, 5, 7] with stackTop 5 deactivate the marks at 7 and 5 and leave markCount 1.
            if (depths[count] >= match.stackTop) {
               match.marks[count].setActive(false);
               int index = match.markCount - 2;

               while (true) {
                  match.markCount = index;
                  if (index <= -1 || match.markDepths[index] < match.stackTop) {
                     break;
                  }

                  match.marks[index].setActive(false);
                  index = match.markCount - 1;
               }

               index++;
               match.markCount = index;
            }
         }

         match.stackTop--;
         // When recording, the log loses its last character for each popped entry.
         if (match.renderFlags.settings.isRecording() && match.renderFlags.settings.log.length() > 0) {
            StringBuilder log = match.renderFlags.settings.log;
            log.setLength(log.length() - 1);
         }

         long entry = match.stack[match.stackTop];
         Worksheet2 target = this.context.workbook.getSheet((int)(entry >> 32));
         BoxedValue cell = target.cellData.drawingList.get(BoxedValue.unpackId(entry));
         // Cells in state 2 are skipped. Others are reset to state 0 and recalculated on their own
         // sheet.
         if (cell.getState() != 2) {
            cell.setState((byte)0);
            if (target != walker.sheet) {
               walker.attach(target);
            }

            try {
               walker.active = true;
               cell.recalculate(walker);
            } catch (RecursionLimitException e) {
               lastMark = this.context.lastMarkIndex();
            } catch (ParseFailureException e) {
               this.context.stackTop = 0;
               break;
            }
         }

         // Each pass uses one budget unit. The loop stops once stackTop falls below stackFloor,
         // and the budget is then reset to initialBudget.
         current = this.context;
         current.budget--;
      } while (current.stackTop >= current.stackFloor);

      MatchState match = this.context;
      match.budget = match.initialBudget;
      match.markCount = lastMark + 1;
   }

   public Traversal(Workbook2 workbook, int options, RenderFlags flags) {
      this.active = true;
      this.ready = false;
      this.pending = false;
      this.done = false;
      this.state = CellArea.EMPTY;
      this.mode = 0;
      this.depth = -1;
      this.context = new MatchState(workbook, options, flags);
      // Without a sheet, frame comes from the context's default address and depth stays -1 until
      // attach.
      this.frame = this.context.defaultAddress();
   }

   /** attach under the name the formula functions use. */
   public final void setSheet(Worksheet2 target) {
      this.attach(target);
   }

   /** Set on the copies RefExpr.copyContext makes, so a ready copy is used as it is. */
   public boolean copied;

   /** The traversal that reads values in array mode (derive). */
   public final Traversal forArrays() {
      return derive();
   }

   /** The array-building pass's name for updateKind: the mode follows the current range's shape (raiseMode restores it). */
   public final void enterNestedMode() {
      updateKind();
   }
}
