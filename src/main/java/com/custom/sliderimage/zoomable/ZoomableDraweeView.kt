package com.custom.sliderimage.zoomable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeView

/**
 * A Drawee view that zooms: pinch or zoomTo scale the image around a point, a drag pans it while
 * zoomed, and taps go to the tap listener. While zoomed it keeps its touches from a parent pager
 * unless touch interception is allowed.
 */
class ZoomableDraweeView(context: Context) :
    DraweeView<GenericDraweeHierarchy>(context) {
    private val transform = Matrix()
    private var allowTouchInterception = false
    private var tapListener: GestureDetector.SimpleOnGestureListener = GestureDetector.SimpleOnGestureListener()
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scaleFactor * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent) = tapListener.onSingleTapConfirmed(e)
        override fun onDoubleTap(e: MotionEvent) = tapListener.onDoubleTap(e)
        override fun onLongPress(e: MotionEvent) = tapListener.onLongPress(e)
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (!isZoomed()) return false
            transform.postTranslate(-dx, -dy)
            keepInside()
            return true
        }
    })

    init {
        hierarchy = GenericDraweeHierarchyBuilder(resources).build()
    }

    /** How far the image is zoomed in; 1 shows it whole. */
    val scaleFactor: Float
        get() = FloatArray(9).also { transform.getValues(it) }[Matrix.MSCALE_X]

    /** The translation of the zoomed image, x then y, in pixels. */
    val translation: FloatArray
        get() = FloatArray(9).also { transform.getValues(it) }.let { floatArrayOf(it[Matrix.MTRANS_X], it[Matrix.MTRANS_Y]) }

    fun isZoomed() = scaleFactor > 1f

    fun setAllowTouchInterceptionWhileZoomed(allow: Boolean) {
        allowTouchInterception = allow
    }

    fun setIsLongpressEnabled(enabled: Boolean) {
        gestureDetector.setIsLongpressEnabled(enabled)
    }

    fun setTapListener(listener: GestureDetector.SimpleOnGestureListener) {
        tapListener = listener
    }

    /** Zooms to the scale (1 to 4) with the point (x, y) of the view staying where it is. */
    fun zoomTo(scale: Float, x: Float, y: Float) {
        val target = scale.coerceIn(1f, 4f)
        transform.postScale(target / scaleFactor, target / scaleFactor, x, y)
        keepInside()
    }

    private fun keepInside() {
        val values = FloatArray(9).also { transform.getValues(it) }
        val scale = values[Matrix.MSCALE_X]
        values[Matrix.MTRANS_X] = values[Matrix.MTRANS_X].coerceIn(width * (1 - scale), 0f)
        values[Matrix.MTRANS_Y] = values[Matrix.MTRANS_Y].coerceIn(height * (1 - scale), 0f)
        transform.setValues(values)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        val handled = gestureDetector.onTouchEvent(event)
        if (isZoomed() && !allowTouchInterception) parent?.requestDisallowInterceptTouchEvent(true)
        return handled || super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val saved = canvas.save()
        canvas.concat(transform)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
