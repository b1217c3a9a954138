/*
 * Shows a screen of PDF tools in three grids and sends each tapped tool's id, together with the
 * picked file paths, through onToolClicked to a dialog, another activity or a background task.
 * Picker results arrive through two activity-result launchers and onActivityResult; they set the
 * shared fields selectedPath, outputPath and extension, which convertTextToPdf, the completion
 * callbacks and openOutputFile read later. So the file-picking step must run before a conversion
 * or completion step, and each new operation overwrites the paths left by the last one. Two nested
 * AsyncTasks count pages for the split dialog and clear a temp folder.
 */
package com.rallatix.office.ebook.pdf.reader.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.ExtractTextsPagesActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.OrganizeImagesActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.OrganizePagesActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.TextToPDFOptions;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.Tool;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.DirectoryUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.FileUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.PDFEncryptionUtility;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.PDFTools;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.PDFUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.StringUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.TextToPDFUtils;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.TextToPdfConverter;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.pdf.list.ToolAdapter;

import callbacks.OutputSink;
import callbacks.PdfEncryptionCallback;
import callbacks.PdfProgressListener;
import callbacks.TextToPdfCallback;

import com.rallatix.office.ebook.pdf.reader.ui.dialog.ProcessPopupIndeterminate;

import app.pdf.contents.CancelClickListener;
import listeners.CompressClickListener;
import listeners.CompressionLevelListener;
import listeners.ExcelFileNameCallback;
import listeners.ExtractClickListener;
import listeners.ImageQualityListener;
import listeners.SplitConfirmListener;
import listeners.SplitSpinnerListener;
import listeners.WordFileNameCallback;

import com.rallatix.office.ebook.pdf.reader.ui.dashboard.DashboardViewModel;

/**
 * Implements the search, tool-click, encryption, text-to-PDF, progress and output-sink interfaces
 * so that helper classes can report back here; the completion methods shown open whatever
 * outputPath holds when they run.
 */
