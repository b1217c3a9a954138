package ads;

/* Stand-in for the media library's section reader: hands whole sections to its handler. */
public final class SectionReader {
    public final SectionHandler handler;

    public SectionReader(SectionHandler handler) {
        this.handler = handler;
    }
}
