package app.shape;

import locale.DateFormatLocale;

import app.util.StringUtil2;
import java.util.HashMap;

/**
 * State that a Traversal shares with all its copies: the stack of cells being evaluated (each entry
 * the sheet index in the high and the cell id in the low 32 bits), the evaluation budget, the
 * marks set at given stack depths, and the parser and text builder made once per workbook.
 */
public final class MatchState {
    /** Nested evaluations allowed before RecursionLimitException unwinds them. */
    public static final int BUDGET = 256;

    public final Workbook2 book;
    public final Workbook3 workbook;
    /** The workbook's sheets (the same Workbook3 as workbook, under Workbook2's name for it). */
    public final Workbook3 sheets;
    public final int options;
    public final RenderFlags renderFlags;
    public final boolean binaryFormat;
    public final boolean dateSystemFlag;
    public final DateValue zeroDate;
    /** Serial numbers at or above this are no valid dates. */
    public final double valueLimit;
    public boolean flatRanges;

    public long[] stack = new long[16];
    public int stackTop;
    public int stackFloor;
    public int initialBudget = BUDGET;
    public int budget = BUDGET;

    public Activatable[] marks = new Activatable[8];
    public int[] markDepths = new int[8];
    public int markCount;

    public FormulaTextBuilder textBuilder;
    public FormulaParser2 parser;
    public TableCache tableCache;
    public BitVector validationFlags;
    private CellAddress[] addresses;

    public MatchState(Workbook2 workbook, int options, RenderFlags renderFlags) {
        this.book = workbook;
        this.workbook = workbook.sheets;
        this.sheets = workbook.sheets;
        this.options = options;
        this.renderFlags = renderFlags;
        this.binaryFormat = !workbook.isExtendedFormat();
        this.dateSystemFlag = workbook.isDate1904();
        this.zeroDate = StringUtil2.fromSerial(0.0D, this.dateSystemFlag);
        // The last day the date system can show: 9999-12-31.
        this.valueLimit = this.dateSystemFlag ? 2957004.0D : 2958466.0D;
        this.locale = workbook.settings != null && workbook.settings.style != null ? workbook.settings.style.locale : DateFormatLocale.current;
        this.settings = workbook.settings;
        this.matcher = workbook.settings != null ? workbook.settings.lifecycle : null;
    }

    /** Pushes the cell that is about to be evaluated; throws once the budget is spent. */
    public void enter(long key) {
        if (stackTop == stack.length) {
            long[] grown = new long[stack.length * 2];
            System.arraycopy(stack, 0, grown, 0, stackTop);
            stack = grown;
        }
        stack[stackTop++] = key;
        if (--budget < 0) {
            throw new RecursionLimitException();
        }
    }

    /** Pops the cell whose evaluation has ended. */
    public void leave() {
        stackTop--;
        budget++;
    }

    /** Sets a mark at the current stack depth; unwinding below that depth deactivates it. */
    public void mark(Activatable mark) {
        if (markCount == marks.length) {
            Activatable[] grownMarks = new Activatable[marks.length * 2];
            System.arraycopy(marks, 0, grownMarks, 0, markCount);
            marks = grownMarks;
            int[] grownDepths = new int[markDepths.length * 2];
            System.arraycopy(markDepths, 0, grownDepths, 0, markCount);
            markDepths = grownDepths;
        }
        marks[markCount] = mark;
        markDepths[markCount] = stackTop;
        markCount++;
    }

    public int lastMarkIndex() {
        return markCount - 1;
    }

    /** The sheet reference (of this workbook) for the sheet with this index. */
    public CellAddress addressFor(int sheetIndex) {
        if (sheetIndex < 0) {
            return defaultAddress();
        }
        if (addresses == null || addresses.length <= sheetIndex) {
            CellAddress[] grown = new CellAddress[sheetIndex + 1];
            if (addresses != null) {
                System.arraycopy(addresses, 0, grown, 0, addresses.length);
            }
            addresses = grown;
        }
        if (addresses[sheetIndex] == null) {
            addresses[sheetIndex] = new CellAddress(0, sheetIndex, sheetIndex);
        }
        return addresses[sheetIndex];
    }

