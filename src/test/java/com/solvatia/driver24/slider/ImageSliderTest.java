/*
 * Hosts a ViewPager fed by the slider's ViewPagerAdapter in a bare Activity and taps the page on
 * screen. It then follows the resulting intent into the full-screen activity and drives that
 * activity's zoomable page with synthetic touch events. The main looper is idled after each pager
 * change, since pages are added and laid out only when queued work runs. A double tap zooms to 2x,
 * a drag pans, and a second double tap returns to 1x. Finally the inline adapter gets a reordered
 * list, and its pages must be new views.
 */
package com.solvatia.driver24.slider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.custom.sliderimage.activities.FullScreenImageActivity;
import com.custom.sliderimage.adapters.ViewPagerAdapter;
import com.custom.sliderimage.zoomable.ZoomableDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solvatia.driver24.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The image slider: inline pages open the full-screen pager, whose pages zoom and pan; a new list rebuilds them. */
@RunWith(RobolectricTestRunner.class)
public class ImageSliderTest {
    /**
     * Two images, so position 1 is the last page; the intent's items extra must carry this same
     * array in order.
     */
    private static final String[] IMAGES = {"http://backend.example/images/offer1.png", "http://backend.example/images/offer2.png"};

    /**
     * Builds a single-pointer event with meta state 0, sends it through the view's normal dispatch
     * and recycles it, since obtain takes events from a shared pool. All events of one gesture
     * must share a downTime, which is why callers pass it apart from the event time.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long at) {
        MotionEvent event = MotionEvent.obtain(downTime, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTappedPageOpensFullScreenWhereADoubleTapZoomsAndADragPans() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager inline = new ViewPager(host);
        inline.setId(View.generateViewId());
        host.setContentView(inline);
        inline.setAdapter(new ViewPagerAdapter(host, new ArrayList<>(List.of(IMAGES))));
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 1 without smooth scrolling puts that page's left edge at scrollX at
        // once.
        inline.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDraweeView page = null;
        // The pager also keeps the neighbouring page as a child, so the page on screen is found as
        // the child whose left edge equals the current scroll offset.
        for (int i = 0; i < inline.getChildCount(); i++) {
            if (inline.getChildAt(i).getLeft() == inline.getScrollX()) page = (SimpleDraweeView) inline.getChildAt(i);
        }
        page.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertArrayEquals(IMAGES, opened.getStringArrayExtra("items"));
        assertEquals(1, opened.getIntExtra("position", -1));
        FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class, opened).setup().get();
        ViewPager pager = full.findViewById(R.id.viewPager_full_screen);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, child 0 of the full-screen pager is taken as the zoomable page, and its
        // width must be non-zero for the touches to land on a laid-out view.
        ZoomableDraweeView zoomable = (ZoomableDraweeView) pager.getChildAt(0);
        assertTrue(zoomable.getWidth() > 0);

        long t = SystemClock.uptimeMillis();
        // Down at t, up at t+50, down at t+150, up at t+200: two quick taps at one point, which
        // together must leave the scale at 2.
        touch(zoomable, MotionEvent.ACTION_DOWN, 100, 100, t, t);
        touch(zoomable, MotionEvent.ACTION_UP, 100, 100, t, t + 50);
        touch(zoomable, MotionEvent.ACTION_DOWN, 100, 100, t + 150, t + 150);
        touch(zoomable, MotionEvent.ACTION_UP, 100, 100, t + 150, t + 200);
        assertEquals(2f, zoomable.getScaleFactor(), 0.01f);

        long d = t + 1000;
        // The drag runs left from x 150 to 100 and then to 60, 90 pixels in all, with y falling
        // from 150 to 100; afterwards the x translation must be below -100.
        touch(zoomable, MotionEvent.ACTION_DOWN, 150, 150, d, d);
        touch(zoomable, MotionEvent.ACTION_MOVE, 100, 120, d, d + 20);
        touch(zoomable, MotionEvent.ACTION_MOVE, 60, 100, d, d + 40);
        touch(zoomable, MotionEvent.ACTION_UP, 60, 100, d, d + 60);
        assertTrue(zoomable.getTranslation()[0] < -100);

        long e = d + 1000;
        // This double tap starts a second after the drag, so neither tap pairs with the drag's
        // events, and it must bring the scale back to 1.
        touch(zoomable, MotionEvent.ACTION_DOWN, 50, 50, e, e);
        touch(zoomable, MotionEvent.ACTION_UP, 50, 50, e, e + 50);
        touch(zoomable, MotionEvent.ACTION_DOWN, 50, 50, e + 150, e + 150);
        touch(zoomable, MotionEvent.ACTION_UP, 50, 50, e + 150, e + 200);
        assertEquals(1f, zoomable.getScaleFactor(), 0.01f);

        // a new list rebuilds the inline pages from it
        List<View> shown = List.of(inline.getChildAt(0), inline.getChildAt(1));
        ((ViewPagerAdapter) inline.getAdapter()).setItemsPager(new ArrayList<>(List.of(IMAGES[1], IMAGES[0])));
        // The old page views were captured before setItemsPager; after idling, two children must
        // exist and neither may be one of the old views, so the pages are recreated rather than
        // reused.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, inline.getChildCount());
        assertFalse(shown.contains(inline.getChildAt(0)) || shown.contains(inline.getChildAt(1)));
    }
}
