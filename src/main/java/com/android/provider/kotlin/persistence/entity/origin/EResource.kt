/*
 * ObjectBox entity for a product resource, holding a URI, a description and a main flag, with the
 * product kept both as plain ids and through a ToOne relation.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EResource(
    @Id var id: Long = 0,
    var resourceId: Long? = null,
    var productId: Long? = null,
    var type: String? = null,
    var uri: String = "",
    var description: String = "",
    var main: Boolean = false
) {
    // Set up in the constructor by the ObjectBox transformer
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * Relation to the product this resource describes.
     */
    @JvmField var product: ToOne<EProduct> = ToOne(this, EResource_.product)
}
