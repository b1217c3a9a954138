package com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.sheetbar.SheetBar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.AbstractControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IFind;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.shape.CanvasDrawingContext;
import app.shape.Cell7;
import app.shape.CellArea;
import app.shape.CellRangeDrawer;
import app.shape.CellType;
import app.shape.ExportOptions;
import app.shape.FontFallback;
import app.shape.TextStyle;
import app.shape.Workbook2;
import app.shape.Worksheet2;
import app.shape.Worksheet4;

/**
 * The spreadsheet part of the viewer (xls, xlsx, csv and their templates). It reads and draws
 * workbooks with the program's spreadsheet engine (app/shape); loadWorkbook is the one place
 * where that engine joins the viewer.
 */
public class SSControl extends AbstractControl implements IFind {
    /** Rows and columns that the view can reach past the last used cell. */
    private static final int MARGIN_CELLS = 20;
    private View view;
    private IFind find;
    private int sheetCount;
    private Workbook2 book;
    private final List<Worksheet2> sheets = new ArrayList<>();
    private SheetView sheetView;
    private SheetBar sheetBar;
    private int current;
    private String findText;
    /** The last match: sheet, row and column; -1 before the first search. */
    private int matchSheet = -1;
    private int matchRow;
    private int matchColumn;
    /** The password the next load opens an encrypted workbook with (null: none given). */
    private String password;

