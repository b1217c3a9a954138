/* Stand-in for codemybrainsout's RatingDialog. The served 1.0.8 extends the old support library's
   AppCompatDialog (not on this class path) and has no onPositiveClicked, which the code calls; this
   replacement keeps the calls' shape: a dialog with a five-star bar, "Maybe later" (positive) and
   "Never" (negative); a rating at or above the threshold goes to onThresholdCleared, a lower one
   to onThresholdFailed. */
package com.codemybrainsout.ratingdialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.rallatix.office.ebook.pdf.reader.R;

public class RatingDialog extends AppCompatDialog implements RatingBar.OnRatingBarChangeListener {
    private final Builder builder;

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);
        RatingBar ratingBar = findViewById(R.id.dialog_rating_rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);
        TextView positive = findViewById(R.id.dialog_rating_button_positive);
        TextView negative = findViewById(R.id.dialog_rating_button_negative);
        positive.setOnClickListener(v -> {
            if (builder.positiveClickedListener != null) {
                builder.positiveClickedListener.onPositiveClickedListener(this);
            } else {
                dismiss();
            }
        });
        negative.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating >= builder.threshold) {
            if (builder.thresholdClearedListener != null) {
                builder.thresholdClearedListener.onThresholdCleared(this, rating, true);
            } else {
                dismiss();
            }
        } else {
            if (builder.thresholdFailedListener != null) {
                builder.thresholdFailedListener.onThresholdFailed(this, rating, false);
            } else {
                dismiss();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private float threshold = 4f;
        private RatingPositiveClickedListener positiveClickedListener;
        private RatingThresholdClearedListener thresholdClearedListener;
        private RatingThresholdFailedListener thresholdFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder onPositiveClicked(RatingPositiveClickedListener listener) {
            this.positiveClickedListener = listener;
            return this;
        }

        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.thresholdClearedListener = listener;
            return this;
        }

        public Builder onThresholdFailed(RatingThresholdFailedListener listener) {
            this.thresholdFailedListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }

        public interface RatingPositiveClickedListener {
            void onPositiveClickedListener(RatingDialog dialog);
        }

        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingThresholdFailedListener {
            void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }
    }
}
