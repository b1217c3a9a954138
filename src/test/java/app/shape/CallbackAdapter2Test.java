/*
 * Writes a one-entry zip into memory, opens it as the target of a CallbackAdapter2, and applies an
 * update map that drops that entry.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import app.io.ByteStream;
import java.util.HashMap;
import org.junit.Test;

public class CallbackAdapter2Test {

    @Test
    public void droppingEveryEntryLeavesAnEmptyArchive() {
        ByteStream bytes = new ByteStream();
        ZipWriter writer = new ZipWriter(bytes);
        writer.putEntry(writer.createEntry("a.xml"));
        writer.write(new byte[]{1, 2, 3}, 0, 3);
        writer.finish();
        // Rewinds the stream so that ZipArchive reads the archive from its first byte.
        bytes.seek(0L);
        CallbackAdapter2 adapter = new CallbackAdapter2(0, new ZipArchive(bytes));
        HashMap<String, Object> map = new HashMap<>();
        // A null value for a.xml drops that entry. Afterwards applyUpdates returns false and
        // containsEntry gives -1.
        map.put("a.xml", null);
        assertFalse(adapter.applyUpdates(map));
        assertEquals(-1, ((ZipArchive) adapter.target).containsEntry("a.xml"));
    }
}
