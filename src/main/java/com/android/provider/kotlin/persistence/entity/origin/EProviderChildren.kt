package com.android.provider.kotlin.persistence.entity.origin

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
data class EProviderChildren(
    @Id var id : Long = 0,
    var name: String = ""
){

    /**
     * The link to the owning EProvider; ObjectBox stores only its id.
     */
    @JvmField @Transient @Suppress("PropertyName") var __boxStore: io.objectbox.BoxStore? = null
    @JvmField var provider: ToOne<EProvider> = ToOne(this, EProviderChildren_.provider)
}
