package imaging;

/* Stand-in for the image loader's cache strategy of an encoded image: what is kept on disk. */
public enum ImageEntry {
    SOURCE, TRANSFORMED, NONE
}
