/*
 * ObjectBox site entity; name has no default and must always be supplied.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class ESite(
    @Id var id: Long = 0L,
    var name: String,
    var status: Boolean = false
)
