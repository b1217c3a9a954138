package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import callbacks.PdfEncryptionCallback;

/**
 * Adds a password to a PDF or takes it off. Each asks the user for the password first, writes a
 * new file in the background, and reports to the callback on the main thread.
 */
public class PDFEncryptionUtility {

    private final Activity activity;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PDFEncryptionUtility(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the new password, then writes a copy of path to outputPath that opens only with it
     * (AES-256; the same password is the owner password).
     */
    public void setPasswordModule(String path, String outputPath, PdfEncryptionCallback callback) {
        askPassword(R.string.add_password, password -> {
            boolean ok;
            try (PDDocument document = Loader.loadPDF(new File(path))) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, new AccessPermission());
                policy.setEncryptionKeyLength(256);
                document.protect(policy);
                document.save(new File(outputPath));
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean result = ok;
            handler.post(() -> callback.onEncryptionComplete(result));
        });
    }

    /**
     * Asks for the file's password, then writes an unprotected copy of path to outputPath. A wrong
     * password writes nothing and tells the user.
     */
    public void removePassword(String path, String outputPath, PdfEncryptionCallback callback) {
        askPassword(R.string.remove_password, password -> {
            boolean ok;
            boolean wrongPassword = false;
            try (PDDocument document = Loader.loadPDF(new File(path), password)) {
                document.setAllSecurityToBeRemoved(true);
                document.save(new File(outputPath));
                ok = true;
            } catch (InvalidPasswordException e) {
                wrongPassword = true;
                ok = false;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean result = ok;
            final boolean showWrongPassword = wrongPassword;
            handler.post(() -> {
                if (showWrongPassword) {
                    StringUtils.getInstance().showSnackbar(activity, R.string.wrong_password);
                }
                callback.onDecryptionComplete(result);
            });
        });
    }

    private interface PasswordTask {
        void run(String password);
    }

    private void askPassword(int titleRes, PasswordTask task) {
        new MaterialDialog.Builder(activity)
                .title(titleRes)
                .content(R.string.enter_password)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .input(activity.getString(R.string.password), "", false, (dialog, input) -> {
                    String password = input.toString();
                    if (TextUtils.isEmpty(password)) {
                        StringUtils.getInstance().showSnackbar(activity, R.string.please_input_valid);
                        return;
                    }
                    executor.execute(() -> task.run(password));
                })
                .build()
                .show();
    }
}
