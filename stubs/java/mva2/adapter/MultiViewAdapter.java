// Stand-in for the MultiViewAdapter library (dev.ahamed.mva2:adapter), which no registry here serves.
// Shows the items of its sections one after another, each with the first binder that accepts it,
// and a loading row at the end while an InfiniteLoadingHelper still expects pages.
package mva2.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mva2.adapter.util.InfiniteLoadingHelper;

public class MultiViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<ItemBinder> itemBinders = new ArrayList<>();
    final List<ListSection> sections = new ArrayList<>();
    InfiniteLoadingHelper loadingHelper;
    int spanCount = 1;

    final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (position >= itemCountOfSections()) return spanCount;
            return binderFor(itemAt(position)).getSpanSize(spanCount);
        }
    };

    public void registerItemBinders(ItemBinder... binders) {
        Collections.addAll(itemBinders, binders);
    }

    public void addSection(ListSection section) {
        section.adapter = this;
        sections.add(section);
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setInfiniteLoadingHelper(InfiniteLoadingHelper helper) {
        loadingHelper = helper;
        helper.attach(this);
        notifyDataSetChanged();
    }

    int offsetOf(ListSection section) {
        int offset = 0;
        for (ListSection s : sections) {
            if (s == section) break;
            offset += s.size();
        }
        return offset;
    }

    int itemCountOfSections() {
        int count = 0;
        for (ListSection s : sections) count += s.size();
        return count;
    }

    Object itemAt(int position) {
        for (ListSection s : sections) {
            if (position < s.size()) return s.get(position);
            position -= s.size();
        }
        return null;
    }

    ItemBinder binderFor(Object item) {
        for (ItemBinder binder : itemBinders) {
            if (binder.canBindData(item)) return binder;
        }
        throw new IllegalStateException("No binder for " + item);
    }

    boolean showsLoadingRow() {
        return loadingHelper != null && !loadingHelper.allPagesLoaded();
    }

    @Override
    public int getItemCount() {
        return itemCountOfSections() + (showsLoadingRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= itemCountOfSections()) return -1;
        return itemBinders.indexOf(binderFor(itemAt(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) return loadingHelper.createViewHolder(parent);
        return itemBinders.get(viewType).createViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= itemCountOfSections()) {
            loadingHelper.onLoadingRowShown();
            return;
        }
        Object item = itemAt(position);
        ((ItemViewHolder) holder).item = item;
        binderFor(item).bindViewHolder((ItemViewHolder) holder, item);
    }
}
