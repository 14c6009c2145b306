/*
 * Shows a bottom sheet where the user drills down a category tree read from the application's
 * object store, with a row of breadcrumbs above the list. setupDialog inflates the views and
 * fetches the store. It then schedules init, which lists the root categories and starts the
 * breadcrumb row with a root crumb tagged 0. Tapping a category that has children swaps in a list
 * of those children and appends a crumb tagged with its id. Tapping a leaf dismisses the sheet and
 * reports it to the listener. Tapping a crumb returns to that level and removes the crumbs after
 * it.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.common.CategoryAdapter
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class CategoryBottomSheet : BottomSheetDialogFragment() {

    private var objectBox: IObjectBoxController? = null

    private var bundle: Bundle? = null

    private var callback: ICategoryListener? = null

    var recycleViewCategories: RecyclerView? = null

    var menuBookMarks: LinearLayout? = null

    /**
     * Only one listener is held, so a later call replaces the earlier one. If none is set, a leaf
     * tap just closes the sheet.
     */
    fun addCategoryListener(category: ICategoryListener){
        callback = category
    }

    private fun readArguments(savedInstanceState: Bundle?){
        bundle = savedInstanceState
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        readArguments(arguments)
        val contentView = View.inflate(context, R.layout.bottom_sheet_category, null)
        // Requires the Application to implement IApplicationProvider, otherwise the cast throws.
        // Every later step reads categories through this store.
        objectBox = (requireActivity().application as IApplicationProvider).box()
        //RecyclerView
        recycleViewCategories = contentView.findViewById(R.id.recycleViewCategories)
        recycleViewCategories?.setHasFixedSize(true)
        recycleViewCategories?.layoutManager = LinearLayoutManager(context)
        menuBookMarks = contentView.findViewById(R.id.menuBookMarks)
        // Loads the list after 50 ms. The isAdded check skips init once the fragment is detached,
        // where getString would throw.
        Handler().postDelayed({ if (isAdded) init() }, 50L)
        dialog.setContentView(contentView)
    }

    /**
     * Resets the breadcrumb row before re-adding the root crumb. Calling it again therefore never
     * stacks duplicate root crumbs. With no root categories the row stays empty.
     */
    private fun init() {
        objectBox!!.rootCategories().also {
            val adapter = CategoryAdapter(it, objectBox!!, clickCategory)
            recycleViewCategories!!.adapter = adapter
            menuBookMarks!!.removeAllViews()
            if (it.isNotEmpty()) onCreateBookMarks(getString(R.string.started), 0L)
        }
    }

    /**
     * The child adapter receives this same handler, so every deeper level keeps drilling down.
     * Only a category with no children ends the walk.
     */
    private var clickCategory: IOnClick = object : IOnClick {
        override fun click(value: Any) {
            val category: ECategory = value as ECategory
            val list = objectBox!!.children(category.id)
            if (list.isNotEmpty()) {
                val adapter = CategoryAdapter(list, objectBox!!, this)
                recycleViewCategories!!.adapter = adapter
                onCreateBookMarks(category.nameEs!!, category.id)
            } else {
                // The sheet is dismissed before the listener runs, so the listener sees the
                // selection after the dialog is closing.
                dismiss()
                callback?.setCategorySelection(category)
            }

        }
    }

    /**
     * The tag stores the id that clickBookMarks and isEnd read back with toString().toLong(). For
     * example, name Tools with id 7 shows "Tools >>" tagged 7.
     */
    private fun onCreateBookMarks(name: String, id: Long?) {
        val bg = LayoutInflater.from(context).inflate(R.layout.bookmarks, null, false)
        bg.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (bg as TextView).text = "$name >>"
        bg.tag = id
        bg.setOnClickListener { clickBookMarks(it) }
        menuBookMarks!!.addView(bg)
    }

    /**
     * For any id except 0, shows the tapped crumb's children and drops every crumb after the
     * tapped one. With crumbs root, A, B, C, tapping A leaves root, A.
     */
    private fun clickBookMarks(v: View){
        val id = v.tag.toString().toLong()
        // Tag 0 marks the root crumb. init rebuilds the whole row instead of trimming it.
        if(id == 0L) init()
        else {
            val categories = objectBox!!.children(id)
            val adapter = CategoryAdapter(categories, objectBox!!, clickCategory)
            recycleViewCategories!!.adapter = adapter
            // Removes the last crumb until the last one's id equals the tapped crumb's id. For
            // tags 0, 5, 9, 12 with 5 tapped, 12 and then 9 are removed.
            while(!isEnd(v)) menuBookMarks!!.removeViewAt(menuBookMarks!!.childCount-1)
        }
    }

    /**
     * Compares ids, not views, so the check stops at the last crumb that carries the tapped id.
     */
    private fun isEnd(v: View): Boolean {
        val bg = menuBookMarks!!.getChildAt(menuBookMarks!!.childCount-1)
        val id1 = bg.tag.toString().toLong()
        val id2 = v.tag.toString().toLong()
        return (id1 == id2)
    }

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Implemented by the caller to receive the leaf category the user picked.
     */
    interface ICategoryListener{
        fun setCategorySelection(categorySelection: ECategory)
    }

    /**
     * newInstance stores the bundle as arguments, which setupDialog copies into bundle through
     * readArguments.
     */
    companion object {
        const val TAG = "CategoryBottomSheet"
        //<editor-fold desc="Static methods">
        /**
         * Crear una instancia de la clase.
         *
         * @param bundle {@link Bundle}
         * @return {@link CategoryBottomSheet}
         */
        fun newInstance(bundle: Bundle) = CategoryBottomSheet().apply { arguments = bundle }
        //</editor-fold>
    }
}