    public SSControl(MainControl mainControl) {
        super(mainControl);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void load(String path) throws Exception {
        loadWorkbook(path);
    }

    /**
     * Join point of the spreadsheet engine: reads the workbook at path and keeps what
     * createView, getFind and getPageCount hand out (its sheet view, its find over the cells and
     * its number of sheets). Hidden sheets get no tab.
     */
    private void loadWorkbook(String path) throws Exception {
        TextStyle options = new TextStyle();
        options.name = password;
        book = new Workbook2(path, options);
        for (int i = 0; i < book.sheets.getSheetCount(); i++) {
            Worksheet2 sheet = book.sheets.getSheet(i);
            if (sheet.isVisible()) {
                sheets.add(sheet);
            }
        }
        sheetCount = sheets.size();
        find = this;
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        sheetView = new SheetView(context);
        layout.addView(sheetView, new LinearLayout.LayoutParams(-1, 0, 1));
        String[] names = new String[sheets.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sheets.get(i).name;
        }
        sheetBar = new SheetBar(context, mainControl, names);
        layout.addView(sheetBar, new LinearLayout.LayoutParams(-1, -2));
        view = layout;
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public IFind getFind() {
        return find;
    }

    @Override
    public int getPageCount() {
        return sheetCount;
    }

    /** Shows the sheet at index (its tab's place), from its top left cell. */
    public void showSheet(int index) {
        current = index;
        if (sheetBar != null) {
            sheetBar.setFocusSheetButton(index);
        }
        if (sheetView != null) {
            sheetView.scrollTo(0, 0);
            sheetView.invalidate();
        }
    }

    /** The sheet shown. */
    public int getCurrentSheet() {
        return current;
    }

    @Override
    public boolean find(String text) {
        findText = text.toLowerCase(Locale.ROOT);
        matchSheet = -1;
        return step(true);
    }

    @Override
    public boolean findBackward() {
        return findText != null && step(false);
    }

    @Override
    public boolean findForward() {
        return findText != null && step(true);
    }

    /**
     * Walks the cells from the last match (or the top left of the sheet shown) row by row and sheet
     * by sheet, to the next or the previous cell whose shown text holds the search text, and shows it.
     * Past the last (or the first) sheet it goes on from the other end, back to the sheet it started on.
     */
    private boolean step(boolean forward) {
        int[] at = matchSheet < 0 ? new int[]{current, 0, forward ? -1 : 0}
                : new int[]{matchSheet, matchRow, matchColumn};
        for (int n = 0; n <= sheets.size() && !sheets.isEmpty(); n++) {
            int s = ((forward ? at[0] + n : at[0] - n) % sheets.size() + sheets.size()) % sheets.size();
            boolean from = n == 0;
            Worksheet4 cells = sheets.get(s).cellData;
            CellArea used = cells.getUsedRange();
            if (used == null) {
                continue;
            }
            CellRangeDrawer drawer = new CellRangeDrawer(null, sheets.get(s));
            int row = from ? at[1] : forward ? used.startRow : used.endRow;
            int column = from ? at[2] : forward ? -1 : used.endColumn + 1;
            for (; forward ? row <= used.endRow : row >= used.startRow; row += forward ? 1 : -1) {
                for (column += forward ? 1 : -1; forward ? column <= used.endColumn : column >= used.startColumn; column += forward ? 1 : -1) {
                    Cell7 cell = cells.getCellAt(row, column);
                    if (cell == null || cell.isEmpty()) {
                        continue;
                    }
                    String shown = drawer.formatText(cell, cells.getCellStyle(cells.sheetData.findRow(row, false, true, true), row, column, false));
                    if (shown != null && shown.toLowerCase(Locale.ROOT).contains(findText)) {
                        matchSheet = s;
                        matchRow = row;
                        matchColumn = column;
                        if (s != current) {
                            showSheet(s);
                        }
                        if (sheetView != null) {
                            sheetView.showCell(row, column);
                        }
                        return true;
                    }
                }
                column = forward ? used.startColumn - 1 : used.endColumn + 1;
            }
        }
        return false;
    }

    /**
     * The sheet shown: the engine draws the cells in view into a drawing context, which paints them on
     * the canvas. One sheet pixel (a 96th of an inch) is one density pixel at zoom 1; a drag scrolls
     * and a pinch zooms.
     */
    private class SheetView extends View {
        private final GestureDetector gestures;
        private final ScaleGestureDetector pinch;
        private final float density;
        private float zoom = 1;

        SheetView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            density = context.getResources().getDisplayMetrics().density;
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    scrollBy(Math.round(dx), Math.round(dy));
                    return true;
                }
            });
            pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float ratio = Math.max(0.5F, Math.min(4, zoom * detector.getScaleFactor())) / zoom;
                    zoom *= ratio;
                    // the point between the fingers stays where it is
                    scrollTo(Math.round((getScrollX() + detector.getFocusX()) * ratio - detector.getFocusX()),
                            Math.round((getScrollY() + detector.getFocusY()) * ratio - detector.getFocusY()));
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            pinch.onTouchEvent(event);
            return gestures.onTouchEvent(event) || super.onTouchEvent(event);
        }

        private float scale() {
            return zoom * density;
        }

        /** Keeps the scroll inside the used range and the margin past it. */
        @Override
        public void scrollTo(int x, int y) {
            Worksheet4 cells = sheets.get(current).cellData;
            CellArea used = cells.getUsedRange();
            int lastRow = (used == null ? 0 : used.endRow) + MARGIN_CELLS;
            int lastColumn = (used == null ? 0 : used.endColumn) + MARGIN_CELLS;
            float width = 0;
            for (int c = 0; c <= lastColumn; c++) {
                width += cells.getColumnWidthPixels(c);
            }
            float height = 0;
            for (int r = 0; r <= lastRow; r++) {
                height += cells.getRowHeightPixels(r);
            }
            super.scrollTo(Math.max(0, Math.min(x, (int) (width * scale()) - getWidth())),
                    Math.max(0, Math.min(y, (int) (height * scale()) - getHeight())));
        }

        /** Scrolls so that the cell at row, column stands at the top left when it is out of view. */
        void showCell(int row, int column) {
            Worksheet4 cells = sheets.get(current).cellData;
            float x = 0;
            for (int c = 0; c < column; c++) {
                x += cells.getColumnWidthPixels(c);
            }
            float y = 0;
            for (int r = 0; r < row; r++) {
                y += cells.getRowHeightPixels(r);
            }
            int left = (int) (x * scale());
            int top = (int) (y * scale());
            if (left < getScrollX() || top < getScrollY() || left + cells.getColumnWidthPixels(column) * scale() > getScrollX() + getWidth()
                    || top + cells.getRowHeightPixels(row) * scale() > getScrollY() + getHeight()) {
                scrollTo(left, top);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (sheets.isEmpty()) {
                return;
            }
            Worksheet2 sheet = sheets.get(current);
            Worksheet4 cells = sheet.cellData;
            float scale = scale();
            float left = getScrollX() / scale;
            float top = getScrollY() / scale;
            int firstColumn = 0;
            float x = 0;
            while (x + cells.getColumnWidthPixels(firstColumn) <= left) {
                x += cells.getColumnWidthPixels(firstColumn++);
            }
            int firstRow = 0;
            float y = 0;
            while (y + cells.getRowHeightPixels(firstRow) <= top) {
                y += cells.getRowHeightPixels(firstRow++);
            }
            int lastColumn = firstColumn;
            for (float end = x + cells.getColumnWidthPixels(lastColumn); end < left + getWidth() / scale; end += cells.getColumnWidthPixels(++lastColumn)) {
            }
            int lastRow = firstRow;
            for (float end = y + cells.getRowHeightPixels(lastRow); end < top + getHeight() / scale; end += cells.getRowHeightPixels(++lastRow)) {
            }
            CanvasDrawingContext ctx = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
            CellRangeDrawer drawer = new CellRangeDrawer(ctx, sheet);
            drawer.draw(firstRow, firstColumn, lastRow, lastColumn, x, y, 1, !sheet.isGridlinesHidden());
            drawer.drawShapes(firstRow, firstColumn, lastRow, lastColumn, x, y, 1);
            canvas.save();
            ctx.paint(canvas, scale);
            canvas.restore();
        }
    }
}
