package app.shape;

/** Producer detection of the ODS writer. */
public final class OdsSupport {

    /**
     * The producer family of an application name as ODF meta data gives it: 1 for OpenOffice
     * (and OpenOffice.org), 0 for LibreOffice and any other producer.
     */
    public static int getProducerType(String applicationName) {
        return applicationName != null && applicationName.startsWith("OpenOffice") ? 1 : 0;
    }
}
