package list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.pdf.contents.BookmarksFragment;
import app.pdf.contents.TableOfContentsFragment;

/**
 * The two pages of ContentsActivity, in its tab order: the PDF's table of contents, then its
 * bookmarks. Each fragment gets the PDF's path as the "pdf_path" argument.
 */
public class ContentsPagerAdapter extends FragmentPagerAdapter {
    private final String pdfPath;

    public ContentsPagerAdapter(FragmentManager fragmentManager, String pdfPath) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pdfPath = pdfPath;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = position == 0 ? new TableOfContentsFragment() : new BookmarksFragment();
        Bundle args = new Bundle();
        args.putString("pdf_path", pdfPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
