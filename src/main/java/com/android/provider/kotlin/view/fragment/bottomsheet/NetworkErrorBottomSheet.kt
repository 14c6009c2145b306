/*
 * Shows a network-error bottom sheet whose only action is a close button that dismisses it.
 * setupDialog stores the arguments, inflates the error layout, wires the button and sets the
 * layout as the dialog's content.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.android.provider.kotlin.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NetworkErrorBottomSheet : BottomSheetDialogFragment() {

    var btnClosed: Button? = null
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
     * Read Arguments passed to this.
     *
     * @param bundle Bundle.
     */
    private fun readArguments(bundle: Bundle?){
        this.bundle  = bundle
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Called even when no arguments were given, so bundle can end up null.
        readArguments(arguments)

        val contentView = View.inflate(context, R.layout.bottom_sheet_network_error, null)
        // The safe call has no effect, because the inflated view is treated as non-null on the
        // next lines.
        this.btnClosed = contentView?.findViewById(R.id.btnClosed)
        // The layout must contain btnClosed, or the !! throws when the dialog is set up.
        this.btnClosed!!.setOnClickListener {
            dismiss()
        }

        dialog.setContentView(contentView)
    }

    companion object {

        const val TAG = "NetworkErrorBottomSheet"

        /**
         * Use this factory method to create a new instance of
         * this fragment using some parameters.
         * @param bundle  Parameter Parameters
         * @return A new instance of fragment NetworkErrorBottomSheet.
         */
        fun newInstance(bundle: Bundle) =
            NetworkErrorBottomSheet().apply {
                // Kept as fragment arguments, so the bundle is still there when the framework
                // re-creates the sheet.
                arguments = bundle
            }
    }
}
