/*
 * ObjectBox entity describing one image tied to an ELogProduct: image id, name, format, annotation
 * and update time stay null until set, beside main, old and status flags.
 */
package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class ELogImage(@Id
                     var id: Long = 0,
                     var imageId: Long? = null,
                     var name: String? = null,
                     var format: String? = null,
                     var main: Boolean = false,
                     var annotation: String? = null,
                     var updateAt: Long? = null,
                     var status:Int = 0,
                     var old:Boolean = false) {
	@JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
	/**
	 * Stores only the target product's id; it stays empty until a product is set.
	 */
	@JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogImage_.product)
}
