/*
 * Has the same layout as ItemGroups, but holds RecipientInfo objects grouped by their KeyWrapper,
 * which compares by the wrapped key.
 */
package app.cert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class RecipientGroups implements Iterable {

    public ArrayList items = new ArrayList();

    public HashMap groupsByKey = new HashMap();

    public RecipientGroups(ArrayList recipientInfos) {
        Iterator iter = recipientInfos.iterator();
        while (iter.hasNext()) {
            RecipientInfo info = (RecipientInfo) iter.next();

            KeyWrapper key = info.key;
            // This local list shares the field's name, but the assignment after the loop is
            // outside its scope, so it sets the field and replaces the initial empty list with a
            // copy of the input.
            ArrayList items = (ArrayList) groupsByKey.get(key);

            if (items == null) {
                items = new ArrayList(1);
                groupsByKey.put(key, items);
            }

            items.add(info);
        }

        items = new ArrayList(recipientInfos);
    }

    @Override
    public final Iterator<RecipientInfo> iterator() {
        return new ArrayList(this.items).iterator();
    }
}
