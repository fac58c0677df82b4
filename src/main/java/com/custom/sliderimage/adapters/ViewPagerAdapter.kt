/*
 * Builds one ViewPager page per image URI, with every image loaded through Fresco. Inside
 * FullScreenImageActivity each page is a zoomable view that handles double taps. In any other
 * context, each page is a centred image, and tapping it opens FullScreenImageActivity with the
 * whole list and the tapped index. instantiateItem adds each view to the container and returns
 * that same view as the page key, which destroyItem removes and isViewFromObject compares by
 * identity.
 */
package com.custom.sliderimage.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.custom.sliderimage.activities.FullScreenImageActivity
import com.custom.sliderimage.zoomable.DoubleTapGestureListener
import com.custom.sliderimage.zoomable.ZoomableDraweeView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class ViewPagerAdapter(val context: Context, var items: MutableList<String>) : PagerAdapter() {
    init {
        // Fresco is initialized here, before instantiateItem creates any drawee view, because
        // drawee views need Fresco set up first; each new adapter repeats the call with the
        // application context.
        Fresco.initialize(context.applicationContext)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page type depends only on the hosting context, so the same list shows zoomable pages
        // in full screen and tappable thumbnails anywhere else.
        return if (context is FullScreenImageActivity) {
            val zoamableImageView = ZoomableDraweeView(context)
            zoamableImageView.setAllowTouchInterceptionWhileZoomed(true)
            zoamableImageView.setIsLongpressEnabled(false)
            zoamableImageView.setTapListener(DoubleTapGestureListener(zoamableImageView))
            zoamableImageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // position comes from the pager and stays below getCount(), so items[position] is in
            // range as long as the list has not shrunk without setItemsPager.
            val controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(items[position]))
                    .build()

            zoamableImageView.controller = controller

            container.addView(zoamableImageView)
            zoamableImageView
        } else {
            val imageView = SimpleDraweeView(context)
            imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            imageView.setImageURI(items[position])
            imageView.scaleType = ImageView.ScaleType.CENTER
            imageView.setOnClickListener {
                val intent = Intent(context, FullScreenImageActivity::class.java)
                // The whole list goes along as an array with the tapped index, so the full-screen
                // pager can show the same images starting at the one that was tapped.
                intent.putExtra("items", items.toTypedArray())
                intent.putExtra("position", position)
                context.startActivity(intent)
            }
            container.addView(imageView)
            imageView
        }
    }

    /**
     * Pages are views, not items, so after a change every page is rebuilt from the list.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
    /**
     * Identity comparison works because instantiateItem returns the exact view it added to the
     * container.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
    override fun getCount(): Int = items.size
    /**
     * Swapping the list and then notifying makes the pager rebuild every page, because
     * getItemPosition always answers POSITION_NONE.
     */
    fun setItemsPager(items: MutableList<String>) {
        this.items = items
        notifyDataSetChanged()
    }
}
