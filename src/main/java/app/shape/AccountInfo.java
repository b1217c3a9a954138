/*
 * Holds a Workbook3 as `account`, with a shared StringIndex over four field names.
 */
package app.shape;

import app.shape.StringIndex;

public final class AccountInfo {
    public static final StringIndex FIELD_NAMES = new StringIndex("displayName", "id", "userId", "providerId");
    public Workbook3 account;

    public AccountInfo(Workbook3 workbook3) {
        this.account = workbook3;
    }
}
