/*
 * Handles the image quality dialog's confirm button by committing the editor's pending edits and
 * then starting PDFTools.ExtractImages on pdfPath, with quality[0] as the quality and the
 * fragment's progress layout for progress.
 */
package listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.PDFTools;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

/**
 * Confirms the image quality dialog: saves the chosen item and extracts the PDF's images.
 */
public final class ExtractClickListener implements DialogInterface.OnClickListener {

    public final ToolBoxFragment fragment;
    public final SharedPreferences.Editor editor;
    public final String pdfPath;
    /**
     * A one-element holder read only at click time, so any value written into it after
     * construction is the one used.
     */
    public final int[] quality;

    public ExtractClickListener(ToolBoxFragment fragment, SharedPreferences.Editor editor, String pdfPath, int[] quality) {
        this.fragment = fragment;
        this.editor = editor;
        this.pdfPath = pdfPath;
        this.quality = quality;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.apply();
        new PDFTools.ExtractImages(fragment.getActivity(), pdfPath, quality[0], fragment.progressLayout).execute();
    }
}
