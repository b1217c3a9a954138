package app.office.util;

public final class OfficeMathUtil {
}
