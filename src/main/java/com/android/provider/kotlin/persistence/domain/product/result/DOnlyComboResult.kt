/*
 * Carries a combo result: a code, product and provider ids, a message, a log id and an optional
 * nested DProduct.
 */
package com.android.provider.kotlin.persistence.domain.product.result

import com.android.provider.kotlin.persistence.domain.product.DProduct
import com.google.gson.annotations.SerializedName

/**
 * On reading, Code also accepts error_code and ProductId also accepts idProduct, but Gson writes
 * them back out under Code and ProductId.
 */
data class DOnlyComboResult(
    @SerializedName(value = "Code", alternate = ["error_code"])
    var Code: Long? = null,
    @SerializedName(value = "ProductId", alternate = ["idProduct"])
    var ProductId: Long? = null,
    @SerializedName(value = "ProviderId")
    var ProviderId: Long? = null,
    @SerializedName(value = "Message")
    var Message: String? = null,
    @SerializedName(value = "idLog")
    var idLog: Long? = null,
    @SerializedName(value = "product")
    var product: DProduct? = null
)
