/*
 * ObjectBox entity holding a log record with store and product ids, creation date, observation
 * text, status, type and username, plus ToOne links to EProduct and EProvider and a list of
 * ELogProduct filled from their side.
 */
package com.android.provider.kotlin.persistence.entity.log

import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne
import java.util.Date

@Entity
data class ELogChange(@Id
                      var id: Long = 0,
                      var storeId: Long = 0,
                      var productId: Long = 0,
                      var created: Date? = null,
                      var observation: String = "",
                      var updated: Long = 0,
                      var status: Long = 0,
                      var type: Long = 0,
                      var username: String = "") {
	/**
	 * Not persisted; ObjectBox sets it when the object is put or read so the relations below can
	 * resolve their targets.
	 */
	@JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
	@JvmField var product: ToOne<EProduct> = ToOne(this, ELogChange_.product)
	@JvmField var provider: ToOne<EProvider> = ToOne(this, ELogChange_.provider)
	/**
	 * Backlink: the list holds the ELogProduct objects whose logChange relation points to this
	 * record, and no ids are stored on this side.
	 */
	@Backlink(to = "logChange")
	@JvmField var logProduct: ToMany<ELogProduct> = ToMany(this, ELogChange_.logProduct)

	/**
	 * Prints only the constructor properties, so printing never loads the relations or touches
	 * __boxStore.
	 */
	override fun toString(): String {
		return "ELogChange(id=$id, storeId=$storeId, productId=$productId, created=$created, observation=$observation, updated=$updated, status=$status, type=$type, username=$username)"
	}


}
