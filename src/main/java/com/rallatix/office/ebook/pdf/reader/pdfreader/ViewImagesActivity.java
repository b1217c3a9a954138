/*
 * Lists the PNG and JPEG files in the folder given by the extra and shows them in a vertical list.
 * Matching is by extension, in any case. Files are sorted with compareNames, and a missing extra
 * or an unreadable folder leaves the list empty.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.pdf.list.ImageListAdapter;

/**
 * Shows the pictures a tool wrote into the folder GENERATED_IMAGES_PATH, in file name order.
 */
public class ViewImagesActivity extends AppCompatActivity {

    public ArrayList<Uri> imageUris = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_images);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String folder = getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.GENERATED_IMAGES_PATH");
        // listFiles returns null when the path is not a readable directory. That case, like a
        // missing extra, is skipped below.
        File[] files = folder == null ? null : new File(folder).listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        });
        if (files != null) {
            // Sorting by length first also places "b_1.png" (7 characters) before "aa_1.png" (8),
            // whatever the prefixes are.
            Arrays.sort(files, (a, b) -> compareNames(a.getName(), b.getName()));
            for (File file : files) {
                imageUris.add(Uri.fromFile(file));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerViewImages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ImageListAdapter(this, imageUris));
    }

    /**
     * Orders "x_2.png" before "x_10.png": names of different length sort by length first.
     */
    static int compareNames(String a, String b) {
        // Names of equal length fall back to String.compareTo, which compares character codes, so
        // uppercase sorts before lowercase.
        return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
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
