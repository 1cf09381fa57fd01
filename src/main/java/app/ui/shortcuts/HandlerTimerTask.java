/*
 * Timer task that hands a runnable to a Handler each time it fires, so the work runs on the
 * handler's thread rather than the timer thread.
 */
package app.ui.shortcuts;

import android.os.Handler;

import com.fennotro.ui.BankingFragment;

import java.util.TimerTask;

public class HandlerTimerTask extends TimerTask {
    public final Handler handler;
    public final Runnable runnable;

    public HandlerTimerTask(BankingFragment fragment, Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's background thread; posting moves the runnable to
        // the handler's looper, where view changes such as pager moves may be made.
        handler.post(runnable);
    }
}
