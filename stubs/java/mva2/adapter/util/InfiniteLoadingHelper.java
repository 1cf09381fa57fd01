// Stand-in for the MultiViewAdapter library (dev.ahamed.mva2:adapter), which no registry here serves.
// Shows a loading row after the items; when that row comes into view it asks for the next page once,
// until the page is marked loaded. After markAllPagesLoaded the row goes away.
package mva2.adapter.util;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mva2.adapter.MultiViewAdapter;

public abstract class InfiniteLoadingHelper {
    final RecyclerView recyclerView;
    final int loadingLayout;
    MultiViewAdapter adapter;
    int page = 0;
    boolean loading = false;
    boolean allLoaded = false;

    public InfiniteLoadingHelper(RecyclerView recyclerView, int loadingLayout) {
        this.recyclerView = recyclerView;
        this.loadingLayout = loadingLayout;
    }

    public abstract void onLoadNextPage(int page);

    public void attach(MultiViewAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean allPagesLoaded() {
        return allLoaded;
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadingLayout, parent, false)) {
        };
    }

    public void onLoadingRowShown() {
        if (!loading && !allLoaded) {
            loading = true;
            // Posted, because the page request may change the adapter while it is binding.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadNextPage(page + 1);
                }
            });
        }
    }

    public void markCurrentPageLoaded() {
        page++;
        loading = false;
    }

    public void markAllPagesLoaded() {
        if (!allLoaded) {
            allLoaded = true;
            loading = false;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }
}
