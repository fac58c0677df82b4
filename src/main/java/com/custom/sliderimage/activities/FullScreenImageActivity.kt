package com.custom.sliderimage.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.custom.sliderimage.adapters.ViewPagerAdapter
import com.solvatia.driver24.R

/**
 * The slider's images full screen, opened on the tapped one: extras "items" (the image URIs) and
 * "position". Here the adapter gives zoomable pages.
 */
class FullScreenImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)
        val pager = findViewById<ViewPager>(R.id.viewPager_full_screen)
        pager.adapter = ViewPagerAdapter(this, intent.getStringArrayExtra("items")!!.toMutableList())
        pager.currentItem = intent.getIntExtra("position", 0)
    }
}
