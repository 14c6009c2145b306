/*
 * Gson-mapped user account profile: registration and provider details, balance, margin, fee and
 * rate figures, sub-provider and distributor lists, and price, read-only, warehouse and active
 * flags.
 */
package com.android.provider.kotlin.persistence.domain.common

import com.google.gson.annotations.SerializedName

/**
 * Most defaults are non-null: strings are empty, numbers 0.0, hasRegistered and
 * requiredRevisionProvider true, and the other flags false. Only the two lists default to null.
 * Because every parameter has a default, Kotlin emits a no-argument constructor, and Gson keeps
 * these values for missing keys.
 */
data class DUserInfo(

    @SerializedName("Email")
    var email: String = "",

    @SerializedName("HasRegistered")
    var hasRegistered: Boolean = true,

    @SerializedName("LoginProvider")
    var loginProvider: String = "",

    @SerializedName("Provider")
    var provider: String = "",

    @SerializedName("RequiredRevisionProvider")
    var requiredRevisionProvider: Boolean = true,

    @SerializedName("OnlineStore")
    var onlineStore: String = "",

    /*Saldo*/
    @SerializedName("C2CBalance")
    var c2CBalance: Double = 0.0,

    @SerializedName("CommercialMargin")
    var commercialMargin: Double = 0.0,

    @SerializedName("SiteFee")
    var siteFee: Double = 0.0,

    @SerializedName("CurrencyRate")
    var currencyRate: Double = 0.0,

    @SerializedName("Providers")
    var subProviders: List<DSubProvider>? = null,

    @SerializedName("Distributors")
    var subDistributors: List<DSubDistributor>? = null,

    @SerializedName("ShowPrices")
    var showPrices: Boolean = false,

    @SerializedName("ReadOnly")
    var readOnly: Boolean = false,

    @SerializedName("AlmacenRole")
    var warehouse: Boolean = false,

    @SerializedName("IsProviderActive")
    var active: Boolean = false

)
