package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.databinding.ActivityOrganizeMergePdfBinding;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.ui.dialog.SuccPopup;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The PDFs to merge (PDF_PATHS) in a list the user reorders by dragging and adds to from the
 * picker. Save joins them in the shown order into "Merged_<time>.pdf" in the storage folder and
 * shows the result dialog.
 */
public class OrganizeMergePDFActivity extends AppCompatActivity {

    public static final int REQUEST_ADD_PDF = 126;

    public ActivityOrganizeMergePdfBinding binding;
    public ArrayList<String> pdfPaths;
    public PathAdapter adapter;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrganizeMergePdfBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pdfPaths = getIntent().getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS");
        if (pdfPaths == null) {
            pdfPaths = new ArrayList<>();
        }
        adapter = new PathAdapter();
        binding.recycleOrganizePages.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleOrganizePages.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                Collections.swap(pdfPaths, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(binding.recycleOrganizePages);

        binding.imgTapClose.setOnClickListener(v -> binding.rLayTapMoreOptions.setVisibility(View.GONE));
        binding.rlAddPdf.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectPDFActivity.class);
            intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", true);
            intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.CALLING_ACTIVITY", OrganizeMergePDFActivity.class.getName());
            startActivityForResult(intent, REQUEST_ADD_PDF);
        });
        binding.floatBtnSave.setOnClickListener(v -> mergePdfs());
        binding.rlCreatePdf.setOnClickListener(v -> mergePdfs());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PDF && resultCode == RESULT_OK && data != null) {
            ArrayList<String> added = data.getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS");
            if (added != null) {
                pdfPaths.addAll(added);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void mergePdfs() {
        if (pdfPaths.size() < 2) {
            Toast.makeText(this, com.rallatix.office.ebook.pdf.reader.R.string.select_two_pdfs, Toast.LENGTH_SHORT).show();
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File output = new File(new DirectoryUtils(this).getOrCreatePdfDirectory(), "Merged_" + time + ".pdf");
        ArrayList<String> sources = new ArrayList<>(pdfPaths);
        binding.progressMergePdf.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            boolean ok;
            try {
                output.getParentFile().mkdirs();
                PDFMergerUtility merger = new PDFMergerUtility();
                for (String path : sources) {
                    merger.addSource(new File(path));
                }
                merger.setDestinationFileName(output.getPath());
                merger.mergeDocuments(IOUtils.createMemoryOnlyStreamCache());
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean merged = ok;
            handler.post(() -> {
                binding.progressMergePdf.setVisibility(View.GONE);
                if (merged) {
                    new SuccPopup(this, output.getPath()).show();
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

    /**
     * One row per PDF, showing its file name.
     */
    public final class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(new File(pdfPaths.get(position)).getName());
        }

        @Override
        public int getItemCount() {
            return pdfPaths.size();
        }
    }
}
