/*
 * Receives the category chosen in the bottom sheet and either rejects it as already present or
 * records it as an alternative category, filling the row views kept by the click listener that
 * opened the sheet.
 */
package com.android.provider.kotlin.view.fragment.log

import android.view.View
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet

class AlternativeCategoryListener (private val listener: AddAlternativeCategoryClickListener) :
    CategoryBottomSheet.ICategoryListener {

    override fun setCategorySelection(categorySelection: ECategory) {
        // Any result other than -1 is taken to mean the id is already among the alternatives, so
        // nothing is added and the selected-category dialog is shown instead.
        if (listener.fragment.isAlternativeCategories(categorySelection.id) != -1) {
            listener.fragment.showDialogSelectedCategory(listener.fragment.btnAddAlternativeCategory)
        } else {
            listener.fragment.addAlternativeCategories(categorySelection)
            listener.btnDeleteAlternativeCategory.tag = categorySelection.id
            listener.textSpinnerAlternativeCategory?.text = categorySelection.nameEs
            listener.textRootAlternativeCategory?.text =
                listener.fragment.rootCategoryPath(categorySelection.id, arrayListOf(), "es")
            listener.textRootAlternativeCategory!!.visibility = View.VISIBLE
            listener.btnDeleteAlternativeCategory.visibility = View.VISIBLE

            // callbackEditAction runs only after a successful add, never on a rejected duplicate.
            if (listener.fragment.edition) {
                listener.fragment.callbackEditAction()
            }
        }
    }
}
