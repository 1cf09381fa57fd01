/*
 * Adapter that shows Entry items as rows with an icon and text. Each row comes from two parallel
 * lists: items supplies the text and the count, bitmaps the image at the same position.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Entry> items;
    /**
     * Must hold at least as many bitmaps as items has entries, in the same order, because getView
     * indexes both by position.
     */
    public ArrayList<Bitmap> bitmaps;

    public ImageListAdapter(Context context, ArrayList<Entry> items, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.items = items;
        this.bitmaps = bitmaps;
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
        // Each call inflates a new row from spinner_row_image; the view argument is ignored.
        View convertView = inflater.inflate(R.layout.spinner_row_image, null);

        ImageView imageView = (ImageView) convertView.findViewById(com.prisavan.R.id.imageView);
        TextView textView = (TextView) convertView.findViewById(R.id.textView);

        Entry item = items.get(position);

        imageView.setImageBitmap(bitmaps.get(position));
        textView.setText(item.value);

        return convertView;
    }
}
