package app.pages;

/** STAND-IN (see PagesImporter): a read Pages document; the importer refuses the file before one is read. */
public final class PagesDocument {
}
