package com.custom.sliderimage.zoomable

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A double tap zooms the view in twice around the tapped point, or back out when it is zoomed.
 */
class DoubleTapGestureListener(private val view: ZoomableDraweeView) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        view.zoomTo(if (view.isZoomed()) 1f else 2f, e.x, e.y)
        return true
    }
}
