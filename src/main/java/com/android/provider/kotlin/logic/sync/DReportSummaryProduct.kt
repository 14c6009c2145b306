/*
 * Groups report product rows under the provider, distributor and distribution center names.
 */
package com.android.provider.kotlin.logic.sync

data class DReportSummaryProduct (
     var providerName: String = "" ,
    var distributorName: String = "",
    var centerOfDistributorName: String = "",
    var summary: MutableList<DReportProducts> = ArrayList()
)
