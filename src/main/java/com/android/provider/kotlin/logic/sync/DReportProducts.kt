/*
 * Holds one product row of a report: its id, bar code, name and count.
 */
package com.android.provider.kotlin.logic.sync

data class DReportProducts(
    var productId: Long = 0,
    var barCode: String = "",
    var name: String = "",
    var count: Int = 0
)
