/*
 * Checks that copyFrom on an empty CopyableProps takes over a named source's name and item list.
 * The target must end with a non-null list whose first item is the source's.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import org.junit.Test;

public class CopyablePropsTest {

    @Test
    public void copyFromWithNameCopiesItems() {
        CopyableProps source = new CopyableProps(null);
        source.name = "Accent";
        source.items = new ArrayList<Object>();
        source.items.add("first");
        CopyableProps target = new CopyableProps(null);
        target.copyFrom(source);
        assertEquals("Accent", target.name);
        assertNotNull(target.items);
        assertEquals("first", target.items.get(0));
    }
}
