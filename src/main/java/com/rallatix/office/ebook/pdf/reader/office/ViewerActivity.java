/*
 * Hosts the document engine for one file: MainControl opens the path taken from the launch intent
 * and calls back through IMainFrame (openFileFinish, onPagesCountChange, changePage,
 * doActionEvent) to drive the screen around it. onCreate builds a RelativeLayout with an ad and
 * thumbnail strip at the bottom, the AppFrame above it and a hidden close button, then posts
 * init() onto the frame, so the file opens from the UI message queue after onCreate returns. For
 * presentations, a horizontal strip of slide thumbnails is built after opening and kept in step
 * with the current slide. Recents and the last read page live in DatabaseHandler, while favorites
 * and history live in DbHelper. The position is saved in onStop and restored after the next open.
 */
package com.rallatix.office.ebook.pdf.reader.office;

import app.ads.AdManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.MainActivity;
import com.rallatix.office.ebook.pdf.reader.MyApplication;
import com.rallatix.office.ebook.pdf.reader.PermissionActivity;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.IOfficeToPicture;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.macro.DialogListener;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.AppFrame;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.FindToolBar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AImageButton;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AImageCheckButton;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.AToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.CalloutToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.PDFToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.PGToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.SSToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.beans.WPToolsbar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.database.DBService;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.pg.control.PGControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.res.ResKit;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.ss.sheetbar.SheetBar;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.FileKit;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IMainFrame;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.wp.control.WPControl;
import com.rallatix.office.ebook.pdf.reader.office.ui.DatabaseHandler;
import com.rallatix.office.ebook.pdf.reader.office.ui.ItemRow;
import com.rallatix.office.ebook.pdf.reader.office.ui.ItemThumb;
import com.rallatix.office.ebook.pdf.reader.office.ui.RVItemAdapter;
import com.rallatix.office.ebook.pdf.reader.office.ui.RVThumbAdapter;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.pdf.contents.PdfOptionsSheet;

import org.greenrobot.eventbus.Subscribe;

import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;

import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;

import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;

import org.greenrobot.eventbus.EventBus;

public class ViewerActivity extends BaseActivity implements IMainFrame, RVThumbAdapter.ItemListener {
    private static final String TAG = "ViewerActivity";
    private String fileName;
    /**
     * The launch intent, stored by init(); openFile() reads its data string when the path extra is
     * missing.
     */
    public Intent filesDataRecievingIntent;
    /**
     * The engine's document view, added to appFrame below the gap line in openFileFinish.
     */
    public View app;
    /**
     * Document path that nearly every method reads. openFile, loadIntent and onPdfRenameEvent can
     * replace it, so later history and page saves follow the new value.
     */
    private String path;
    private RVThumbAdapter adapter;
    /**
     * Extension derived from the MIME type in loadIntent and forwarded to MainActivity as
     * OPEN_WITH_TYPE.
     */
    private String fileExtension;
    /**
     * Type hint from the OPEN_WITH_TYPE extra; init checks it for "ppt" and openFile passes it to
     * control.openFile.
     */
    private String fileType;
    /**
     * Thumbnail items, where the item at index i is slide i. openFileFinish replaces the whole
     * list on the UI thread; changePage and onItemClick change the selection flags in place.
     */
    private ArrayList<ItemThumb> arrayList;
    /**
     * Ad helper, created in the constructor, so the null checks in onConfigurationChanged always
     * pass.
     */
    private AdManager adsUtils;
    /**
     * Extension of the path including its dot, set in init.
     */
    private String tempFileExtension;
    private RecyclerView recyclerViewThumnail;
    /**
     * Favorites and history store, used for the star icon and the history_pdfs table.
     */
    private DbHelper dbHelper;
    /**
     * Created on a background thread in init; initMarked skips its query while this is still null.
     */
    private DBService dbService;
    private Menu menu;
    /**
     * Recents table holding the saved page per path. It is read after opening and written in
     * onStop.
     */
    private DatabaseHandler databaseHandler;
    private String tempFilePath;
    /**
     * The engine controller. It is created in onCreate, and dispose() clears it, after which the
     * null checks in the engine callbacks skip their work.
     */
    private MainControl control;
    private boolean isThumbnail;
    private boolean writeLog;
    /**
     * Background value handed to the engine through getViewBackground.
     */
    private Object bg;
    private ImageView btClose;
    /**
     * Set by fullScreen(). While true, pen and eraser state and button enabling go to the floating
     * buttons instead of the callout bar.
     */
    private boolean fullscreen;
    /**
     * WindowManager and shared LayoutParams for the five floating buttons. dispose() releases the
     * buttons only when wm is set.
     */
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private View gapView;
    private AImageButton pageUp;
    private AImageButton pageDown;
    private AImageButton settingsButton;
    /**
     * Once dispose() sets this, isSearchbarActive and updateToolsbarStatus stop walking the
     * frame's children.
     */
    private boolean isDispose;
    private FindToolBar searchBar;
    private SheetBar bottomBar;
    private AToolsbar toolsbar;
    private CalloutToolsbar calloutBar;
    private AppFrame appFrame;
    private RelativeLayout container;
    private Toast toast;
    private AImageCheckButton penButton;
    private AImageCheckButton eraserButton;
    /**
     * Star state from dbService, loaded by initMarked and flipped in memory by markFile. It is
     * kept apart from the DbHelper favorite that drives the menu icon.
     */
    private boolean marked;
    /**
     * Stays -1 until createView picks 0 (word), 1 (sheet), 2 (slides) or 3 (pdf); the engine reads
     * it through getApplicationType.
     */
    private int applicationType = -1;

    /**
     * Sets the default background value and turns logging on; the engine reads both back through
     * getViewBackground and isWriteLog.
     */
    public ViewerActivity() {
        arrayList = new ArrayList<>();
        adsUtils = new AdManager();
        this.bg = -7829368;
        this.writeLog = true;
    }

    public IControl getControl() {
        return control;
    }

    /**
     * Reverses goToFullscreen. It hides the close button and brings the system bars back, using
     * the insets controller from API 30 on and the older layout-only UI flags before that, then
     * clears FLAG_LAYOUT_NO_LIMITS. Callers show the action bar themselves.
     */
    private void closeFullscreen() {
        btClose.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (windowInsetsController == null) {
                return;
            }

            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    /**
     * Hides the status and navigation bars. From API 30 on they can be swiped back in for a
     * moment; earlier versions use the immersive UI flags. FLAG_LAYOUT_NO_LIMITS lets content draw
     * under the bars, and the close button becomes the visible way out.
     */
    private void goToFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (windowInsetsController == null) {
                Log.d("XXXXXX", "windowInsetsController");
                return;
            }

            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        btClose.setVisibility(View.VISIBLE);

    }

