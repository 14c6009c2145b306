package com.android.provider.kotlin.view.common

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

/**
 * Size helpers: dp to pixel conversion, and the device screen size recorded at start.
 */
object Dimension {

    /**
     * Screen size in pixels and density, set by DimensionDevice.
     */
    @JvmStatic var widthDevice: Int = 0
    @JvmStatic var heightDevice: Int = 0
    @JvmStatic var densityDevice: Float = 1f

    /**
     * Converts dp to pixels with the screen density, rounded: 8 dp at density 2.75 gives 22 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        return Math.round(dp * context.resources.displayMetrics.density)
    }

    /**
     * Records the device screen size of the activity's display.
     */
    @JvmStatic
    fun DimensionDevice(activity: Activity, context: Context) {
        val metrics: DisplayMetrics = activity.resources.displayMetrics
        widthDevice = metrics.widthPixels
        heightDevice = metrics.heightPixels
        densityDevice = context.resources.displayMetrics.density
    }
}
