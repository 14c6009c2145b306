/*
 * Order status pairing a numeric id with message text, defaulting to zero and empty.
 */
package com.android.provider.kotlin.persistence.domain

class DStatus(

    var id: Long = 0,
    var message: String = ""

)
