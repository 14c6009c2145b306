/*
 * Shows a bottom sheet with four option rows from the product-type layout and reports the chosen
 * one to a registered listener. setupDialog looks up the rows and gives each the same click
 * handler. The handler reads the clicked view's tag as an integer, passes it to IMenuList.selected
 * and then dismisses the sheet. Register the listener with addMenuListener before the user taps,
 * or the choice is lost while the sheet still closes.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IMenuList
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A simple [Fragment] subclass.
 * Use the [MenuProductTypeBottomSheet.newInstance] factory method to
 * create an instance of this fragment.
 */
class MenuProductTypeBottomSheet : BottomSheetDialogFragment() {

    /**
     * Filled in setupDialog from the inflated layout; they stay null until the dialog is set up.
     */
    var textOption1: LinearLayout? = null
    var textOption2: LinearLayout? = null
    var textOption3: LinearLayout? = null
    var textOption4: LinearLayout? = null
    /**
     * Receives the selected option number; when null, a tap only dismisses the sheet.
     */
    var iMenuList: IMenuList? = null

    private var bundle: Bundle? = null
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    fun addMenuListener(iMenuList: IMenuList) {
        this.iMenuList = iMenuList
    }

    /**
     * Read Arguments passed to this.
     *
     * @param bundle Bundle.
     */
    private fun readArguments(bundle: Bundle?){
        this.bundle  = bundle
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Arguments are stored only when the fragment was given some, for example through
        // newInstance.
        arguments?.let {
            readArguments(it)
        }
        // Inflated with no parent because the dialog becomes its container through setContentView
        // below.
        val contentView =
            View.inflate(context, R.layout.bottom_sheet_product_type, null)


        this.textOption1 = contentView.findViewById(R.id.textOption1)
        this.textOption2 = contentView.findViewById(R.id.textOption2)
        this.textOption3 = contentView.findViewById(R.id.textOption3)
        this.textOption4 = contentView.findViewById(R.id.textOption4)
        // The layout must give each option a tag holding an integer string: a tag "3" calls
        // selected(3), while a missing tag becomes the text "null" and parseInt throws
        // NumberFormatException.
        this.textOption1?.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View?) {
                iMenuList?.selected(Integer.parseInt(view?.tag.toString()))
                dismiss()
            }
        })
        this.textOption2?.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View?) {
                iMenuList?.selected(Integer.parseInt(view?.tag.toString()))
                dismiss()
            }
        })
        this.textOption3?.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View?) {
                iMenuList?.selected(Integer.parseInt(view?.tag.toString()))
                dismiss()
            }
        })
        this.textOption4?.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View?) {
                iMenuList?.selected(Integer.parseInt(view?.tag.toString()))
                dismiss()
            }
        })

        // The content is attached only after every row has its listener, so the sheet appears
        // fully wired.
        dialog.setContentView(contentView)
    }


    companion object {

        const val TAG = "MenuProductTypeBottomSheet"

        /**
         * Use this factory method to create a new instance of
         * this fragment using some parameters.
         * @param bundle  Parameter Parameters
         * @return A new instance of fragment MenuProductTypeBottomSheet.
         */
        fun newInstance(bundle: Bundle) =
            MenuProductTypeBottomSheet().apply {
                // Stored as fragment arguments, so the framework keeps the bundle when it
                // re-creates the fragment.
                arguments = bundle
            }
    }
}
