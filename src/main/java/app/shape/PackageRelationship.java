/*
 * Holds one relationship record: its kind, path, location and mode, plus a status, flag, name, raw
 * data, order and an owning Codec. The four-argument constructor may rewrite an external location
 * before storing it. The empty constructor only sets status to -1.
 */
package app.shape;

public final class PackageRelationship {
    public String kind;
    public String path;
    public String location;
    public String mode;

    public int status;
    public boolean flagged;
    public String name;
    public byte[] data;
    public int order = -1;
    public Codec owner;

    public PackageRelationship(String type, String path, String location, String mode) {
        this.kind = type;
        this.path = path;
        // A null mode counts as not external.
        final boolean isExternal = mode != null && mode.equals("External");
        // A Windows drive path ("C:/..." or "C:\...") becomes a file URL
        if (isExternal && location != null && location.length() > 3
                && location.charAt(1) == ':'
                && (location.charAt(2) == '/' || location.charAt(2) == '\\')
                && (location.charAt(0) >= 'a' && location.charAt(0) <= 'z'
                || location.charAt(0) >= 'A' && location.charAt(0) <= 'Z')) {
            location = android.support.v4.media.a_2.g("file:///", location);
        }
        this.location = location;
        this.mode = mode;
    }

    public PackageRelationship() {
        status = -1;
    }

    public int getStatus() {
        // With an owner attached, readAt(1) runs on it before status is read.
        Codec codec = owner;
        if (codec != null) {
            codec.readAt(1);
        }
        return status;
    }
}
