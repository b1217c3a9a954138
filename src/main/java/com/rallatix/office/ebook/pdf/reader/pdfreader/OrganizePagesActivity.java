/*
 * Adds drag-to-reorder to the inherited thumbnail grid and saves the pages as a new PDF in the
 * order the grid shows. It reuses the parent's pages list, adapter, background executor and
 * main-thread handler. onPagesLoaded runs only after the adapter exists, so the drag helper always
 * has a filled list to work on. Dragging rearranges the pages list, and saving reads page numbers
 * from it, so the output follows the grid's current order.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PDFPage;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.ui.dialog.SuccPopup;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page grid of a PDF (PDF_PATH) where pages are dragged into a new order and deleted through
 * the selection's action mode. Save writes the remaining pages, in the shown order, to
 * "<name>_organized.pdf" in the storage folder.
 */
public class OrganizePagesActivity extends ShareAsPictureActivity {

    @Override
    public void onPagesLoaded() {
        // The drag flags allow movement in all four grid directions. The swipe flags are zero, so
        // onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // The list and the adapter are updated together so the model matches what the grid
                // draws. Each call swaps the two positions it is given; moving from position 1
                // onto 4 exchanges those two entries.
                Collections.swap(pages, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(binding.recycleOrganizePages);
    }

    @Override
    public void onSave() {
        // Page numbers are copied on the main thread before the job starts, so drags made during a
        // save do not affect it.
        List<Integer> pageNumbers = new ArrayList<>();
        for (PDFPage page : pages) {
            pageNumbers.add(page.getPageNumber());
        }
        if (pageNumbers.isEmpty()) {
            return;
        }
        // For example, "report.pdf" becomes "report_organized.pdf". replace removes every ".pdf"
        // in the name, not only the ending.
        File output = new File(new DirectoryUtils(this).getOrCreatePdfDirectory(),
                new File(pdfPath).getName().replace(".pdf", "") + "_organized.pdf");
        binding.progressOrganizePages.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            boolean ok;
            output.getParentFile().mkdirs();
            try (PDDocument source = Loader.loadPDF(new File(pdfPath));
                 PDDocument organized = new PDDocument()) {
                for (int number : pageNumbers) {
                    // Stored page numbers are one-based and PDFBox getPage is zero-based, so page
                    // 3 is read at index 2.
                    organized.importPage(source.getPage(number - 1));
                }
                organized.save(output);
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
            final boolean saved = ok;
            // The result is handed back to the main thread, because views and dialogs may only be
            // touched there.
            handler.post(() -> {
                binding.progressOrganizePages.setVisibility(View.GONE);
                if (saved) {
                    new SuccPopup(this, output.getPath()).show();
                } else {
                    Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
