package com.android.provider.kotlin.view.fragment.bottomsheet

import android.os.Bundle

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct

/**
 * CategoryBottomSheet for an alternative category. The chosen leaf is reported with the code
 * "alternative_add" when the row holds no alternative yet (value -1), else "alternative_update".
 */
class CategoryAlternativeBottomSheet : CategoryBottomSheet() {

    private var listener: ICategoryAlternativeListener? = null

    fun addCategoryAlternativeListener(listener: ICategoryAlternativeListener) {
        this.listener = listener
        addCategoryListener(object : ICategoryListener {
            override fun setCategorySelection(categorySelection: ECategory) {
                val code = if (arguments?.getInt(VALUE, -1) == -1) "alternative_add" else "alternative_update"
                this@CategoryAlternativeBottomSheet.listener?.setCategoryAlternativeSelection(categorySelection, code)
            }
        })
    }

    interface ICategoryAlternativeListener {
        fun setCategoryAlternativeSelection(categorySelection: ECategory?, code: String)
    }

    companion object {
        const val VALUE = "VALUE"

        /**
         * value is the alternative category entry of the row, or -1 for a new row. The caller
         * checks the choice against p itself, so type and p are not kept.
         */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(type: Int, value: Int, p: EProduct) = CategoryAlternativeBottomSheet().apply {
            arguments = Bundle().apply { putInt(VALUE, value) }
        }
    }
}
