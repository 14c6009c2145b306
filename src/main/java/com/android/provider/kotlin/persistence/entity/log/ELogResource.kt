/*
 * Defines an ObjectBox entity for one resource entry: its uri, description, type and main flag,
 * plus a to-one link to an ELogProduct.
 */
package com.android.provider.kotlin.persistence.entity.log

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class ELogResource(
        @Id
        var id: Long = 0,
        var resourceId: Long? = null,
        var productId: Long? = null,
        var type: String? = null,
        var uri: String = "",
        var description: String = "",
        var main: Boolean = false){
        @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
        /**
         * Owned by this entity, so ObjectBox can load the linked product once the entity is
         * attached to a store.
         */
        @JvmField var product: ToOne<ELogProduct> = ToOne(this, ELogResource_.product)
        }
