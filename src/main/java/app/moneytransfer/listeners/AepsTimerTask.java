/*
 * Lets a java.util.Timer drive UI work: each tick runs on the Timer's own thread and only posts
 * task to handler, so task runs on the handler's thread.
 */
package app.moneytransfer.listeners;

import android.os.Handler;

import com.fennotro.money_transfer.MoneyTransferAEPS;

import java.util.TimerTask;

public class AepsTimerTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public AepsTimerTask(MoneyTransferAEPS aeps, Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }
}
