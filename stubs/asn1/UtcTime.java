package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a UTCTime, kept as its text (YYMMDDhhmmssZ).
 */
public class UtcTime extends Asn1Object {
    public final String time;

    public UtcTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
