package com.android.provider.kotlin.view.activity.product

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Dimension

class ProductDetailActivity : BaseActivity() {

    private var p: EProduct? = null
    private var pLog: ELogProduct? = null

    private fun distributorName() {
        // A product distributor equal to the provider's own shows the provider name. An id of 0
        // shows a fixed label. Otherwise the name comes from the provider's distributors, and the
        // text is left as it was if none matches.
        if(p?.distributorId == p?.provider!!.target.distributorId) {
            findViewById<TextView>(R.id.textDistributorName).text = p?.provider!!.target.name
        }else{
            if(p?.distributorId == 0L) {
                findViewById<TextView>(R.id.textDistributorName).text = "Distribuidor Nortia"
            }else {
                objectBoxController!!.myDistributors(p?.provider!!.targetId).forEach {d ->
                    if(d.id == p?.distributorId)
                        findViewById<TextView>(R.id.textDistributorName)?.text = d.name
                }
            }
        }

        // Cleared first so the log line stays empty unless a log exists with a different
        // distributor.
        findViewById<TextView>(R.id.textLogDistributorName).text = ""
        if(pLog != null && pLog?.distributorId != p?.distributorId){
            if(pLog?.distributorId == 0L) {
                findViewById<TextView>(R.id.textLogDistributorName).text = "Distribuidor Nortia"
            }else{
                // The lookup may give null, and a null text shows as empty.
                var distributor = indexOfDistributor(pLog?.distributorId!!)
                findViewById<TextView>(R.id.textLogDistributorName).text = distributor?.name
            }
        }
    }

    /**
     * Joins the category ids with no separator, e.g. ids [1, 23] give "123". The result is only
     * used to check whether the two lists differ, so order matters.
     */
    private fun alternativeCategoryToString(list : List<EAlternativeCategory>): String{
        val list2 : MutableList<Int> = ArrayList()
        list.forEach {list2.add(it.categoryId)}
        return TextUtils.join("",list2)
    }

    private fun logAlternativeCategoryToString(list : List<ELogAlternativeCategory>): String{
        val list2 : MutableList<Int> = ArrayList()
        list.forEach {list2.add(it.categoryId)}
        return TextUtils.join("",list2)
    }

    /**
     * Only "es" picks the Spanish names; any other value falls back to English.
     */
    private fun alternativeCategory(lang: String) {
        // The container is cleared first so repeated calls don't stack duplicate rows.
        findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.removeAllViews()
        var i=0
        p?.alternativeCategories!!.forEach { s ->
            var category = objectBoxController!!.category.get(s.categoryId.toLong())
            val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext),
                Dimension.dpToPx(8, baseContext))
            view.layoutParams = params
            // The pre-increment numbers rows from 1, e.g. "1. name".
            view.findViewById<TextView>(R.id.textId).text = "${++i}. ${(if(lang == "es") category.nameEs else category.nameEn)}"
            view.findViewById<TextView>(R.id.textReference).text = rootCategoryPath(s.categoryId.toLong(), ArrayList(),lang)
            findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
        }

        // When the log lists other alternative categories, they are added in red
        if(pLog != null) {
            // When the id strings differ, the whole log list is appended in red below the current
            // list, not just the entries that differ.
            var p2 = alternativeCategoryToString(p?.alternativeCategories!!.toList())
            var p3 = logAlternativeCategoryToString(pLog?.alternativeCategories!!.toList())
            if(p2 != p3) {
                // Numbering restarts at 1 for the red entries, so both lists are numbered from
                // one.
                var i = 0
                pLog?.alternativeCategories!!.forEach { s ->
                    var category = objectBoxController!!.category.get(s.categoryId.toLong())
                    val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext),
                        Dimension.dpToPx(8, baseContext)
                    )
                    view.layoutParams = params
                    val textId = view.findViewById<TextView>(R.id.textId)
                    textId.text =
                        "${++i}. ${(if (lang == "es") category.nameEs else category.nameEn)}"
                    textId.setTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.holo_red_dark
                        )
                    )
                    val textRefer: TextView = view.findViewById<TextView>(R.id.textReference)
                    textRefer.text = rootCategoryPath(s.categoryId.toLong(), ArrayList(), lang)
                    textRefer.setTextColor(
                        ContextCompat.getColor(
                            baseContext,
                            android.R.color.holo_red_dark
                        )
                    )
                    findViewById<LinearLayout>(R.id.layoutViewAlternativeCategory)?.addView(view)
                }
            }
        }
    }

    private fun category(lang: String) {
        // The container is cleared first so a second call replaces the rows instead of adding
        // more.
        findViewById<LinearLayout>(R.id.layoutCategory).removeAllViews()
        val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext)
        )
        view.layoutParams = params
        view.findViewById<TextView>(R.id.textId).text =
            (if (lang == "es")
                (if (p?.category?.target == null) "-" else p?.category!!.target.nameEs)
            else
                (if (p?.category?.target == null) "-" else p?.category!!.target.nameEn))
        // The row is added only when a category target exists.
        if(p?.category?.target != null) {
            view.findViewById<TextView>(R.id.textReference).text =
                rootCategoryPath(p?.category!!.targetId, ArrayList(), lang)
            findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
        }
        // The red log category appears when both categories exist with different ids, or when only
        // the log has one. Nothing extra is shown when only the current product has a category.
        if(pLog != null && p?.category?.target != null && pLog?.category?.target != null && p?.category!!.target.id != pLog?.category!!.target.id) {
            showLogCategory(lang)
        }else{
            if(p?.category?.target == null && (pLog?.category?.target != null)) {
                showLogCategory(lang)
            }
        }
    }

    /**
     * The view is added only when the log category exists, so callers must check for it first. The
     * text is red to mark it as coming from the log.
     */
    private fun showLogCategory(lang: String){
        val view = layoutInflater.inflate(R.layout.layout_item_text, null, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext),
            Dimension.dpToPx(8, baseContext)
        )
        view.layoutParams = params
        val textId = view.findViewById<TextView>(R.id.textId)
        textId.text =
            (if (lang == "es")
                (if (pLog?.category?.target == null) "-" else pLog?.category!!.target.nameEs)
            else
                (if (pLog?.category?.target == null) "-" else pLog?.category!!.target.nameEn))
        textId.setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
        val textRefer = view.findViewById<TextView>(R.id.textReference)
        textRefer.setTextColor(ContextCompat.getColor(baseContext, android.R.color.holo_red_dark))
        if(pLog?.category?.target != null) {
            textRefer.text =
                rootCategoryPath(pLog?.category!!.targetId, ArrayList(), lang)
            findViewById<LinearLayout>(R.id.layoutCategory).addView(view)
        }
    }

}
