package com.rallatix.office.ebook.pdf.reader.office.libviewer.wp.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.CalloutManager;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.AbstractControl;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.EventConstant;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IFind;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.IMainFrame;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.system.MainControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The Word and text part of the viewer: lays the document out on A4 pages shown one under the
 * other, with the page number, go to page and find.
 */
public class WPControl extends AbstractControl implements IFind {
    private final List<CharSequence> sections = new ArrayList<>();
    private final List<Layout> layouts = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private final List<Match> matches = new ArrayList<>();
    private int matchIndex = -1;
    private int currentPage;
    private int pendingPage = -1;
    private boolean scrolling;
    private FrameLayout view;
    private ScrollView scrollView;
    private LinearLayout pageColumn;
    private TextView pageNumber;

    public WPControl(MainControl mainControl) {
        super(mainControl);
    }

    /** A page: lines firstLine up to endLine of the layout of one section. */
    static class Page {
        int index;
        int section;
        Layout layout;
        int firstLine;
        int endLine;
    }

    /** A find match: characters start to end of one section. */
    static class Match {
        int section;
        int start;
        int end;
    }

    @Override
    public void load(String path) throws Exception {
        sections.addAll(WPReader.read(path, mainControl.getMainFrame().getTXTDefaultEncode()));
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(WPReader.DEFAULT_SIZE);
        int width = (int) (WPPageView.PAGE_WIDTH - 2 * WPPageView.MARGIN);
        float height = WPPageView.PAGE_HEIGHT - 2 * WPPageView.MARGIN;
        for (int s = 0; s < sections.size(); s++) {
            CharSequence text = sections.get(s);
            Layout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build();
            layouts.add(layout);
            int first = 0;
            while (first < layout.getLineCount() || first == 0) {
                int end = first + 1;
                while (end < layout.getLineCount() && layout.getLineBottom(end) - layout.getLineTop(first) <= height) {
                    end++;
                }
                Page page = new Page();
                page.index = pages.size();
                page.section = s;
                page.layout = layout;
                page.firstLine = first;
                page.endLine = Math.min(end, layout.getLineCount());
                pages.add(page);
                first = end;
            }
        }
    }

    @Override
    public View createView(Context context) {
        IMainFrame frame = mainControl.getMainFrame();
        float density = context.getResources().getDisplayMetrics().density;
        int gap = (int) (8 * density);
        view = new FrameLayout(context);
        scrollView = new ScrollView(context);
        Object background = frame.getViewBackground();
        if (background instanceof Integer) {
            scrollView.setBackgroundColor((Integer) background);
        }
        pageColumn = new LinearLayout(context);
        pageColumn.setOrientation(LinearLayout.VERTICAL);
        pageColumn.setPadding(gap, gap, gap, 0);
        for (Page page : pages) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            pageColumn.addView(new WPPageView(context, this, page), params);
        }
        scrollView.addView(pageColumn);
        view.addView(scrollView);
        pageNumber = new TextView(context);
        pageNumber.setTextColor(Color.WHITE);
        pageNumber.setBackgroundColor(Color.argb(150, 0, 0, 0));
        pageNumber.setPadding(gap, gap / 2, gap, gap / 2);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numberParams.bottomMargin = gap * 2;
        view.addView(pageNumber, numberParams);
        pageNumber.setVisibility(frame.isDrawPageNumber() ? View.VISIBLE : View.GONE);
        pageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainControl.actionEvent(EventConstant.APP_GOTO_PAGE, null);
            }
        });
        updatePageNumber();

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!scrolling) {
                    setCurrentPage(pageAt(scrollY + scrollView.getHeight() / 3));
                }
            }
        });
        pageColumn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (pendingPage >= 0 && pageColumn.getChildAt(pendingPage).getHeight() > 0) {
                    final int page = pendingPage;
                    pendingPage = -1;
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPage(page);
                        }
                    });
                }
            }
        });
        return view;
    }

    private int pageAt(int y) {
        for (int i = 0; i < pageColumn.getChildCount(); i++) {
            if (pageColumn.getChildAt(i).getBottom() > y) {
                return i;
            }
        }
        return pageColumn.getChildCount() - 1;
    }

    private void setCurrentPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            updatePageNumber();
            IMainFrame frame = mainControl.getMainFrame();
            if (frame != null) {
                frame.changePage();
            }
        }
    }

    private void updatePageNumber() {
        if (pageNumber != null) {
            pageNumber.setText((currentPage + 1) + " / " + pages.size());
        }
    }

    private void scrollToPage(int page) {
        View pageView = pageColumn.getChildAt(page);
        if (pageView.getHeight() == 0) {
            pendingPage = page;
            return;
        }
        scrolling = true;
        scrollView.scrollTo(0, pageView.getTop());
        scrolling = false;
        // Scrolls of the first layout may have moved the page number meanwhile.
        setCurrentPage(page);
    }

    /**
     * Shows page number (1 for the first page); a number past either end shows the first or the
     * last page.
     */
    public void showPage(int number, boolean fromSavedState) {
        if (view == null || pages.isEmpty()) {
            return;
        }
        int page = Math.max(0, Math.min(pages.size() - 1, number - 1));
        setCurrentPage(page);
        scrollToPage(page);
    }

    /** The number of the page shown, 1 for the first page. */
    public int getCurrentViewIndex() {
        return currentPage + 1;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public IFind getFind() {
        return this;
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    CalloutManager getCalloutManager() {
        return mainControl.getSysKit().getCalloutManager();
    }

    Match getMatch() {
        return matchIndex >= 0 && matchIndex < matches.size() ? matches.get(matchIndex) : null;
    }

    @Override
    public boolean find(String query) {
        matches.clear();
        matchIndex = -1;
        if (query != null && query.length() > 0) {
            for (int s = 0; s < sections.size(); s++) {
                String text = sections.get(s).toString();
                for (int i = 0; i + query.length() <= text.length(); i++) {
                    if (text.regionMatches(true, i, query, 0, query.length())) {
                        Match match = new Match();
                        match.section = s;
                        match.start = i;
                        match.end = i + query.length();
                        matches.add(match);
                    }
                }
            }
        }
        if (matches.isEmpty()) {
            showMatch();
            return false;
        }
        // The first match on the current page or after it; else the first in the document.
        matchIndex = 0;
        for (int i = 0; i < matches.size(); i++) {
            if (pageOf(matches.get(i)) >= currentPage) {
                matchIndex = i;
                break;
            }
        }
        showMatch();
        return true;
    }

    @Override
    public boolean findBackward() {
        if (matchIndex <= 0) {
            return false;
        }
        matchIndex--;
        showMatch();
        return true;
    }

    @Override
    public boolean findForward() {
        if (matchIndex < 0 || matchIndex + 1 >= matches.size()) {
            return false;
        }
        matchIndex++;
        showMatch();
        return true;
    }

    private int pageOf(Match match) {
        int line = layouts.get(match.section).getLineForOffset(match.start);
        for (Page page : pages) {
            if (page.section == match.section && line >= page.firstLine && line < page.endLine) {
                return page.index;
            }
        }
        return 0;
    }

    private void showMatch() {
        Match match = getMatch();
        if (match != null) {
            showPage(pageOf(match) + 1, false);
        }
        if (pageColumn != null) {
            for (int i = 0; i < pageColumn.getChildCount(); i++) {
                pageColumn.getChildAt(i).invalidate();
            }
        }
    }
}
