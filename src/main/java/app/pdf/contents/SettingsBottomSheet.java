/*
 * Shows a settings bottom sheet whose rows open the language picker, post a folder-settings event,
 * open the policy page, show a rating dialog, or share a store link. onCreate() builds the
 * SharedPref store and applies the saved language. setupDialog() then inflates the layout, wires
 * the five rows to onClick(), and fills the language labels from the saved language code.
 * onClick() dismisses the sheet first and then acts on the clicked view's id.
 */
package app.pdf.contents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.rallatix.office.ebook.pdf.reader.languages.Languages;
import com.rallatix.office.ebook.pdf.reader.languages.SelectLanguageActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.greenrobot.eventbus.EventBus;
import events.FolderSettingsEvent;

public class SettingsBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in setupDialog(); the rating callbacks still use it after the sheet has been dismissed.
     */
    public Context context;
    public SharedPref settingsStore;

    @Override
    @SuppressLint("RestrictedApi")
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        this.context = getContext();
        // Inflated without a parent; setContentView gives it one, and the next check reads that
        // parent's layout params.
        View view = View.inflate(this.context, R.layout.fragment_setting_dialog, null);
        dialog.setContentView(view);
        // The sheet must be hosted by a CoordinatorLayout
        ((CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams()).getClass();
        view.findViewById(R.id.setting_folder).setOnClickListener(this);
        view.findViewById(R.id.setting_rate).setOnClickListener(this);
        view.findViewById(R.id.setting_share).setOnClickListener(this);
        view.findViewById(R.id.setting_policy).setOnClickListener(this);
        view.findViewById(R.id.tvLanguages_parent).setOnClickListener(this);
        TextView tvLanguages = view.findViewById(R.id.tvLanguages);
        TextView tvLanguages2 = view.findViewById(R.id.tvLanguages2);
        // settingsStore is created in onCreate(), so onCreate() must have run before this. "en" is used when no
        // language has been saved.
        String language = this.settingsStore.preferences.getString("key.KEY_LANGUAGE", "en");
        getContext();
        // The same saved code goes to getDisplayName twice: with "en" for the first label and with
        // itself for the second.
        tvLanguages.setText(Languages.getDisplayName(language, "en"));
        getContext();
        tvLanguages2.setText(Languages.getDisplayName(language, language));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingsStore = new SharedPref(getContext());
        Languages.setLanguage(getContext(), this.settingsStore);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        getTheme();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Runs before any branch, so every click closes the sheet, including ids that match no
        // case.
        dismiss();

        int id = view.getId();

        // Handled before the switch; the extra "setting" = true is passed to the picker.
        if (id == R.id.tvLanguages_parent) {

            Intent intent = new Intent(this.context, SelectLanguageActivity.class);
            intent.putExtra("setting", true);
            startActivity(intent);

            return;
        }

        switch (id) {
            case R.id.setting_folder:
                // The sheet does no folder work itself; it only posts the event to the default
                // EventBus for subscribers.
                EventBus.getDefault().post(new FolderSettingsEvent());

                break;

            case R.id.setting_policy:
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://sites.google.com/view/sample-legal-page/home"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.setting_rate:
                RatingDialog.Builder builder = new RatingDialog.Builder(this.context);

                // With a threshold of 5.0, only a five-star rating reaches onThresholdCleared; any
                // lower rating goes to onThresholdFailed.
                builder.threshold(5.0f);

                builder.onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public final void onThresholdCleared(RatingDialog dialog, float rating, boolean thresholdCleared) {
                        // Both outcomes set never-ask-again, so a low rating is recorded the same way
                        // as a high one.
                        settingsStore.setNeverAskAgain(true);

                        try {
                            // Tries the store app's market: link first and falls back to the web
                            // page if no app handles it.
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }

                        Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                builder.onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                    @Override
                    public final void onThresholdFailed(RatingDialog dialog, float rating, boolean thresholdCleared) {
                        settingsStore.setNeverAskAgain(true);
                        Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

                builder.build().show();
                break;

            case R.id.setting_share:
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");

                    shareIntent.setType("text/plain");

                    String storeUrl = "https://play.google.com/store/apps/details?id=org.sample.docviewer";

                    shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                    // The link uses a fixed package id, while the rating flow builds its link from
                    // context.getPackageName().
                    shareIntent.putExtra("android.intent.extra.TEXT", "\nLet me recommend you this application\n\n" + storeUrl + "\n\n");

                    // A chooser lets the user pick the target app on each share.
                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                } catch (Exception e) {
                }

                break;

            default:
        }
    }
}
