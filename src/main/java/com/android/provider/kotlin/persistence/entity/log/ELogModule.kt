/*
 * ObjectBox entity storing a Float quantity and price for a product id and presentation, attached
 * to one ELogProduct through a ToOne.
 */
package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class ELogModule(@Id
                      var id:Long = 0,
                      var prodId:Long? = null,
                      var productQty:Float = 0f,
                      var productPrice:Float = 0f,
                      var presentation:Long = -1) {
	/**
	 * Not persisted; ObjectBox sets it so the product relation can load its target.
	 */
	@JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
	@JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogModule_.product)
}
