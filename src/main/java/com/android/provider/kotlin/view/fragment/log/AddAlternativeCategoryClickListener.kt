/*
 * Opens the category bottom sheet on click and hands it an AlternativeCategoryListener that wraps
 * this object, so the chosen category can be written back into the fragment and into the row views
 * passed in here.
 */
package com.android.provider.kotlin.view.fragment.log

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet

/**
 * Fields are internal so AlternativeCategoryListener can reach the fragment, the row's delete
 * button and its two text views after a selection.
 */
class AddAlternativeCategoryClickListener(internal val fragment: ProductLogFragment,
                                          internal val btnDeleteAlternativeCategory: RelativeLayout,
                                          internal val textSpinnerAlternativeCategory: TextView?,
                                          internal val textRootAlternativeCategory: TextView?
) : View.OnClickListener {

    override fun onClick(view: View) {
        val args = Bundle()
        // An empty Bundle is passed, so the sheet opens with no preset arguments.
        val bottomSheet = CategoryBottomSheet.newInstance(args)
        bottomSheet.addCategoryListener(AlternativeCategoryListener(this))
        bottomSheet.show(fragment.parentFragmentManager, "CategoryBottomSheet")
    }
}
