/*
 * ObjectBox entity storing only an ID and a name, empty by default.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class EConservations(@Id var id: Long = 0L, var name: String = "")
