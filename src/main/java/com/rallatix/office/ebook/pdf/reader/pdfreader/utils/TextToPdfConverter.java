/*
 * Runs a text-to-PDF conversion on a single background thread and then, on the main thread, closes
 * the fragment's dialogs and either opens the output PDF or shows a failure toast. The static
 * mSuccess flag carries the conversion result from the worker thread to the main-thread callback.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rallatix.office.ebook.pdf.reader.pdfreader.models.TextToPDFOptions;
import com.rallatix.office.ebook.pdf.reader.ui.home.ToolBoxFragment;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.OutputSink;

public class TextToPdfConverter {

    /**
     * Reset to true at the start of each call and cleared only when createPdfFromTextFile throws;
     * the posted main-thread task reads it afterwards.
     */
    public static boolean mSuccess;


    /**
     * _mActivity must be a ToolBoxFragment, because every use casts it; any other OutputSink
     * throws ClassCastException.
     */
    public static void textToPdfConverter(TextToPDFUtils textToPDFUtils,
                                          TextToPDFOptions textToPDFOptions, String textFilePath ,OutputSink _mActivity) {
        mSuccess = true;
        OutputSink mActivity = _mActivity;
        ((ToolBoxFragment) mActivity).showLoadingDialog();
        // A new single-thread executor is made for each call; the shutdown at the end stops new
        // submissions but still lets the already queued conversion task run to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so the dialog dismissals, file opening and toast below run on
        // the UI thread rather than the worker.
        Handler handler = new Handler(Looper.getMainLooper());
        // Build the PDF off the main thread, then report back on the main thread
        executor.execute(() -> {
            try {

                textToPDFUtils.createPdfFromTextFile(textToPDFOptions, textFilePath);
            } catch (Exception e) {
                mSuccess = false;
                e.printStackTrace();
            }

            handler.post(() -> {
                boolean success = mSuccess;
                // Both the file-name dialog and the loading dialog are closed, each only if it
                // exists and is showing.
                if (((ToolBoxFragment) mActivity).fileNameDialog != null && ((ToolBoxFragment) mActivity).fileNameDialog.isShowing()) {
                    ((ToolBoxFragment) mActivity).fileNameDialog.dismiss();
                }
                if (((ToolBoxFragment) mActivity).loadingDialog != null && ((ToolBoxFragment) mActivity).loadingDialog.isShowing()) {
                    ((ToolBoxFragment) mActivity).loadingDialog.dismiss();
                }
                if (success) {
                    // The path opened is the fragment's outputPath read at this moment, not
                    // textFilePath, so the fragment must hold the conversion's target path.
                    new FileUtils(((ToolBoxFragment) mActivity).getActivity()).openFile(((ToolBoxFragment) mActivity).outputPath, FileUtils.FileType.e_PDF);
                } else {
                    Toast.makeText(((ToolBoxFragment) mActivity).getActivity(), "Fail", Toast.LENGTH_SHORT).show();
                }
            });
        });
        executor.shutdown();
    }


}