    /**
     * Runs from the Runnable posted in onCreate. It reads the path, type hint and name extras,
     * prepares the thumbnail adapter for presentations, sets the star icon and opens the file. The
     * two try blocks are separate, so a failure in the thumbnail or icon step is logged and
     * openFile still runs.
     */
    private void init() {
        filesDataRecievingIntent = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // DBService is built off the UI thread. initMarked, which openFile starts, reads
                // it and skips the query when it is still null.
                dbService = new DBService(getApplicationContext());
            }
        }).start();
        filesDataRecievingIntent.getAction();
        filesDataRecievingIntent.getType();
        if (this.filesDataRecievingIntent != null) {
            this.path = this.filesDataRecievingIntent.getStringExtra("KEY_SELECTED_FILE_URI");
            this.fileType = this.filesDataRecievingIntent.getStringExtra("OPEN_WITH_TYPE");
            fileName = this.filesDataRecievingIntent.getStringExtra("KEY_SELECTED_FILE_NAME");
            // Keeps the extension including its dot, for example "/docs/plan.docx" gives ".docx".
            // A path without a dot leaves the field unchanged.
            if (this.path != null && this.path.lastIndexOf(".") >= 0) {
                this.tempFileExtension = this.path.substring(this.path.lastIndexOf("."));
            }
        }
        Log.d("XXXXXX", "filesDataRecievingIntent " + fileType + " " + path);
        try {
            // && binds tighter than ||, so this is true when the type hint is "ppt" or when the
            // path ends in .ppt or .pptx. A null path with another hint throws here and is caught
            // below.
            if (fileType != null && fileType.equals("ppt") || path.endsWith(".ppt") || path.endsWith(".pptx")) {
                arrayList.clear();
                adapter = new RVThumbAdapter(this, arrayList, this);
                recyclerViewThumnail.setAdapter(adapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerViewThumnail.setLayoutManager(layoutManager);
            }
            // The star reflects the DbHelper favorite. It needs the menu from onCreateOptionsMenu,
            // and an exception here is logged by the catch.
            if (dbHelper.isStared(path)) {
                menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_yellow);
            } else {
                menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_black);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        }

        try {
            openFile();
        } catch (Exception exception2) {
            Log.e(TAG, "Exception:", exception2);
        }
    }

    /**
     * Opens the options bottom sheet for the current path. The keys mark the request as coming
     * from recents and ask the sheet to finish this screen; what the sheet does with them is
     * decided by PdfOptionsSheet.
     */
    public void showBottomPDFFile() {
        String pdfPath = path;

        Bundle bundle = new Bundle();
        bundle.putString("com.rallatix.office.ebook.pdf.reader.pdfreader.FROM_RECENT", pdfPath);
        bundle.putBoolean("fromRecent", true);
        bundle.putBoolean("SHOULD_FINISH", true);

        PdfOptionsSheet fragment = new PdfOptionsSheet();
        fragment.setArguments(bundle);

        fragment.show(getSupportFragmentManager(), fragment.logTag);
    }

    /**
     * Shows a dialog with the file's name, formatted size, last-modified time and date, full path
     * and the text from the last dot on, for example ".pdf".
     */
    private void showDetail(String file) {
        final File fileInfo = new File(file);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.detail));

        final View customLayout = getLayoutInflater().inflate(R.layout.detail_popup, null);

        TextView tvNameFile = customLayout.findViewById(R.id.nameFile);
        TextView tvSize = customLayout.findViewById(R.id.size);
        TextView tvFormat = customLayout.findViewById(R.id.format);
        TextView tvCreateAt = customLayout.findViewById(R.id.create_at);
        TextView tvPath = customLayout.findViewById(R.id.path);

        tvNameFile.setText(fileInfo.getName());
        tvSize.setText(RVItemAdapter.formatSize(fileInfo.length()));
        Date lastModDate = new Date(fileInfo.lastModified());
        tvCreateAt.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(lastModDate) + ", " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(lastModDate));
        tvPath.setText(fileInfo.getPath());
        tvFormat.setText(fileInfo.getPath().substring(fileInfo.getPath().lastIndexOf(".")));

