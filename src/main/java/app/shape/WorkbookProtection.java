package app.shape;

/**
 * The workbook's own protection (Workbook3.protection): its structure (sheets can't be added,
 * moved or removed) and its windows locked, and the protection key an ODS document stores
 * (table:protection-key, the password's digest, decoded from base64).
 */
public final class WorkbookProtection {
    public boolean lockStructure;
    public boolean lockWindows;
    public byte[] key;
}
