/*
 * Click listener that opens the PopupMenu it was given each time its view is tapped.
 */
package app.ecommerce.remote;

import android.view.View;
import android.widget.PopupMenu;

public class MenuOpenListener implements View.OnClickListener {
    public final PopupMenu menu;

    public MenuOpenListener(ProductItemBinder binder, PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        this.menu.show();
    }
}
