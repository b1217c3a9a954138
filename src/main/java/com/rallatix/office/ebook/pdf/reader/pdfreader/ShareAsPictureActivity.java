/*
 * A grid of page thumbnails for one PDF that other screens build on through the onPagesLoaded and
 * onSave hooks. loadPages renders small PNGs on a single-thread executor and posts the results to
 * the main-thread handler, which replaces pages and creates the adapter. onSave renders larger
 * PNGs of the chosen pages on the same executor, then opens a share chooser with their content
 * URIs. Both jobs use one executor, so they run one after the other in the order they were
 * submitted.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.databinding.ActivityOrganizePagesBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PDFPage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import app.pdf.list.OrganizePagesAdapter;

/**
 * Shows the pages of a PDF (PDF_PATH, a file URI or a path) as a grid of thumbnails. Save shares
 * the selected pages, or all of them when none is selected, as PNG pictures.
 */
public class ShareAsPictureActivity extends AppCompatActivity {

    /**
     * Shared with subclasses: binding, pages, adapter, executor and handler are all used directly
     * by subclasses.
     */
    public ActivityOrganizePagesBinding binding;
    public String pdfPath;
    public ArrayList<PDFPage> pages = new ArrayList<>();
    public OrganizePagesAdapter adapter;
    /**
     * Single thread, so a save queued while thumbnails are still rendering runs only after
     * rendering ends.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so background jobs can post view updates through it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrganizePagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The layout's texts are the organize screen's (a subclass), which keeps them.
        if (getClass() == ShareAsPictureActivity.class) {
            setTitle(R.string.share_as_pictures);
            binding.rLayInfoTapMoreOptions.setVisibility(View.GONE);
            ((TextView) binding.rlCreatePdf.getChildAt(0)).setText(R.string.share);
        }

        String pathExtra = getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH");
        pdfPath = pathExtra.startsWith("file:") ? Uri.parse(pathExtra).getPath() : pathExtra;
        binding.recycleOrganizePages.setLayoutManager(new GridLayoutManager(this, 3));
        binding.imgTapClose.setOnClickListener(v -> binding.rLayInfoTapMoreOptions.setVisibility(View.GONE));
        // The floating button and the create row both lead to the same onSave.
        binding.floatBtnSave.setOnClickListener(v -> onSave());
        binding.rlCreatePdf.setOnClickListener(v -> onSave());
        loadPages();
    }

    /**
     * Renders a small PNG of each page into the cache, then fills the grid.
     */
    public void loadPages() {
        binding.progressOrganizePages.setVisibility(View.VISIBLE);
        File folder = new File(getCacheDir(), "pages");
        // Thumbnail names depend only on page numbers, so each load overwrites the files from the
        // previous one.
        folder.mkdirs();
        executor.execute(() -> {
            ArrayList<PDFPage> rendered = new ArrayList<>();
            try (PDDocument document = Loader.loadPDF(new File(pdfPath))) {
                PDFRenderer renderer = new PDFRenderer(document);
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    File thumbnail = new File(folder, "page_" + (i + 1) + ".png");
                    // At 36 DPI, against 72 points per inch, a page renders at half its point
                    // size. A 612-point-wide page gives an image 306 pixels wide.
                    ImageIO.write(renderer.renderImageWithDPI(i, 36, ImageType.RGB), "png", thumbnail);
                    rendered.add(new PDFPage(i + 1, Uri.fromFile(thumbnail)));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // After a failure, the pages rendered before the error are still shown by the post
                // below.
                handler.post(() -> Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show());
            }
            // Runs whether or not rendering failed. The list is replaced and the adapter built on
            // the main thread only.
            handler.post(() -> {
                binding.progressOrganizePages.setVisibility(View.GONE);
                pages = rendered;
                adapter = new OrganizePagesAdapter(this, pages);
                binding.recycleOrganizePages.setAdapter(adapter);
                // Called after the adapter is set, so a subclass can hook into the filled grid.
                onPagesLoaded();
            });
        });
    }

    /**
     * No-op here. It is a hook for subclasses.
     */
    public void onPagesLoaded() {
    }

    public void onSave() {
        // Until loading finishes there is no adapter, so a tap does nothing.
        if (adapter == null) {
            return;
        }
        List<Integer> positions = adapter.getSelectedPositions();
        // No selection means every page, in grid order.
        if (positions.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                positions.add(i);
            }
        }
        // Page numbers are read on the main thread, before the job starts, from the list as it is
        // right now.
        List<Integer> pageNumbers = new ArrayList<>();
        for (int position : positions) {
            pageNumbers.add(pages.get(position).getPageNumber());
        }
        binding.progressOrganizePages.setVisibility(View.VISIBLE);
        File folder = new File(getCacheDir(), "share");
        folder.mkdirs();
        executor.execute(() -> {
            ArrayList<Uri> uris = new ArrayList<>();
            try (PDDocument document = Loader.loadPDF(new File(pdfPath))) {
                PDFRenderer renderer = new PDFRenderer(document);
                String name = new File(pdfPath).getName().replace(".pdf", "");
                for (int number : pageNumbers) {
                    // For example, "report_3.png" in the share cache. A later share of the same
                    // page overwrites it.
                    File picture = new File(folder, name + "_" + number + ".png");
                    // At 150 DPI a 612-point-wide page renders 1275 pixels wide. The stored
                    // one-based number is reduced by one to get the renderer's index.
                    ImageIO.write(renderer.renderImageWithDPI(number - 1, 150, ImageType.RGB), "png", picture);
                    uris.add(FileProvider.getUriForFile(this, "com.rallatix.office.ebook.pdf.reader.fileprovider", picture));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // null marks failure, so no pictures are shared, even those rendered before the
                // error.
                uris = null;
            }
            final ArrayList<Uri> shared = uris;
            handler.post(() -> {
                binding.progressOrganizePages.setVisibility(View.GONE);
                if (shared == null) {
                    Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/png");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
                // The receiving app gets read access to the content URIs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(com.rallatix.office.ebook.pdf.reader.R.string.share)));
            });
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