// add the custom layout
        builder.setView(customLayout);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Go-to-page dialog whose valid range is 1 to MyApplication.launchCount, which
     * onPagesCountChange sets from the engine's page count.
     */
    private void showGoToPageDialog() {
        new File(path);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.go_to_page));

        final View customLayout = getLayoutInflater().inflate(R.layout.goto_page_popup, null);

        String pageRange = "(1-" + MyApplication.launchCount + ")";
        TextView tvPageRange = customLayout.findViewById(R.id.tvPageRange);
        tvPageRange.setText(pageRange);
        EditText edtPageGoto = customLayout.findViewById(R.id.edtPageGoto);

        builder.setView(customLayout);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Presentations use 0-based slides and word/text files take the number as
                    // typed. With a count of 12, entering 5 shows slide index 4. Sheets and PDFs
                    // do nothing. Non-numeric input throws NumberFormatException, whose message is
                    // toasted, and the dialog closes in every case.
                    int pageNumber = Integer.parseInt(edtPageGoto.getText().toString());
                    if (pageNumber >= 1 && pageNumber <= MyApplication.launchCount) {
                        if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                            if (control != null && ((PGControl) control.getAppControl()).getPgView() != null) {
                                ((PGControl) control.getAppControl()).getPgView().showSlide(pageNumber - 1, false);
                            }
                        } else if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".txt")) {
                            ((WPControl) control.getAppControl()).showPage(pageNumber, false);
                        }

                    } else {
                        Toast.makeText(ViewerActivity.this, getString(R.string.please_input_valid) + " " + pageRange, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception exception) {
                    Toast.makeText(ViewerActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Applies the visibility rules on rotation. Landscape hides the ad container and, for
     * presentations, the thumbnail strip; portrait shows them again. The search bar is told about
     * the change first, and a missing strip returns early.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isSearchbarActive()) {
            searchBar.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (adsUtils != null) {
                View view = findViewById(R.id.ads_container);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                if (recyclerViewThumnail == null) return;
                recyclerViewThumnail.setVisibility(View.GONE);
            }
        } else {
            if (adsUtils != null) {
                View view = findViewById(R.id.ads_container);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                if (recyclerViewThumnail == null) return;
                recyclerViewThumnail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cutout mode is set before super.onCreate so the window attributes are in place before the
     * decor is created.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onCreate(bundle);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                this, R.color.white_change)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHelper = DbHelper.getInstance(this);
        // The action bar starts hidden in landscape and shown in portrait; any other orientation
        // value resets the requested orientation to unspecified.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getSupportActionBar().hide();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getSupportActionBar().show();
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
        }

        databaseHandler = new DatabaseHandler(this);
        container = new RelativeLayout(this);
        // The loading_ad layout is both the bottom ad area and the holder of the thumbnail
        // RecyclerView, so hiding one view hides both.
        View adContainer = LayoutInflater.from(this).inflate(R.layout.loading_ad, null);
        recyclerViewThumnail = adContainer.findViewById(R.id.recycleViewThumbnail);

        RelativeLayout.LayoutParams containerLayoutPams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutPams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerLayoutPams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A generated id is needed because the AppFrame is placed ABOVE this container by id
        // below.
        adContainer.setId(View.generateViewId());
        adContainer.setLayoutParams(containerLayoutPams);

        container.addView(adContainer);

        // The controller must exist before init runs from the posted Runnable, because openFile
        // calls control.openFile.
        control = new MainControl(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        Context context = getApplicationContext();

        appFrame = new AppFrame(context);
        appFrame.post(new Runnable() {
            public void run() {
                init();
            }
        });
        // The engine asks this callback for a drawing bitmap of a given size.
        control.setOffictToPicture(new IOfficeToPicture() {
            private Bitmap bitmap;

            public void callBack(Bitmap bitmap) {
            }

            public void dispose() {
            }

            // Returns null for a zero width or height. One ARGB_8888 bitmap is reused while the
            // size stays the same: 800x600 twice returns the same object, while a later 1024x768
            // recycles it and allocates a new one.
            public Bitmap getBitmap(int i, int i2) {
                if (i == 0 || i2 == 0) {
                    return null;
                }
                if (this.bitmap == null || this.bitmap.getWidth() != i || this.bitmap.getHeight() != i2) {
                    if (this.bitmap != null) {
                        this.bitmap.recycle();
                    }
                    this.bitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
                }
                return this.bitmap;
            }

            public byte getModeType() {
                return (byte) 1;
            }

            public boolean isZoom() {
                return false;
            }

            public void setModeType(byte b) {
            }
        });

        RelativeLayout.LayoutParams appConLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        appConLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        appConLayoutParams.addRule(RelativeLayout.ABOVE, adContainer.getId());

        container.addView(appFrame, appConLayoutParams);


        // The close button is square, sized from one dimen, pinned top-right, and hidden until
        // goToFullscreen shows it.
        int btCloseSize = (int) getResources().getDimension(R.dimen.bt_close_size);
        RelativeLayout.LayoutParams lpBtClose = new RelativeLayout.LayoutParams(
                btCloseSize, (int) getResources().getDimension(R.dimen.bt_close_size));
        lpBtClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btClose = new ImageView(this);
        int btClosePadding = (int) getResources().getDimension(R.dimen.bt_close_padding);
        btClose.setPadding(btClosePadding, btClosePadding, btClosePadding, btClosePadding);
        btClose.setImageResource(R.drawable.ic_round_close_24);
        btClose.setBackgroundColor(Color.parseColor("#33000000"));
        btClose.setId(View.generateViewId());
        btClose.setVisibility(View.GONE);
        // Tapping it shows the action bar and leaves fullscreen, the same unwind that
        // onBackPressed does when the bar is hidden.
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().show();
                closeFullscreen();
            }
        });
        container.addView(btClose, lpBtClose);

        setContentView(container);
        // The native ad loads after setContentView, so the ad container is already attached to the
        // window.
        adsUtils.loadNativeAd(this, 1);
        FirebaseAnalytics.getInstance(this).logEvent("open_doc", null);
    }

    /**
     * Engine callback once the document has loaded. It attaches the view, records history, builds
     * or hides thumbnails, restores the saved page and refreshes the recents row.
     */
    @Override
    public void openFileFinish() {
        // A 1-pixel gray line, full width (-1 is MATCH_PARENT), separates the toolbar that
        // createView added from the document view, which fills the rest.
        gapView = new View(getApplicationContext());
        gapView.setBackgroundColor(Color.GRAY);
        appFrame.addView(gapView, new LinearLayout.LayoutParams(-1, 1));

        app = control.getView();
        appFrame.addView(app, new LinearLayout.LayoutParams(-1, -1));

        // Record the opened file in the history table
        SQLiteDatabase database = dbHelper.openDatabase();
        // replace() inserts the path into history_pdfs, or replaces a row that clashes with it on
        // a unique constraint.
        ContentValues values = new ContentValues();
        values.put("path", path);
        database.replace("history_pdfs", null, values);
        dbHelper.closeDatabase();


        // The strip follows the same orientation rule as onConfigurationChanged. An empty adapter
        // goes in at once so the strip is valid before the thumbnails exist.
        if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerViewThumnail.setVisibility(View.GONE);
            } else {
                recyclerViewThumnail.setVisibility(View.VISIBLE);
            }

            arrayList = new ArrayList<>();
            adapter = new RVThumbAdapter(this, arrayList, this);
            recyclerViewThumnail.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewThumnail.setLayoutManager(layoutManager);

            Handler handler = new Handler();
            // Thumbnail rendering waits 2000 ms and then runs on a worker thread, keeping it off
            // the UI thread. Only the list and adapter swap and slide restore go back to the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Bitmap bitmap;
                            final ArrayList<ItemThumb> thumbs = new ArrayList<>();
                            // One thumbnail for each slide in launchCount. getThumbnail takes the
                            // 1-based page number at scale 1.0, while the ItemThumb keeps the
                            // 0-based index that onItemClick later uses as the list position.
                            for (int i = 0; i < MyApplication.launchCount; i++) {
                                try {
                                    if (control != null) {
                                        bitmap = ((PGControl) control.getAppControl()).getPgView().getThumbnail(i + 1, 1.0f);

                                        ItemThumb itemThumb = new ItemThumb(i, bitmap);
                                        // The first slide starts selected, matching the slide
                                        // shown right after opening.
                                        if (i == 0) {
                                            itemThumb.setSelect(true);
                                        }
                                        thumbs.add(itemThumb);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            ViewerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list and adapter are swapped here on the UI thread, so
                                    // changePage and onItemClick only ever see a complete list.
                                    arrayList = thumbs;
                                    adapter = new RVThumbAdapter(getActivity(), arrayList, ViewerActivity.this);
                                    recyclerViewThumnail.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                    try {
                                        // Load saved page index
                                        ItemRow itemDB = databaseHandler.getItemDB(path);
                                        // Saved pages are 1-based (onStop stores index plus one),
                                        // so page 3 restores slide index 2.
                                        if (itemDB != null) {
                                            if (((PGControl) control.getAppControl()).getPgView() != null) {
                                                ((PGControl) control.getAppControl()).getPgView().showSlide(itemDB.getPage() - 1, false);
                                            }
                                        }

                                    } catch (Exception exception) {
                                    }
                                }
                            });


                        }
                    }).start();

                }
            }, 2000);
        } else {
            recyclerViewThumnail.setVisibility(View.GONE);
        }
        try {
            // Word and text files jump to the saved view index. This read runs on the UI thread
            // before the recents thread below is started.
            ItemRow item = databaseHandler.getItemDB(path);
            if (item != null && !path.endsWith(".ppt") && !path.endsWith(".pptx")
                    && (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".txt"))) {
                ((WPControl) control.getAppControl()).showPage(item.getPage(), true);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // The recents row is updated off the main thread, after the saved page is read above:
        // DatabaseHandler closes the database after each write, which would fail a read running
        // at the same time. A new path is inserted with the current time, and a known path only
        // gets its timestamp refreshed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ItemRow itemDB = databaseHandler.getItemDB(path);
                if (itemDB == null) {
                    databaseHandler.addItemDB(path, false, System.currentTimeMillis());

                } else {
                    itemDB.setDate(System.currentTimeMillis());
                    databaseHandler.updateItemDB(itemDB);
                }
            }
        }).start();

    }

    /**
     * Picks the engine mode and toolbar from the lowercased path's ending, so "REPORT.DOCX"
     * matches "docx". The match ignores the dot, and any unlisted ending, such as "notes.md",
     * falls back to the word mode and WPToolsbar.
     */
    private void createView() {
        String filePath = path.toLowerCase();
        if (filePath.endsWith("doc") || filePath.endsWith("docx")
                || filePath.endsWith("txt") || filePath.endsWith("dot")
                || filePath.endsWith("dotx") || filePath.endsWith("dotm")) {
            this.applicationType = 0;
            this.toolsbar = new WPToolsbar(getApplicationContext(), this.control);
        } else if (filePath.endsWith("xls") || filePath.endsWith("xlsx")
                || filePath.endsWith("xlt") || filePath.endsWith("xltx")
                || filePath.endsWith("xltm") || filePath.endsWith("xlsm")) {
            this.applicationType = 1;
            this.toolsbar = new SSToolsbar(getApplicationContext(), this.control);
        } else if (filePath.endsWith("ppt") || filePath.endsWith("pptx")
                || filePath.endsWith("pot") || filePath.endsWith("pptm")
                || filePath.endsWith("potx") || filePath.endsWith("potm")) {
            this.applicationType = 2;
            this.toolsbar = new PGToolsbar(getApplicationContext(), this.control);
        } else if (filePath.endsWith("pdf")) {
            this.applicationType = 3;
            this.toolsbar = new PDFToolsbar(getApplicationContext(), this.control);
        } else {
            this.applicationType = 0;
            this.toolsbar = new WPToolsbar(getApplicationContext(), this.control);
        }
        // The toolbar is added before the gap and document views that openFileFinish appends, so
        // it comes first in the frame's child order.
        this.toolsbar.setBackgroundColor(-1);
        this.appFrame.addView(this.toolsbar);
    }

    @SuppressLint({"WrongConstant"})
    private void initFloatButton() {
    }

    /**
     * Looks at the first FindToolBar among the frame's children and reports whether it is visible.
     * Without a frame, after dispose, or with no search bar yet, the result is false.
     */
    private boolean isSearchbarActive() {
        boolean flag = false;
        if (appFrame != null && !isDispose) {
            int count = appFrame.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = appFrame.getChildAt(i);
                if (view instanceof FindToolBar) {
                    if (view.getVisibility() == View.VISIBLE)
                        flag = true;
                    return flag;
                }
            }
        }
        return false;
    }

    /**
     * Handles an ACTION_VIEW intent with one of the listed MIME types. It resolves the content Uri
     * to a path and maps the type to an extension. With storage permission the request goes to
     * MainActivity; without it, PermissionActivity is started and an interstitial is requested. A
     * listed action with another MIME type returns without doing anything, and any other intent
     * sends an empty path on.
     */
    private void loadIntent() {
        // Load Intent
        if (getIntent() != null) {
            String intentAction = getIntent().getAction();
            String intentType = getIntent().getType();
            if (Intent.ACTION_VIEW.equals(intentAction) && intentType != null) {
                if (intentType.equals("application/msword") || intentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || intentType.equals("application/vnd.ms-powerpoint") || intentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                        || intentType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || intentType.equals("application/vnd.ms-excel")
                        || intentType.equals("text/plain") || intentType.equals("application/pdf") || intentType.equals("application/x-pdf")) {
                    path = Utils.getPathFromDevice(this, getIntent().getData());
                    if (intentType.equals("application/msword")) {
                        fileExtension = "doc";
                    } else if (intentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                        fileExtension = "docx";
                    } else if (intentType.equals("application/vnd.ms-excel")) {
                        fileExtension = "xls";
                    } else if (intentType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                        fileExtension = "xlsx";
                    } else if (intentType.equals("application/vnd.ms-powerpoint")) {
                        fileExtension = "ppt";
                    } else if (intentType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                        fileExtension = "pptx";
                    } else if (intentType.equals("application/pdf") || intentType.equals("application/x-pdf")) {
                        fileExtension = "pdf";
                    } else if (intentType.equals("text/plain")) {
                        fileExtension = "txt";
                    }
                    if (HomeFragment.checkStoragePermission(this)) {
                        showViewFile(path);
                    } else {
                        Intent intent = new Intent(this, PermissionActivity.class);
                        intent.putExtra("open_with", true);
                        startActivityForResult(intent, PermissionActivity.REQUEST_STORAGE);
                        AdManager.showInterstitial(this, null);
                    }
                    return;
                }
                return;
            }
        }
        path = "";
        showViewFile("");
    }

    /**
     * Only flips the in-memory flag; doActionEvent calls it for FILE_MARK_STAR.
     */
    private void markFile() {
        this.marked = !this.marked;
    }

    private void openFile() {
        if (this.path == null) {
            this.path = this.filesDataRecievingIntent.getDataString();
            int pos = getPath().indexOf(":");
            if (pos > 0) {
                this.path = this.path.substring(pos + 3);
            }
            this.path = Uri.decode(this.path);
        }
        // The title is the last path segment, or the whole path when no separator appears after
        // position 0.
        int pos = this.path.lastIndexOf(File.separator);
        String temp = this.path;
        if (pos > 0) {
            temp = this.path.substring(pos + 1);
        }
        setTitle(temp);
        FileKit.instance().isSupport(this.path);
        // createView must run before control.openFile, since the engine's callbacks and initMarked
        // use the toolbar it creates.
        createView();
        this.control.openFile(this.path, fileType);
        initMarked();
    }

    /**
     * The FileProvider authority has to match the provider declared in the manifest. A file
     * outside its configured roots throws IllegalArgumentException, which ends in the toast.
     */
    private void shareFile(Context context, String filePath) {
        try {
            Uri uri = FileProvider.getUriForFile(context, "com.rallatix.office.ebook.pdf.reader.fileprovider", new File(filePath));
            Utils.sharePdfFile(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.cant_share_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the path and extension to MainActivity in a fresh task (CLEAR_TASK removes the
     * existing activities) and closes this screen.
     */
    private void showViewFile(String pathFile) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PATH_OPEN_WITH", pathFile);
        intent.putExtra("OPEN_WITH_TYPE", fileExtension);
        startActivity(intent);
        finish();
    }

    // This function will add/remove a item in favorite list.
    private void updateFavorate(String path) {
        // A null path is ignored. Otherwise the favorite state is toggled, the star icon updated,
        // and listeners told through RecentPDFStaredEvent.
        if (path != null) {
            if (dbHelper.isStared(path)) {
                dbHelper.removeStaredPDF(path);
                menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_black);
            } else {
                dbHelper.addStaredPDF(path);
                menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_yellow);
            }
            EventBus.getDefault().post(new DataUpdatedEvent.RecentPDFStaredEvent());
            MyApplication.isReload = true;

        }
    }

    /**
     * Engine callback after the slide changes. Only the thumbnail whose index equals the current
     * slide stays selected, and the strip scrolls to it; with index 3, item 3 is selected and
     * every other item is cleared. Errors, such as a missing slide view, are only logged.
     */
    @Override
    public void changePage() {
        try {
            if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                int index = ((PGControl) control.getAppControl()).getPgView().getCurrentIndex();
                for (int i = 0; i < arrayList.size(); i++) {
                    ItemThumb itemThumb = arrayList.get(i);
                    if (index == i) {
                        itemThumb.setSelect(true);
                    } else {
                        itemThumb.setSelect(false);
                    }
                    arrayList.set(i, itemThumb);
                }
                adapter.notifyDataSetChanged();
                recyclerViewThumnail.scrollToPosition(index);

            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void changeZoom() {
    }

    @Override
    public void completeLayout() {
    }

    /**
     * Calls the base back handling directly, skipping this class's fullscreen, search bar and
     * engine checks and the interstitial.
     */
    public void destroyEngine() {
        super.onBackPressed();
    }

    /**
     * Teardown, run from onDestroy. isDispose is set first so that frame walks stop; then the
     * controller, database service and every AToolsbar child of the frame are disposed. The
     * floating buttons are released only when the WindowManager was ever set.
     */
    public void dispose() {
        this.isDispose = true;
        if (this.control != null) {
            this.control.dispose();
            this.control = null;
        }
        this.toolsbar = null;
        this.searchBar = null;
        this.bottomBar = null;
        if (this.dbService != null) {
            this.dbService.dispose();
            this.dbService = null;
        }
        if (this.appFrame != null) {
            int count = this.appFrame.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = this.appFrame.getChildAt(i);
                if (view instanceof AToolsbar) {
                    ((AToolsbar) view).dispose();
                }
            }
            this.appFrame = null;
        }
        if (this.wm != null) {
            this.wm = null;
            this.wmParams = null;
            this.pageUp.dispose();
            this.pageDown.dispose();
            this.penButton.dispose();
            this.eraserButton.dispose();
            this.settingsButton.dispose();

            this.pageUp = null;
            this.pageDown = null;
            this.penButton = null;
            this.eraserButton = null;
            this.settingsButton = null;
        }
    }

    /**
     * Dispatches engine and toolbar actions by id. Known ids return true and unknown ids return
     * false. An exception goes to the engine's ErrorKit log and still counts as handled.
     */
    public boolean doActionEvent(int i, Object obj) {
        boolean flag = true;
        try {
            switch (i) {
                case 0:
                    onBackPressed();
                    break;
                case 15:
                    break;
                case 20:
                    updateToolsbarStatus();
                    break;
                case 25:
                    setTitle((String) obj);
                    break;
                case EventConstant.FIND_TEXT:
                    // The query is trimmed. Empty text, or text that is not found, disables both
                    // search arrows and shows the not-found message; a hit enables both.
                    String findString = ((String) obj).trim();
                    if (findString.length() <= 0 || !this.control.getFind().find(findString)) {
                        setFindBackForwardState(false);
                        this.toast.setText(getLocalString("DIALOG_FIND_NOT_FOUND"));
                        this.toast.show();
                        break;
                    }
                    setFindBackForwardState(true);
                    break;
                case EventConstant.FIND_BACKWARD:
                    // When nothing is found backward, only the backward arrow is disabled; a hit
                    // re-enables forward, since there is again something after the match. The
                    // forward case below is the mirror image.
                    if (!this.control.getFind().findBackward()) {
                        this.searchBar.setEnabled(EventConstant.FIND_BACKWARD, false);
                        this.toast.setText(getLocalString("DIALOG_FIND_TO_BEGIN"));
                        this.toast.show();
                        break;
                    }
                    this.searchBar.setEnabled(EventConstant.FIND_FORWARD, true);
                    break;
                case EventConstant.FIND_FORWARD:
                    if (!this.control.getFind().findForward()) {
                        this.searchBar.setEnabled(EventConstant.FIND_FORWARD, false);
                        this.toast.setText(getLocalString("DIALOG_FIND_TO_END"));
                        this.toast.show();
                        break;
                    }
                    this.searchBar.setEnabled(EventConstant.FIND_BACKWARD, true);
                    break;
                // Shows the callout bar with the pen selected (drawing mode 1). The engine action
                // is posted so it runs after the bar's visibility change has been handled.
                case EventConstant.APP_CALLOUT:
                    showCalloutToolsBar(true);
                    this.control.getSysKit().getCalloutManager().setDrawingMode(1);
                    this.appFrame.post(new Runnable() {
                        public void run() {
                            ViewerActivity.this.control.actionEvent(536870942, null);
                        }
                    });
                    break;
                case EventConstant.APP_CALLOUT_CLOSE:
                    showCalloutToolsBar(false);
                    this.control.getSysKit().getCalloutManager().setDrawingMode(0);
                    break;
                case EventConstant.APP_PEN:
                    // obj is the pen button's new checked state. Pen (mode 1) and eraser (mode 2)
                    // exclude each other, so checking one clears the other's check, and unchecking
                    // returns to mode 0.
                    if (((Boolean) obj).booleanValue()) {
                        this.control.getSysKit().getCalloutManager().setDrawingMode(1);
                        setEraserUnChecked();
                        this.appFrame.post(new Runnable() {
                            public void run() {
                                ViewerActivity.this.control.actionEvent(536870942, null);
                            }
                        });
                        break;
                    }
                    this.control.getSysKit().getCalloutManager().setDrawingMode(0);
                    break;
                case EventConstant.APP_ERASER:
                    if (((Boolean) obj).booleanValue()) {
                        this.control.getSysKit().getCalloutManager().setDrawingMode(2);
                        setPenUnChecked();
                        break;
                    }
                    this.control.getSysKit().getCalloutManager().setDrawingMode(0);
                    break;
                case 536870941:
                    setButtonEnabled(false);
                    break;
                case EventConstant.APP_FIND:
                    showSearchBar(true);
                    break;
                case EventConstant.APP_GOTO_PAGE:
                    showGoToPageDialog();
                    break;
                case EventConstant.APP_SHARE:
                    fileShare();
                    break;
                case EventConstant.FILE_MARK_STAR:
                    markFile();
                    break;
                case EventConstant.SS_SHEET_FOCUS:
                    // obj is the Integer sheet index whose button the sheet bar should focus.
                    bottomBar.setFocusSheetButton((Integer) obj);
                    break;
                default:
                    return false;
            }
            return flag;
        } catch (Exception e) {
            this.control.getSysKit().getErrorKit().writerLog(e);
        }
        return true;
    }

    public void error(int errorCode) {
    }

    /**
     * Shares the current file through the system chooser as a generic binary stream. A one-item
     * list is sent with ACTION_SEND_MULTIPLE.
     */
    public void fileShare() {
        ArrayList<Parcelable> imageUris = new ArrayList<Parcelable>();
        // A file:// Uri may not leave the app (FileUriExposedException), so the file goes
        // through the FileProvider with read permission for the receiver.
        imageUris.add(FileProvider.getUriForFile(this, "com.rallatix.office.ebook.pdf.reader.fileprovider", new File(path)));

        Intent shareII = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareII.putExtra(Intent.EXTRA_STREAM, imageUris);
        shareII.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareII.setType("application/octet-stream");

        startActivity(Intent.createChooser(shareII, getResources().getText(R.string.sys_share_title)));
    }

    /**
     * Switches the engine's fullscreen presentation. Leaving it removes the five floating buttons,
     * shows the title area, toolbar and gap line again, clears the window flags and lets the
     * sensor choose orientation. Entering it does the reverse and locks landscape.
     */
    public void fullScreen(boolean flag) {
        this.fullscreen = flag;
        if (!flag) {
            this.wm.removeView(this.pageUp);
            this.wm.removeView(this.pageDown);
            this.wm.removeView(this.penButton);
            this.wm.removeView(this.eraserButton);
            this.wm.removeView(this.settingsButton);
            ((View) getWindow().findViewById(android.R.id.title).getParent()).setVisibility(View.VISIBLE);
            this.toolsbar.setVisibility(View.VISIBLE);
            this.gapView.setVisibility(View.VISIBLE);

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= -1025;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(512);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (this.wm == null || this.wmParams == null) {
                initFloatButton();
            }
            // One LayoutParams object is reused, with gravity, x and y changed before each
            // addView. Pen, eraser and settings stack by multiples of the params height (with
            // height 60: eraser at y 60, settings at 120). The page buttons sit at the left and
            // right edges, centered vertically, with y reset to 0.
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wm.addView(this.penButton, this.wmParams);
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wmParams.y = this.wmParams.height;
            this.wm.addView(this.eraserButton, this.wmParams);
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wmParams.y = this.wmParams.height * 2;
            this.wm.addView(this.settingsButton, this.wmParams);
            this.wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            this.wmParams.x = 5;
            this.wmParams.y = 0;
            this.wm.addView(this.pageUp, this.wmParams);
            this.wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.wm.addView(this.pageDown, this.wmParams);
            ((View) getWindow().findViewById(android.R.id.title).getParent()).setVisibility(View.GONE);
            this.toolsbar.setVisibility(View.GONE);
            this.gapView.setVisibility(View.GONE);

            // State 2 is the unchecked state that setPenUnChecked and setEraserUnChecked also use,
            // so fullscreen starts with neither tool active.
            this.penButton.setState((short) 2);
            this.eraserButton.setState((short) 2);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public Activity getActivity() {
        return this;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public int getApplicationType() {
        return this.applicationType;
    }

    /**
     * The sheet bar's height, or 0 when none exists.
     */
    public int getBottomBarHeight() {
        return this.bottomBar != null ? this.bottomBar.getSheetbarHeight() : 0;
    }

    public DialogListener getDialogListener() {
        return null;
    }

    public String getLocalString(String key) {
        return ResKit.instance().getLocalString(key);
    }

    public byte getPageListViewMovingPosition() {
        return (byte) 0;
    }

    public String getPath() {
        return this.path;
    }

    public FindToolBar getSearchBar() {
        return this.searchBar;
    }

    /**
     * Default text encoding the engine uses for TXT files.
     */
    public String getTXTDefaultEncode() {
        return "GBK";
    }

    /**
     * App-specific external storage is preferred; getExternalFilesDir returns null when that
     * storage is unavailable, and then internal storage is used.
     */
    public File getTemporaryDirectory() {
        File fileDir = getExternalFilesDir(null);
        if (fileDir != null) {
            return fileDir;
        }
        return getFilesDir();
    }

    public int getTopBarHeight() {
        return 0;
    }

    public Object getViewBackground() {
        return this.bg;
    }

    public byte getWordDefaultView() {
        return (byte) 0;
    }

    /**
     * Reads the starredfiles flag for the path on a worker thread, then sets the toolbar's star
     * button on the UI thread: state 1 when marked, 2 otherwise. If dbService is not ready yet,
     * the current value of marked is shown.
     */
    public void initMarked() {
        new Thread(new Runnable() {
            public void run() {
                if (ViewerActivity.this.dbService != null) {
                    ViewerActivity.this.marked = ViewerActivity.this.dbService.queryItem("starredfiles", ViewerActivity.this.path);
                }
                ViewerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ViewerActivity.this.toolsbar.setCheckState(EventConstant.FILE_MARK_STAR, ViewerActivity.this.marked ? (short) 1 : (short) 2);
                    }
                });
            }
        }).start();
    }

    public boolean isChangePage() {
        return true;
    }

    public boolean isDrawPageNumber() {
        return true;
    }

    public boolean isIgnoreOriginalSize() {
        return false;
    }

    public boolean isPopUpErrorDlg() {
        return true;
    }

    public boolean isShowFindDlg() {
        return true;
    }

    public boolean isShowPasswordDlg() {
        return true;
    }

    public boolean isShowProgressBar() {
        return true;
    }

    public boolean isShowTXTEncodeDlg() {
        return true;
    }

    public boolean isShowZoomingMsg() {
        return true;
    }

    public boolean isThumbnail() {
        return this.isThumbnail;
    }

    public boolean isTouchZoom() {
        return true;
    }

    public boolean isWriteLog() {
        return this.writeLog;
    }

    public boolean isZoomAfterLayoutForWord() {
        return true;
    }

    /**
     * Back unwinds one layer at a time. First the activity's own fullscreen (action bar hidden),
     * then an open search bar, then the engine's state for this action id. Only after that is
     * reading aborted and the screen closed; an auto-test run exits the process.
     */
    public void onBackPressed() {
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
            closeFullscreen();
        } else {
            if (isSearchbarActive()) {
                showSearchBar(false);
                updateToolsbarStatus();
            } else {
                // When the engine reports true for this id, back leaves its fullscreen through
                // fullScreen(false) and sends the matching engine action.
                Object value = this.control.getActionValue(1358954496, null);
                if (value != null && ((Boolean) value).booleanValue()) {
                    fullScreen(false);
                    this.control.actionEvent(1358954498, null);
                } else {
                    if (this.control.getReader() != null) {
                        this.control.getReader().abortReader();
                    }
                    if (this.control != null && this.control.isAutoTest()) {
                        System.exit(0);
                    } else {
                        // The screen finishes before AdManager is asked for an interstitial.
                        super.onBackPressed();
                        AdManager.showInterstitialEveryThird(this, null);
                    }
                }
            }
        }
    }

    /**
     * Dialog ids are resolved by the engine, which builds the dialog for this activity.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return this.control.getDialog(this, id);
    }

    /**
     * Keeps the menu so that init and updateFavorate can change the star icon later. The icon
     * reflects the DbHelper favorite, and nothing is changed when there is no path yet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_viewer, menu);

        if (menu.hasVisibleItems()) {
            if (path != null) {
                if (dbHelper.isStared(path)) {
                    menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_yellow);
                } else {
                    menu.findItem(R.id.itemLike).setIcon(R.drawable.ic_action_star_black);
                }
            }

        }
        this.menu = menu;
        return true;
    }

    public void onCurrentPageChange() {
    }

    /**
     * The engine and toolbars are disposed before the base class destroys the activity.
     */
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    public boolean onEventMethod(View view, MotionEvent motionEvent, MotionEvent motionEvent1, float f, float f1, byte b) {
        return false;
    }

    /**
     * Clears every selection, marks the tapped item and shows its slide. This relies on
     * getCurrentPage() being the item's list position, which the 0-based index given in
     * openFileFinish provides. Errors are ignored.
     */
    @Override
    public void onItemClick(ItemThumb item) {

        try {
            for (int i = 0; i < arrayList.size(); i++) {
                ItemThumb itemThumb = arrayList.get(i);
                itemThumb.setSelect(false);
                arrayList.set(i, itemThumb);
            }
            item.setSelect(true);
            arrayList.set(item.getCurrentPage(), item);
            adapter.notifyDataSetChanged();
            ((PGControl) control.getAppControl()).getPgView().showSlide(item.getCurrentPage(), false);
        } catch (Exception exception) {

        }


    }

    /**
     * Action bar visibility doubles as the fullscreen flag: the fullscreen item toggles on it, and
     * onBackPressed and the close button read the same state.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.fullscreen:
                if (getSupportActionBar().isShowing()) {
                    getSupportActionBar().hide();
                    goToFullscreen();
                } else {
                    getSupportActionBar().show();
                    closeFullscreen();
                }

                return true;
            case R.id.itemLike:
                updateFavorate(path);
                return true;
            case R.id.menu_popup_viewer:
                showBottomPDFFile();
                return true;

            // Slideshow flips orientation and fullscreen together: portrait goes to landscape
            // fullscreen, and landscape goes back to portrait with the bars shown.
            case R.id.slideshow:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    goToFullscreen();
                    getSupportActionBar().hide();
                } else {
                    // In landscape
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    closeFullscreen();
                    getSupportActionBar().show();
                }

                return true;

            // Up navigation goes through onBackPressed, so it unwinds the same layers as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Engine callback once the page or slide count is known. The go-to-page range and the
     * thumbnail strip read it from MyApplication.launchCount.
     */
    public void onPagesCountChange() {
        MyApplication.launchCount = control.getAppControl().getPageCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the engine's value for this id true, the floating buttons are detached from the
        // WindowManager while paused. onResume adds them back under the same check.
        Object value = this.control.getActionValue(1358954496, null);
        if (value != null && ((Boolean) value).booleanValue()) {
            this.wm.removeView(this.pageUp);
            this.wm.removeView(this.pageDown);
            this.wm.removeView(this.penButton);
            this.wm.removeView(this.eraserButton);
            this.wm.removeView(this.settingsButton);
        }
    }

    /**
     * After a rename the path switches to MyApplication.pathRename, so later history and page
     * saves use the new name. The title is set on the UI thread because the event may arrive on
     * another thread.
     */
    @Subscribe
    public void onPdfRenameEvent(DataUpdatedEvent.PdfRenameEvent event) {
        path = MyApplication.pathRename;
        runOnUiThread(new Runnable() {
            public void run() {
                setTitle(new File(MyApplication.pathRename).getName());
                MyApplication.isReload = true;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Object value = this.control.getActionValue(1358954496, null);
        if (value != null && ((Boolean) value).booleanValue()) {
            // Same placement as entering fullScreen(true): the right-side column stacked by params
            // height, and the page buttons at the left and right edges.
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wm.addView(this.penButton, this.wmParams);
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wmParams.y = this.wmParams.height;
            this.wm.addView(this.eraserButton, this.wmParams);
            this.wmParams.gravity = 53;
            this.wmParams.x = 5;
            this.wmParams.y = this.wmParams.height * 2;
            this.wm.addView(this.settingsButton, this.wmParams);
            this.wmParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            this.wmParams.x = 5;
            this.wmParams.y = 0;
            this.wm.addView(this.pageUp, this.wmParams);
            this.wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            this.wm.addView(this.pageDown, this.wmParams);
        }
    }

    @Override
    public void onStart() {
        // Registration here pairs with the unregister at the end of onStop, so every start is
        // balanced by exactly one stop.
        super.onStart();

        // Register eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * Saves the current position for a file already in the recents table: the slide number (the
     * 0-based index plus one, as the table's pages start at 1) for presentations, the view index
     * for word and text. Other types are written back unchanged.
     * Errors are swallowed, so the EventBus unregister below always runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            // Only a path that already has a recents row gets its position saved; a new path was
            // inserted by the thread started in openFileFinish.
            ItemRow item = databaseHandler.getItemDB(path);

            if (item != null) {
                int currentPage = 0;

                if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
                    currentPage = ((PGControl) control.getAppControl()).getPgView().getCurrentIndex();
                    item.setPage(currentPage + 1);
                } else if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".txt")) {
                    currentPage = ((WPControl) control.getAppControl()).getCurrentViewIndex();
                    item.setPage(currentPage);
                }
                databaseHandler.updateItemDB(item);

            }
        } catch (Exception e) {

        }


        // Unregister eventbus
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null title is ignored, keeping the current one.
     */
    public void resetTitle(String title) {
        if (title != null) {
            setTitle(title);

        }

    }

    /**
     * Affects only the floating buttons, which exist in fullscreen; outside fullscreen the call
     * does nothing.
     */
    public void setButtonEnabled(boolean enable) {
        if (this.fullscreen) {
            this.pageUp.setEnabled(enable);
            this.pageDown.setEnabled(enable);
            this.penButton.setEnabled(enable);
            this.eraserButton.setEnabled(enable);
            this.settingsButton.setEnabled(enable);
        }
    }

    /**
     * In fullscreen the floating eraser button is cleared, otherwise the callout bar's eraser.
     * postInvalidate allows the redraw request from any thread.
     */
    public void setEraserUnChecked() {
        if (this.fullscreen) {
            this.eraserButton.setState((short) 2);
            this.eraserButton.postInvalidate();
            return;
        }
        this.calloutBar.setCheckState(EventConstant.APP_ERASER, (short) 2);
        this.calloutBar.postInvalidate();
    }

    /**
     * Changes both search arrows together, and only while the search bar is visible.
     */
    public void setFindBackForwardState(boolean enable) {
        if (isSearchbarActive()) {
            this.searchBar.setEnabled(EventConstant.FIND_BACKWARD, enable);
            this.searchBar.setEnabled(EventConstant.FIND_FORWARD, enable);
        }
    }

    /**
     * Builds a two-color gradient running from top-left to bottom-right. The parse of
     * String.valueOf returns the same int values.
     */
    public GradientDrawable setGradientBackground(int startColor, int endColor) {
        int[] colors = {Integer.parseInt(String.valueOf(startColor)), Integer.parseInt(String.valueOf(endColor))};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        return gd;
    }

    public void setIgnoreOriginalSize(boolean b) {
    }

    public void setPenUnChecked() {
        if (this.fullscreen) {
            this.penButton.setState((short) 2);
            this.penButton.postInvalidate();
            return;
        }
        this.calloutBar.setCheckState(EventConstant.APP_PEN, (short) 2);
        this.calloutBar.postInvalidate();
    }

    public void setThumbnail(boolean flag) {
        this.isThumbnail = flag;
    }

    public void setWriteLog(boolean flag) {
        this.writeLog = flag;
    }

    /**
     * The callout bar is created once and inserted at child index 0, ahead of the toolbar. Each
     * time it is shown it starts with the pen checked (1) and the eraser unchecked (2), matching
     * drawing mode 1, and it takes the main toolbar's place. Hiding it brings the toolbar back.
     */
    public void showCalloutToolsBar(boolean visible) {
        if (visible) {
            if (this.calloutBar == null) {
                this.calloutBar = new CalloutToolsbar(getApplicationContext(), this.control);
                this.appFrame.addView(this.calloutBar, 0);
            }
            this.calloutBar.setCheckState(EventConstant.APP_PEN, (short) 1);
            this.calloutBar.setCheckState(EventConstant.APP_ERASER, (short) 2);
            this.calloutBar.setVisibility(View.VISIBLE);
            this.toolsbar.setVisibility(View.GONE);
            return;
        }
        if (this.calloutBar != null) {
            this.calloutBar.setVisibility(View.GONE);
        }
        this.toolsbar.setVisibility(View.VISIBLE);
    }

    public void showProgressBar(boolean flag) {
        setProgressBarIndeterminateVisibility(flag);
    }

    /**
     * Same swap pattern as the callout bar. The FindToolBar is created once, at child index 0, and
     * receives the activity as its context while the other bars use the application context.
     */
    public void showSearchBar(boolean flag) {
        if (flag) {
            if (this.searchBar == null) {
                this.searchBar = new FindToolBar(this, this.control);
                this.appFrame.addView(this.searchBar, 0);
            }
            this.searchBar.setVisibility(View.VISIBLE);
            this.toolsbar.setVisibility(View.GONE);
            return;
        }
        if (this.searchBar != null) {
            this.searchBar.setVisibility(View.GONE);
        }
        this.toolsbar.setVisibility(View.VISIBLE);
    }

    public void updateToolsbarStatus() {
        if (this.appFrame != null && !this.isDispose) {
            int count = this.appFrame.getChildCount();
            for (int i = 0; i < count; i++) {
                if (this.appFrame.getChildAt(i) instanceof AToolsbar) {
                }
            }
        }
    }

    public void updateViewImages(List<Integer> list) {
    }

}
