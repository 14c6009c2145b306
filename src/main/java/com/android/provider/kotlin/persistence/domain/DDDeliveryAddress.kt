/*
 * Mutable delivery address holding province and municipality, both empty by default.
 */
package com.android.provider.kotlin.persistence.domain

class DDDeliveryAddress(

    var provinceName: String = "",
    var municipality: String = ""

)
