/*
 * Shows a PDF's outline and its saved bookmarks in two tabs, then returns the chosen page to the
 * caller. It reads the file path from the launching intent, titles the toolbar with the file name,
 * and hands the path to the pager adapter that builds the tab pages. The tab strip and the pager
 * are linked in both directions. Either selection callback puts a PAGE_NUMBER extra into a
 * RESULT_OK intent and finishes, so the caller must start this activity for a result to read the
 * page.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.BookmarkData;
import com.google.android.material.tabs.TabLayout;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;

import com.rallatix.office.ebook.pdf.reader.ui.BaseActivity;
import app.pdf.list.BookmarkAdapter;
import list.ContentsPagerAdapter;
import app.pdf.list.PageAdapter;

public class ContentsActivity extends BaseActivity implements PageAdapter.OnBookmarkSelectedListener, BookmarkAdapter.OnBookmarkDataSelectedListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contents);
        // The path extra must be present, because new File(null) throws a NullPointerException.
        String path = getIntent().getStringExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.CONTENTS_PDF_PATH");
        tabLayout = findViewById(R.id.tabBookmarkPdf);
        // The toolbar must be installed as the action bar before getSupportActionBar is called, or
        // that call returns null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        File file = new File(path);
        getSupportActionBar().setTitle(file.getName());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new ContentsPagerAdapter(getSupportFragmentManager(), path));

        // Each tab's position is used directly as a pager index, so these tabs match the adapter's
        // pages by order.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.contents));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.bookmarks));
        // Swiping the pager updates the selected tab, and the listener below moves the pager when
        // a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public final void onBookmarkSelected(PdfDocument.Bookmark bookmark) {
        Intent intent = new Intent();
        // Outline bookmarks carry a zero-based long page index, which is cast and shifted by one,
        // so index 0 is sent as page 1.
        intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PAGE_NUMBER", (int) bookmark.getPageIdx() + 1);
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onBookmarkDataSelected(BookmarkData bookmarkData) {
        Intent intent = new Intent();
        // The stored bookmark's page number is passed through unchanged, with no +1 shift.
        intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PAGE_NUMBER", bookmarkData.getPageNumber());
        setResult(RESULT_OK, intent);
        finish();
    }
}
