package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.databinding.ActivityOrganizeImagesBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.ui.dialog.SuccPopup;
import com.zhihu.matisse.ui.MatisseActivity;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.pdf.list.ImageListAdapter;

/**
 * The images picked for "images to PDF" (IMAGE_URIS) in a grid the user reorders by dragging and
 * adds to from the picker. Save writes one page per image, each page the size of its image, into
 * "Images_<time>.pdf" in the storage folder and shows the result dialog.
 */
public class OrganizeImagesActivity extends AppCompatActivity {

    public ActivityOrganizeImagesBinding binding;
    public ArrayList<Uri> imageUris = new ArrayList<>();
    public ImageListAdapter adapter;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrganizeImagesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<String> uris = getIntent().getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS");
        if (uris != null) {
            for (String uri : uris) {
                imageUris.add(uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri));
            }
        }
        adapter = new ImageListAdapter(this, imageUris);
        binding.recycleOrganizePages.setLayoutManager(new GridLayoutManager(this, 3));
        binding.recycleOrganizePages.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                Collections.swap(imageUris, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(binding.recycleOrganizePages);

        binding.imgTapClose.setOnClickListener(v -> binding.rLayTapMoreOptions.setVisibility(View.GONE));
        // The picker keeps the settings the images tile gave it.
        binding.rlAddPdf.setOnClickListener(v -> startActivityForResult(new Intent(this, MatisseActivity.class), 125));
        binding.floatBtnSave.setOnClickListener(v -> createPdf());
        binding.rlCreatePdf.setOnClickListener(v -> createPdf());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 125 && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> picked = data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
            if (picked != null) {
                imageUris.addAll(picked);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void createPdf() {
        if (imageUris.isEmpty()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File output = new File(new DirectoryUtils(this).getOrCreatePdfDirectory(), "Images_" + time + ".pdf");
        ArrayList<Uri> sources = new ArrayList<>(imageUris);
        binding.progressOrganizePages.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            boolean ok;
            output.getParentFile().mkdirs();
            try (PDDocument document = new PDDocument()) {
                for (Uri uri : sources) {
                    byte[] bytes;
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        bytes = IOUtils.toByteArray(in);
                    }
                    PDImageXObject image = PDImageXObject.createFromByteArray(document, bytes, uri.getLastPathSegment());
                    PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                    document.addPage(page);
                    try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                        stream.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
                    }
                }
                document.save(output);
                ok = true;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean created = ok;
            handler.post(() -> {
                binding.progressOrganizePages.setVisibility(View.GONE);
                if (created) {
                    // The screen may be gone by now: no window is left to show the dialog in.
                    if (!isFinishing() && !isDestroyed()) {
                        new SuccPopup(this, output.getPath()).show();
                    }
                } else {
                    Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
                }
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
