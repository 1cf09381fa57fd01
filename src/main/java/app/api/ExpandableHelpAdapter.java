/*
 * List adapter for help topics. Each row shows a HelpSection title and, beneath it, a collapsible
 * block with one HTML-rendered line per item. Rows start collapsed, and a tap flips the block's
 * visibility and swaps the expand and collapse icons. That state lives only in the row view, so a
 * section collapses again whenever its row is rebuilt.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

public class ExpandableHelpAdapter extends ArrayAdapter<HelpSection> {
    public Context context;
    public ArrayList<HelpSection> sections;
    public int layoutResId;

    public ExpandableHelpAdapter(Context context, int layoutResId, ArrayList<HelpSection> sections) {
        super(context, layoutResId, sections);
        this.context = context;
        this.sections = sections;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        // A new row is inflated on every call instead of recycling paramView, so one section's
        // sub-views and expand state never carry into another's row.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        TextView txt = view.findViewById(R.id.txt);
        final ImageView imageView = view.findViewById(com.prisavan.R.id.imageView);
        final LinearLayout linearLayout = view.findViewById(R.id.linearLayout);

        final HelpSection section = sections.get(position);
        txt.setText(section.title);
        imageView.setImageResource(R.drawable.ic_expand_more_black_24dp);
        linearLayout.setVisibility(View.GONE);

        // Each item string is parsed as HTML and added in list order.
        for (String s : section.items) {
            View subView = LayoutInflater.from(context).inflate(R.layout.list_sub_item_help, null);
            TextView textView = subView.findViewById(R.id.txt);

            // Html.fromHtml(String, int) exists from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
            } else {
                textView.setText(Html.fromHtml(s));
            }

            linearLayout.addView(subView);
        }

        // Toggles the sub items and the expand icon
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE is read as collapsed, so a tap expands it; any other visibility collapses
                // it.
                if (linearLayout.getVisibility() == View.GONE) {
                    imageView.setImageResource(R.drawable.ic_expand_less_black_24dp);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    imageView.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });

        // With no items the icon is hidden, though a tap still toggles an empty block.
        if (section.items.size() == 0) {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }
}
