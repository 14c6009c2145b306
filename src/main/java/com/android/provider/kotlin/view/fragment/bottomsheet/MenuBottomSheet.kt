/*
 * Shows a titled or untitled list menu in a bottom sheet, built entirely from the fragment
 * arguments. setupDialog stores the arguments, inflates the layout and calls initView. initView
 * reads parallel TITLES, ICONS and CODES lists plus an optional MENU_TITLE and an optional
 * "filter" int, and passes them to MenuBottomSheetAdapter. A tapped item closes the sheet and is
 * forwarded to the IMenuList registered through addMenuListener.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.adapter.common.MenuBottomSheetAdapter
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MenuBottomSheet : BottomSheetDialogFragment() {

    private var recyclerViewMenuItem: RecyclerView? = null
    private var txtTitleMenu: TextView? = null
    private var bundle: Bundle? = null
    /**
     * Receives selections; when it is null, a tap only dismisses the sheet.
     */
    var iMenuList: IMenuList? = null

    fun addMenuListener(iMenuList: IMenuList) {
        this.iMenuList = iMenuList
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val arguments = arguments
        if (arguments != null) {
            readArguments(arguments)
        }

        val contentView = View.inflate(context, R.layout.layout_menu_bottom_sheet, null)
        recyclerViewMenuItem = contentView.findViewById(R.id.recyclerViewMenuItem)
        recyclerViewMenuItem?.setHasFixedSize(true)
        // A single vertical list, unlike the grid used in the distribution sheet.
        recyclerViewMenuItem?.layoutManager = LinearLayoutManager(context)
        txtTitleMenu = contentView.findViewById(R.id.txtTitleMenu)
        initView()

        dialog.setContentView(contentView)

        //TODO set callback for bottomSheet events

    }

    private fun initView() {
        // The title view is shown and filled only when MENU_TITLE is present; otherwise it keeps
        // the visibility set in the layout.
        if (bundle!!.containsKey(MENU_TITLE)) {
            txtTitleMenu?.visibility = View.VISIBLE
            txtTitleMenu?.text = bundle!!.getString(MENU_TITLE)
        }

        // TITLES, ICONS and CODES must all be present, because a missing key returns null and the
        // cast to a non-null List throws. The lists are passed in the same order and are expected
        // to line up by position. "filter" uses a literal key and defaults to 0.
        val adapter = MenuBottomSheetAdapter(
            requireContext(),
            bundle!!.getStringArrayList(TITLES) as List<String>,
            bundle!!.getIntegerArrayList(ICONS) as List<Int>,
            bundle!!.getIntegerArrayList(CODES) as List<Int>,
            object : IOnClick {
                // The adapter must pass an Int, or the cast throws. The dialog is dismissed before
                // the listener is told of the selection.
                override fun click(param: Any) {
                    val item = param as Int
                    dismiss()
                    if (iMenuList != null) {
                        iMenuList?.selected(item)
                    }
                }
            },
            bundle!!.getInt("filter", 0)
        )
        recyclerViewMenuItem?.adapter = adapter
    }

    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN.
     */
    private val mBottomSheetBehaviorCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState==BottomSheetBehavior.STATE_HIDDEN){
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //TODO not implemented yet
            }
        }

    private fun readArguments(bundle: Bundle) {
        this.bundle = bundle
    }

    companion object {

        const val TAG = "MenuListBottomSheet"

        const val TITLES = "TITLES"

        const val ICONS = "ICONS"

        const val CODES = "CODES"

        const val MENU_TITLE = "MENU_TITLE"

        /**
         * The bundle becomes the fragment arguments; setupDialog reads them back when the dialog
         * is built.
         */
        fun newInstance(bundle: Bundle): MenuBottomSheet {
            val fragment = MenuBottomSheet()
            fragment.arguments = bundle
            return fragment
        }
    }
}
