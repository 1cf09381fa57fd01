// Stand-in for the MultiViewAdapter library (dev.ahamed.mva2:adapter), which no registry here serves.
// A list of items shown by a MultiViewAdapter; changes are passed on to the adapter.
package mva2.adapter;

import java.util.ArrayList;
import java.util.List;

public class ListSection<M> {
    final List<M> items = new ArrayList<>();
    MultiViewAdapter adapter;

    public void addAll(List<M> list) {
        int start = items.size();
        items.addAll(list);
        if (adapter != null) adapter.notifyItemRangeInserted(adapter.offsetOf(this) + start, list.size());
    }

    public void add(M item) {
        items.add(item);
        if (adapter != null) adapter.notifyItemInserted(adapter.offsetOf(this) + items.size() - 1);
    }

    public M get(int index) {
        return items.get(index);
    }

    public void remove(int index) {
        items.remove(index);
        if (adapter != null) adapter.notifyItemRemoved(adapter.offsetOf(this) + index);
    }

    public void set(int index, M item) {
        items.set(index, item);
        if (adapter != null) adapter.notifyItemChanged(adapter.offsetOf(this) + index);
    }

    public List<M> getData() {
        return items;
    }

    public int size() {
        return items.size();
    }
}