public class ToolBoxFragment extends Fragment implements MaterialSearchView.OnQueryTextListener,
        ToolAdapter.OnSelectedMenuClickListener, PdfEncryptionCallback, TextToPdfCallback,
        PdfProgressListener, OutputSink {

    /**
     * Zero, the same value pendingRequest holds until something assigns it, since int fields
     * default to 0.
     */
    public static final int NO_REQUEST = 0;
    public final String TAG = "ToolBoxFragment";
    /**
     * Input file of the current operation, set by both picker launchers and by the password cases
     * of onToolClicked, and read by convertTextToPdf.
     */
    public String selectedPath;
    /**
     * Destination of the current operation; a later operation replaces it, so a late callback
     * opens the newest path, not its own.
     */
    public String outputPath;
    /**
     * Input extension found by showFileNameDialog or the Excel launcher, e.g. ".docx"; it keeps
     * its last value when a name matches nothing, because those paths return early.
     */
    public String extension = "";
    public ConstraintLayout progressLayout;
    public ImageView closeProgressImage;
    public FragmentActivity activity;
    public FileUtils fileUtils;
    public MaterialDialog fileNameDialog;
    /**
     * Built in onCreateView, so convertTextToPdf can only run after the view has been created.
     */
    public TextToPDFOptions.Builder textToPdfOptionsBuilder;
    public PDFUtils pdfUtils;
    /**
     * Replaced by each showLoadingDialog call, so onEncryptionComplete can only dismiss the most
     * recent popup.
     */
    public ProcessPopupIndeterminate loadingDialog;
    /**
     * Tool id that onActivityResult passes to onToolClicked when the picker returns with request
     * code 125.
     */
    public int pendingRequest;
    /**
     * Null when the launching intent's extra is missing or empty.
     */
    public Uri preselectedUri;


    public ToolBoxFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // onAttach runs before onCreate and onCreateView, so pdfUtils and fileUtils exist before
        // any tool can be clicked.
        super.onAttach(context);
        pdfUtils = new PDFUtils(getActivity());
        fileUtils = new FileUtils(getActivity());
    }

    /**
     * Registered while the fragment is being constructed, as the activity-result API requires. On
     * RESULT_OK only the first path in PDF_PATHS is used: it becomes both input and output path
     * and its name goes to showFileNameDialog. Other result codes are ignored.
     */
    public ActivityResultLauncher<Intent> pickPdfLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    List<String> paths = data.getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS");
                    String first = paths.get(0);
                    selectedPath = first;
                    // Output starts equal to the input; convertTextToPdf later points it into the
                    // PDF directory.
                    outputPath = selectedPath;
                    showFileNameDialog(new File(first).getName());
                }
            });

    /**
     * Same flow as pickPdfLauncher, but it checks for spreadsheet extensions itself and keeps the
     * dialog in fileNameDialog.
     */
    public ActivityResultLauncher<Intent> pickExcelLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    List<String> paths = data.getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS");
                    String first = paths.get(0);
                    selectedPath = first;
                    outputPath = selectedPath;
                    String filename = new File(first).getName();
                    // only Excel files are accepted here
                    if (filename != null) {
                        if (filename.endsWith(".xls")) {
                            extension = ".xls";
                        } else if (filename.endsWith(".xlsx")) {
                            extension = ".xlsx";
                        } else {
                            return;
                        }
                    }
                    // Strips the extension to suggest a name: "report.xlsx" gives "report",
                    // prefilled as "report_pdf".
                    String newFileName = filename.replace(extension, "");
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                            .title(R.string.creating_pdf)
                            .content(R.string.enter_file_name)
                            .input(getString(R.string.example), newFileName + "_pdf", new ExcelFileNameCallback(this, filename));
                    // Stored in the field so that onEncryptionComplete can dismiss it if it is
                    // still showing.
                    fileNameDialog = builder.build();
                    fileNameDialog.show();
                }
            });

    /**
     * Show dialog for filename entry
     */
    public void showFileNameDialog(final String filename) {
        // only text and Word files are accepted here
        if (filename != null) {
            if (filename.endsWith(".txt")) {
                extension = ".txt";
            } else if (filename.endsWith(".docx")) {
                extension = ".docx";
            } else if (filename.endsWith(".doc")) {
                extension = ".doc";
            } else {
                // Other types such as ".pdf" get no dialog, and extension keeps its previous
                // value.
                return;
            }
        }

        // For example "notes.txt" gives "notes", so the input is prefilled with "notes_pdf".
        String newFileName = filename.replace(extension, "");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.creating_pdf)
                .content(R.string.enter_file_name)
                .input(getString(R.string.example), newFileName + "_pdf", new WordFileNameCallback(this, filename));

        // Unlike the Excel path, this dialog is not kept in fileNameDialog, so
        // onEncryptionComplete cannot dismiss it.
        builder.build().show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads strings through this field, which works because onCreate always runs
        // before onCreateView.
        activity = getActivity();
    }

    // init UI
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it lasts as long as
        // the fragment does.
        DashboardViewModel giveViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        View view = inflater.inflate(R.layout.fragment_toolbox, container, false);
        // the layout has to contain all of these views
        int missingId = 0;
        if (view.findViewById(R.id.recycleCreatePdf) == null) {
            missingId = R.id.recycleCreatePdf;
        } else if (view.findViewById(R.id.recyclePdfTools) == null) {
            missingId = R.id.recyclePdfTools;
        } else if (view.findViewById(R.id.recycleSecurity) == null) {
            missingId = R.id.recycleSecurity;
        } else if (view.findViewById(R.id.searchBarPdf) == null) {
            missingId = R.id.searchBarPdf;
        } else if (view.findViewById(R.id.toolbarBrowsePdf) == null) {
            missingId = R.id.toolbarBrowsePdf;
        }
        if (missingId != 0) {
            // The message carries the full resource name of the missing id, which makes a wrong
            // layout easy to locate.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        // The cast requires the root of fragment_toolbox to be a LinearLayout; any other root type
        // throws ClassCastException.
        LinearLayout mRoot = (LinearLayout) view;
        closeProgressImage = mRoot.findViewById(R.id.imgCloseProgress);
        // Find View by ID for all important objects
        RecyclerView recyclerViewTools = mRoot.findViewById(R.id.recyclePdfTools);
        Context context = getContext();
        textToPdfOptionsBuilder = new TextToPDFOptions.Builder(context);

        RecyclerView recyclerCreatePdf = mRoot.findViewById(R.id.recycleCreatePdf);
        RecyclerView recyclerViewSecurity = mRoot.findViewById(R.id.recycleSecurity);
        progressLayout = mRoot.findViewById(R.id.progressMain);
        // set up the three tool grids
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        ArrayList<Tool> tools = new ArrayList<>();
        // The numbers passed here (1, 4, 5) match case labels in onToolClicked.
        tools.add(new Tool(1, activity.getString(R.string.merge), R.color.color_word, R.drawable.ic_merge));
        tools.add(new Tool(4, activity.getString(R.string.save_as_pictures), R.color.color_word, R.drawable.ic_add_image));
        tools.add(new Tool(5, activity.getString(R.string.organize_pages_1), R.color.color_word, R.drawable.ic_arrangement));
        ToolAdapter toolAdapter = new ToolAdapter(getActivity(), tools, this);
        recyclerViewTools.setLayoutManager(gridLayoutManager);
        recyclerViewTools.setAdapter(toolAdapter);

        // Each grid gets its own three-column manager, because a LayoutManager can be attached to
        // only one RecyclerView.
        GridLayoutManager spanCreatePdf = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        ArrayList<Tool> mainTools = new ArrayList<>();
        // Ids 8 and 9 match cases in onToolClicked; 10 has no case there, so a call with 10
        // reaches the default branch.
        mainTools.add(new Tool(8, activity.getString(R.string.images_to_pdf), R.color.color_xls, R.drawable.ic_image_reload));
        mainTools.add(new Tool(9, activity.getString(R.string.txt_to_pdf), R.color.color_xls, R.drawable.ic_text));
        mainTools.add(new Tool(10, activity.getString(R.string.excel_to_pdf), R.color.color_xls, R.drawable.ic_excel_file));
        ToolAdapter toolAdapterMain = new ToolAdapter(getActivity(), mainTools, this);
        recyclerCreatePdf.setLayoutManager(spanCreatePdf);
        recyclerCreatePdf.setAdapter(toolAdapterMain);

        GridLayoutManager spanGridSecurity = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        ArrayList<Tool> securityTools = new ArrayList<>();
        // Ids 11 and 12 match the add-password and remove-password cases in onToolClicked.
        securityTools.add(new Tool(11, activity.getString(R.string.add_password), R.color.color_pdf, R.drawable.ic_lock_file));
        securityTools.add(new Tool(12, activity.getString(R.string.remove_password), R.color.color_pdf, R.drawable.ic_no_lock));
        ToolAdapter toolAdapterSecurity = new ToolAdapter(getActivity(), securityTools, this);
        recyclerViewSecurity.setLayoutManager(spanGridSecurity);
        recyclerViewSecurity.setAdapter(toolAdapterSecurity);

        // Read the pre-selected file path from the launching intent
        String encryptedPassword = getActivity().getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PRE_SELECTED_PDF_PATH");

        // TextUtils.isEmpty treats null and "" alike, so a missing extra also leaves
        // preselectedUri null.
        preselectedUri = TextUtils.isEmpty(encryptedPassword) ? null : Uri.parse(encryptedPassword);

        // Uses the shared thread pool instead of AsyncTask's default serial executor, so the
        // cleanup neither waits behind nor delays tasks started with execute(), such as
        // PageCountTask.
        new ClearTempTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return mRoot;
    }

    /**
     * These lifecycle overrides add nothing beyond the superclass call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Puts the shared progress UI back to its starting state for the next run: the close icon and
     * the whole progress layout are hidden, and the bar is made visible again at 0.
     */
    public void closeProgressBar(View view) {
        closeProgressImage.setVisibility(View.GONE);
        // progressDownloading is a static field of PDFTools, so this reset affects whichever task
        // uses the bar next.
        PDFTools.progressDownloading.setVisibility(View.VISIBLE);
        PDFTools.progressDownloading.setProgress(0);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Dispatches on the tool id in position. Every case except 1 and default reads pdfList.get(0),
     * so those cases need a non-empty list; case 8 passes the whole list on.
     */
    public void onToolClicked(ArrayList<String> pdfList, int position) {
        String pdfPath = "";
        new PDFTools();
        switch (position) {
            case 1:
                Log.d(TAG, "Just called but can't do anything");
                break;
            case 4:
                // Converts the first PDF to pictures in the background and hands it progressLayout
                // to show progress on this screen.
                new PDFTools.ConvertPDFToPdfPictures(getActivity(), pdfList.get(0), progressLayout).execute();
                break;
            case 3: {
                pdfPath = pdfList.get(0);
                // A one-element array lets the quality listener and the extract listener share one
                // value, which a local int could not do from inside other objects; 50 is its
                // starting value.
                int[] whichQuality = {50};

                // Setup dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // The initially checked item comes from prefs_checked_img_quality, with index 1 by
                // default, and the editor goes to the listeners.
                builder.setTitle(R.string.image_quality)
                        .setSingleChoiceItems(R.array.compression_level,
                                prefs.getInt("prefs_checked_img_quality", 1),
                                new ImageQualityListener(prefsEditor, whichQuality))
                        .setPositiveButton(R.string.extract, new ExtractClickListener(this, prefsEditor, pdfPath, whichQuality))
                        .setNegativeButton(R.string.cancel, new CancelClickListener());
                builder.create().show();
                break;
            }
            case 6:
                pdfPath = pdfList.get(0);
                // When the system reports low memory, a toast is shown instead of the dialog and
                // nothing is compressed.
                if (Utils.getAvailableMemory(activity).lowMemory) {
                    Toast.makeText(activity, R.string.cant_compress_low_memory, Toast.LENGTH_LONG).show();
                } else {
                    int[] whichQuality = {50};

                    // Setup dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // A separate preference key keeps the compression choice apart from the
                    // image-quality choice made in case 3.
                    builder.setTitle(R.string.compression_level)
                            .setSingleChoiceItems(R.array.compression_level,
                                    prefs.getInt("prefs_checked_compression_quality", 1),
                                    new CompressionLevelListener(prefsEditor, whichQuality))
                            .setPositiveButton(R.string.compress, new CompressClickListener(this, prefsEditor, pdfPath, whichQuality))
                            .setNegativeButton(R.string.cancel, new CancelClickListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case 8:
                // Start OrganizeImagesActivity
                Intent organizeImagesIntent = new Intent(getActivity(), OrganizeImagesActivity.class);
                // Passes the whole list, unlike the other cases, which use only the first entry.
                organizeImagesIntent.putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.IMAGE_URIS", pdfList);
                startActivity(organizeImagesIntent);
                break;

            case 5:
                pdfPath = pdfList.get(0);
                Intent organizePagesIntent = new Intent(getActivity(), OrganizePagesActivity.class);
                // Cases 5 and 9 pass only the path; the started activity does the rest.
                organizePagesIntent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH", pdfPath);
                startActivity(organizePagesIntent);
                break;

            case 9:
                pdfPath = pdfList.get(0);
                Intent extractTextsIntent = new Intent(getActivity(), ExtractTextsPagesActivity.class);
                extractTextsIntent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATH", pdfPath);
                startActivity(extractTextsIntent);
                break;

            case 11:
                selectedPath = pdfList.get(0);
                PDFEncryptionUtility pdfEncryptionUtility = new PDFEncryptionUtility(getActivity());
                // Only an unencrypted PDF goes on to the password step; an encrypted one only gets
                // a snackbar.
                boolean isPdfEncrypted = pdfUtils.isPDFEncrypted(selectedPath);
                if (!isPdfEncrypted) {
                    // The regex is anchored to the end, so "/docs/a.pdf" becomes
                    // "/docs/a_encrypted.pdf", which getUniqueFileName may then alter to avoid a
                    // clash.
                    outputPath = fileUtils.getUniqueFileName(selectedPath.replaceAll("\\.pdf$", "_encrypted.pdf"));
                    pdfEncryptionUtility.setPasswordModule(selectedPath, outputPath, this);
                } else StringUtils.getInstance().showSnackbar(getActivity(), R.string.encrypted_pdf);
                // Context.deleteFile takes a bare name and works inside the app's private files
                // directory, so this removes a file of that name there; the file at selectedPath
                // itself is not touched.
                try {
                    File fdelete = new File(selectedPath);

                    if (fdelete.isFile()) {
                        String filePath = fdelete.getName();
                        if (filePath.contains("_encrypted")) {
                            getContext().deleteFile(filePath);

                        } else {
                            Log.e("File", "File Contain no match: " + filePath);
                        }
                        Log.e("Delete", fdelete.getAbsolutePath());
                    }
                } catch (Exception ex) {
                    // Exceptions are printed and swallowed, so the case always reaches its break.
                    ex.printStackTrace();

                }
                break;
            case 12:
                selectedPath = pdfList.get(0);
                PDFEncryptionUtility pdfEncryptionUtility1 = new PDFEncryptionUtility(getActivity());
                // Only the extension is replaced (the app's own folders have ".pdf." in their
                // name). For example, "/docs/book.pdf" becomes "/docs/book_unencrypted.pdf" before
                // the unique-name step.
                outputPath = selectedPath.replaceAll("\\.pdf$", "_unencrypted.pdf");
                outputPath = fileUtils.getUniqueFileName(outputPath);
                pdfEncryptionUtility1.removePassword(selectedPath, outputPath, this);
                break;
            case 2:
                pdfPath = pdfList.get(0);
                // Counts pages off the main thread first, because the split dialog needs the total
                // to show it and to check ranges.
                new PageCountTask(pdfPath).execute();
                break;
            default:
                // Any id without a case, including 10 from the create-PDF grid, shows a generic
                // toast.
                Toast.makeText(getActivity(), "Clicked", Toast.LENGTH_LONG).show();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-dispatches the picked paths using the stored tool id; with pendingRequest 6, for
        // example, the list goes to the compression dialog.
        if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
            onToolClicked(data.getStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS"), pendingRequest);
        }
    }

    public void showLoadingDialog() {
        // Each call creates a new popup and replaces the field without dismissing the one before
        // it.
        loadingDialog = new ProcessPopupIndeterminate(getActivity(), 10);
        loadingDialog.show();
    }


    /**
     * Closes the name dialog and the loading popup when they are showing. On success it opens
     * outputPath as a PDF; on failure it shows a short toast.
     */
    public void onEncryptionComplete(boolean ok) {
        if (fileNameDialog != null && fileNameDialog.isShowing()) fileNameDialog.dismiss();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (ok) {

            new FileUtils(getActivity()).openFile(outputPath, FileUtils.FileType.e_PDF);
        } else {
            Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Unlike onEncryptionComplete, this closes no dialogs and shows nothing when ok is false.
     */
    public void onDecryptionComplete(Boolean ok) {
        if (ok) {

            new FileUtils(getActivity()).openFile(outputPath, FileUtils.FileType.e_PDF);
        }
    }


    /**
     * Builds the output as the app's PDF directory + "/" + outputFileName + the pdf_ext string;
     * "notes_pdf", for example, ends up as a file named notes_pdf plus that extension there. It
     * relies on selectedPath and extension already being set by the file-name flow.
     */
    public void convertTextToPdf(String outputFileName) {

        String internalFolder = new DirectoryUtils(getActivity()).getOrCreatePdfDirectory().getPath();
        outputPath = internalFolder + "/" + outputFileName + getActivity().getString(R.string.pdf_ext);
        File file = new File(selectedPath);
        // mkdir returns false and changes nothing when the path already exists, as it does for a
        // picked file.
        file.mkdir();
        // getUriForFile throws IllegalArgumentException unless the authority matches a declared
        // FileProvider and the file lies under one of its configured paths.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.rallatix.office.ebook.pdf.reader.fileprovider", file);
        final TextToPDFOptions options = textToPdfOptionsBuilder
                .setFileName(outputFileName)
                .setPageSize("A4")
                .setInFileUri(uri)
                .build();

        // The extension is passed so the converter can tell text input from Word or Excel input;
        // this fragment receives the result as the TextToPdfCallback.
        TextToPdfConverter.textToPdfConverter(new TextToPDFUtils(getActivity()), options, extension, this);

    }

    // Checks whether a file with this name exists in the configured storage location
    public boolean fileExists(String fileName) {
        // The storage location is joined straight to fileName, so it must end with a separator for
        // the check to find the file.
        String storageLocation = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("storage_location", StringUtils.getInstance().getDefaultStorageLocation());
        return new File(storageLocation + fileName).exists();
    }

    /**
     * Left empty because all view set-up happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View toolboxFragment, @Nullable Bundle savedInstanceState) {
    }


    /**
     * Counts the pages of one PDF with Pdfium in the background, then builds the split dialog on
     * the main thread. If opening fails, pageCount stays 0 and the dialog shows 0 pages.
     */
    public final class PageCountTask extends AsyncTask<Void, Void, Void> {
        private String filePath;
        private int pageCount;
        /**
         * Its own dialog, separate from the fragment's loadingDialog field, which this name hides
         * inside the task.
         */
        private ProgressDialog loadingDialog;

        public PageCountTask(String filePath) {
            this.filePath = filePath;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.loading_wait));
            // Can't be dismissed while counting runs; onPostExecute is the only place that closes
            // it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            PdfiumCore core = new PdfiumCore(activity);

            ParcelFileDescriptor fd = null;
            PdfDocument pdf = null;
            try {
                fd = activity.getContentResolver().openFileDescriptor(Uri.fromFile(new File(filePath)), "r");
                // No password is given, so a protected file throws, the catch logs it, and
                // pageCount stays 0.
                pdf = core.newDocument(fd, null);

                pageCount = core.getPageCount(pdf);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each resource is closed only if it was opened, document before descriptor, so a
                // failure part way through still releases what exists.
                if (pdf != null) {
                    core.closeDocument(pdf);
                }
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // Show the splitting options dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.split_pdf)
                    .setView(getLayoutInflater().inflate(R.layout.dialog_split_options, null))
                    .setPositiveButton(R.string.ok, null)
                    .setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The views are looked up only after show, because AlertDialog creates its content
            // view when it is first shown.
            Spinner spinnerSplitting = (Spinner) dialog.findViewById(R.id.spinnerSplitting);
            EditText splitFrom = (EditText) dialog.findViewById(R.id.etSplitFrom);
            EditText splitTo = (EditText) dialog.findViewById(R.id.etSplitTo);
            ((TextView) dialog.findViewById(R.id.tvNumberOfPages))
                    .setText(getString(R.string.number_of_pages) + " " + pageCount);
            // A one-element array shared by the spinner listener and the confirm listener, so the
            // chosen mode reaches the confirm step; it starts at 0.
            int[] splitMode = {0};
            spinnerSplitting.setOnItemSelectedListener(new SplitSpinnerListener(splitMode, splitFrom, splitTo));
            // Setting the listener after show replaces AlertDialog's default handling, which
            // closes the dialog on every click; SplitConfirmListener is given the dialog, the page
            // count and both fields so it can act on them.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    new SplitConfirmListener(ToolBoxFragment.this, splitMode, filePath, dialog, splitFrom, pageCount, splitTo));
        }
    }

    /**
     * Opens whatever outputPath holds at call time, so it must be called before another operation
     * replaces it.
     */
    public void openOutputFile() {

        new FileUtils(getActivity()).openFile(outputPath, FileUtils.FileType.e_PDF);

    }

    /**
     * Deletes files through Utils.deletePdfFiles in a fixed tmp folder under external storage, and
     * does nothing if the folder is absent.
     */
    public final class ClearTempTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... arg0) {
            // Delete the files left in the tmp folder on external storage
            String tmpFolder = Environment.getExternalStorageDirectory().toString() + "/Pictures/Documents/tmp/";
            if (new File(tmpFolder).exists()) {
                Log.d(TAG, "Start clearing temp folder");
                Utils.deletePdfFiles(tmpFolder);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Logged even when the folder did not exist and nothing was deleted.
            Log.d(TAG, "Cleared temp folder");
        }
    }

}
