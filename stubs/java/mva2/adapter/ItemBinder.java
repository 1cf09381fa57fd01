// Stand-in for the MultiViewAdapter library (dev.ahamed.mva2:adapter), which no registry here serves.
// A binder makes and fills the views for the items it accepts (canBindData).
package mva2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemBinder<M, VH extends ItemViewHolder<M>> {

    public abstract VH createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(VH holder, M item);

    public abstract boolean canBindData(Object item);

    public int getSpanSize(int maxSpanCount) {
        return 1;
    }

    public View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