    /** A reference to the workbook itself, for a traversal with no sheet. */
    public CellAddress defaultAddress() {
        return new CellAddress(0, 0xFFFE, 0xFFFE);
    }

    public void dispose() {
        textBuilder = null;
        parser = null;
        tableCache = null;
        addresses = null;
        for (int i = 0; i < markCount; i++) {
            marks[i] = null;
        }
        markCount = 0;
        stackTop = 0;
    }

    /** Results of structured table references, by table id. */
    public static final class TableCache {
        public HashMap byTable;
    }

    /** Views of conditional-format rules by their formula text, made on first use (ExpressionChain). */
    public HashMap stringCache;
    /** Whether name evaluations drop their cached results so that dependencies are seen again. */
    public boolean trackDependencies;
    /** The defined names being evaluated, innermost last. */
    public java.util.ArrayList<RecordBuffer> nameStack = new java.util.ArrayList<>();

    /** A defined name is about to be evaluated; it takes from the budget as a cell does. */
    public void pushName(RecordBuffer name) {
        nameStack.add(name);
        if (--budget < 0) {
            throw new RecursionLimitException();
        }
    }

    /** The evaluation of the innermost name has ended. */
    public void popName() {
        nameStack.remove(nameStack.size() - 1);
        budget++;
    }

    /** The sheet reference (of this workbook) for the sheet with this index. */
    public CellAddress sheetRef(int sheetIndex) {
        return addressFor(sheetIndex);
    }

    /** Whether a reference's book index names the workbook being evaluated (its own link entry). */
    public boolean isLocalBook(int bookIndex) {
        return bookIndex == this.workbook.activeSheetId;
    }

    public boolean isInRange(int bookIndex) {
        return isLocalBook(bookIndex);
    }

    /** Cell values handed in ahead of evaluation, by Cell7 key; read first while cacheEnabled is set. */
    public boolean cacheEnabled;
    public final ValueCache cache = new ValueCache();
    public final ValueCache renderCache = cache;

    /** Values by cell key (Cell7.key: sheet, row, column). */
    public static final class ValueCache {
        public final HashMap<Long, Object> values = new HashMap<>();
        public final HashMap<Long, Object> index = values;
    }

    public boolean isSheetValid(int bookIndex) {
        return isLocalBook(bookIndex);
    }

    /** Legacy evaluation: functions 207 and 210 keep their own behaviour instead of 119's and 31's. */
    public boolean legacyMode;

    /** A boxed-value (type 5) cell result is handed on as a direct SheetReference (TrackCursor); no caller sets it: off. */
    public boolean boxedRefs;

    /**
     * A defined name's reference result is resolved at once and handed on uncached (RefExpr), as
     * an evaluation that does not keep name results would need; no caller sets it: off.
     */
    public boolean deferred;

    /** The formula cell calculator of BoxedValue.recalculate, made when first needed. */
    public CellEvaluator evaluator;

    /** Whether the cell with this stack key is being evaluated (enter without leave). */
    public boolean isOnStack(long key) {
        for (int i = 0; i < stackTop; i++) {
            if (stack[i] == key) {
                return true;
            }
        }
        return false;
    }

    /** The workbook's regional settings, in which text is read as numbers and dates. */
    public DateFormatLocale locale;

    /** The workbook's settings: auto recalculation, iteration, the regional format numbers are written in. */
    public DocumentConfig settings;

    /** The workbook's text comparer (DocumentConfig.lifecycle): criteria flagged for it match text by the workbook's culture. */
    public androidx.lifecycle.s_2 matcher;

    /** Whether text counts as 0 in arithmetic: the same workbook option under which TRUE counts as 1 (isIterative). */
    public boolean hasErrorState() {
        return this.settings != null && this.settings.isIterative();
    }

    /** SUMIF's name for isLocalBook: the reference's book is the workbook being evaluated. */
    public boolean hasSheet(int bookIndex) {
        return isLocalBook(bookIndex);
    }
}
