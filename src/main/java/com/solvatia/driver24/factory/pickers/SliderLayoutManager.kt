package com.solvatia.driver24.factory.pickers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal picker list: the item nearest the middle snaps to it, and once the scroll settles its
 * layout position goes to the callback. With side padding of half the width less half an item,
 * smoothScrollToPosition also brings an item to the middle.
 */
class SliderLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }

    private var callback: OnItemSelectedListener? = null
    private var recyclerView: RecyclerView? = null

    fun setCallback(listener: OnItemSelectedListener) {
        callback = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        if (view.onFlingListener == null) LinearSnapHelper().attachToRecyclerView(view)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val list = recyclerView ?: return
        if (state != RecyclerView.SCROLL_STATE_IDLE || list.childCount == 0) return
        val middle = list.width / 2
        val nearest = (0 until list.childCount).map { list.getChildAt(it) }
            .minByOrNull { Math.abs((getDecoratedLeft(it) + getDecoratedRight(it)) / 2 - middle) }!!
        callback?.onItemSelected(list.getChildLayoutPosition(nearest))
    }
}
