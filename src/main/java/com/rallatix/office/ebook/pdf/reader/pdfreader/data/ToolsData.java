/*
 * Builds the three fixed groups of Tool entries: page tools, PDF-creation tools and password
 * tools. Each call returns a new mutable list, with titles resolved through the given Context so
 * they follow its current resources, and every entry in a group shares one colour resource. The
 * integer ids run 1, 4, 5, 8, 9, 10, 11, 12 across the groups, with no two entries sharing one.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.data;

import android.content.Context;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.Tool;

import java.util.ArrayList;
import java.util.List;

public class ToolsData {
    /**
     * A fresh list on every call, so a caller may change it without affecting later calls.
     */
    public static List<Tool> getTools(Context context) {
        List<Tool> toolList = new ArrayList<>();

        toolList.add(new Tool(1, context.getString(R.string.merge), R.color.color_word,
                R.drawable.ic_merge));
        toolList.add(new Tool(4, context.getString(R.string.save_as_pictures), R.color.color_word,
                R.drawable.ic_add_image));
        toolList.add(new Tool(5, context.getString(R.string.organize_pages_1), R.color.color_word,
                R.drawable.ic_arrangement));
        return toolList;
    }


    public static List<Tool> getCreatePdf(Context context) {
        List<Tool> toolList = new ArrayList<>();

        toolList.add(new Tool(8,context.getString(R.string.images_to_pdf), R.color.color_xls,
                R.drawable.ic_image_reload));
        toolList.add(new Tool(9, context.getString(R.string.txt_to_pdf), R.color.color_xls,
                R.drawable.ic_text));
        toolList.add(new Tool(10, context.getString(R.string.excel_to_pdf), R.color.color_xls,
                R.drawable.ic_excel_file));
        return toolList;
    }

    public static List<Tool> getSecurity(Context context) {
        List<Tool> toolList = new ArrayList<>();

        toolList.add(new Tool(11, context.getString(R.string.add_password), R.color.color_pdf,
                R.drawable.ic_lock_file));
        toolList.add(new Tool(12, context.getString(R.string.remove_password), R.color.color_pdf,
                R.drawable.ic_no_lock));
        return toolList;
    }

}
