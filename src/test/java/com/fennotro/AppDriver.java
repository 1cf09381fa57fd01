package com.fennotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a user would: opens the screens it starts, waits for replies, reads screens. */
public final class AppDriver {

    /** The screen in front, whose lifecycle the next screen moves on as Android would. */
    private static ActivityController<? extends Activity> front;

    private AppDriver() {
    }

    /** Opens a screen over the one in front: that one is paused, the new one shown, then the old one stopped. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<? extends Activity> below = front != null && !front.get().isDestroyed() ? front : null;
        if (below != null) {
            below.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        front = controller;
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
            }
        }
        return controller.get();
    }

    static void reset() {
        front = null;
    }

    /** The screen in front, as a controller, so a test can bring it back after a later screen has finished. */
    public static ActivityController<? extends Activity> front() {
        return front;
    }

    /** Sends the app to the background (the screen in front is stopped) and brings it back. */
    public static void background() {
        front.pause().stop();
    }

    public static void foreground() {
        front.restart().resume();
    }

    /** Runs an action, and the replies it waits for, until the app calls System.exit (its restart after a logout). */
    @SuppressWarnings("removal")
    public static void runUntilExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            await(() -> false);
        } catch (AssertionError timedOut) {
            throw new AssertionError("the app did not restart");
        } catch (SecurityException expected) {
            // the app asked to end its process
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The screen the app started last, opened with the intent it was started with; null when none. */
    public static Activity next() {
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        if (intent == null) {
            return null;
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result, as Android would. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The same for the screen in front (finished, e.g. EnterPIN). */
    public static void returnResult(Activity caller) {
        returnResult(caller, front.get());
    }

    /** Waits for the app to start a screen (after a server reply) and opens it. */
    public static Activity awaitNext() {
        Activity[] next = new Activity[1];
        await(() -> (next[0] = next()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds (server replies arrive on Volley's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps what shows this text in the view tree (the nearest view with a click handler), once it shows. */
    public static void tap(View root, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = find(root, text)) != null);
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible view that shows this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The visible texts of a view tree, one per line (an empty field shows its hint in brackets). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
