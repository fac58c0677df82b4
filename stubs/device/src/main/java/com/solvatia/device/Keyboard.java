package com.solvatia.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The user's fingers: typing goes to whichever field has the focus, as on a phone's keyboard, and
 * a tap on a text with a link taps the link.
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
        view.performClick();
    }
}
