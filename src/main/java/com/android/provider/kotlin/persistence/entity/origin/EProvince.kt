/*
 * ObjectBox province entity; an id of 0 lets ObjectBox assign one on first put.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class EProvince(
    @Id var id: Long = 0,
    var name: String? = null,
    var active: Boolean = false,
)
