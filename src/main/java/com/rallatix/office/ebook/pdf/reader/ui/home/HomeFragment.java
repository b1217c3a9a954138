/*
 * Hosts the home screen of a document reader: a drawer layout with a toolbar, a search bar and
 * five tabs (PDF, WORD, XLS, PPT, TXT), each backed by a page of a ViewPager2. The views are built
 * only once storage access is granted; otherwise a permission dialog is shown, and a later
 * activity result calls setupViews. setupViews can run again on a language change, so it detaches
 * the listeners it added before and adds new ones. Files picked from a chooser, clicked in a list
 * or returned by another activity all end in openPdfViewer, which starts the viewer activity with
 * the file path.
 */
package com.rallatix.office.ebook.pdf.reader.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rallatix.office.ebook.pdf.reader.PermissionActivity;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import app.pdf.contents.FileListFragment;
import app.pdf.contents.SettingsBottomSheet;
import app.pdf.contents.SortOptionsSheet;

import adapters.PagerAdapter;
import app.pdf.list.DocumentListAdapter;

import com.rallatix.office.ebook.pdf.reader.pdfreader.BrowsePDFActivity;
import events.FolderSettingsEvent;

import dialogs.PermissionDialog;

import com.rallatix.office.ebook.pdf.reader.ui.dashboard.DashboardViewModel;
import home.PermissionListener;

