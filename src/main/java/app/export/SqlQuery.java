package app.export;

import app.db.Binder;

/** A SQL statement with its parameters: the text (getLabel) and the values bound to a statement. */
public interface SqlQuery {
    String getLabel();

    void bindValues(Binder binder);
}
