/*
 * Bottom sheet offering six sort choices. Each one writes a field ("name", "size" or "date
 * modified") and an order to preferences. setupDialog must run before any click, because it sets
 * the prefs field that onClick writes through and registers this sheet as the click listener of
 * all six rows.
 */
package app.pdf.contents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick the sort field and order. Both go into default shared preferences, then
 * SortListEvent is posted.
 */
public class SortOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public Context context;
    public SharedPreferences prefs;

    public SortOptionsSheet() {
        new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        dismiss();
                        break;
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        getTheme();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the write; prefs remains usable because it is a field set
        // in setupDialog.
        dismiss();
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = prefs.edit();

        // Watch the pairings: nameAz is ascending and nameZa descending, sizeLS descending and
        // sizeSL ascending, dateON ascending and dateNO descending. Changing one means checking
        // the readers of these keys.
        switch (v.getId()) {

            case R.id.nameAz:
                editor.putString("prefs_sort_by", "name");
                editor.putString("prefs_sort_order", "ascending");
                break;

            case R.id.nameZa:
                editor.putString("prefs_sort_by", "name");
                editor.putString("prefs_sort_order", "descending");
                break;

            case R.id.sizeLS:
                editor.putString("prefs_sort_by", "size");
                editor.putString("prefs_sort_order", "descending");
                break;

            case R.id.sizeSL:
                editor.putString("prefs_sort_by", "size");
                editor.putString("prefs_sort_order", "ascending");
                break;

            case R.id.dateON:
                editor.putString("prefs_sort_by", "date modified");
                editor.putString("prefs_sort_order", "ascending");
                break;

            case R.id.dateNO:
                editor.putString("prefs_sort_by", "date modified");
                editor.putString("prefs_sort_order", "descending");
                break;
        }

        // apply() updates the in-memory preferences at once and writes to disk later, so SortListEvent
        // receivers already see the new values. An unmatched id still applies an empty edit and
        // posts the event.
        editor.apply();

        // Posted after apply(), so any receiver reading the preferences sees both new values.
        EventBus.getDefault().post(new DataUpdatedEvent.SortListEvent());

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        context = getContext();
        // The default preferences, the same store FolderListFragment reads its grid settings from.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.fragment_sort_dialog, null);
        dialog.setContentView(view);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();


        // All six rows route to onClick, which tells them apart only by view id.
        view.findViewById(R.id.nameAz).setOnClickListener(this);
        view.findViewById(R.id.nameZa).setOnClickListener(this);
        view.findViewById(R.id.sizeSL).setOnClickListener(this);
        view.findViewById(R.id.sizeLS).setOnClickListener(this);
        view.findViewById(R.id.dateON).setOnClickListener(this);
        view.findViewById(R.id.dateNO).setOnClickListener(this);
    }


}
