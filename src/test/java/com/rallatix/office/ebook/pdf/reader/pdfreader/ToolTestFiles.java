package com.rallatix.office.ebook.pdf.reader.pdfreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rallatix.office.ebook.pdf.reader.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Inputs the PDF tool tests make, and the waits for the tools' background work.
 */
final class ToolTestFiles {

    private ToolTestFiles() {
    }

    /**
     * A PDF whose pages show the texts given, one per page.
     */
    static File pdf(File file, String... pageTexts) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    stream.newLineAtOffset(72, 700);
                    stream.showText(text);
                    stream.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    static String text(File file) throws IOException {
        try (PDDocument document = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(document);
        }
    }

    static int pageCount(File file) throws IOException {
        try (PDDocument document = Loader.loadPDF(file)) {
            return document.getNumberOfPages();
        }
    }

    /**
     * Sends the tools' output into the given folder.
     */
    static void storageIn(Context context, File folder) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("storage_location", folder.getPath() + "/").commit();
    }

    /**
     * FileProvider keeps the roots it read in a static cache, which outlives each test's
     * application and its folders; the app's provider is set up again with this test's folders.
     */
    static void freshFileProvider() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.rallatix.office.ebook.pdf.reader.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the result dialog and returns the path it shows.
     */
    static File resultPath() throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.tvPath) != null;
        });
        return new File(((TextView) dialog[0].findViewById(R.id.tvPath)).getText().toString());
    }
}
