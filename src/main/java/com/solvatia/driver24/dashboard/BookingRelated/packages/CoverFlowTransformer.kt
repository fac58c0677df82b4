/*
 * Shrinks each ViewPager page by its distance from a slightly shifted center, using the same
 * factor for width and height.
 */
package com.solvatia.driver24.dashboard.BookingRelated.packages

import android.view.View

import androidx.viewpager.widget.ViewPager

class CoverFlowTransformer : ViewPager.PageTransformer {

    /**
     * DEFAULT_PERCENTAGE_PADDING of 8 becomes 0.08, which is subtracted from every page position.
     */
    var paddingFactor = DEFAULT_PERCENTAGE_PADDING * 0.01f

    override fun transformPage(page: View, position: Float) {

        val positionFromCenter = position - paddingFactor

        // At position 1 the distance is 0.92, so the scale is 1 - 0.046 = 0.954; the clamp keeps
        // results between 0.3 and 1.0.
        page.scaleX =
            clamp(1 - SCALE * Math.abs(positionFromCenter), SCALE_MIN, SCALE_MAX)
        page.scaleY =
            clamp(1 - SCALE * Math.abs(positionFromCenter), SCALE_MIN, SCALE_MAX)

        if (positionFromCenter != 0f) {
            Math.max(SCALE_MIN, 1 - Math.abs(positionFromCenter))
        }

    }


    //helpers

    private fun clamp(value: Float, minValue: Float, maxValue: Float): Float {
        return Math.min(maxValue, Math.max(minValue, value))
    }


}
