/*
 * Orders PdfDataType items with directories first, then by name ignoring case within each group;
 * FolderListFragment sorts its listings with it.
 */
package app.pdf.contents;

import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.util.Comparator;

public final class DirectoryFirstComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        PdfDataType fileManager1 = (PdfDataType) o1;
        PdfDataType fileManager2 = (PdfDataType) o2;
        if (fileManager1.isDirectory() && !fileManager2.isDirectory()) {
            return -1;
        } else if (!fileManager1.isDirectory() && fileManager2.isDirectory()) {
            return 1;
        } else {
            // Example: "b.pdf" against "A.pdf" gives a positive result, so A.pdf sorts first.
            return fileManager1.getName().compareToIgnoreCase(fileManager2.getName());
        }
    }
}
