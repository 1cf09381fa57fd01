/*
 * On each global layout pass, sizes every child of the fragment's featured products grid to an
 * equal cell, splitting the grid's current width and height evenly across its columns and rows.
 */
package app.ui.shortcuts;

import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.fennotro.ui.EcommerceFragment;

public class EcommerceGridListenerTwo implements ViewTreeObserver.OnGlobalLayoutListener {
    public final EcommerceFragment fragment;

    public EcommerceGridListenerTwo(EcommerceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int gridWidth = fragment.featuredProductsGrid.getWidth();
        int gridHeight = fragment.featuredProductsGrid.getHeight();
        int numColumns = fragment.featuredProductsGrid.getColumnCount();
        int numRows = fragment.featuredProductsGrid.getRowCount();
        // Integer division drops any remainder: a 1000 px wide grid with 3 columns gives 333 px
        // cells and leaves 1 px unused; the grid needs at least one column and one row, since zero
        // throws ArithmeticException.
        int cellWidth = gridWidth / numColumns;
        int cellHeight = gridHeight / numRows;

        // Give every cell an equal share of the grid's size
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numColumns; j++) {
                // Children are taken in row-major order, so row 1, column 2 of a 3-column grid is
                // child 5; the grid must hold at least rows times columns children.
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) fragment.featuredProductsGrid.getChildAt(i * numColumns + j).getLayoutParams();
                // Sizes already applied are not set again: each set asks for a new layout, which calls this again.
                if (params.width == cellWidth && params.height == cellHeight) continue;
                params.width = cellWidth + 0;
                params.height = cellHeight + 0;
                // Margins are cleared so the equal cells together fill the grid without gaps.
                params.setMargins(0, 0, 0, 0);
                fragment.featuredProductsGrid.getChildAt(i * numColumns + j).setLayoutParams(params);
            }
        }
    }
}
