/*
 * A bare AppCompatActivity whose whole content is one FrameLayout, into which tests swap fragments
 * with show(). It implements OnPdfClickListener with an empty onPdfClick, so list adapters that
 * take the activity as their click listener find one and do nothing on a click.
 */
package com.rallatix.office.ebook.pdf.reader.testing;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import app.pdf.list.DocumentListAdapter;

/**
 * Stands in for the main screen, which holds the list fragments and is the rows' default click
 * listener.
 */
public class HostActivity extends AppCompatActivity implements DocumentListAdapter.OnPdfClickListener {
    /**
     * A fixed id assigned in code to the container. show() replaces whatever fragment the
     * container holds.
     */
    public static final int CONTAINER = 0x7f0f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to everything inflated
        // afterwards, including the fragments' views.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
    }

    public void show(Fragment fragment) {
        // commitNow attaches the fragment and creates its view before show returns, so tests can
        // read its fields at once.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER, fragment).commitNow();
    }

    @Override
    public void onPdfClick(PdfDataType pdf) {
    }
}
