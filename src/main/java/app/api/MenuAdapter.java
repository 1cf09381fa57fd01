/*
 * Adapter for a menu list that pairs each label with the icon at the same index of a parallel
 * list. getCount follows labels, so iconIds must have at least as many entries or getView throws
 * for the extra rows.
 */
package app.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<String> labels;
    public ArrayList<Integer> iconIds;

    public MenuAdapter(Context context, ArrayList<String> labels, ArrayList<Integer> iconIds) {
        this.context = context;
        this.labels = labels;
        this.iconIds = iconIds;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when labels are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh menu_view and ignores convertView, so rows carry no state
        // between calls.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_view, null);
        ImageView imageView = view.findViewById(com.prisavan.R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);

        // Entries of iconIds are drawable resource ids passed straight to setImageResource.
        imageView.setImageResource(iconIds.get(position));
        textView.setText(labels.get(position));

        return view;
    }
}
