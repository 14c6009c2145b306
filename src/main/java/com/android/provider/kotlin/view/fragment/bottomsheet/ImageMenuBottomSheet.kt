/*
 * Shows a three-option image menu as a bottom sheet. Each option sends a fixed code to the
 * IOnClick registered through addListener and then closes the sheet: 0 for gallery, 1 for take
 * photo, 2 for download. If no listener is registered, a tap only dismisses the sheet.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ImageMenuBottomSheet : BottomSheetDialogFragment() {

    private var bundle: Bundle? = null

    var btnTakePhoto: LinearLayout? = null
    var btnGallery: LinearLayout? = null
    var btnDownloadPhoto: LinearLayout? = null

    /**
     * Set through addListener; while it is null, clicks report nothing.
     */
    var callback: IOnClick? = null

    public fun addListener(callback: IOnClick) {
        this.callback = callback
    }

    /**
     * Builds and returns a separate fragment with the given arguments; the instance it is called
     * on is not changed.
     */
    fun newInstance(bundle: Bundle): ImageMenuBottomSheet {
        val fragment = ImageMenuBottomSheet()
        fragment.arguments = bundle
        return fragment
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Arguments may be null at this point, which is why this readArguments takes a nullable
        // Bundle.
        readArguments(arguments)
        val contentView = View.inflate(context, R.layout.bottom_sheet_image_menu, null)

        btnDownloadPhoto = contentView.findViewById(R.id.btnDownloadPhoto)
        btnTakePhoto = contentView.findViewById(R.id.btnTakePhoto)
        btnGallery = contentView.findViewById(R.id.btnGallery)

        // Each button reports its code before dismissing, so the listener runs while the fragment
        // is still attached.
        btnDownloadPhoto!!.setOnClickListener {
            if (callback != null) {
                callback?.click(2)
            }
            dismiss()
        }
        btnTakePhoto!!.setOnClickListener {
            if (callback != null) {
                callback?.click(1)
            }
            dismiss()
        }
        btnGallery!!.setOnClickListener {
            if (callback != null) {
                callback?.click(0)
            }
            dismiss()
        }

        dialog.setContentView(contentView)
        //TODO set callback for bottomSheet events

    }

    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN.
     */
    val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState==BottomSheetBehavior.STATE_HIDDEN){
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            //TODO not implemented yet
        }
    }

    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    companion object {
        const val TAG = "ImageMenuBottomSheet"

        fun newInstance(bundle: Bundle): ImageMenuBottomSheet {
            val fragment = ImageMenuBottomSheet()
            fragment.arguments = bundle
            return fragment
        }
    }
}
