/*
 * Gson model for the body of a log change response, holding the list of entries read from the
 * log_change key.
 */
package com.android.provider.kotlin.persistence.domain.product.graphql.log

import com.google.gson.annotations.SerializedName

data class DGQDataLogChange(
    // annotation for serialize
    @SerializedName("log_change")
    val logs: List<DGQLogItem>
)
