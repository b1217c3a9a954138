/*
 * Serves as the app's home screen and as a relay for files sent in from other apps. When the
 * launching intent has both an action and a data URI, onCreate resolves the URI to a path,
 * forwards the action, type and path to SplashActivity, and finishes. Otherwise it builds the
 * bottom-navigation UI, starts loading ads, and opens any path SplashActivity passed back in
 * extras through openFileWith. Storage permission results refresh the home list, back presses show
 * an exit dialog, and showRate chains a rating dialog into the Play in-app review flow.
 */
package com.rallatix.office.ebook.pdf.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.rallatix.office.ebook.pdf.reader.databinding.ActivityMainBinding;
import com.rallatix.office.ebook.pdf.reader.dialog.ExitDialog;
import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;
import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import com.rallatix.office.ebook.pdf.reader.ui.home.HomeFragment;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.ads.AdManager;
import app.pdf.list.DocumentListAdapter;
import app.ads.InterstitialManager;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DocumentListAdapter.OnPdfClickListener, MaterialSearchView.OnQueryTextListener {
    boolean doubleBackToExitPressedOnce = false;
    private static boolean isSetup;
    private ActivityMainBinding binding;
    /**
     * Top safe inset of the display cutout in pixels, written in onAttachedToWindow. Because it is
     * static, the last measured value is shared across instances, and it stays 0 below API 28 or
     * when there is no cutout.
     */
    public static int topMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupApplicationSpecifics(MainActivity.this);

        // A plain launcher start has an action (MAIN) but no data, so it takes this branch. Only
        // an intent with both an action and a data URI is relayed to SplashActivity below.
        if (getIntent() == null || getIntent().getAction() == null || getIntent().getData() == null) {
            binding = ActivityMainBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            BottomNavigationView navView = findViewById(R.id.nav_view);
            // Returning false tells the bar not to select the item, so the listener checks it
            // itself. Each of the three destinations is reached by navigating to the id that the
            // menu item shares with the graph destination, and any other id does nothing.
            navView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    item.setChecked(true);
                    NavController navController;
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment_activity_main);
                            navController.navigate(item.getItemId());
                            navController.saveState();
                            break;
                        case R.id.navigation_recent:
                            navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment_activity_main);
                            navController.navigate(item.getItemId());
                            navController.saveState();
                            break;
                        case R.id.navigation_favorite:
                            navController = Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment_activity_main);
                            navController.navigate(item.getItemId());
                            navController.saveState();
                            break;
                    }
                    return false;
                }
            });

            // Ads load only on this UI branch, because the relay branch finishes before anything
            // is shown.
            AdManager adManager = new AdManager();
            adManager.loadNativeAd(this, 2);
            InterstitialManager.loadInterstitial(this);

            // A file handed over by another app (through SplashActivity) opens in its viewer.
            String pathOpenWith = getIntent().getStringExtra("PATH_OPEN_WITH");
            if (pathOpenWith != null && !pathOpenWith.isEmpty()) {
                openFileWith(pathOpenWith, getIntent().getStringExtra("OPEN_WITH_TYPE"));
            }
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            String action = getIntent().getAction();
            String type = getIntent().getType();
            Log.d("XXXXXX", "action = " + action + " " + type );
            intent.setAction(action);
            intent.setType(type);
            // The data URI goes through Utils.getPathFromDevice and is sent under
            // KEY_SELECTED_FILE_URI. The finish() that follows keeps this relay instance, which
            // never set a content view, off the back stack.
            intent.putExtra("KEY_SELECTED_FILE_URI", Utils.getPathFromDevice(this, getIntent().getData()));
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionActivity.REQUEST_STORAGE) {
            // Only the first grant result is checked. An empty array, as when the request is
            // interrupted, counts as a denial and closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, you can proceed with the read/write operations
                if (getCurrentVisibleFragment() instanceof HomeFragment) {
                    ((HomeFragment) getCurrentVisibleFragment()).setupViews();
                }
            } else {
                // Permission denied, show a message to the user
                Toast.makeText(this, getString(R.string.please_allow_permission), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Finds the fragment shown by the navigation host. The activity's primary navigation fragment
     * is cast to NavHostFragment, and that fragment's own primary child is the current
     * destination. The instanceof test also rejects null, so the method returns null when no
     * destination fragment is set.
     */
    private Fragment getCurrentVisibleFragment() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().getPrimaryNavigationFragment();
        Fragment fragment = navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
        if (fragment instanceof Fragment) {
            return fragment;
        }
        return null;
    }

    @Override
    public void onPdfClick(PdfDataType pdfDataType) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never pops a destination or closes the
        // activity here; leaving goes through the exit dialog.
        ExitDialog exitDialog = new ExitDialog(this, new AdManager());
        exitDialog.show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public void showRate() {
        // Once the stored never-ask-again flag is set, the rating prompt is skipped for good.
        if (sharedPref.getNeverAskAgain()) return;
        
        // Clearing or failing the 5-star threshold both set the flag, while the positive button
        // only dismisses the dialog. After that path the prompt can therefore appear again.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(5F)
                .onPositiveClicked(new RatingDialog.Builder.RatingPositiveClickedListener() {
                    @Override
                    public void onPositiveClickedListener(RatingDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog ratingDialog, float v, boolean b) {
                        sharedPref.setNeverAskAgain(true);
                        ReviewManager manager = ReviewManagerFactory.create(MainActivity.this);
                        // The review request is asynchronous; MainActivityCallback receives its
                        // result and chooses between launching the flow and the fallback.
                        Task<ReviewInfo> infoTask = manager.requestReviewFlow();
                        infoTask.addOnCompleteListener(new MainActivityCallback(MainActivity.this, manager));
                        Toast.makeText(MainActivity.this, "Thank you!", Toast.LENGTH_SHORT).show();
                        ratingDialog.dismiss();

                    }

                })
                .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    @Override
                    public void onThresholdFailed(RatingDialog ratingDialog, float v, boolean b) {
                        sharedPref.setNeverAskAgain(true);
                        Toast.makeText(MainActivity.this, "Thank you!", Toast.LENGTH_SHORT).show();
                        ratingDialog.dismiss();
                    }
                })
                .build();
        ratingDialog.show();
    }

    /**
     * Opens a handed-over file: PDFs in the PDF viewer, the other types (doc, docx, xls, xlsx,
     * ppt, pptx, txt) in the office viewer.
     */
    public void openFileWith(String path, String type) {
        Intent intent;
        // Only the exact lowercase "pdf" selects the PDF viewer. "PDF", null, a missing
        // OPEN_WITH_TYPE extra or any other type goes to the office viewer.
        if ("pdf".equals(type)) {
            intent = new Intent(this, PDFViewerActivity.class);
            intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", path);
        } else {
            intent = new Intent();
            // The office viewer is named by a class-name string rather than a class literal, so
            // renaming or moving it is not caught at compile time.
            intent.setClassName(this, "com.rallatix.office.ebook.pdf.reader.office.ViewerActivity");
            // The same path fills both the URI extra and the name extra.
            intent.putExtra("KEY_SELECTED_FILE_URI", path);
            intent.putExtra("KEY_SELECTED_FILE_NAME", path);
            intent.putExtra("OPEN_WITH_TYPE", type);
        }
        startActivity(intent);
    }

    /**
     * Receives the review info: launches the in-app review, and opens the store listing when the
     * info request or the launch fails.
     */
    public static final class MainActivityCallback implements OnCompleteListener<ReviewInfo> {
        /**
         * Kept so the review flow is launched on this activity with the same manager that produced
         * the ReviewInfo.
         */
        public final MainActivity mainActivity;
        public final ReviewManager manager;

        public MainActivityCallback(MainActivity mainActivity, ReviewManager manager) {
            this.mainActivity = mainActivity;
            this.manager = manager;
        }

        @Override
        public void onComplete(@NonNull Task<ReviewInfo> task) {
            // A ReviewInfo is used only from a successful task. A failed request passes its
            // exception to the same fallback type that handles a failed launch.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(mainActivity, reviewInfo)
                        .addOnCompleteListener(new NoOpCallback())
                        .addOnFailureListener(new MarketLinkFallback(this));
            } else {
                new MarketLinkFallback(this).onFailure(task.getException());
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // getDisplayCutout exists from API 28; on older versions topMargin is left unchanged. For
        // example, a notch with a safe top inset of 96 px sets topMargin to 96, and no cutout
        // gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            topMargin = (displayCutout != null ? displayCutout.getSafeInsetTop() : 0);
            Log.d("XXXXXX", "DisplayCutout " + topMargin);
        }
    }

    public static void setupApplicationSpecifics(Context context) {
    }
}
