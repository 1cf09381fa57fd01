/*
 * ArrayAdapter that renders each string in its list as HTML into the TextView with id txt in the
 * given row layout.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

public class HtmlListAdapter extends ArrayAdapter<String> {
    public ArrayList<String> items;
    public int layoutId;
    public Context context;

    public HtmlListAdapter(Context context, int layoutId, ArrayList<String> items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on every call, so the layout must contain R.id.txt or setText
        // fails on a null view.
        convertView = inflater.inflate(layoutId, null);
        TextView l = convertView.findViewById(R.id.txt);

        // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            l.setText(Html.fromHtml(items.get(position), Html.FROM_HTML_MODE_COMPACT));
        } else {
            l.setText(Html.fromHtml(items.get(position)));
        }

        return convertView;
    }
}
