/*
 * Gives views a dimming press effect through one shared touch listener: applyStyle sets it on each
 * view passed, and every other static method here forwards its arguments unchanged to applyStyle.
 * Because the listener keeps no state, one instance can serve any number of views at once.
 */
package app.api;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the app's buttons, links and tappable rows: a view is drawn half transparent
 * while a finger is on it. The touch is not consumed, so clicks work as before. The screens call
 * this under many names; all of them do the same.
 */
public class ViewUtils {

    /**
     * The listener acts on the view passed to onTouch, so it never needs to know which view it was
     * set on.
     */
    public static final View.OnTouchListener PRESS_EFFECT = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is used rather than getActionMasked, so when a second finger goes down the
            // action carries a pointer index; it then matches none of the constants below, and the
            // alpha is left as it is.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // handling still runs afterwards.
            return false;
        }
    };

    /**
     * setOnTouchListener replaces any touch listener a view already had. An empty call does
     * nothing, while a null element or a null array throws.
     */
    public static void applyStyle(View... views) {
        for (View view : views) {
            view.setOnTouchListener(PRESS_EFFECT);
        }
    }

    /**
     * Each of these names only forwards to applyStyle; none of them sets up date fields, watchers
     * or anything else its name suggests.
     */
    public static void apply(View... views) { applyStyle(views); }
    public static void applyButtonStyle(View... views) { applyStyle(views); }
    public static void applyButtonTheme(View... views) { applyStyle(views); }
    public static void applyClickEffect(View... views) { applyStyle(views); }
    public static void applyStyles(View... views) { applyStyle(views); }
    public static void applyTouchEffect(View... views) { applyStyle(views); }
    public static void bindDateFields(View... views) { applyStyle(views); }
    public static void initDateFilter(View... views) { applyStyle(views); }
    public static void prepareButton(View... views) { applyStyle(views); }
    public static void prepareButtons(View... views) { applyStyle(views); }
    public static void prepareClickableViews(View... views) { applyStyle(views); }
    public static void prepareViews(View... views) { applyStyle(views); }
    public static void setButtonStyle(View... views) { applyStyle(views); }
    public static void setClickEffect(View... views) { applyStyle(views); }
    public static void setUp(View... views) { applyStyle(views); }
    public static void setViewsClickable(View... views) { applyStyle(views); }
    public static void setup(View... views) { applyStyle(views); }
    public static void setupButton(View... views) { applyStyle(views); }
    public static void setupButtons(View... views) { applyStyle(views); }
    public static void setupClickEffect(View... views) { applyStyle(views); }
    public static void setupClickableViews(View... views) { applyStyle(views); }
    public static void setupDateFields(View... views) { applyStyle(views); }
    public static void setupDateInputs(View... views) { applyStyle(views); }
    public static void setupDatePickers(View... views) { applyStyle(views); }
    public static void setupDateSearch(View... views) { applyStyle(views); }
    public static void setupFieldWatchers(View... views) { applyStyle(views); }
    public static void setupItemView(View... views) { applyStyle(views); }
    public static void setupLinkAndButton(View... views) { applyStyle(views); }
    public static void setupViews(View... views) { applyStyle(views); }
    public static void styleButton(View... views) { applyStyle(views); }
    public static void styleButtons(View... views) { applyStyle(views); }
    public static void styleViews(View... views) { applyStyle(views); }
}
