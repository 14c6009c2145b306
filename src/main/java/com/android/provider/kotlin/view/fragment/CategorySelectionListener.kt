/*
 * Handles a category picked in the bottom sheet for an alternative category slot. A category
 * already in the fragment's alternative list brings up a warning dialog. A new one is added to the
 * list and shown in the owner's views.
 */
package com.android.provider.kotlin.view.fragment

import android.view.View

import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet

internal class CategorySelectionListener(private val owner:AlternativeCategoryClickListener):CategoryBottomSheet.ICategoryListener {
    override fun setCategorySelection(categorySelection: ECategory) {
        val result= owner.fragment.isAlternativeCategories(categorySelection.id)
        // A result of -1 means the id is not yet among the alternative categories, and any other
        // result counts as a duplicate.
        if (result!=-1) owner.fragment.showDialogSelectedCategory(owner.fragment.btnAddAlternativeCategory)
        else{
            owner.fragment.addAlternativeCategories(categorySelection)
            // The delete button's tag keeps the selected category's id.
            owner.btnDeleteAlternativeCategory.tag=categorySelection.id
            owner.textSpinnerAlternativeCategory?.text=categorySelection.nameEs
            owner.textRootAlternativeCategory?.text=owner.fragment.rootCategoryPath(categorySelection.id, ArrayList(),"es")
            owner.textRootAlternativeCategory.visibility=View.VISIBLE
            owner.btnDeleteAlternativeCategory.visibility= View.VISIBLE
            // In edit mode, the host is told "Update" after each change.
            if (owner.fragment.edition)owner.fragment.iOnClick?.click("Update")
        }
    }

}
