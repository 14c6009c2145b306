/*
 * Opens a category picker bottom sheet on click and gives it a selection listener that writes the
 * chosen category into this listener's delete button and two text views.
 */
package com.android.provider.kotlin.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet

internal class AlternativeCategoryClickListener(val fragment: ProductFragment,
    val btnDeleteAlternativeCategory:RelativeLayout,
    val textSpinnerAlternativeCategory:TextView,
    val textRootAlternativeCategory:TextView):View.OnClickListener {
    override fun onClick(v: View) {
        val categories = CategoryBottomSheet.newInstance(Bundle())
        // The selection listener reaches the fragment and these views back through this object.
        categories.addCategoryListener(CategorySelectionListener(this))
        categories.show(fragment.childFragmentManager, "CategoryBottomSheet")

    }
}
