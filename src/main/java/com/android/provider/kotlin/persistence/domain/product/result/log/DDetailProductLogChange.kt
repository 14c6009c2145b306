/*
 * Groups the detail of one logged product change as Gson reads it: single sections for product,
 * courier, sites and delivery dates, and lists of delivery limits, modules and alternatives.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

/**
 * JSON keys are capitalised, unlike the field names, and any absent key leaves its field null.
 */
data class DDetailProductLogChange(
    @SerializedName("Product")
    var product: DLogProduct? = null,

    @SerializedName("InfoCourrier")
    var infoCourrier: DLogInfoCourrier? = null,

    @SerializedName("ProductSites")
    var productSites: DLogProductSites? = null,

    @SerializedName("DeliveryDates")
    var deliveryDates: DLogDeliveryDates? = null,

    @SerializedName("LimiteDelivery")
    var limiteDeliveryList: List<DLogLimiteDelivery>? = null,

    @SerializedName("Modules")
    var modulesList: List<DLogModules>? = null,

    @SerializedName("Alternative")
    var alternativeList: List<DLogAlternative>? = null,

    @SerializedName("LogChange")
    var  logChange: DLogItem? = null
)
