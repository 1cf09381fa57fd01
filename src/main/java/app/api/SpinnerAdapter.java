/*
 * Spinner adapter over Keyed items that shows each item's value as text in a spinner_row layout.
 * The row's image view is hidden, and each item's position serves as its id.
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

public class SpinnerAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Keyed> items;

    public SpinnerAdapter(Context context, ArrayList<Keyed> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call; the view argument is ignored.
        View convertView = inflater.inflate(R.layout.spinner_row, null);

        ImageView imageView = (ImageView) convertView.findViewById(com.prisavan.R.id.imageView);
        TextView textView = (TextView) convertView.findViewById(R.id.txt);

        // The row layout has an image slot; hiding it leaves a text-only row.
        imageView.setVisibility(View.GONE);

        Keyed item = items.get(position);
        textView.setText(item.value);

        return convertView;
    }
}
