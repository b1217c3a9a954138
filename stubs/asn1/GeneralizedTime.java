package asn1;

/**
 * Stand-in for the shrunk ASN.1 library that was merged into the app: a GeneralizedTime, kept as its text (YYYYMMDDhhmmss[.f]Z).
 */
public class GeneralizedTime extends Asn1Object {
    public final String time;

    public GeneralizedTime(String time) {
        this.time = time;
    }

    public String getTimeString() {
        return time;
    }
}
