package app.db;

/* Stand-in for the SDK database's statement binder (parameters by 1-based index; written from its callers). */
public interface Binder {
    void bindNull(int index);

    void bindBlob(int index, byte[] value);

    void bindDouble(double value, int index);

    void bindLong(int index, long value);

    void bindString(int index, String value);
}
