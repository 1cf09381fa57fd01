/*
 * Advances the banking fragment's banner pager one page per run, wrapping from the last page back
 * to the first.
 */
package app.ui.shortcuts;

import com.fennotro.ui.BankingFragment;

public class BannerAutoScrollRunnable implements Runnable {
    public final BankingFragment fragment;

    public BannerAutoScrollRunnable(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int index = fragment.viewPager.getCurrentItem();
        int last_index = fragment.sliderAdapter.getCount() - 1;
        // With 3 pages the last index is 2: from page 2 the pager goes to 0, and from page 0 it
        // goes to 1.
        if (index == last_index) {
            index = 0;
        } else {
            index++;
        }
        fragment.viewPager.setCurrentItem(index);
    }
}
