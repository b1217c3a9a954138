package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Extracts the text of a PDF (PDF_PATH) page by page into "<name>.txt" in the storage folder,
 * showing progress with a cancel button, then the text with a share action.
 */
public class ExtractTextsPagesActivity extends AppCompatActivity {

    public View resultLayout;
    public View resultHeader;
    public View resultBody;
    public View resultActions;
    public ProgressBar progressBar;
    public TextView progressPercent;
    public View progressLayout;
    public TextView progressStatus;
    public ExtractTextsTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_texts_pages);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultLayout = findViewById(R.id.resultLayout);
        resultHeader = findViewById(R.id.resultHeader);
        resultBody = findViewById(R.id.resultBody);
        resultActions = findViewById(R.id.resultActions);
        progressBar = findViewById(R.id.progressBar);
        progressPercent = findViewById(R.id.progressPercent);
        progressLayout = findViewById(R.id.progressLayout);
        progressStatus = findViewById(R.id.progressStatus);

        task = new ExtractTextsTask(this, getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH"));
        findViewById(R.id.btnCancelExtract).setOnClickListener(new ExtractCancelClickListener(task));
        task.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static final class ExtractTextsTask extends AsyncTask<Void, Integer, File> {
        public final ExtractTextsPagesActivity activity;
        public final Context context;
        private final String pdfPath;
        private String text;

        public ExtractTextsTask(ExtractTextsPagesActivity activity, String pdfPath) {
            this.activity = activity;
            this.context = activity;
            this.pdfPath = pdfPath;
        }

        @Override
        protected File doInBackground(Void... voids) {
            String name = new File(pdfPath).getName().replace(".pdf", "");
            File output = new File(new DirectoryUtils(activity).getOrCreatePdfDirectory(), name + ".txt");
            output.getParentFile().mkdirs();
            StringBuilder all = new StringBuilder();
            try (PDDocument document = Loader.loadPDF(new File(pdfPath));
                 Writer writer = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8)) {
                PDFTextStripper stripper = new PDFTextStripper();
                int pages = document.getNumberOfPages();
                for (int page = 1; page <= pages && !isCancelled(); page++) {
                    stripper.setStartPage(page);
                    stripper.setEndPage(page);
                    String pageText = stripper.getText(document);
                    writer.write(pageText);
                    all.append(pageText);
                    publishProgress(page, pages);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            text = all.toString();
            return output;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int percent = values[0] * 100 / values[1];
            activity.progressBar.setProgress(percent);
            activity.progressPercent.setText(percent + "%");
            activity.progressStatus.setText(values[0] + " / " + values[1]);
        }

        @Override
        protected void onPostExecute(File output) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.VISIBLE);
            activity.resultHeader.setVisibility(View.VISIBLE);
            activity.resultBody.setVisibility(View.VISIBLE);
            if (output == null) {
                ((TextView) activity.resultHeader).setText("Fail");
                return;
            }
            activity.resultActions.setVisibility(View.VISIBLE);
            ((TextView) activity.resultHeader).setText(output.getPath());
            ((TextView) activity.resultBody).setText(text);
            activity.findViewById(R.id.btnShareText).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        "com.rallatix.office.ebook.pdf.reader.fileprovider", output));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
            });
        }
    }
}
