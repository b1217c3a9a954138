/*
 * Exercises the jobs launched from the tools hub: PDF to pictures, compression, pictures to PDF,
 * text, Word and Excel files to PDF, adding and removing a password, and the sort order of the
 * file pickers. Each test starts from the hub built in startHub. That method sets up output
 * storage, creates an inputs folder under the app's files directory and lays out the tool fragment
 * so its grids have view holders. Most jobs run through runTile, which taps a tile, captures the
 * picker launch and answers it with a single path. A job then ends in a result file, a naming
 * dialog, a snackbar or a viewer launch, which the helpers below read. tearDown clears the list
 * support state and the FileProvider cache between tests.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.testing.ListsTestSupport;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The jobs started from the tools hub, each through its tile and the picker's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFToolsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The hub activity under test, rebuilt for each test.
     */
    private PDFToolsActivity activity;
    /**
     * The tool fragment found in the hub's pdfToolsContainer; its root view holds the tile grids.
     */
    private ToolBoxFragment fragment;
    /** Inputs lie in the app's files folder, one of the roots its FileProvider serves. */
    private File inputs;

    @Before
    public void startHub() throws Exception {
        // Done before the hub is built, so that the activity starts with storage already set up on
        // the temporary "out" folder.
        ToolTestFiles.storageIn(ApplicationProvider.getApplicationContext(), folder.newFolder("out"));
        // mkdirs creates the folder when it is missing; the files directory may not contain it
        // yet.
        inputs = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "inputs");
        inputs.mkdirs();
        ToolTestFiles.freshFileProvider();
        // setup() runs the activity through its start-up lifecycle, so the fragment is attached
        // before it is looked up.
        activity = Robolectric.buildActivity(PDFToolsActivity.class).setup().get();
        // The cast throws ClassCastException if the container holds a fragment of another type.
        fragment = (ToolBoxFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pdfToolsContainer);
        View root = fragment.getView();
        // Measuring and laying out at 1080x1920 makes the tile RecyclerViews bind their children;
        // runTile depends on that to find a view holder by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Also drops the FileProvider paths of this test's folders, which a later test in the same sandbox would meet. */
    @After
    public void tearDown() throws Exception {
        ListsTestSupport.tearDown();
        // Putting an empty map in the static cache means the next FileProvider lookup starts
        // without the path strategies that were cached for this test's folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Taps a tile, then answers the picker it opens with the given file. */
    private void runTile(int gridId, int position, File picked) {
        RecyclerView grid = fragment.getView().findViewById(gridId);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tile starts its picker for a result; the captured intent is what receiveResult
        // matches when the answer is sent back.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same launch is also queued among the plainly started activities. Popping it here
        // keeps later peeks, such as openedViewer and the empty-name check, from seeing the picker
        // instead of what the job starts.
        shadowOf(activity).getNextStartedActivity();
        // The answer carries a one-element PDF_PATHS list, the same extra the merge screen takes,
        // with the picked file's path.
        Intent result = new Intent().putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS",
                new ArrayList<>(Collections.singletonList(picked.getPath())));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private MaterialDialog dialog() {
        // The cast assumes the latest dialog is a MaterialDialog; another dialog type throws
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(String input) {
        // Types into the dialog's input field, then presses its positive button. An empty string
        // is allowed and is what the empty-name test sends.
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private String snackbarText() {
        // Returns null while no snackbar is in the decor view, so callers can poll it with
        // waitFor.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent openedViewer() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it peeked.
        Intent[] opened = new Intent[1];
        // peekNextStartedActivity does not remove the intent, so the loop keeps polling until the
        // next queued launch targets PDFViewerActivity; any other launch at the head makes it wait
        // until the timeout.
        ToolTestFiles.waitFor(() -> (opened[0] = shadowOf(activity).peekNextStartedActivity()) != null
                && PDFViewerActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        // Pops the viewer launch that was just peeked, so later checks start from an empty queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pdfToPicturesShowsOnePicturePerPage() throws Exception {
        // Three pages whose text is "1", "2" and "3".
        File pdf = ToolTestFiles.pdf(new File(inputs, "three.pdf"), "1", "2", "3");
        // Position 1 in the PDF tools grid is the PDF-to-pictures tile.
        runTile(R.id.recyclePdfTools, 1, pdf);

        File images = ToolTestFiles.resultPath();
        // One picture per page: three pages give 3 files in the result folder.
        assertEquals(3, images.listFiles().length);
        // rlOpenFile in the finished-job dialog opens the picture viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlOpenFile).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), view.getComponent().getClassName());
        // The viewer is built from the exact intent the hub sent, so its extras are the ones under
        // test.
        ViewImagesActivity viewer = Robolectric.buildActivity(ViewImagesActivity.class, view).setup().get();
        RecyclerView list = viewer.findViewById(R.id.recyclerViewImages);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** An image drawn on every page, such as a logo, is compressed once and stays one image. */
    @Test
    public void compressKeepsAnImageSharedByThePagesOnce() throws Exception {
        File pdf = new File(inputs, "logo.pdf");
        try (PDDocument document = new PDDocument()) {
            // A single 64x64 image object is created once and drawn on all three pages, so every
            // page's resources refer to the same XObject.
            PDImageXObject logo = LosslessFactory.createFromImage(document, new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB));
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(logo, 72, 600);
                }
            }
            document.save(pdf);
        }
        // The tool is invoked directly with index 6 and a one-element path list, skipping the tile
        // and the picker; the platform AlertDialog it shows is then confirmed with its positive
        // button.
        fragment.onToolClicked(new ArrayList<>(Collections.singletonList(pdf.getPath())), 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        try (PDDocument compressed = Loader.loadPDF(ToolTestFiles.resultPath())) {
            // An identity-based set counts distinct COS objects, not equal ones. If each page got
            // its own compressed copy, the set would hold three entries instead of 1.
            Set<COSBase> images = Collections.newSetFromMap(new IdentityHashMap<>());
            for (PDPage page : compressed.getPages()) {
                for (COSName name : page.getResources().getXObjectNames()) {
                    images.add(page.getResources().getXObject(name).getCOSObject());
                }
            }
            assertEquals(1, images.size());
        }
    }

    @Test
    public void pickedPicturesGoToTheOrganizeScreen() throws Exception {
        // Position 0 of the create-PDF grid is the pictures tile, which opens the Matisse picker.
        RecyclerView grid = fragment.getView().findViewById(R.id.recycleCreatePdf);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(com.zhihu.matisse.ui.MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Uri> picked = new ArrayList<>();
        // Only URIs are passed back; the check below concerns the hand-off to the next screen, not
        // the image contents.
        picked.add(Uri.fromFile(new File(inputs, "a.png")));
        picked.add(Uri.fromFile(new File(inputs, "b.png")));
        // Matisse returns its choices as a parcelable list under "extra_result_selection".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));

        Intent organize = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizeImagesActivity.class.getName(), organize.getComponent().getClassName());
        // Both picked URIs are forwarded to the organize screen as strings under IMAGE_URIS.
        assertEquals(2, organize.getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS").size());
    }

    @Test
    public void textFileBecomesAPdfHoldingItsLines() throws Exception {
        File txt = new File(inputs, "notes.txt");
        // Three UTF-8 lines, each ending in a newline.
        Files.write(txt.toPath(), "first line\nsecond line\nthird line\n".getBytes(StandardCharsets.UTF_8));
        // Position 1 of the create-PDF grid takes text and Word files; the Word test uses the same
        // tile.
        runTile(R.id.recycleCreatePdf, 1, txt);

        // The suggested name is the input's base name with "_pdf" appended: "notes.txt" gives
        // "notes_pdf".
        assertEquals("notes_pdf", dialog().getInputEditText().getText().toString());
        answer("notes_pdf");
        Intent viewer = openedViewer();
        // The output is expected in the app's PDF directory as the answered name plus ".pdf".
        File pdf = new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), "notes_pdf.pdf");
        assertEquals(pdf.getPath(), viewer.getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
        String text = ToolTestFiles.text(pdf);
        // Passing the extracted text as the message shows it when the check fails.
        assertTrue(text, text.contains("first line") && text.contains("second line") && text.contains("third line"));
    }

    @Test
    public void wordFileBecomesAPdfHoldingItsText() throws Exception {
        File docx = new File(inputs, "letter.docx");
        // Builds a .docx file with POI, holding two paragraphs of one run each.
        try (XWPFDocument document = new XWPFDocument(); OutputStream out = new FileOutputStream(docx)) {
            document.createParagraph().createRun().setText("Dear reader");
            document.createParagraph().createRun().setText("Kind regards");
            document.write(out);
        }
        runTile(R.id.recycleCreatePdf, 1, docx);

        answer("letter");
        openedViewer();
        String text = ToolTestFiles.text(new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), "letter.pdf"));
        assertTrue(text, text.contains("Dear reader") && text.contains("Kind regards"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void excelFileBecomesAPdfHoldingItsCells() throws Exception {
        File xlsx = new File(inputs, "prices.xlsx");
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
             OutputStream out = new FileOutputStream(xlsx)) {
            org.apache.poi.ss.usermodel.Sheet sheet = book.createSheet("Prices");
            for (int r = 0; r < 3; r++) {
                // Rows 0 to 2 put Apples, Pears and Plums in column A and 12.75, 0.5 and 9.99 in
                // column B.
                sheet.createRow(r).createCell(0).setCellValue(new String[]{"Apples", "Pears", "Plums"}[r]);
                sheet.getRow(r).createCell(1).setCellValue(new double[]{12.75, 0.5, 9.99}[r]);
            }
            book.write(out);
        }
        // Position 2 of the create-PDF grid is the Excel tile.
        runTile(R.id.recycleCreatePdf, 2, xlsx);

        answer("prices");
        openedViewer();
        File pdf = new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), "prices.pdf");
        String text = ToolTestFiles.text(pdf);
        assertTrue(text, text.contains("Apples") && text.contains("12.75"));
        // The right-aligned numbers end inside column B's clip: two 64-pixel columns (96 pt) from
        // where Apples starts, less its 1.5 pt padding.
        float[] at = new float[2];
        try (PDDocument document = Loader.loadPDF(pdf)) {
            new org.apache.pdfbox.text.PDFTextStripper() {
                @Override
                protected void writeString(String word, java.util.List<org.apache.pdfbox.text.TextPosition> glyphs) {
                    // For each word, the right edge of its last glyph is its start x plus its
                    // width.
                    org.apache.pdfbox.text.TextPosition last = glyphs.get(glyphs.size() - 1);
                    // at[0] keeps the x of the first glyph of "Apples"; other words leave it
                    // unchanged.
                    at[0] = word.equals("Apples") ? glyphs.get(0).getXDirAdj() : at[0];
                    // at[1] keeps the furthest right edge among words that start with a digit,
                    // that is, among the prices.
                    at[1] = Character.isDigit(word.charAt(0)) ? Math.max(at[1], last.getXDirAdj() + last.getWidthDirAdj()) : at[1];
                }
            }.getText(document);
        }
        // at[1] > 0 proves that at least one number was found. For example, if Apples starts at x
        // = 50, every price must end at or before 144.5.
        assertTrue(at[1] + " past " + (at[0] + 94.5F), at[1] > 0 && at[1] <= at[0] + 94.5F);
    }

    @Test
    public void emptyFileNameIsRefused() throws Exception {
        File txt = new File(inputs, "empty_name.txt");
        Files.write(txt.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // Position 1 of the create-PDF grid again, here with a one-byte text file.
        runTile(R.id.recycleCreatePdf, 1, txt);

        // An empty name must be refused before any conversion runs.
        answer("");
        ToolTestFiles.waitFor(() -> snackbarText() != null);
        assertEquals(activity.getString(R.string.invalid_file_name), snackbarText());
        // runTile already popped the picker launch, so null here means the refusal started
        // nothing, in particular no viewer.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void addPasswordThenRemoveIt() throws Exception {
        // A one-page PDF whose text is "hidden".
        File pdf = ToolTestFiles.pdf(new File(inputs, "secret.pdf"), "hidden");
        // Position 0 of the security grid adds a password, and position 1 removes it.
        runTile(R.id.recycleSecurity, 0, pdf);
        answer("abc");
        File locked = new File(openedViewer().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
        // The locked copy is named with the source's base name plus "_encrypted".
        assertEquals("secret_encrypted.pdf", locked.getName());
        // Loading without a password must throw InvalidPasswordException; fail is reached only if
        // the load succeeds.
        try (PDDocument ignored = Loader.loadPDF(locked)) {
            fail("opened without the password");
        } catch (InvalidPasswordException expected) {
        }

        // An encrypted file gets the code's message instead of a second password.
        runTile(R.id.recycleSecurity, 0, locked);
        // No dialog is answered here; the job ends with a snackbar.
        ToolTestFiles.waitFor(() -> snackbarText() != null);
        assertEquals(activity.getString(R.string.encrypted_pdf), snackbarText());

        runTile(R.id.recycleSecurity, 1, locked);
        // The password set above must be entered to unlock the file.
        answer("abc");
        File unlocked = new File(openedViewer().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION"));
        try (PDDocument document = Loader.loadPDF(unlocked)) {
            // The unlocked file loads without a password, is no longer encrypted and still has its
            // first page.
            assertFalse(document.isEncrypted());
            assertNotNull(document.getPage(0));
        }
    }

    /** Starts a select screen (a tile's picker), picks a sort in its sort sheet and returns the names it lists. */
    private static List<String> sortedIn(Class<? extends Activity> screen, int sortId) throws Exception {
        // Clears the state left by the previous call, so each screen lists only the files put in
        // the test.
        ListsTestSupport.tearDown();
        Activity select = ListsTestSupport.start(screen);
        shadowOf(select).clickMenuItem(R.id.action_sort);
        // Lets the main looper run the posted work that shows the sort sheet before it is read.
        ListsTestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(sortId).performClick();
        // Returns the tvPdfTitle texts of the list's rows, in the order shown.
        return ListsTestSupport.titles(select.findViewById(R.id.recycleSelectPdfFile), R.id.tvPdfTitle);
    }

    @Test
    public void selectScreensListInTheSortChosen() throws Exception {
        // Each entry is name:size. All files share one timestamp, so only name or size can decide
        // the order.
        for (String name : new String[]{"b.xlsx:100", "a.xls:300", "c.xlsx:200", "b.txt:100", "a.docx:300", "c.txt:200"}) {
            // Splits "b.xlsx:100" into the name "b.xlsx" and the size 100.
            ListsTestSupport.putFile(name.split(":")[0], Integer.parseInt(name.split(":")[1]), 1_700_000_000_000L);
        }
        // The Excel screen lists just the three spreadsheet files; sorting by size puts them in
        // descending order: 300, 200, 100.
        assertEquals(Arrays.asList("a.xls", "c.xlsx", "b.xlsx"), sortedIn(SelectExcelActivity.class, R.id.sizeLS));
        // The text and Word screen lists the .txt and .docx files; sorting by name from Z to A
        // gives c, b, a.
        assertEquals(Arrays.asList("c.txt", "b.txt", "a.docx"), sortedIn(SelectTextWordActivity.class, R.id.nameZa));
    }
}
