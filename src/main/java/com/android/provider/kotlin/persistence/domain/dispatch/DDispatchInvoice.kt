/*
 * Holds one invoice item's data; id defaults to -1, and strings start empty.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

data class DDispatchInvoice(
    var id:Long = -1,
    var name:String = "",
    var barcode:String = "",
    var count:Int = 0,
    var amount:Double = 0.0,
    var price:Double = 0.0
)
