package com.rallatix.office.ebook.pdf.reader.pdfreader;

/**
 * The events the lists, sheets and viewers send each other through EventBus.
 */
public class DataUpdatedEvent {

    /** A file was deleted from the device. */
    public static class PermanetlyDeleteEvent {
        private final String pathDelete;

        public PermanetlyDeleteEvent(String pathDelete) {
            this.pathDelete = pathDelete;
        }

        public String getPathDelete() {
            return pathDelete;
        }
    }

    /** A file was renamed. */
    public static class PdfRenameEvent {
        private final String oldPath;
        private final String newPath;
        private final String newName;

        public PdfRenameEvent(String oldPath, String newPath, String newName) {
            this.oldPath = oldPath;
            this.newPath = newPath;
            this.newName = newName;
        }

        public String getOldPath() {
            return oldPath;
        }

        public String getNewPath() {
            return newPath;
        }

        public String getNewName() {
            return newName;
        }
    }

    /** One file was starred or unstarred. */
    public static class DevicePDFStaredEvent {
        private final String path;
        private final boolean starred;

        public DevicePDFStaredEvent(String path, boolean starred) {
            this.path = path;
            this.starred = starred;
        }

        public String getPath() {
            return path;
        }

        public boolean isStarred() {
            return starred;
        }
    }

    /** The starred files changed. */
    public static class RecentPDFStaredEvent {
    }

    /** The list / grid preference changed. */
    public static class ToggleGridViewEvent {
    }

    /** The sort preferences changed. */
    public static class SortListEvent {
    }

    /** A file was added to the recent files. */
    public static class RecentPdfInsert {
    }

    /** The PDF viewer should ask for a page to go to. */
    public static class GotoPageEvent {
    }
}
