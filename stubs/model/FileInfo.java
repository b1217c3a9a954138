package model;

/* Stand-in for the crash reporter's record of a loaded native library: its name, size, build id
 * (uuid) and base address, built field by field while its JSON form is read. */
public final class FileInfo {
    public final String name;
    public final long size;
    public final String uuid;
    public final long baseAddress;

    FileInfo(String name, long size, String uuid, long baseAddress) {
        this.name = name;
        this.size = size;
        this.uuid = uuid;
        this.baseAddress = baseAddress;
    }

    public static final class Builder {
        public String name;
        public long size;
        public String uuid;
        public long baseAddress;

        public FileInfo build() {
            if (name == null) {
                throw new IllegalStateException("Missing required properties: name");
            }
            return new FileInfo(name, size, uuid, baseAddress);
        }
    }
}
