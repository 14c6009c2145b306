/*
 * ObjectBox entity marking delivery to one province as active or not, storing the province id and
 * name as plain values instead of linking EProvince.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EProviderDelivery(
    @Id var id: Long = 0,
    var provinceId: Long = 0,
    var active: Boolean = false,
    var provinceName: String = ""
) {
    // Set up in the constructor by the ObjectBox transformer
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    /**
     * Relation to the provider this delivery entry belongs to.
     */
    @JvmField var provider: ToOne<EProvider> = ToOne(this, EProviderDelivery_.provider)
}
