package adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;

/**
 * The Home pages: one DocFragment per tab, in the tab order PDF, WORD, XLS, PPT, TXT.
 */
public class PagerAdapter extends FragmentStateAdapter {

    public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return DocFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return DocFragment.TYPE_EXTENSIONS.length;
    }
}
