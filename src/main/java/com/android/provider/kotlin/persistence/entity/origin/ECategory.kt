/*
 * ObjectBox entity for a category: Spanish and English names, an active flag, three nullable Long
 * fields named for hierarchy levels, and a ToMany list of EProducts.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class ECategory(
    @Id var id: Long = 0L,
    var ancestor: Long? = null,
    var grandFather: Long? = null,
    var categoryL2: Long? = null,
    var nameEs: String? = null,
    var nameEn: String? = null,
    var active: Boolean = false,
    @Transient var order: Int = 0,
    @Transient var centinel: Int = 0
) {
    // The constructor ObjectBox reads a stored row with: the persisted properties only.
    constructor(id: Long, ancestor: Long?, grandFather: Long?, categoryL2: Long?, nameEs: String?, nameEn: String?, active: Boolean) : this(id, ancestor, grandFather, categoryL2, nameEs, nameEn, active, 0, 0)
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * The ToMany loads products lazily through __boxStore, which ObjectBox fills when the entity
     * is put or read.
     */
    @JvmField var products: ToMany<EProduct> = ToMany(this, ECategory_.products)
}
