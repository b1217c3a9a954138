package listeners;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.StringUtils;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

/**
 * The name dialog of text or Word to PDF: a blank name is refused with a message, any other name
 * starts the conversion into "<name>.pdf".
 */
public final class WordFileNameCallback implements MaterialDialog.InputCallback {

    public final ToolBoxFragment fragment;
    public final String sourceFileName;

    public WordFileNameCallback(ToolBoxFragment fragment, String sourceFileName) {
        this.fragment = fragment;
        this.sourceFileName = sourceFileName;
    }

    @Override
    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
        String name = input.toString().trim();
        if (name.isEmpty()) {
            StringUtils.getInstance().showSnackbar(fragment.getActivity(), R.string.invalid_file_name);
            return;
        }
        fragment.convertTextToPdf(name);
    }
}
