/*
 * Holds a product's id, name and barcode; id defaults to -1.
 */
package com.android.provider.kotlin.persistence.domain.dispatch

data class DProductSummary(
        var id: Long = -1,
        var name: String = "",
        var barcode: String = "")
