package app.export2;

/**
 * The name of the JCA provider the workbook's signature and hash checks ask for; null (nothing
 * in the app names one) keeps the platform's default provider lookup.
 */
public final class SecurityProvider {
    public static String name;

    private SecurityProvider() {
    }
}
