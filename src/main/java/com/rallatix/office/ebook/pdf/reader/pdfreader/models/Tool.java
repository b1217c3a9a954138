/*
 * One immutable tile description for the tools hub: an id, a title, and colour and drawable
 * resource ids.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.models;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * One tile of the tools hub: the id selects the job in ToolBoxFragment.onToolClicked.
 */
public class Tool {
    private final int id;
    private final String title;
    /**
     * An Android colour resource id, not a colour value; it must be resolved through resources
     * before use.
     */
    private final int bgColor;
    /**
     * A drawable resource id for the tile icon.
     */
    private final int drawable;

    public Tool(int id, String title, @ColorRes int bgColor, @DrawableRes int drawable) {
        this.id = id;
        this.title = title;
        this.bgColor = bgColor;
        this.drawable = drawable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getDrawable() {
        return drawable;
    }
}
