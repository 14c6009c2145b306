/*
 * A ViewPager that sizes its height to one chosen page view and ignores touch gestures while
 * enabled is false. measureCurrentView stores that view and requests layout. onMeasure then
 * measures the view with unbounded height and hands that height to the pager as an exact spec.
 */
package com.android.provider.kotlin.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class WidgetViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var mCurrentView: View? = null
    /**
     * Gates both touch overrides; while false they return false and the pager cannot be swiped.
     */
    private var enabled: Boolean = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Until a view is registered, the pager measures normally.
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            var height = 0
            // UNSPECIFIED height lets the page report its full content height, e.g. 480 px, which
            // becomes an EXACTLY 480 spec below.
            mCurrentView!!.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = mCurrentView!!.measuredHeight
            if (h > height) height = h
            val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightSpec)
        }
    }

    fun measureCurrentView(currentView: View) {
        mCurrentView = currentView
        requestLayout()
    }

    fun measureFragment(view: View?): Int {
        if (view == null)
            return 0
        // A spec of 0 means UNSPECIFIED with size 0, so the result is the view's unconstrained
        // content height.
        view.measure(0, 0)
        return view.measuredHeight
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Never allow swiping to switch between pages
        return if (enabled) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Never allow swiping to switch between pages
        return if (enabled) super.onInterceptTouchEvent(event) else false
    }
}
