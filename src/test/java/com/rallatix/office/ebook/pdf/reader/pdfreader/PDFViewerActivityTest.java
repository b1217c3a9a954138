/*
 * Tests the PDF viewer in Robolectric on three-page PDFs that makePdf writes into the app's files
 * directory, each with an outline and optionally a user password. Each test opens the viewer
 * through the PDF_LOCATION extra, then polls with waitFor until the page counter shows "1 / 3". It
 * then drives the bottom menu, the reading-mode sheet, the contents screen or the password dialog.
 * The controller of the last opened viewer is kept in a field so that tearDown can pause, stop and
 * destroy it. Dialog helpers answer the latest dialog by finding its first text field and pressing
 * its positive button.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;
import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.BottomSheetDialogFragment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Holds the controller of the most recently opened viewer; open replaces it.
     */
    private ActivityController<PDFViewerActivity> controller;

    @After
    public void tearDown() {
        // Stays null when a test never opened a viewer.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Three pages with an outline: "Start" to page 1, "End" to page 3, "Middle" to page 2. */
    private File makePdf(String name, String userPassword) throws Exception {
        // Files land in the app's files directory, the same folder that holds the other file in
        // the rename test.
        File file = new File(context.getFilesDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    // 24-point Helvetica, with the text starting 72 points from the left and 700
                    // from the bottom.
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    text.newLineAtOffset(72, 700);
                    text.showText("Page " + i);
                    text.endText();
                }
            }
            PDDocumentOutline outline = new PDDocumentOutline();
            // The titles and pages arrays are paired by index, so the outline lists Start, End,
            // Middle while pointing to pages 1, 3 and 2. The second outline row is therefore
            // "End", which leads to page 3.
            String[] titles = {"Start", "End", "Middle"};
            int[] pages = {0, 2, 1};
            for (int i = 0; i < titles.length; i++) {
                PDPageFitDestination dest = new PDPageFitDestination();
                dest.setPage(doc.getPage(pages[i]));
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(titles[i]);
                item.setDestination(dest);
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
            // A null user password leaves the file unencrypted. Otherwise it is protected with
            // 128-bit keys and the owner password "owner".
            if (userPassword != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each poll allows up to 15 seconds before the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs posted UI work. The short sleep leaves time for work on
            // other threads, such as page loading, before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private PDFViewerActivity open(File pdf) {
        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", pdf.getAbsolutePath());
        // setup() moves the activity through create, start and resume. The controller is saved so
        // tearDown can close this viewer.
        controller = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
        return controller.get();
    }

    private static String pageText(Activity activity) {
        // The page counter text, for example "1 / 3", or empty before a document is shown.
        return ((TextView) activity.findViewById(R.id.tvPdfPageNumbers)).getText().toString();
    }

    private static void answerLatestDialog(String text) {
        // The cast assumes the latest dialog is an appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the work the dialog's positive action posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(android.view.View view) {
        // Searches depth first and returns the first EditText in child order, or null when the
        // tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on an item of the viewer's bottom menu bar. */
    private static void clickMenu(PDFViewerActivity activity, int id) {
        // Performs the menu item's action by id, as a tap on the bottom bar would.
        activity.binding.bottomMenuAction.getMenu().performIdentifierAction(id, 0);
    }

    private void openSheet(PDFViewerActivity activity) {
        clickMenu(activity, R.id.menuPdfMoreOptions);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog sheetDialog(PDFViewerActivity activity) {
        // If several sheet fragments are attached, the last one in the fragment list is used; the
        // assertion fails when there are none.
        BottomSheetDialogFragment sheet = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetDialogFragment) {
                sheet = (BottomSheetDialogFragment) f;
            }
        }
        assertNotNull("reading-mode sheet shown", sheet);
        return sheet.getDialog();
    }

    @Test
    public void readsPagesAndResumesAtThePageLeft() throws Exception {
        File pdf = makePdf("three.pdf", null);
        PDFViewerActivity activity = open(pdf);
        waitFor(() -> pageText(activity).equals("1 / 3"));
        // The first page is drawn: a white page with the dark text "Page 1" on it.
        ViewGroup pages = (ViewGroup) ((ViewGroup) activity.binding.pdfView).getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        // The top-left pixel is page margin, so it is white.
        assertEquals(Color.WHITE, pixels[0]);
        // Any pixel with red below 100 shows that dark text was drawn on the page.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.red(p) < 100));

        // Scrolling to the end shows the last page.
        pages.scrollBy(0, 100000);
        assertEquals("3 / 3", pageText(activity));
        // The first viewer goes through pause, stop and destroy before the second opens. The
        // second must then start at page 3, not at page 1.
        controller.pause().stop().destroy();

        PDFViewerActivity again = open(pdf);
        // The wait accepts any counter text, so the first value shown is what gets checked.
        waitFor(() -> !pageText(again).isEmpty());
        assertEquals("3 / 3", pageText(again));
    }

    @Test
    public void readingModeSheetGoesToPageTogglesNightStarsAndOpensTools() throws Exception {
        File pdf = makePdf("sheet.pdf", null);
        PDFViewerActivity activity = open(pdf);
        waitFor(() -> pageText(activity).equals("1 / 3"));

        openSheet(activity);
        // Go-to-page opens a dialog that accepts a 1-based page number; "3" gives "3 / 3".
        sheetDialog(activity).findViewById(R.id.layPdfGoToPage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerLatestDialog("3");
        assertEquals("3 / 3", pageText(activity));

        openSheet(activity);
        sheetDialog(activity).findViewById(R.id.layPdfNightMode).performClick();
        // The night-mode toggle is checked through its stored preference, not through the view.
        assertTrue(new SharedPref(context).getNightMode());

        openSheet(activity);
        sheetDialog(activity).findViewById(R.id.imgBookMarkPdf).performClick();
        // The star is stored against the file's absolute path.
        assertTrue(DbHelper.getInstance(context).isStared(pdf.getAbsolutePath()));

        openSheet(activity);
        sheetDialog(activity).findViewById(R.id.laySharePdfPicture).performClick();
        // The tools entry opens the hub, passing this file's URI string as the preselected PDF.
        Intent tools = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFToolsActivity.class.getName(), tools.getComponent().getClassName());
        assertEquals(android.net.Uri.fromFile(pdf).toString(),
                tools.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PRE_SELECTED_PDF_PATH"));
    }

    @Test
    public void renamingToATakenNameKeepsTheOtherFile() throws Exception {
        File pdf = makePdf("draft.pdf", null);
        File taken = new File(context.getFilesDir(), "final.pdf");
        // final.pdf holds 10 zero bytes, so its length shows whether it was overwritten.
        java.nio.file.Files.write(taken.toPath(), new byte[10]);
        PDFViewerActivity activity = open(pdf);
        waitFor(() -> pageText(activity).equals("1 / 3"));

        openSheet(activity);
        sheetDialog(activity).findViewById(R.id.layRenamePdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer carries no extension, yet final.pdf is the file that must survive, while
        // draft.pdf keeps its name and the failure toast appears.
        answerLatestDialog("final");
        assertTrue(pdf.exists());
        assertEquals(10, taken.length());
        assertEquals(context.getString(R.string.failed_to_rename_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentsEntryReturnsItsPageAndTheViewerJumpsThere() throws Exception {
        File pdf = makePdf("outline.pdf", null);
        PDFViewerActivity activity = open(pdf);
        waitFor(() -> pageText(activity).equals("1 / 3"));

        clickMenu(activity, R.id.menuPdfContents);
        // The contents screen is started for a result; the captured intent is used to build it and
        // to route its result back.
        Intent contentsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ContentsActivity> contents = Robolectric.buildActivity(ContentsActivity.class, contentsIntent).setup();
        RecyclerView list = contents.get().findViewById(R.id.recyclerPdfTable);
        // The outline has three items, so three rows are expected.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        // Row 1 is "End" because the outline follows the order of the titles array, not page
        // order.
        assertEquals("End", ((TextView) list.getChildAt(1).findViewById(R.id.tvContentsTitle)).getText().toString());

        // Tapping a row must finish the contents screen with a result.
        list.getChildAt(1).performClick();
        assertTrue(contents.get().isFinishing());
        // The finished screen's result intent is delivered to the viewer, which must jump to page
        // 3.
        shadowOf(activity).receiveResult(contentsIntent, Activity.RESULT_OK, shadowOf(contents.get()).getResultIntent());
        assertEquals("3 / 3", pageText(activity));
        contents.destroy();
    }

    @Test
    public void bookmarkedPageIsListedAndReturned() throws Exception {
        File pdf = makePdf("marks.pdf", null);
        PDFViewerActivity activity = open(pdf);
        waitFor(() -> pageText(activity).equals("1 / 3"));
        // jumpTo is zero-based: 1 is page 2, which gets bookmarked. The viewer then returns to
        // page 1, so the later jump is visible.
        activity.binding.pdfView.jumpTo(1);
        clickMenu(activity, R.id.menuPdfBookmark);
        activity.binding.pdfView.jumpTo(0);

        clickMenu(activity, R.id.menuPdfContents);
        Intent contentsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ContentsActivity> contents = Robolectric.buildActivity(ContentsActivity.class, contentsIntent).setup();
        ((androidx.viewpager.widget.ViewPager) contents.get().findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView list = contents.get().findViewById(R.id.recyclerBookmarksPdf);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        shadowOf(activity).receiveResult(contentsIntent, Activity.RESULT_OK, shadowOf(contents.get()).getResultIntent());
        // The single bookmark leads back to page 2.
        assertEquals("2 / 3", pageText(activity));
        contents.destroy();
    }

    @Test
    public void encryptedPdfAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        File pdf = makePdf("locked.pdf", "secret");
        PDFViewerActivity activity = open(pdf);
        // An encrypted file must show a password dialog before any page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        answerLatestDialog("wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.pdfview_wrong_password), ShadowToast.getTextOfLatestToast());
        // With a wrong password, no document is shown, so the counter stays empty.
        assertTrue(pageText(activity).isEmpty());

        // The dialog is shown again after the refusal, and the right password then opens the file
        // at page 1.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        answerLatestDialog("secret");
        waitFor(() -> pageText(activity).equals("1 / 3"));
    }
}
