/*
 * A RecyclerView that swaps its own visibility with a separate empty view, depending on whether
 * the adapter has items. setAdapter moves one shared observer from the old adapter to the new one.
 * That observer re-checks emptiness on change, insert and remove events, and setEmptyView,
 * checkIfEmpty and onDataChanged run the same check on demand.
 */
package com.fennotro.ecommerce.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    public View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shared by every adapter this view is given. Only full changes, inserts and removals trigger
     * a re-check, so item-changed or moved events leave visibility as it is.
     */
    public final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregister from previous adapter if needed
        Adapter oldAdapter = getAdapter();
        // Detaching from the old adapter keeps its later data events from toggling this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        // Set the new adapter
        super.setAdapter(adapter);

        // Register to the new adapter if not null
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        updateEmptyState(); // Check empty state when adapter changes
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    /**
     * Does nothing until both an empty view and an adapter exist. With 0 items the empty view is
     * shown and the list is GONE; with any items it is the reverse.
     */
    public void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }

    public void checkIfEmpty() {
        updateEmptyState();
    }

    public void onDataChanged() {
        updateEmptyState();
    }
}
