/*
 * Holds one order's id, its location text fields and its product lines, each defaulting to zero or
 * empty.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

class DOrderMov(
        var orderId: Long= 0,
        var province:String="",
        var municipality:String="",
        var distributor:String="",
        var address:String="",
        var products:MutableList<DProductOrderMov> = ArrayList()
)
