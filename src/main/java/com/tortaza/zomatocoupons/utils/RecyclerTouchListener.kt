/*
 * Turns taps on a RecyclerView's rows into onItemClick(view, adapterPosition) calls. Every touch
 * passes through onInterceptTouchEvent. The GestureDetector recognizes a completed single tap, and
 * the row under the touch point is reported.
 */
package com.tortaza.zomatocoupons.utils

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Reports a single tap on a row of the RecyclerView as onItemClick.
 */
class RecyclerTouchListener(context: Context?, private val clickListener: OnItemClickListener) : RecyclerView.OnItemTouchListener {
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on the up event of a tap makes onTouchEvent report that tap; other
        // gestures return false.
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child))
        }
        // Always false, so events still reach the rows and scrolling; the listener only observes.
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
