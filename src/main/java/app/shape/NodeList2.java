/*
 * A RecordList2 that keeps Setting entries for the ContentSink interface, which adds, reads,
 * removes and inserts them by index. findEntry does not search: it creates a new SettingNode under
 * owner with the target and appends it. ElementContainer builds two of these as its formula
 * caches.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;

public final class NodeList2 extends RecordList2 implements ContentSink {
    public Object owner;

    public NodeList2() {
    }

    public NodeList2(SettingNode owner) {
        this.owner = owner;
    }

    @Override
    public final void putAt(int index, Setting node) {
        this.items.add(index, node);
    }

    public final BannerInfo getNodeAt(int index) {
        return (BannerInfo)this.items.get(index);
    }

    @Override
    public final Setting getAt(int index) {
        return (Setting)this.items.get(index);
    }

    @Override
    public final void removeAt(int index) {
        this.items.remove(index);
    }

    @Override
    public final void moveEntry(int fromIndex, int toIndex) {
        ListUtil.removeRange(this.items, 0, toIndex);
    }

    @Override
    public final Setting findEntry(Object target) {
        // owner is cast to SettingNode here, so an owner of any other type throws.
        SettingNode result = new SettingNode((SettingNode)this.owner, target);
        ListUtil.addTo(result, this.items);
        return result;
    }

    @Override
    public final void setAll(ArrayList entries) {
        // Inserts the whole list at the front, ahead of the existing entries.
        this.items.addAll(0, entries);
    }
}
