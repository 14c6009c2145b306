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
     * ObjectBox initializes this link to the owning EProvider and stores only its id.
     */
    lateinit var provider: ToOne<EProvider>
}
