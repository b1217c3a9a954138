/*
 * Routes a tap on a tool card to the screen that tool needs, chosen by the Tool id. The adapter's
 * listener is used as a ToolBoxFragment, which first records the id in pendingRequest. The
 * fragment then launches a picker through one of its result launchers, starts one with request
 * code 125, opens OrganizeMergePDFActivity directly, or passes a preselected file straight to
 * onToolClicked. Ids 9, 10, 8, 11 and 12 have fixed routes. Every other id takes the PDF picker
 * path, where the row position and a preselected URI change the outcome.
 */
package app.pdf.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.OrganizeMergePDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.SelectExcelActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.SelectPDFActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.SelectTextWordActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.Tool;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;

public final class ToolClickListener implements View.OnClickListener {

    public final ToolAdapter owner;
    public final ToolAdapter.ToolViewHolder holder;
    public final Tool tool;

    public ToolClickListener(ToolAdapter adapter, ToolAdapter.ToolViewHolder holder, Tool tool) {
        this.owner = adapter;
        this.holder = holder;
        this.tool = tool;
    }

    @Override
    public void onClick(View v) {
        // The row position at click time, which the position-0 checks below depend on; it can be
        // -1 when the row is not bound.
        int position = holder.getAdapterPosition();
        int menuId = tool.getId();
        ToolAdapter.OnSelectedMenuClickListener listener = owner.listener;
        if (listener != null) {
            // Throws ClassCastException if the listener is anything other than a ToolBoxFragment.
            ToolBoxFragment fragment = (ToolBoxFragment) listener;
            // Set on every path, including the branches that return early.
            fragment.pendingRequest = menuId;
            if (menuId == 9) {
                Intent intent = new Intent(fragment.getActivity(), SelectTextWordActivity.class);
                fragment.pickPdfLauncher.launch(intent);
                return;
            }
            if (menuId == 10) {
                Intent intent = new Intent(fragment.getActivity(), SelectExcelActivity.class);
                fragment.pickExcelLauncher.launch(intent);
                return;
            }
            if (menuId == 8) {
                // getActivity is null when the fragment is detached; the weak reference then
                // yields null and the picker is not started.
                Reference<Activity> activityReference = new WeakReference<>(fragment.getActivity());
                // Holds null, so fragment1 below is null and the activity, not the fragment,
                // starts the picker.
                Reference<Fragment> fragmentReference = new WeakReference<>(null);
                EnumSet<MimeType> mimeTypes = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP);
                // The overrides further down must come after the reset, because several fields are
                // assigned in both blocks and the later value wins.
                SelectionSpec spec = SelectionSpec.getInstance();
                // reset the picker's shared selection spec to its defaults
                spec.showSingleMediaType = false;
                spec.themeId = R.style.Matisse_Zhihu;
                spec.countable = false;
                spec.maxSelectable = 1;
                spec.spanCount = 3;
                spec.thumbnailScale = 0.5f;
                spec.imageEngine = new PicassoEngine();
                spec.hasInited = true;
                spec.originalMaxSize = Integer.MAX_VALUE;
                spec.showPreview = true;
                // image picker options for this tool
                spec.mimeTypeSet = mimeTypes;
                spec.mediaTypeExclusive = true;
                spec.orientation = -1;
                spec.themeId = R.style.Matisse_Zhihu;
                spec.showSingleMediaType = true;
                spec.countable = true;
                // Because of the override order, maxSelectable ends at 100 rather than 1,
                // thumbnailScale at 0.85 rather than 0.5, and showPreview at false.
                spec.maxSelectable = 100;
                spec.thumbnailScale = 0.85f;
                spec.imageEngine = new PicassoEngine();
                spec.showPreview = false;

                Activity activity = activityReference.get();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, MatisseActivity.class);
                final Fragment fragment1 = fragmentReference.get();
                if (fragment1 != null) {
                    fragment1.startActivityForResult(intent, 125, null);
                } else {
                    // Uses the same request code 125 as the PDF picker branches below; only
                    // pendingRequest differs between them.
                    activity.startActivityForResult(intent, 125);
                }
                return;
            } else if (menuId == 11 || menuId == 12) {
                Intent intent = new Intent(fragment.getActivity(), SelectPDFActivity.class);
                // A single-selection PDF picker for these two ids, whatever the row position.
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", false);
                fragment.startActivityForResult(intent, 125, null);
                return;
            }
            // The fallback for all other ids; it is built here but used only if neither shortcut
            // below returns first.
            Intent intent = new Intent(fragment.getActivity(), SelectPDFActivity.class);
            // The first row with a preselected file skips the picker and opens
            // OrganizeMergePDFActivity with that single path.
            if (position == 0 && fragment.preselectedUri != null) {
                Intent intentTemp = new Intent(fragment.getActivity(), OrganizeMergePDFActivity.class);
                String path = fragment.preselectedUri.getPath();
                ArrayList<String> stringArrayListTemp = new ArrayList<>();
                stringArrayListTemp.add(path);
                intentTemp.putStringArrayListExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_PATHS", stringArrayListTemp);
                fragment.startActivity(intentTemp);
                return;
            }
            // The first row without a preselected file lets the picker select several PDFs.
            if (position == 0) {
                intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.MULTI_SELECTION", true);
            }
            // Other rows with a preselected file skip the picker and pass its path, with the tool
            // id, to onToolClicked.
            if (fragment.preselectedUri != null) {
                String path = fragment.preselectedUri.getPath();
                ArrayList<String> stringArrayList = new ArrayList<>();
                stringArrayList.add(path);
                fragment.onToolClicked(stringArrayList, menuId);
                return;
            }
            // With no preselected file, the picker's result returns to the fragment with request
            // code 125.
            fragment.startActivityForResult(intent, 125, null);
        }
    }
}
