/*
 * One product line in DOrderMov's product list: store id, name, barcode, count and an optional
 * product entity.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

import com.android.provider.kotlin.persistence.entity.origin.EProduct

class DProductOrderMov(
        var storeId:Long = 0,
        var name:String="",
        var barcode:String="",
        var count:Int=0,
        var product: EProduct?=null
)
