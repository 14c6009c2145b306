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
	 * ToOne stores only the target id; ObjectBox initializes this lateinit field.
	 */
	lateinit var product: ToOne<ELogProduct>
}
