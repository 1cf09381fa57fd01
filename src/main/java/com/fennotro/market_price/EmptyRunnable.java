/*
 * A Runnable whose run method does nothing at all.
 */
package com.fennotro.market_price;

public class EmptyRunnable implements Runnable{
    @Override
    public void run() {

    }
}
