/*
 * Drives PDFEncryptionUtility through its password dialogs on a one-page plain PDF written with
 * PDFBox. It sets a password, then tries removal with a wrong password and with the right one.
 * Each utility call opens a MaterialDialog. enterPassword types the password, presses the positive
 * button and runs the main looper until the callback appends one more result, so results.get(n) is
 * the outcome of the n-th operation. PDFBox then checks the outputs: the locked file needs its
 * password, and the unlocked file is no longer encrypted.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callbacks.PdfEncryptionCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFEncryptionUtilityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Outcomes in call order: index 0 is setting the password, 1 is the wrong-password removal, 2
     * is the right-password removal.
     */
    private final List<Boolean> results = new ArrayList<>();

    /**
     * Encryption and decryption both append to the same list, so the list index alone identifies
     * the operation.
     */
    private final PdfEncryptionCallback callback = new PdfEncryptionCallback() {
        @Override
        public void onEncryptionComplete(boolean ok) {
            results.add(ok);
        }

        @Override
        public void onDecryptionComplete(Boolean ok) {
            results.add(ok);
        }
    };

    /**
     * Reads the latest dialog, so it must be called right after the utility call that opened it.
     */
    private void enterPassword(String password) throws InterruptedException {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(password);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls at most 200 times with 25 ms sleeps, about 5 seconds. If no result arrives it
        // returns quietly, and the next results.get then fails.
        int size = results.size();
        for (int i = 0; i < 200 && results.size() == size; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addThenRemovePassword() throws Exception {
        File plain = folder.newFile("doc.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(plain);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PDFEncryptionUtility utility = new PDFEncryptionUtility(activity);

        File locked = new File(folder.getRoot(), "doc_encrypted.pdf");
        utility.setPasswordModule(plain.getPath(), locked.getPath(), callback);
        enterPassword("abc");
        assertEquals(true, results.get(0));
        // Loading without a password has to throw InvalidPasswordException. Reaching fail() means
        // the file opened unprotected.
        try (PDDocument ignored = Loader.loadPDF(locked)) {
            fail("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument document = Loader.loadPDF(locked, "abc")) {
            assertEquals(1, document.getNumberOfPages());
        }
        // The same check has to say yes for the locked file and no for the original.
        assertTrue(new PDFUtils(activity).isPDFEncrypted(locked.getPath()));
        assertFalse(new PDFUtils(activity).isPDFEncrypted(plain.getPath()));

        File wrong = new File(folder.getRoot(), "wrong.pdf");
        // With the wrong password the callback reports false, and no output file may be written.
        utility.removePassword(locked.getPath(), wrong.getPath(), callback);
        enterPassword("xyz");
        assertEquals(false, results.get(1));
        assertFalse(wrong.exists());

        // Removal starts again from the still-locked file, this time with the right password.
        File unlocked = new File(folder.getRoot(), "doc_unencrypted.pdf");
        utility.removePassword(locked.getPath(), unlocked.getPath(), callback);
        enterPassword("abc");
        assertEquals(true, results.get(2));
        try (PDDocument document = Loader.loadPDF(unlocked)) {
            assertFalse(document.isEncrypted());
        }
    }
}
