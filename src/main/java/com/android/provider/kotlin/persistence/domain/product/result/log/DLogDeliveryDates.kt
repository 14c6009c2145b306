/*
 * Holds per-product delivery date settings, keyed by fldidproduct, that Gson reads from JSON.
 */
package com.android.provider.kotlin.persistence.domain.product.result.log

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every field is nullable and defaults to null, so keys absent from the JSON stay null;
 * fechaInicio and fechaFin parse with the Gson instance's date format.
 */
data class DLogDeliveryDates(
    @SerializedName("fldidproduct") var fldidproduct: Long? = null,
    @SerializedName("minimo") var minimo: Long? = null,
    @SerializedName("maximo") var maximo: Long? = null,
    @SerializedName("horarequerida") var horarequerida: Boolean? = null,
    @SerializedName("horainicial") var horainicial: Long? = null,
    @SerializedName("horafinal") var horafinal: Long? = null,
    @SerializedName("paso") var paso: Long? = null,
    @SerializedName("fechaInicio") var fechaInicio: Date? = null,
    @SerializedName("fechaFin") var fechaFin: Date? = null
)
