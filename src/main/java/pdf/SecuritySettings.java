package pdf;

/** The passwords and permissions a PDF is protected with. */
public final class SecuritySettings {
    public String userPassword;
    public String ownerPassword;
    public boolean allowPrint;
    public boolean allowCopy;
}
