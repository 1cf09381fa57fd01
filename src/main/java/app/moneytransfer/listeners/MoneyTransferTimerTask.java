/*
 * Lets a java.util.Timer drive UI work for MoneyTransfer: each tick runs on the Timer's own thread
 * and only posts task to handler, so task runs there.
 */
package app.moneytransfer.listeners;

import android.os.Handler;

import com.fennotro.money_transfer.MoneyTransfer;

import java.util.TimerTask;

public class MoneyTransferTimerTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public MoneyTransferTimerTask(MoneyTransfer moneyTransfer, Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
