// Stand-in for the MultiViewAdapter library (dev.ahamed.mva2:adapter), which no registry here serves.
// Only the members this app calls; a plain holder that remembers the item it was bound to.
package mva2.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<M> extends RecyclerView.ViewHolder {
    M item;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public M getItem() {
        return item;
    }
}
