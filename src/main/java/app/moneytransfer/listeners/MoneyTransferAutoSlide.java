/*
 * Moves the MoneyTransfer viewPager to the next page each time it runs, returning to page 0 after
 * the last one: with three pages, the order is 0, 1, 2, 0.
 */
package app.moneytransfer.listeners;

import com.fennotro.money_transfer.MoneyTransfer;

public class MoneyTransferAutoSlide implements Runnable {
    public final MoneyTransfer moneyTransfer;

    public MoneyTransferAutoSlide(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void run() {
        int currentPosition = moneyTransfer.viewPager.getCurrentItem();
        int nextPosition = (currentPosition == moneyTransfer.sliderAdapter.getCount() - 1) ? 0 : currentPosition + 1;
        moneyTransfer.viewPager.setCurrentItem(nextPosition);
    }
}
