package app.page;

import java.util.ArrayList;

/**
 * The workbook's list of page names (DocumentConfig.pages, taken over from the load options'
 * TextStyle.margins). The binary workbook writer stores each name as one string record between
 * records 5095 and 5096 when the list is not empty.
 */
public class PageSetup extends ArrayList<String> {
}
