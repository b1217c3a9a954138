package ads;

/* Stand-in for the media library's program map reader: reads the sections of one packet id. */
public final class SectionHandler {
    public final StreamReader owner;
    public final int pid;

    public SectionHandler(StreamReader owner, int pid) {
        this.owner = owner;
        this.pid = pid;
    }
}
