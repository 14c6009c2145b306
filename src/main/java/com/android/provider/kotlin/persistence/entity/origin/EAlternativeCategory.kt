/*
 * ObjectBox entity that ties an integer categoryId, -1 until set, to one EProduct through a ToOne
 * relation; an id of 0 marks an unsaved row.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EAlternativeCategory(@Id var id: Long = 0L, var categoryId: Int = -1) {
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EAlternativeCategory_.product)
}
