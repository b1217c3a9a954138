/*
 * Stand-in for Matisse (com.zhihu.matisse, not served): a picker that lists the device's images
 * of the types in SelectionSpec (MediaStore), lets the user tick up to maxSelectable of them in
 * order, and returns them like Matisse does: "extra_result_selection" (content URIs) and
 * "extra_result_selection_path" (file paths). It uses the app's activity_matisse layout, which the
 * app overrides for the picker.
 */
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectionSpec spec;
    private TextView applyButton;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matisse);
        loadImages();

        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, Math.max(1, spec.spanCount)));
        recyclerView.setAdapter(new ImageAdapter());
        ((FrameLayout) findViewById(R.id.container)).addView(recyclerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.empty_view).setVisibility(uris.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_preview).setVisibility(View.GONE);
        findViewById(R.id.originalLayout).setVisibility(View.GONE);

        applyButton = findViewById(R.id.button_apply);
        applyButton.setOnClickListener(v -> {
            ArrayList<Uri> resultUris = new ArrayList<>();
            ArrayList<String> resultPaths = new ArrayList<>();
            for (int position : selected) {
                resultUris.add(uris.get(position));
                resultPaths.add(paths.get(position));
            }
            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, resultUris);
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, resultPaths);
            setResult(RESULT_OK, result);
            finish();
        });
        updateApply();
    }

    private void loadImages() {
        List<String> types = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (spec.mimeTypeSet != null) {
            for (MimeType type : spec.mimeTypeSet) {
                where.append(where.length() == 0 ? "" : " OR ").append(MediaStore.Images.Media.MIME_TYPE).append("=?");
                types.add(type.toString());
            }
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                where.length() == 0 ? null : where.toString(), types.toArray(new String[0]),
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
                paths.add(cursor.getString(1));
            }
        }
    }

    private void updateApply() {
        applyButton.setEnabled(!selected.isEmpty());
        applyButton.setText(getString(android.R.string.ok) + (selected.isEmpty() ? "" : " (" + selected.size() + ")"));
    }

    private final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / Math.max(1, spec.spanCount);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(parent.getContext());
            check.setBackgroundColor(0xCC1976D2);
            check.setTextColor(0xFFFFFFFF);
            check.setPadding(12, 4, 12, 4);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            if (spec.imageEngine != null) {
                int size = (int) (cell.getLayoutParams().width * spec.thumbnailScale);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(1, size), image, uris.get(position));
            }
            int index = selected.indexOf(position);
            check.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
            check.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            cell.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                Integer key = at;
                if (selected.contains(key)) {
                    selected.remove(key);
                } else if (selected.size() < Math.max(1, spec.maxSelectable)) {
                    selected.add(key);
                }
                notifyDataSetChanged();
                updateApply();
            });
        }

        @Override
        public int getItemCount() {
            return uris.size();
        }
    }
}
