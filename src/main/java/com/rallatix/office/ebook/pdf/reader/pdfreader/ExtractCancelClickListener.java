/*
 * Cancels a running text-extraction task when clicked and puts the task's activity back into its
 * progress layout, with a zeroed bar and cleared status, ready for another run.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Context;
import android.view.View;

import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

public final class ExtractCancelClickListener implements View.OnClickListener {

   public final ExtractTextsPagesActivity.ExtractTextsTask task;

   public ExtractCancelClickListener(ExtractTextsPagesActivity.ExtractTextsTask task) {
      this.task = task;
   }

   @Override
   public final void onClick(View v) {
      // The task is cancelled before the views are touched, so the screen that follows reflects a
      // stopped task rather than one still reporting results.
      this.task.cancel(true);
      ExtractTextsPagesActivity activity = this.task.activity;
      Context context = this.task.context;
      // Reset the screen back to its progress state
      activity.resultLayout.setVisibility(View.GONE);
      activity.resultHeader.setVisibility(View.GONE);
      activity.resultBody.setVisibility(View.GONE);
      activity.resultActions.setVisibility(View.GONE);
      activity.progressBar.setVisibility(View.VISIBLE);
      activity.progressPercent.setVisibility(View.VISIBLE);
      activity.progressLayout.setVisibility(View.VISIBLE);
      // Bar and percentage text are reset together so the display starts consistently from 0%.
      activity.progressBar.setProgress(0);
      activity.progressPercent.setText("0%");
      activity.progressStatus.setText("");
      // Uses the task's context rather than the activity field to restore the status bar
      // appearance.
      Utils.clearLightStatusBar(context);
   }
}
