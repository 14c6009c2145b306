/*
 * Id-and-name pair whose defaults let it be built with no arguments.
 */
package com.android.provider.kotlin.persistence.domain.product

data class DConservationKind(
    var id: Long = 0,
    var name: String = "")
