/*
 * Shows one folder's PDF files and non-hidden subfolders in a RecyclerView, as a grid or a list
 * according to saved preferences. onCreate reads the folder path and display settings.
 * onViewCreated finds the views and starts LoadFilesTask, which sets the layout manager on the
 * main thread, scans with loadFiles in the background, then attaches the adapter and toggles the
 * empty-state layout. RefreshListener2 runs the same task again on swipe refresh.
 */
package app.pdf.contents;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.list.DocumentSelectionAdapter;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class FolderListFragment extends androidx.fragment.app.Fragment implements DocumentSelectionAdapter.Listener {
    /**
     * Cache folder of PDF thumbnails, named <name>.jpg; DeleteConfirmListener removes files from
     * the same place.
     */
    public String thumbDir;
    public String folderPath;
    public Context context;
    public boolean gridEnabled;
    public int columnCount;
    public DocumentSelectionAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout noDataLayout;
    /**
     * Holds the last scan result; it is replaced in the background task and read for the empty
     * check on the main thread.
     */
    public ArrayList files = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Without arguments none of these are set, so folderPath stays null and the column count
        // keeps its default of 0.
        if (getArguments() != null) {
            folderPath = getArguments().getString("file_path");

            thumbDir = context.getCacheDir() + "/ImgsThumb/";

            // The fallback is 6 columns on tablets and 3 elsewhere; a saved column count takes
            // precedence, and the grid stays off unless enabled in preferences.
            int columnCount = Utils.isTablet(context) ? 6 : 3;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            this.columnCount = prefs.getInt("prefs_grid_view_num_of_columns", columnCount);
            gridEnabled = prefs.getBoolean("prefs_grid_view_enabled", false);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recyclerBrowsePdf);
        progressBar = view.findViewById(R.id.progressBrowsePdf);
        noDataLayout = view.findViewById(R.id.layNoBrowserData);

        // The scan runs off the main thread, so the fields set above must be ready before this
        // call.
        new LoadFilesTask().execute();
    }

    /**
     * Builds one PdfDataType for each entry PdfFileFilter accepts, then sorts directories first. A
     * path that is not a directory, or cannot be listed, yields an empty list. Each subfolder is
     * scanned recursively at every depth, but only to count its entries.
     */
    public ArrayList loadFiles(String folderPath) {

        File selectedFile = new File(folderPath);

        ArrayList<PdfDataType> FilePathStrings = new ArrayList<>();

        List<File> fileFolderList = new ArrayList<>();

        if (selectedFile.isDirectory()) {
            File[] files = selectedFile.listFiles(new PdfFileFilter(selectedFile));
            if (files != null) {
                Collections.addAll(fileFolderList, files);
            }
        }

        for (File file : fileFolderList) {
            Uri thumbUri = null;
            // Only files get a thumbnail URI, derived from the name with removePdfExtension
            // applied plus ".jpg"; directories keep null.
            if (!file.isDirectory()) {
                String imageName = Utils.removePdfExtension(file.getName());
                thumbUri = Utils.getImageUriFromPath(thumbDir + imageName + ".jpg");
            }
            int totalFiles = 0;
            if (file.isDirectory()) {
                // Example: a subfolder holding two PDFs and one nested folder gets numItems 3; the
                // nested folder is scanned too but counts as one.
                totalFiles = loadFiles(file.getAbsolutePath()).size();
            }

            PdfDataType fileManager = new PdfDataType();
            fileManager.setName(file.getName());
            fileManager.setAbsolutePath(file.getAbsolutePath());
            fileManager.setPdfUri(Uri.fromFile(file));
            fileManager.setLength(file.length());
            fileManager.setLastModified(file.lastModified());
            fileManager.setThumbUri(thumbUri);
            fileManager.setDirectory(file.isDirectory());
            fileManager.setNumItems(totalFiles);
            FilePathStrings.add(fileManager);

        }
        Collections.sort(FilePathStrings, new DirectoryFirstComparator());

        return FilePathStrings;
    }

    @Override
    public void onItemClick(PdfDataType s) {


    }

    /**
     * Before and after hooks run on the main thread and touch views. The background step only
     * scans and builds the adapter, passing them over through the files and adapter fields.
     */
    public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

            if (gridEnabled) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
        }

        @Override
        public Void doInBackground(Void... unused) {
            // The adapter is created here off the main thread, but it is attached to the
            // RecyclerView only in onPostExecute.
            files = loadFiles(folderPath);
            adapter = new DocumentSelectionAdapter(context, files);
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            // The empty-state layout is visible only when the scan found no entries.
            int visibility = files.size() == 0 ? View.VISIBLE : View.GONE;
            noDataLayout.setVisibility(visibility);
        }
    }
}
