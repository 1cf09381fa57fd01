package ext.recycler.paging;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number whenever the list is scrolled down to within
 * visibleThreshold rows of its end. Whether a page is really fetched is the subclass's choice.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerView recyclerView;
    public final int visibleThreshold;
    public int currentPage = 0;

    public EndlessRecyclerOnScrollListener(RecyclerView recyclerView, int visibleThreshold) {
        this.recyclerView = recyclerView;
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore(int currentPage);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (dy <= 0 || layoutManager == null || layoutManager.getChildCount() == 0) return;
        int lastVisible = layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
        if (lastVisible + visibleThreshold >= layoutManager.getItemCount() - 1) {
            currentPage++;
            onLoadMore(currentPage);
        }
    }
}
