/*
 * Stores the DNormalizeName returned by the assistance sheet on the fragment. It copies
 * normalizeName into editProductName and editEsName, and puts normalizeValueUnit, after three
 * spaces, into editEnName.
 */
package com.android.provider.kotlin.view.fragment

import com.android.provider.kotlin.persistence.domain.common.DNormalizeName
import com.android.provider.kotlin.view.impl.ICallback

internal class NormalizeNameCallback(private val owner:AssistanceClickListener):ICallback {
    override fun callback(param: Any?) {
        owner.fragment.normalize = param as DNormalizeName
        owner.fragment.editProductName?.setText(owner.fragment.normalize?.normalizeName)
        owner.fragment.editEsName?.setText(owner.fragment.normalize?.normalizeName)
        owner.fragment.editEnName?.setText("   "+ owner.fragment.normalize?.normalizeValueUnit)
    }

}
