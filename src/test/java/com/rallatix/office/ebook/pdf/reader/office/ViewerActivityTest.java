/*
 * Opens documents built here with POI (Word, text, slides, workbooks, CSV, an encrypted workbook
 * and unreadable files) in ViewerActivity and checks what a user would see and get. open() starts
 * the activity with the same path and name extras the file lists use, then waits until
 * activity.app is set or a dialog is shown. Every controller it creates is kept, so tearDown can
 * destroy the ones a test left alive. Tests act through toolbar buttons, menu items, dialogs and
 * dispatched touches, then check page labels, toasts, dialogs, stored records and pixel counts in
 * bitmaps drawn from views, which needs the native graphics mode.
 */
package com.rallatix.office.ebook.pdf.reader.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.FindToolBar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.CalloutToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.PGToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.WPToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.SSToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.pg.control.PGView;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.control.SSControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.sheetbar.SheetBar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IFind;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.wp.control.WPControl;
import com.rallatix.office.ebook.pdf.reader.office.ui.DatabaseHandler;

import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The office viewer as a user meets it: ViewerActivity started the way the lists start it, on
 * documents written here with POI.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerActivityTest {
    /**
     * Every controller open() creates, in order of opening, so tearDown can reach them and a test
     * can destroy an earlier one by its index.
     */
    private final List<ActivityController<ViewerActivity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // The isDestroyed check skips viewers a test has already destroyed itself, as the resume
        // test does with its first viewer.
        for (ActivityController<ViewerActivity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    // ---- documents ----

    private static File file(String name) {
        // All documents go in the application's files directory; writing the same name again
        // replaces the earlier file.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** A docx whose second page (after a page break) holds "banana". */
    private static File twoPageDocx() throws IOException {
        File file = file("two.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            document.createParagraph().createRun().setText("An apple a day");
            // The page break in its own paragraph pushes the third paragraph onto a second page,
            // which the tests expect as two page views and the label "1 / 2".
            document.createParagraph().createRun().addBreak(BreakType.PAGE);
            document.createParagraph().createRun().setText("Then a banana");
            document.write(out);
        }
        return file;
    }

    private static File slides(String name, SlideShow<?, ?> show, int count) throws IOException {
        File file = file(name);
        // The try closes both the slide show and the stream, so the caller hands over ownership of
        // show; it must be an XMLSlideShow or an HSLFSlideShow, since any other type fails the
        // cast in the else branch.
        try (SlideShow<?, ?> s = show; FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 1; i <= count; i++) {
                if (s instanceof XMLSlideShow) {
                    XSLFSlide slide = ((XMLSlideShow) s).createSlide();
                    XSLFTextBox box = slide.createTextBox();
                    // Each slide gets one text box reading "Slide number i", counted from 1, at
                    // the same fixed anchor.
                    box.setAnchor(new java.awt.Rectangle(40, 40, 500, 80));
                    box.setText("Slide number " + i);
                } else {
                    HSLFSlide slide = ((HSLFSlideShow) s).createSlide();
                    HSLFTextBox box = slide.createTextBox();
                    box.setAnchor(new java.awt.Rectangle(40, 40, 500, 80));
                    box.setText("Slide number " + i);
                }
            }
            s.write(out);
        }
        return file;
    }

    // ---- driving the screen ----

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewerActivity open(File file) throws InterruptedException {
        // The same two extras the file lists pass: the full path, and the name that becomes the
        // title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class)
                .putExtra("KEY_SELECTED_FILE_URI", file.getPath())
                .putExtra("KEY_SELECTED_FILE_NAME", file.getName());
        ActivityController<ViewerActivity> controller = Robolectric.buildActivity(ViewerActivity.class, intent).setup();
        controllers.add(controller);
        ViewerActivity activity = controller.get();
        // Loading takes real time, so this waits up to 500 rounds of 20 ms, about ten seconds,
        // until the document view is set in app or a dialog such as a format error or a password
        // prompt appears; the sleep gives the loader time and idle() delivers what it posted.
        for (int i = 0; i < 500 && activity.app == null && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // A last idle runs whatever loading posted after the wait ended.
        idle();
        return activity;
    }

    /**
     * Collects every view of the given class under root, root included, depth first with each
     * parent before its children.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static <T extends View> T view(ViewerActivity activity, Class<T> type) {
        List<T> found = views(activity.getWindow().getDecorView(), type);
        // Fails with the class name when no such view exists; otherwise the first one in that
        // depth-first order is used.
        assertFalse("no " + type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    /** The "n / N" page or slide number shown over the document. */
    private static String pageNumber(ViewerActivity activity) {
        for (TextView text : views(activity.app, TextView.class)) {
            // The page label is the first text view under the document view whose whole text is
            // digits, " / ", digits; null is returned when none matches.
            if (text.getText().toString().matches("\\d+ / \\d+")) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** The pages of a Word or text document, top to bottom. */
    private static ViewGroup pages(ViewerActivity activity) {
        // Word and text pages are the children of the first ScrollView's single child, so child i
        // is page i + 1.
        return (ViewGroup) view(activity, ScrollView.class).getChildAt(0);
    }

    private static Bitmap draw(View view) {
        // The bitmap takes the view's current laid-out size, so the view must already be measured;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, boolean red) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // With red true this counts strong red pixels such as a pen stroke; otherwise it
                // counts pixels high in red and green with blue held lower, the colour the find
                // test takes as the match mark.
                boolean match = red ? Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80
                        : Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 170;
                if (match) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event sent straight to the given view, with down time and event time
        // equal, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static WPControl word(ViewerActivity activity) {
        // The viewer's control wraps an app control; for Word and text documents it is a
        // WPControl, and the cast fails for any other kind.
        return (WPControl) ((MainControl) activity.getControl()).getAppControl();
    }

    // ---- Word and text ----

    @Test
    public void wordDocumentShowsPagesAndFindsForwardAndBack() throws Exception {
        ViewerActivity activity = open(twoPageDocx());

        // The title comes from the file name extra, and the page break yields two page views.
        assertEquals("two.docx", activity.getTitle().toString());
        assertEquals(2, pages(activity).getChildCount());
        assertEquals("1 / 2", pageNumber(activity));

        view(activity, WPToolsbar.class).getButton(EventConstant.APP_FIND).performClick();
        FindToolBar findBar = view(activity, FindToolBar.class);
        // The query is in upper case while the document holds "banana", so a match on page 2 shows
        // that the search ignores case.
        view(activity, EditText.class).setText("BANANA");
        findBar.getButton(EventConstant.FIND_TEXT).performClick();
        idle();
        assertEquals("2 / 2", pageNumber(activity));
        // No marked pixels on page 1 and some on page 2 show that the match is drawn on the page
        // where it was found.
        assertEquals(0, count(draw(pages(activity).getChildAt(0)), false));
        assertTrue("match marked on page 2", count(draw(pages(activity).getChildAt(1)), false) > 0);

        // With a single match, searching on past it reports the end of the document, and searching
        // back reports the beginning.
        findBar.getButton(EventConstant.FIND_FORWARD).performClick();
        assertEquals(activity.getString(R.string.office_find_to_end), ShadowToast.getTextOfLatestToast());
        findBar.getButton(EventConstant.FIND_BACKWARD).performClick();
        assertEquals(activity.getString(R.string.office_find_to_begin), ShadowToast.getTextOfLatestToast());

        view(activity, EditText.class).setText("cherry");
        findBar.getButton(EventConstant.FIND_TEXT).performClick();
        // A query with no match gives the not-found toast and disables the forward button.
        assertEquals(activity.getString(R.string.office_find_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(findBar.getButton(EventConstant.FIND_FORWARD).isEnabled());
    }

    @Test
    public void textFileGoesToThePageTypedAfterTappingThePageNumber() throws Exception {
        File file = file("long.txt");
        StringBuilder text = new StringBuilder();
        // 150 lines are enough to fill at least two pages.
        for (int i = 1; i <= 150; i++) {
            text.append("Line ").append(i).append(" of a plain text file\n");
        }
        java.nio.file.Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        ViewerActivity activity = open(file);
        int pageCount = pages(activity).getChildCount();
        assertTrue(pageCount >= 2);

        TextView number = null;
        // The page label is found by its exact text; if several views match, the last one found is
        // kept.
        for (TextView t : views(activity.app, TextView.class)) {
            if (t.getText().toString().equals("1 / " + pageCount)) {
                number = t;
            }
        }
        assertNotNull(number);
        number.performClick();
        // Tapping the label opens the go-to-page dialog; entering 2 and confirming must move the
        // label to 2 and scroll so that the second page's top is at the scroll position.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPageGoto)).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("2 / " + pageCount, pageNumber(activity));
        assertEquals(pages(activity).getChildAt(1).getTop(), view(activity, ScrollView.class).getScrollY());
    }

    @Test
    public void reopenedDocumentResumesAtTheLastPageRead() throws Exception {
        File file = twoPageDocx();
        ViewerActivity first = open(file);
        // Moves to page 2 directly through the control; page numbers here start at 1, as the later
        // index check of 2 on a two-page document shows.
        word(first).showPage(2, false);
        DatabaseHandler recents = new DatabaseHandler(first);
        // The recent record is written in the background, so this polls for it for about two
        // seconds before closing the first viewer, which is controllers index 0.
        for (int i = 0; i < 100 && recents.getItemDB(file.getPath()) == null; i++) {
            Thread.sleep(20);
        }
        controllers.get(0).pause().stop().destroy();

        ViewerActivity second = open(file);
        idle();
        // The reopened viewer restores page 2 from the stored record: the index, the label and the
        // scroll position all agree.
        assertEquals(2, word(second).getCurrentViewIndex());
        assertEquals("2 / 2", pageNumber(second));
        assertEquals(pages(second).getChildAt(1).getTop(), view(second, ScrollView.class).getScrollY());
    }

    // ---- PowerPoint ----

    @Test
    public void presentationThumbnailStripJumpsToTheTappedSlide() throws Exception {
        ViewerActivity activity = open(slides("three.pptx", new XMLSlideShow(), 3));
        PGView slidesView = view(activity, PGView.class);
        // Slide indexes start at 0 while the label counts from 1.
        assertEquals(0, slidesView.getCurrentIndex());
        assertEquals("1 / 3", pageNumber(activity));

        RecyclerView strip = activity.findViewById(R.id.recycleViewThumbnail);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Two seconds after opening, the slides are drawn off the main thread and the strip gets
        // a new adapter over them.
        RecyclerView.Adapter<?> empty = strip.getAdapter();
        // The loop compares adapter identity, so it ends as soon as the replacement adapter is
        // set, after at most 500 rounds of 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        for (int i = 0; i < 500 && strip.getAdapter() == empty; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, strip.getAdapter().getItemCount());
        // First open: the strip's restore keeps the first slide.
        assertEquals(0, slidesView.getCurrentIndex());

        // The strip is measured and laid out by hand at 2000 by at most 300 pixels so that a view
        // holder exists for position 2; findViewHolderForAdapterPosition gives null for a position
        // with no laid-out item.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 2000, strip.getMeasuredHeight());
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // Tapping the third thumbnail shows slide index 2, labelled "3 / 3".
        assertEquals(2, slidesView.getCurrentIndex());
        assertEquals("3 / 3", pageNumber(activity));
    }

    @Test
    public void pptSlidesShowAndSlideshowTurnsLandscapeFullscreen() throws Exception {
        // The binary .ppt format is checked as well as .pptx; looking up PGToolsbar fails the test
        // if the presentation toolbar is missing.
        ViewerActivity activity = open(slides("two.ppt", new HSLFSlideShow(), 2));
        assertEquals("1 / 2", pageNumber(activity));
        view(activity, PGToolsbar.class);

        // Starting the slideshow from the menu asks for landscape and hides the action bar.
        shadowOf(activity).clickMenuItem(R.id.slideshow);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    // ---- common ----

    @Test
    public void fullscreenTogglesAndBackLeavesItFirst() throws Exception {
        ViewerActivity activity = open(twoPageDocx());
        shadowOf(activity).clickMenuItem(R.id.fullscreen);
        assertFalse(activity.getSupportActionBar().isShowing());
        // Back in full screen leaves full screen first: after a second of looper time the action
        // bar shows again and the activity is not finishing.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void favouriteStarIsStoredAndShown() throws Exception {
        File file = twoPageDocx();
        ViewerActivity activity = open(file);
        // The star menu item toggles: the first click stores the file as starred in DbHelper, and
        // the second removes it.
        shadowOf(activity).clickMenuItem(R.id.itemLike);
        assertTrue(com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper.getInstance(activity).isStared(file.getPath()));
        shadowOf(activity).clickMenuItem(R.id.itemLike);
        assertFalse(com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper.getInstance(activity).isStared(file.getPath()));
    }

    @Test
    public void shareHandsTheFileToAChooser() throws Exception {
        File file = twoPageDocx();
        ViewerActivity activity = open(file);
        view(activity, WPToolsbar.class).getButton(EventConstant.APP_SHARE).performClick();
        // Share starts a chooser around an ACTION_SEND_MULTIPLE intent carrying exactly one
        // stream, whose URI ends in the file's name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).toString().endsWith("/two.docx"));
    }

    @Test
    public void penDrawsOnThePageAndEraserRemovesTheStroke() throws Exception {
        ViewerActivity activity = open(twoPageDocx());
        // The callout button swaps the Word toolbar for the callout toolbar.
        view(activity, WPToolsbar.class).getButton(EventConstant.APP_CALLOUT).performClick();
        idle();
        CalloutToolsbar calloutBar = view(activity, CalloutToolsbar.class);
        assertEquals(View.VISIBLE, calloutBar.getVisibility());
        assertEquals(View.GONE, view(activity, WPToolsbar.class).getVisibility());

        View page = pages(activity).getChildAt(0);
        // A stroke from (50, 200) through (150, 220) to (250, 240) in page coordinates; afterwards
        // at least one strongly red pixel must show on the page.
        touch(page, MotionEvent.ACTION_DOWN, 50, 200);
        touch(page, MotionEvent.ACTION_MOVE, 150, 220);
        touch(page, MotionEvent.ACTION_UP, 250, 240);
        assertTrue("pen stroke drawn", count(draw(page), true) > 0);

        calloutBar.getButton(EventConstant.APP_ERASER).performClick();
        // With the eraser, one tap at (150, 220), the stroke's middle point, removes the whole
        // stroke and leaves no red pixel at all.
        touch(page, MotionEvent.ACTION_DOWN, 150, 220);
        touch(page, MotionEvent.ACTION_UP, 150, 220);
        assertEquals(0, count(draw(page), true));

        // Closing the callout toolbar hides it and brings back the Word toolbar.
        calloutBar.getButton(EventConstant.APP_CALLOUT_CLOSE).performClick();
        assertEquals(View.GONE, calloutBar.getVisibility());
        assertEquals(View.VISIBLE, view(activity, WPToolsbar.class).getVisibility());
    }

    @Test
    public void openedFileIsRecordedInRecent() throws Exception {
        File file = twoPageDocx();
        ViewerActivity activity = open(file);
        DatabaseHandler recents = new DatabaseHandler(activity);
        // Polls up to 100 times 20 ms for the record, then checks that the file is the first entry
        // of the recent list.
        for (int i = 0; i < 100 && recents.getItemDB(file.getPath()) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(recents.getItemDB(file.getPath()));
        assertEquals(file.getPath(), recents.getRecentDB().get(0).getPath());
    }

    @Test
    public void damagedFileGivesTheMessageInsteadOfACrash() throws Exception {
        File file = file("broken.docx");
        // These bytes are not a readable Word file, so opening must show the format-error dialog
        // while the activity stays open.
        java.nio.file.Files.write(file.toPath(), new byte[]{0x13, 0x37, 0x00, 0x42, 0x7f, 0x01, 0x02, 0x03});
        ViewerActivity activity = open(file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.office_format_error),
                shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
        assertFalse(activity.isFinishing());

        File unknown = file("notes.xyz");
        java.nio.file.Files.write(unknown.toPath(), "plain words".getBytes(StandardCharsets.UTF_8));
        // An unknown extension gets the not-supported message; the first dialog is still the
        // latest one, so open() stops waiting at once and its last idle() has to bring the new
        // dialog.
        ViewerActivity other = open(unknown);
        assertEquals(other.getString(R.string.office_not_support),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void moreOpensTheFileSheetForThisFile() throws Exception {
        File file = twoPageDocx();
        ViewerActivity activity = open(file);
        // The overflow item opens a PdfOptionsSheet fragment; the loop keeps the last one found,
        // and its FROM_RECENT argument must hold the file path.
        shadowOf(activity).clickMenuItem(R.id.menu_popup_viewer);
        idle();
        app.pdf.contents.PdfOptionsSheet sheet = null;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.pdf.contents.PdfOptionsSheet) {
                sheet = (app.pdf.contents.PdfOptionsSheet) fragment;
            }
        }
        assertNotNull(sheet);
        assertEquals(file.getPath(), sheet.getArguments().getString("com.rallatix.office.ebook.pdf.reader.pdfreader.FROM_RECENT"));
    }

    // ---- spreadsheets ----

    /**
     * A workbook with two sheets: numbers, text, a heading (bold, right-aligned, on a yellow fill over
     * a thick bottom border), a date and formulas (written without cached values, so the engine
     * computes them; an xls also gets an IF with only its condition) on the first, a word on the second.
     */
    private static File workbook(String name, org.apache.poi.ss.usermodel.Workbook book) throws IOException, ReflectiveOperationException {
        File file = file(name);
        try (org.apache.poi.ss.usermodel.Workbook b = book; FileOutputStream out = new FileOutputStream(file)) {
            org.apache.poi.ss.usermodel.Sheet first = b.createSheet("Numbers");
            for (int r = 0; r < 3; r++) {
                // Rows 1 to 3 hold 1, 2 and 3 in column A and one, two and three in column B.
                first.createRow(r).createCell(0).setCellValue(r + 1);
                first.getRow(r).createCell(1).setCellValue(new String[]{"one", "two", "three"}[r]);
            }
            org.apache.poi.ss.usermodel.CellStyle head = b.createCellStyle();
            head.setFont(b.createFont());
            // The bold flag goes on the font the style now points at, looked up again by its
            // index.
            b.getFontAt(head.getFontIndex()).setBold(true);
            head.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
            head.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.YELLOW.getIndex());
            head.setFillPattern(org.apache.poi.ss.usermodel.FillPatternType.SOLID_FOREGROUND);
            head.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.THICK);
            // The styled heading sits in C1, read back later as row 0, column 2.
            first.getRow(0).createCell(2).setCellValue("head");
            first.getRow(0).getCell(2).setCellStyle(head);
            org.apache.poi.ss.usermodel.CellStyle dateStyle = b.createCellStyle();
            dateStyle.setDataFormat(b.createDataFormat().getFormat("yyyy-mm-dd"));
            org.apache.poi.ss.usermodel.Row row = first.createRow(4);
            // The formulas fill row 5 (index 4) in columns A to F and H; column G is kept for the
            // xls-only formula below.
            row.createCell(0).setCellFormula("SUM(A1:A3)");
            row.createCell(1).setCellFormula("IF(A1>2,\"big\",\"small\")");
            row.createCell(2).setCellFormula("VLOOKUP(2,A1:B3,2,FALSE)");
            row.createCell(3).setCellFormula("TEXT(A1,\"0.00\")");
            row.createCell(4).setCellFormula("DATE(2024,1,31)+1");
            row.getCell(4).setCellStyle(dateStyle);
            row.createCell(5).setCellFormula("A1/0");
            row.createCell(7).setCellFormula("COLUMN(Z1)");
            if (b instanceof org.apache.poi.hssf.usermodel.HSSFWorkbook) {
                // IF(A3) with only its condition, as LibreOffice allows (POI's parser wants two arguments)
                row.createCell(6).setCellFormula("A3");
                // The cell's private formula record is reached through reflection, and its parsed
                // tokens are replaced by a reference to A3 followed by IF with one argument; with
                // A3 = 3 the xls test expects TRUE.
                java.lang.reflect.Method record = org.apache.poi.hssf.usermodel.HSSFCell.class.getDeclaredMethod("getCellValueRecord");
                record.setAccessible(true);
                ((org.apache.poi.hssf.record.aggregates.FormulaRecordAggregate) record.invoke(row.getCell(6))).getFormulaRecord().setParsedExpression(
                        new org.apache.poi.ss.formula.ptg.Ptg[]{new org.apache.poi.ss.formula.ptg.RefPtg("A3"), org.apache.poi.ss.formula.ptg.FuncVarPtg.create("IF", 1)});
            }
            // The second sheet holds only "banana" in A1, which the find test uses to cross from
            // one sheet to another.
            b.createSheet("Second").createRow(0).createCell(0).setCellValue("banana");
            b.write(out);
        }
        return file;
    }

    private static SSControl sheets(ViewerActivity activity) {
        return (SSControl) ((MainControl) activity.getControl()).getAppControl();
    }

    /** The view the cells are drawn in. */
    private static View sheetView(ViewerActivity activity) {
        // The cells are drawn in the first child of the spreadsheet control's view.
        return ((ViewGroup) sheets(activity).getView()).getChildAt(0);
    }

    private static float zoom(View sheet) throws ReflectiveOperationException {
        // Reads the sheet view's private zoom field by name through reflection; renaming that
        // field breaks the pinch check.
        java.lang.reflect.Field zoom = sheet.getClass().getDeclaredField("zoom");
        zoom.setAccessible(true);
        return zoom.getFloat(sheet);
    }

    /** Opens the spreadsheet and checks that find reaches each text that its cells must show. */
    private static void assertCellsShow(ViewerActivity activity, String... shown) {
        // Each given text must be found and the final absent text must not be, so find cannot
        // simply report success; find can change the sheet shown, so sheet checks after it depend
        // on the order of calls.
        IFind find = activity.getControl().getFind();
        for (String text : shown) {
            assertTrue("shows " + text, find.find(text));
        }
        assertFalse(find.find("not in any cell"));
    }

    @Test
    public void xlsxShowsItsCellsAndTheSecondTabShowsTheSecondSheet() throws Exception {
        File xlsx = workbook("two.xlsx", new org.apache.poi.xssf.usermodel.XSSFWorkbook());
        ViewerActivity activity = open(xlsx);
        view(activity, SSToolsbar.class);
        // The heading keeps its format: bold, right-aligned (3), a solid (1) yellow fill, a thick (5) bottom (8) border.
        app.shape.Workbook2 book = new app.shape.Workbook2(xlsx.getPath(), new app.shape.TextStyle());
        // Workbook2 parses the file again on its own, apart from the viewer, to read the heading
        // style at row 0, column 2.
        app.shape.CellStyle2 head = book.sheets.getSheet(0).cellData.getCell(0, 2, false).getStyle();
        assertTrue(head.getFont().isBold());
        assertEquals(3, head.getAlignment());
        assertEquals(1, head.fillPattern);
        assertEquals(0xFFFF00, head.foreground.getRgb(book));
        assertEquals(5, head.getBorders().getSide(8).sign);
        // Two sheets give a page count of 2, and the viewer starts on the first one.
        assertEquals(2, sheets(activity).getPageCount());
        assertCellsShow(activity, "three");
        assertEquals(0, sheets(activity).getCurrentSheet());
        // Counts dark pixels, with red and blue both under 100, across the drawn document; more
        // than 20 means cell text was drawn.
        Bitmap cells = draw(activity.app);
        int ink = 0;
        for (int y = 0; y < cells.getHeight(); y++) {
            for (int x = 0; x < cells.getWidth(); x++) {
                ink += Color.red(cells.getPixel(x, y)) < 100 && Color.blue(cells.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("cell text drawn", ink > 20);
        // A drag through the window scrolls; two fingers moving apart zoom in, so fewer grid lines show.
        View sheet = sheetView(activity);
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        float x = at[0] + sheet.getWidth() / 2F;
        float y = at[1] + sheet.getHeight() / 2F;
        View window = activity.getWindow().getDecorView();
        // The drag starts at the centre of the cell view in window coordinates and moves 60 left
        // and 40 up, which must scroll the sheet right and down.
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_MOVE, x - 60, y - 40);
        touch(window, MotionEvent.ACTION_UP, x - 60, y - 40);
        assertTrue(sheet.getScrollX() + "," + sheet.getScrollY(), sheet.getScrollX() > 0 && sheet.getScrollY() > 0);
        // Light grey pixels, within 90 of D4D4D4 in summed channel difference, across the whole
        // view (scale 1, the far corner clipped to the bitmap) stand for the grid lines.
        int grid = count(draw(sheet), 1, 0, 0, 9999, 9999, 0xD4D4D4, 90);
        // the sheet point under the spread's centre (sheet pixels), to stay there
        float pointX = (sheet.getScrollX() + sheet.getWidth() / 2F) / zoom(sheet);
        // For example, a scroll of 100, a view 600 wide and zoom 1 put the centre at sheet x 400;
        // the pinch must keep that point within 2 sheet pixels.
        float pointY = (sheet.getScrollY() + sheet.getHeight() / 2F) / zoom(sheet);
        // The first finger goes down at x - 90; the loop then adds a second finger at x + 90 with
        // ACTION_POINTER_DOWN for pointer index 1 and moves both apart evenly, gap 180, 220, 260
        // and 300, ending at x - 150 and x + 150.
        touch(window, MotionEvent.ACTION_DOWN, x - 90, y);
        for (int gap = 180; gap <= 300; gap += 40) {
            MotionEvent.PointerCoords[] fingers = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            fingers[0].x = x - gap / 2F;
            fingers[1].x = x + gap / 2F;
            fingers[0].y = fingers[1].y = y;
            long now = SystemClock.uptimeMillis();
            MotionEvent two = MotionEvent.obtain(now, now, gap == 180 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE, 2, new int[]{0, 1}, fingers, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
            window.dispatchTouchEvent(two);
            two.recycle();
        }
        // The first finger lifts where it ended, at x - 150.
        touch(window, MotionEvent.ACTION_UP, x - 150, y);
        // Zooming in must cut the grid pixels below 80% of the count before the pinch.
        assertTrue("zoomed", count(draw(sheet), 1, 0, 0, 9999, 9999, 0xD4D4D4, 90) < grid * 0.8);
        assertEquals(pointX, (sheet.getScrollX() + sheet.getWidth() / 2F) / zoom(sheet), 2);
        assertEquals(pointY, (sheet.getScrollY() + sheet.getHeight() / 2F) / zoom(sheet), 2);

        // The second tab is the second child of the tab bar's first child; tapping it shows sheet
        // index 1.
        SheetBar tabs = view(activity, SheetBar.class);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, sheets(activity).getCurrentSheet());
        // Find goes on from the sheet shown, and back to the first sheet for a match there.
        assertTrue(activity.getControl().getFind().find("banana"));
        assertEquals(1, sheets(activity).getCurrentSheet());
        assertTrue(activity.getControl().getFind().find("two"));
    }

    @Test
    public void formulasShowTheirComputedValues() throws Exception {
        ViewerActivity activity = open(workbook("formulas.xlsx", new org.apache.poi.xssf.usermodel.XSSFWorkbook()));
        // With A1:A3 = 1, 2, 3: SUM gives 6, IF(A1>2) gives small since A1 is 1, VLOOKUP of 2
        // gives two, TEXT gives 1.00, A1/0 gives #DIV/0!, and COLUMN(Z1) gives 26; the date sum
        // shows in the yyyy-mm-dd format.
        assertCellsShow(activity, "6", "small", "two", "1.00", "2024-02-01", "#DIV/0!", "26");
    }

    @Test
    public void xlsAndCsvOpenWithTheirValues() throws Exception {
        ViewerActivity xls = open(workbook("two.xls", new org.apache.poi.hssf.usermodel.HSSFWorkbook()));
        assertEquals(2, sheets(xls).getPageCount());
        // TRUE comes from the one-argument IF on A3 = 3, which only the xls gets.
        assertCellsShow(xls, "TRUE", "three", "2024-02-01");
        // An xls with default settings shows grid lines, here more than 500 light grey pixels.
        assertTrue("grid lines", count(draw(sheetView(xls)), 1, 0, 0, 9999, 9999, 0xD4D4D4, 90) > 500);
        File plain = file("plain.xls");
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(); FileOutputStream out = new FileOutputStream(plain)) {
            book.createSheet("Plain").setDisplayGridlines(false);
            book.write(out);
        }
        // A sheet with grid lines turned off draws none of that grey.
        assertEquals(0, count(draw(sheetView(open(plain))), 1, 0, 0, 9999, 9999, 0xD4D4D4, 90));

        File csv = file("quoted.csv");
        // The quoted field keeps its comma, so fig sits beside "sweet, dried" on a single sheet.
        java.nio.file.Files.write(csv.toPath(), "name,note\nfig,\"sweet, dried\"\n'1E3,1E3\n".getBytes(StandardCharsets.UTF_8));
        ViewerActivity text = open(csv);
        assertEquals(1, sheets(text).getPageCount());
        // A leading apostrophe keeps 1E3 as text; the plain 1E3 after it is still the number 1000.
        assertCellsShow(text, "sweet, dried", "fig", "1E3", "1000");
    }

    /** The pixels of the box (in sheet pixels, scaled to the view) whose colour is within tolerance of rgb. */
    /** The dark (text) pixels in the first two columns (128 sheet pixels) between the rows top and bottom. */
    private static int ink(Bitmap drawn, float d, int top, int bottom) {
        // Only the first two columns, 0 to 128 sheet pixels, are scanned, scaled by d to view
        // pixels; dark means red and green both under 100, so black or blue glyphs count and red
        // ones do not.
        int ink = 0;
        for (int y = (int) (top * d); y < bottom * d; y++) {
            for (int x = 0; x < 128 * d; x++) {
                ink += Color.red(drawn.getPixel(x, y)) < 100 && Color.green(drawn.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        return ink;
    }

    /**
     * Counts pixels whose summed red, green and blue distance from rgb is under tolerance, in the
     * box from (left, top) to (right, bottom) scaled by scale and clipped to the bitmap; with
     * D4D4D4 and 90, a pixel of 200, 200, 200 differs by 36 and counts.
     */
    private static int count(Bitmap bitmap, float scale, int left, int top, int right, int bottom, int rgb, int tolerance) {
        int n = 0;
        for (int y = (int) (top * scale); y < Math.min(bitmap.getHeight(), bottom * scale); y++) {
            for (int x = (int) (left * scale); x < Math.min(bitmap.getWidth(), right * scale); x++) {
                int c = bitmap.getPixel(x, y);
                n += Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb)) + Math.abs(Color.blue(c) - Color.blue(rgb)) < tolerance ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void xlsxChartsDrawTheirBarsSlicesAndAxisLabels() throws Exception {
        File file = file("charts.xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            org.apache.poi.xssf.usermodel.XSSFSheet sheet = book.createSheet("Fruit");
            for (int r = 0; r < 3; r++) {
                sheet.createRow(r).createCell(0).setCellValue(new String[]{"apple", "pear", "plum"}[r]);
                // Names in A1:A3 and counts 3, 5 and 2 in B1:B3 feed both charts.
                sheet.getRow(r).createCell(1).setCellValue(new int[]{3, 5, 2}[r]);
            }
            org.apache.poi.xddf.usermodel.chart.XDDFDataSource<String> names = org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromStringCellRange(sheet, new org.apache.poi.ss.util.CellRangeAddress(0, 2, 0, 0));
            org.apache.poi.xddf.usermodel.chart.XDDFNumericalDataSource<Double> counts = org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory.fromNumericCellRange(sheet, new org.apache.poi.ss.util.CellRangeAddress(0, 2, 1, 1));
            org.apache.poi.xssf.usermodel.XSSFDrawing drawing = sheet.createDrawingPatriarch();
            // Columns C-E (pixels 128-320) over rows 4-10 (51-170), then over rows 11-18 (170-306).
            org.apache.poi.xssf.usermodel.XSSFChart bars = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 2, 3, 5, 10));
            // At 64 by 17 pixels a cell, the column chart's anchor of columns 2 to 5 and rows 3 to
            // 10 spans x 128 to 320 and y 51 to 170; the pie's rows 10 to 18 span y 170 to 306.
            org.apache.poi.xddf.usermodel.chart.XDDFValueAxis values = bars.createValueAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.LEFT);
            values.setCrossBetween(org.apache.poi.xddf.usermodel.chart.AxisCrossBetween.BETWEEN);
            org.apache.poi.xddf.usermodel.chart.XDDFBarChartData columns = (org.apache.poi.xddf.usermodel.chart.XDDFBarChartData) bars.createData(org.apache.poi.xddf.usermodel.chart.ChartTypes.BAR,
                    bars.createCategoryAxis(org.apache.poi.xddf.usermodel.chart.AxisPosition.BOTTOM), values);
            // COL makes the bars vertical columns.
            columns.setBarDirection(org.apache.poi.xddf.usermodel.chart.BarDirection.COL);
            columns.addSeries(names, counts);
            bars.plot(columns);
            org.apache.poi.xssf.usermodel.XSSFChart pie = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 2, 10, 5, 18));
            org.apache.poi.xddf.usermodel.chart.XDDFChartData slices = pie.createData(org.apache.poi.xddf.usermodel.chart.ChartTypes.PIE, null, null);
            // Varying colours gives each slice its own accent.
            slices.setVaryColors(true);
            slices.addSeries(names, counts);
            pie.plot(slices);
            book.write(out);
        }
        ViewerActivity activity = open(file);
        Bitmap view = draw(activity.app);
        // Density turns the sheet-pixel boxes into view pixels.
        float scale = activity.getResources().getDisplayMetrics().density;
        // The theme's accents: the column series in accent 1, the three slices in accents 1 to 3.
        assertTrue("columns", count(view, scale, 128, 51, 320, 170, 0x4F81BD, 30) > 300);
        // The single column series uses only the first accent, so no second-accent pixels appear
        // in the column box.
        assertEquals(0, count(view, scale, 128, 51, 320, 170, 0xC0504D, 30));
        // Near-black pixels in the column box, within the wide tolerance 200, stand for the axis
        // labels.
        assertTrue("axis labels", count(view, scale, 128, 51, 320, 170, 0x000000, 200) > 20);
        assertTrue("first slice", count(view, scale, 128, 170, 320, 306, 0x4F81BD, 30) > 300);
        assertTrue("second slice", count(view, scale, 128, 170, 320, 306, 0xC0504D, 30) > 300);
        assertTrue("third slice", count(view, scale, 128, 170, 320, 306, 0x9BBB59, 30) > 300);
    }

    @Test
    public void xlsxShapesTextBoxAndPictureAreDrawnInPlace() throws Exception {
        File file = file("shapes.xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            org.apache.poi.xssf.usermodel.XSSFSheet sheet = book.createSheet("Shapes");
            sheet.createRow(0).createCell(0).setCellValue("shapes");
            org.apache.poi.xssf.usermodel.XSSFDrawing drawing = sheet.createDrawingPatriarch();
            // Columns are 64 pixels wide, rows 17 high: each object fills two columns and three rows.
            org.apache.poi.xssf.usermodel.XSSFSimpleShape rect = drawing.createSimpleShape(new org.apache.poi.xssf.usermodel.XSSFClientAnchor(0, 0, 0, 0, 0, 1, 2, 4));
            // The red rectangle covers columns 0 to 2 and rows 1 to 4, x 0 to 128 and y 17 to 68;
            // the arrow takes x 128 to 256 over the same rows, and the text box and picture take
            // rows 6 to 9, y 102 to 153.
            rect.setShapeType(org.apache.poi.ss.usermodel.ShapeTypes.RECT);
            rect.setFillColor(255, 0, 0);
            org.apache.poi.xssf.usermodel.XSSFSimpleShape arrow = drawing.createSimpleShape(new org.apache.poi.xssf.usermodel.XSSFClientAnchor(0, 0, 0, 0, 2, 1, 4, 4));
            arrow.setShapeType(org.apache.poi.ss.usermodel.ShapeTypes.RIGHT_ARROW);
            arrow.setFillColor(0, 0, 255);
            org.apache.poi.xssf.usermodel.XSSFTextBox box = drawing.createTextbox(new org.apache.poi.xssf.usermodel.XSSFClientAnchor(0, 0, 0, 0, 0, 6, 2, 9));
            box.setText("kiwi");
            box.getCTShape().getNvSpPr().getCNvSpPr().setTxBox(true);
            box.setFillColor(0, 255, 0);
            // A half-clear picture: drawn twice, it would show darker.
            Bitmap yellow = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // Yellow at about half alpha (0x80); over white it gives red and green 255 and blue
            // about 7F, the colour expected inside the picture.
            yellow.eraseColor(0x80FFFF00);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            yellow.compress(Bitmap.CompressFormat.PNG, 100, png);
            drawing.createPicture(new org.apache.poi.xssf.usermodel.XSSFClientAnchor(0, 0, 0, 0, 2, 6, 4, 9),
                    book.addPicture(png.toByteArray(), org.apache.poi.ss.usermodel.Workbook.PICTURE_TYPE_PNG));
            book.write(out);
        }
        View sheetView = sheetView(open(file));
        Bitmap drawn = draw(sheetView);
        float d = sheetView.getResources().getDisplayMetrics().density;
        // Each object's colour at the middle of its cells: the arrow's shaft, the text box's lower right.
        int[][] shown = {{64, 42, Color.RED}, {192, 42, Color.BLUE}, {110, 140, Color.GREEN}, {170, 126, 0xFFFFFF7F}};
        // The points are in sheet pixels: (64, 42) is the rectangle's centre, (192, 42) lies on
        // the arrow's shaft, (110, 140) is in the text box's lower right clear of its word, and
        // (170, 126) is inside the picture; each must be within 8 in summed channel difference.
        for (int[] at : shown) {
            int c = drawn.getPixel((int) (at[0] * d), (int) (at[1] * d));
            assertTrue(Integer.toHexString(c) + " at " + at[0] + "," + at[1], Math.abs(Color.red(c) - Color.red(at[2]))
                    + Math.abs(Color.green(c) - Color.green(at[2])) + Math.abs(Color.blue(c) - Color.blue(at[2])) < 8);
        }
        // (250, 22) lies near the top-right corner of the arrow's cells, outside the arrow shape,
        // so it stays pure white.
        assertEquals("no arrow at the head's corner", Color.WHITE, drawn.getPixel((int) (250 * d), (int) (22 * d)));
        // Dark pixels between y 100 and 155 in the first two columns show the word drawn inside
        // the text box.
        assertTrue("text box word drawn", ink(drawn, d, 100, 155) > 20);
    }

    @Test
    public void xlsxTextBoxWrapsAfterAWordWiderThanTheBox() throws Exception {
        File file = file("longword.xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            org.apache.poi.xssf.usermodel.XSSFSheet sheet = book.createSheet("Words");
            sheet.createRow(0).createCell(0).setCellValue("words");
            // Two columns (128 pixels) by three rows (51 pixels); the first word alone is wider.
            org.apache.poi.xssf.usermodel.XSSFTextBox box = sheet.createDrawingPatriarch().createTextbox(new org.apache.poi.xssf.usermodel.XSSFClientAnchor(0, 0, 0, 0, 0, 6, 2, 9));
            // The box is 128 by 51 sheet pixels at y 102 to 153, and the first word alone is wider
            // than 128, so "kiwi" must go to a later line.
            box.setText("Pneumonoultramicroscopicsilicovolcanoconiosis kiwi");
            box.getCTShape().getNvSpPr().getCNvSpPr().setTxBox(true);
            book.write(out);
        }
        View sheetView = sheetView(open(file));
        Bitmap drawn = draw(sheetView);
        float d = sheetView.getResources().getDisplayMetrics().density;
        // The long word stands alone on the first line (pixels 102 to 118) and "kiwi" goes below it.
        int ink = ink(drawn, d, 120, 153);
        // Ink between y 120 and 153 in the first two columns can only come from a line below the
        // long word.
        assertTrue("second line drawn: " + ink, ink > 20);
    }

    @Test
    public void passwordProtectedXlsxOpensWithThePasswordAskedFor() throws Exception {
        File file = file("secret.xlsx");
        try (org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem()) {
            // Agile encryption keyed by the password given to confirmPassword; the workbook is
            // written through the encryptor's stream into the POIFS container, which is then saved
            // as the .xlsx file.
            org.apache.poi.poifs.crypt.Encryptor encryptor = new org.apache.poi.poifs.crypt.EncryptionInfo(org.apache.poi.poifs.crypt.EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword("plum");
            try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook(); java.io.OutputStream out = encryptor.getDataStream(fs)) {
                book.createSheet("Secret").createRow(0).createCell(0).setCellValue("hidden words");
                book.write(out);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                fs.writeFilesystem(out);
            }
        }
        ViewerActivity activity = open(file);
        // open() stops waiting at the password prompt, since a dialog is showing while app is
        // still null.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please provide password for the Workbook file.", shadowOf(ask).getMessage().toString());
        // A wrong password is asked for again with the engine's message.
        views(ask.getWindow().getDecorView(), EditText.class).get(0).setText("pear");
        // A wrong password brings a new prompt; the loop waits, about ten seconds at most, until
        // the latest dialog is no longer the first one.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == ask; i++) {
            Thread.sleep(20);
            idle();
        }
        ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid password.", shadowOf(ask).getMessage().toString());
        views(ask.getWindow().getDecorView(), EditText.class).get(0).setText("plum");
        // With the right password loading goes on, and the loop waits until app is set.
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 500 && activity.app == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertCellsShow(activity, "hidden words");
        Bitmap cells = draw(activity.app);
        int ink = 0;
        for (int y = 0; y < cells.getHeight(); y++) {
            for (int x = 0; x < cells.getWidth(); x++) {
                // Red under 100 alone marks dark text here; more than 20 such pixels mean the cell
                // was drawn.
                ink += Color.red(cells.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("cell text drawn", ink > 20);
    }
}
