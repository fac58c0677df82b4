/*
 * Turns a fling on the view it is set on into one of four callbacks. onTouch passes every event to
 * a GestureDetector, whose listener picks the axis that moved further and checks distance and
 * speed before calling that side. Sides a subclass doesn't override do nothing.
 */
package com.solvatia.driver24.factory.customView

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that turns a fling on its view into onSwipeTop/Bottom/Left/Right.
 */
open class OnSwipeTouchListener(ctx: Context?) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(ctx, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event makes onTouch claim the gesture, so the view keeps
        // getting the moves and the up that end the fling.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y
            if (abs(dx) > abs(dy)) {
                // Example: dx 150 px and dy 40 px at 300 px/s is horizontal and far enough, so
                // onSwipeRight runs. A dx of 80 is under 100, so the fling is ignored.
                if (abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
                if (dx > 0) onSwipeRight() else onSwipeLeft()
            } else {
                if (abs(dy) < SWIPE_DISTANCE || abs(velocityY) < SWIPE_VELOCITY) return false
                if (dy > 0) onSwipeBottom() else onSwipeTop()
            }
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}

    private companion object {
        const val SWIPE_DISTANCE = 100
        const val SWIPE_VELOCITY = 100
    }
}
