/*
 * Gson model of a delivery date window, with integer minimum, maximum, step and hour bounds, start
 * and end dates, and a flag for requiring an hour.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.product

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The properties are var, so values can be changed after parsing; each snake_case name maps to its
 * PascalCase JSON key.
 */
data class DGQDeliveryDate(
    @SerializedName("Min")
    var min: Int,
    @SerializedName("Max")
    var max: Int,
    @SerializedName("Step")
    var step: Int,
    @SerializedName("HourEnd")
    var hour_end: Int,
    @SerializedName("HourStart")
    var hour_start: Int,
    @SerializedName("DatetimeStart")
    var datetime_start: Date,
    @SerializedName("IsHourRequired")
    var is_hour_required: Boolean,
    @SerializedName("DatetimeEnd")
    var datetime_end: Date
)
