/*
 * Persists image metadata as an ObjectBox entity with a caller-assignable id, linked to one
 * EProduct through a ToOne relation.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EImage(
    @Id(assignable = true)
    var id: Long = 0L,
    var imageId: Long? = null,
    var name: String? = null,
    var format: String? = null,
    var main: Boolean = false,
    var annotation: String? = null,
    var updateAt: Long? = null,
    var status: Int = 0,
    var old: Boolean = false
) {

    /**
     * Kept out of the constructor, so data-class equals, hashCode and copy ignore it.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var product: ToOne<EProduct> = ToOne(this, EImage_.product)
}
