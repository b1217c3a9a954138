package app.shape;

import java.util.ArrayList;

/** A MIME message read from a web archive: its parts in the order they stand in the file. */
public final class MimeMessage {
    public ArrayList parts = new ArrayList();
}
