/*
 * Builds each cell of a menu grid from a CodeLabel: the cell layout passed as resource is
 * inflated, its imageView shows the drawable whose id is the item's code, and its textView shows
 * the label. ArrayAdapter supplies the count and the position, and getView reads the item from the
 * list kept here, which is the same list handed to the superclass.
 */
package app.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

/**
 * Grid cells of a menu: each item's code is the icon's drawable id, its label the text below.
 */
public class MenuGridAdapter extends ArrayAdapter<CodeLabel> {

    public Context context;
    public int resource;
    public ArrayList<CodeLabel> items;

    public MenuGridAdapter(Context context, int resource, ArrayList<CodeLabel> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout given as resource must contain views with the ids imageView and textView;
        // otherwise findViewById returns null and the setters below fail.
        View view = LayoutInflater.from(context).inflate(resource, null);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);

        CodeLabel item = items.get(position);
        imageView.setImageResource(item.code);
        textView.setText(item.label);

        return view;
    }
}
