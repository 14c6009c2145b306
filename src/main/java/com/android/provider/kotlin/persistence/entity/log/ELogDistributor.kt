package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class ELogDistributor(@Id
                           var id:Long = 0,
                           var provinceId:Long = -1,
                           var status:Int = 0) {
	/**
	 * ToOne stores only the target id; it is created empty with the entity.
	 */
	@JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
	@JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogDistributor_.product)
}