import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener,
        DocumentListAdapter.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public DrawerLayout rootLayout;
    public DrawerLayout drawerLayout;
    public ViewPager2 pdfPager;
    /**
     * Static, so every instance shares it; it keeps the last shown page across view rebuilds until
     * onDestroyView resets it to 0.
     */
    public static int selectedPage = 0;
    /**
     * Incremented by openPdfViewer and reset to 0 by onResume only when it equals exactly 16.
     */
    public int pdfOpenCount = 0;
    public SharedPreferences preferences;
    public MaterialSearchView searchView;
    /**
     * Stays null until setupViews runs; onResume uses that null to tell that the views were never
     * built.
     */
    public String language;
    public boolean gridViewEnabled;
    /**
     * Kept so a rebuild can remove the old drawer listener before adding a new one.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Kept for the same reason as drawerToggle; without it, each rebuild would add another page
     * callback.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path;
        Uri mImageCaptureUri;

        // Request code 1 takes the path part of the returned Uri; if it holds a colon, only the
        // text between the first and second colon is kept, e.g. "/document/primary:Download/a.pdf"
        // gives "Download/a.pdf".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && (mImageCaptureUri = data.getData()) != null) {
            path = mImageCaptureUri.getPath();

            if (path.contains(":")) {
                path = path.split(":")[1];
            }

            File wallpaperFile = new File(path);
            // A relative remainder such as "Download/a.pdf" is resolved against the process's
            // current directory.
            path = wallpaperFile.getAbsolutePath();
        } else if (requestCode == PermissionActivity.REQUEST_STORAGE) {
            // Below API 30 this branch does nothing and only returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (Environment.isExternalStorageManager()) {
                    //has permission
                    setupViews();
                } else {
                    // no permission yet: ask again with a dialog
                    Toast.makeText(getActivity(), R.string.please_grant_permission, Toast.LENGTH_SHORT).show();
                    FragmentActivity fragmentActivity = getActivity();
                    PermissionDialog permissionDialog = new PermissionDialog(fragmentActivity,
                            new PermissionListener(fragmentActivity, this));
                    permissionDialog.show();
                }
            }
            // Returns so the permission result never reaches openPdfViewer.
            return;
        } else if (requestCode == 123 && data != null) {
            Uri uri = data.getData();
            path = Utils.getPathFromDevice(getActivity(), uri);
        } else {
            return;
        }

        openPdfViewer(path);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        DashboardViewModel homeViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        requireChildView(root, R.id.corLayBrowsePdf);
        requireChildView(root, R.id.fabBrowseButton);
        requireChildView(root, R.id.navigationSider);
        requireChildView(root, R.id.pagerBrowsePdf);
        requireChildView(root, R.id.searchBarPdf);
        requireChildView(root, R.id.tabBrowsePdf);
        requireChildView(root, R.id.toolbarBrowsePdf);
        // The layout's root must be a DrawerLayout, or this cast throws.
        rootLayout = (DrawerLayout) root;

        Log.d("XXXXXX", "onCreateView");

        // Without permission the views are not wired here; the dialog's listener gets this
        // fragment, and the storage result handled in onActivityResult calls setupViews.
        if (checkStoragePermission(getActivity())) {
            setupViews();
        } else {
            FragmentActivity fragmentActivity = getActivity();
            PermissionDialog permissionDialog = new PermissionDialog(
                    fragmentActivity, new PermissionListener(fragmentActivity, this));
            permissionDialog.show();
        }



        return rootLayout;
    }

    // Throws like a generated view binding when a required child view is missing from the layout
    private static void requireChildView(View root, int id) {
        if (ViewBindings.findChildViewById(root, id) == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Makes the next view start on the first (PDF) tab.
        selectedPage = 0;
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // language is set only in setupViews. Before permission is granted it is null and
            // nothing is rebuilt. A language changed in Settings rebuilds the views.
            String currentLanguage = new SharedPref(getActivity()).getSelectedLanguage();
            if (language != null && !TextUtils.equals(language, currentLanguage)) {
                setupViews();
            }
        } catch (Exception ignored) {
        }

        if (pdfOpenCount == 16) {
            pdfOpenCount = 0;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The folder event handler below gets events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds or rebuilds all toolbar, drawer, tab and pager wiring; it needs rootLayout from
     * onCreateView and may run more than once.
     */
    public final void setupViews(){

        Log.d("XXXXXX", "onCreateMethod");

        toolbar = rootLayout.findViewById(R.id.toolbarBrowsePdf);
        tabLayout = rootLayout.findViewById(R.id.tabBrowsePdf);
        drawerLayout = rootLayout.findViewById(R.id.drawerLayBrowsePdf);
        pdfPager = rootLayout.findViewById(R.id.pagerBrowsePdf);
        CoordinatorLayout coordinatorLayout = rootLayout.findViewById(R.id.corLayBrowsePdf);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        gridViewEnabled = preferences.getBoolean("prefs_grid_view_enabled", false);
        language = new SharedPref(getActivity()).getSelectedLanguage();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Removing the previous toggle first keeps one toggle per drawer however often this runs.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = toggle;
        drawerLayout.addDrawerListener(toggle);
        // The drawer is locked closed, so the user cannot swipe it open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();

        ((NavigationView) rootLayout.findViewById(R.id.navigationSider)).setNavigationItemSelectedListener(this);
        searchView = rootLayout.findViewById(R.id.searchBarPdf);
        rootLayout.findViewById(R.id.fabBrowseButton).setOnClickListener(this::openBrowsePDFFiles);

        if (gridViewEnabled) {
            // Thumbnails are generated in the background only in grid mode, on the shared thread
            // pool so they do not wait behind other AsyncTasks.
            Utils.BackgroundGenerateThumbnails backgroundGenerateThumbnails =
                    new Utils.BackgroundGenerateThumbnails(getActivity());
            backgroundGenerateThumbnails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Clearing first keeps menu items from doubling on each rebuild.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.main);
        toolbar.setNavigationIcon(null);

        toolbar.findViewById(R.id.menuSearchPdf).setOnClickListener(v -> searchView.showSearch());
        toolbar.findViewById(R.id.menuSort).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            SortOptionsSheet bottomSheet = new SortOptionsSheet();
            bottomSheet.setArguments(bundle);
            bottomSheet.show(getActivity().getSupportFragmentManager(), bottomSheet.getTag());
        });
        toolbar.findViewById(R.id.menuSettings).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            SettingsBottomSheet bottomSheet = new SettingsBottomSheet();
            bottomSheet.setArguments(bundle);
            bottomSheet.show(getActivity().getSupportFragmentManager(), bottomSheet.getTag());
        });


        String[] tabTitles = new String[]{"PDF", "WORD", "XLS", "PPT", "TXT"};
        // Old tab listeners, the old page callback and the old tabs are all dropped before new
        // ones are added, so events are not handled twice.
        tabLayout.clearOnTabSelectedListeners();
        if (pageChangeCallback != null) {
            pdfPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        PagerAdapter pagerAdapter =
                new PagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        pdfPager.setAdapter(pagerAdapter);
        // A limit of 5 equals the tab count, so all five pages stay alive once created.
        pdfPager.setOffscreenPageLimit(5);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pdfPager.setCurrentItem(tab.getPosition());
                // Tab positions are shifted by one; position 0 (PDF) falls to the default branch,
                // position 1 gives 2 (WORD), and so on to 4 giving 5 (TXT).
                int pos = tab.getPosition() + 1;
                if (pos == 2) {
                    tab.view.setBackgroundResource(R.drawable.bg_rect_word);
                } else if (pos == 3) {
                    tab.view.setBackgroundResource(R.drawable.bg_rect_xls);
                } else if (pos == 4) {
                    tab.view.setBackgroundResource(R.drawable.bg_rect_ppt);
                } else if (pos == 5) {
                    tab.view.setBackgroundResource(R.drawable.bg_rect_txt);
                } else {
                    tab.view.setBackgroundResource(R.drawable.bg_rect_pdf);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.view.setBackgroundColor(
                        getResources().getColor(R.color.white_change, null));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting applies the tab's colored background again.
                onTabSelected(tab);
            }
        });

        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                //unused
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the static page index in step with the pager.
                selectedPage = position;
                pdfPager.setCurrentItem(position);
                // Selecting the tab when a page is swiped keeps the tab strip and its backgrounds
                // in step with the pager.
                tabLayout.selectTab(tabLayout.getTabAt(position), true);
                searchView.closeSearch();
                try {
                    searchView.setOnQueryTextListener(
                            (FileListFragment) getChildFragmentManager().getFragments().get(position));
                } catch (Exception e) {
                    Log.e("Selected_Page", position + ": " + e.getMessage());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //unused
            }
        };
        pdfPager.registerOnPageChangeCallback(pageChangeCallback);

        // Selecting the saved tab triggers onTabSelected, which moves the pager and then fires
        // onPageSelected.
        tabLayout.selectTab(tabLayout.getTabAt(selectedPage), true);
    }

    /**
     * On API 30 and up only all-files access counts; below it, both the read and the write
     * permission must be granted.
     */
    public static boolean checkStoragePermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPdfClick(PdfDataType fileObject) {
        // List clicks open the file's absolute path in the viewer.
        openPdfViewer(fileObject.getAbsolutePath());
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returns false and takes no action of its own.
        return false;
    }

    public final void openPdfViewer(String path) {
        Log.d("XXXXXX", "openFilePdfViewer " + path);
        // Counted here so onResume can reset the total once it reaches 16.
        pdfOpenCount++;

        Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
        // The viewer activity reads the file path from this extra key.
        intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", path);
        startActivity(intent);
    }


    @Subscribe
    public void onMenuFolderClickEvent(FolderSettingsEvent event) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 123, null);
    }

    /**
     * Used as the click handler of the browse button set in setupViews.
     */
    public void openBrowsePDFFiles(View view) {
        Intent intent = new Intent(getActivity(), BrowsePDFActivity.class);
        startActivity(intent);
    }

    @Override
    public final boolean onNavigationItemSelected(final MenuItem item) {
        drawerLayout.closeDrawers();
        // The chosen action runs 200 ms after the drawer starts closing, on the main thread; item
        // ids other than the two handled do nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();

                int id = item.getItemId();
                if (id == R.id.menuRate) {
                    Utils.launchMarket(activity);
                } else if (id == R.id.menuMoreApp) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                    } catch (ActivityNotFoundException ignored) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                    }
                }
            }
        }, 200);
        // Returning true reports the item as handled.
        return true;
    }
}
