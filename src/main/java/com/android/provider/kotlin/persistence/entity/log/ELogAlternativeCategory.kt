/*
 * ObjectBox entity pairing a category id with one ELogProduct through a ToOne relation; an id of 0
 * marks an unsaved object, which ObjectBox replaces on put.
 */
package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class ELogAlternativeCategory(@Id
                                   var id:Long = 0,
                                   var categoryId:Int = -1) {
	@JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
	@JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogAlternativeCategory_.product)
}
