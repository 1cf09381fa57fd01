/*
 * Advances the MoneyTransferAEPS slider pager by one page on each run, wrapping past the last page
 * back to the first: with four pages, index 3 goes to 0.
 */
package app.moneytransfer.listeners;

import com.fennotro.money_transfer.MoneyTransferAEPS;

public class AepsAutoSlide implements Runnable {
    public final MoneyTransferAEPS aeps;

    public AepsAutoSlide(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void run() {
        int currentPosition = aeps.sliderPager.getCurrentItem();
        int nextPosition = (currentPosition == aeps.sliderAdapter.getCount() - 1) ? 0 : currentPosition + 1;
        aeps.sliderPager.setCurrentItem(nextPosition);
    }
}
