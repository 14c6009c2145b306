/*
 * ObjectBox entity holding a name and a ToOne relation to one EProvider, resolved through
 * __boxStore once ObjectBox attaches the store.
 */
package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EDistributorChildren(@Id var id: Long = 0L, var name: String = "") {
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var provider: ToOne<EProvider> = ToOne(this, EDistributorChildren_.provider)
}
