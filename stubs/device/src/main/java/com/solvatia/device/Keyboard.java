package com.solvatia.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The user's fingers: typing goes to whichever field has the focus, as on a phone's keyboard, and
 * a tap on a text with a link taps the link. A tap or long press on a view that takes none goes to
 * the nearest view around it that does, or to the list row it lies in, as a touch does.
 */
public final class Keyboard {
    private Keyboard() {}

    /** Focuses the field, then types each character into the focused field of its window. */
    public static void type(View field, String text) {
        field.requestFocus();
        for (char c : text.toCharArray()) {
            View focused = field.getRootView().findFocus();
            ((EditText) (focused instanceof EditText ? focused : field)).getText().append(c);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view; on a text that holds a link, taps the link. */
    public static void tap(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(view);
                return;
            }
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int row = list.getPositionForView(target);
                list.performItemClick(target, row, list.getItemIdAtPosition(row));
                return;
            }
            target = parent;
        }
        target.performClick();
    }

    /** Long-presses the view, or the nearest view around it that takes a long press. */
    public static void hold(View view) {
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performLongClick();
    }

    /** Taps the given star (from 1) of the rating bar, a little left of the star's right edge. */
    public static void rate(RatingBar bar, int star) {
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (star - 0.1f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
