/*
 * A bottom-sheet menu of actions for one stored product. The caller builds it through newInstance
 * with a Bundle holding the product id, registers an IMenuList through addMenuListener, and then
 * shows it. When the dialog is set up, the fragment inflates the option rows and gives each one a
 * click handler that passes the row's integer tag to the listener and closes the sheet. It then
 * loads the product from the application's box by that id and shows or hides each row based on the
 * product's server status, store id, modules, kind, replenish flag and the provider's showPrice
 * setting.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IMenuList
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MenuProdDetailBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds the fragment arguments that readArguments captures during setupDialog. The product
     * lookup later reads PRODUCT_ID from it with !!, so the sheet must be created with arguments,
     * as newInstance does.
     */
    private var bundle: Bundle? = null

    /**
     * Row views bound from bottom_sheet_filter_edition in setupDialog; they are null until bound.
     * The visibility code uses ?., so a null row is simply skipped.
     */
    var textOption1: LinearLayout? = null
    var textOption2: LinearLayout? = null
    var textOption3: LinearLayout? = null
    var textOption4: LinearLayout? = null
    var textOption5: LinearLayout? = null
    var textOption6: LinearLayout? = null
    var textOption661: LinearLayout? = null
    var textOption662: LinearLayout? = null
    var textOption663: LinearLayout? = null
    var textOption7: LinearLayout? = null
    var textOption8: LinearLayout? = null
    var textOption9: LinearLayout? = null
    var textOption91: LinearLayout? = null
    var textOption92: LinearLayout? = null
    var textOption95: LinearLayout? = null
    var textOption10: LinearLayout? = null
    var textOption12: LinearLayout? = null
    var textOption13: LinearLayout? = null
    var textOption14: LinearLayout? = null
    var textOption40: LinearLayout? = null
    var textOption41: LinearLayout? = null
    var textOption42: LinearLayout? = null

    /**
     * Read at click time, not when the listener is attached, so addMenuListener still takes effect
     * if it is called after the sheet is built. When this is null, a tap only dismisses the sheet.
     */
    var iMenuList: IMenuList? = null

    private val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback

    init {
        // Calls dismiss() when the sheet reports STATE_HIDDEN; slide progress is ignored.
        mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
    }

    fun addMenuListener(iMenuList: IMenuList) {
        this.iMenuList = iMenuList
    }

    /**
     * Everything is built in one pass. Arguments are read first because the product lookup below
     * needs bundle, and the view goes to the dialog only at the end, after all listeners and
     * visibility have been applied.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        arguments?.let { readArguments(it) }
        val contentView = View.inflate(context, R.layout.bottom_sheet_filter_edition, null)
        // findViewById returns null for ids that are not in the inflated layout, which is why each
        // row is null-checked before a listener is attached.
        textOption1 = contentView.findViewById(R.id.textOption1)
        textOption2 = contentView.findViewById(R.id.textOption2)
        textOption3 = contentView.findViewById(R.id.textOption3)
        textOption4 = contentView.findViewById(R.id.textOption4)
        textOption5 = contentView.findViewById(R.id.textOption5)
        textOption6 = contentView.findViewById(R.id.textOption6)
        textOption7 = contentView.findViewById(R.id.textOption7)
        textOption8 = contentView.findViewById(R.id.textOption8)
        textOption9 = contentView.findViewById(R.id.textOption9)
        textOption91 = contentView.findViewById(R.id.textOption91)
        textOption92 = contentView.findViewById(R.id.textOption92)
        textOption95 = contentView.findViewById(R.id.textOption95)
        textOption10 = contentView.findViewById(R.id.textOption10)
        textOption12 = contentView.findViewById(R.id.textOption12)
        textOption13 = contentView.findViewById(R.id.textOption13)
        textOption14 = contentView.findViewById(R.id.textOption14)
        textOption661 = contentView.findViewById(R.id.textOption661)
        textOption662 = contentView.findViewById(R.id.textOption662)
        textOption663 = contentView.findViewById(R.id.textOption663)

        textOption40 = contentView.findViewById(R.id.textOption40)
        textOption41 = contentView.findViewById(R.id.textOption41)
        textOption42 = contentView.findViewById(R.id.textOption42)

        if (textOption1 != null) {
            // The handler turns the tapped view's tag into a string and parses it as Int, so every
            // row needs an integer tag in the layout, or toInt throws. The sheet is dismissed
            // whether or not a listener is set.
            textOption1!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption40 != null) {
            // Same pattern as textOption1. The value passed to selected comes from the view's tag,
            // not from the field name, so the field and the reported number need not match.
            textOption40!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption41 != null) {
            textOption41!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption42 != null) {
            textOption42!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption2 != null) {
            textOption2!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption3 != null) {
            textOption3!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption4 != null) {
            textOption4!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption5 != null) {
            textOption5!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption7 != null) {
            textOption7!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption8 != null) {
            textOption8!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption9 != null) {
            textOption9!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption91 != null) {
            textOption91!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption92 != null) {
            textOption92!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption95 != null) {
            textOption95!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption10 != null) {
            textOption10!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption12 != null) {
            textOption12!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption13 != null) {
            textOption13!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption14 != null) {
            textOption14!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption661 != null) {
            textOption661!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption662 != null) {
            textOption662!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }
        if (textOption663 != null) {
            textOption663!!.setOnClickListener { v: View? ->
                if (iMenuList != null) iMenuList!!.selected(v?.tag.toString().toInt())
                dismiss()
            }
        }

        // Looks the product up in the application's box by the Long stored under PRODUCT_ID. The
        // application object must implement IApplicationProvider for the cast to succeed.
        val product = (requireActivity().application as IApplicationProvider).box().product
            .get(bundle!!.getLong(PRODUCT_ID))

        // Show or hide the menu options according to the product's state
        if (!product.modules.isEmpty() && product.storeId != -1L) {
            // A product that has modules and a storeId other than -1 loses row 4 here. Both status
            // branches below set row 4 again.
            textOption4?.visibility = View.GONE
        }

        // Rows 40 to 42 start hidden and are shown only when the check below passes.
        textOption42?.visibility = View.GONE
        textOption41?.visibility = View.GONE
        textOption40?.visibility = View.GONE

        if (!(product.serverStatus == Utils.STATUS_DISABLE
                    || product.serverStatus == Utils.STATUS_REVIEW
                    || product.modules.toList().isNotEmpty()
                    || product.storeId == -1L)
        ) {
            // Reached only when the status is neither disabled nor review, the product has no
            // modules and storeId is not -1. With defaultReplenish true, rows 40 and 41 show;
            // otherwise row 42 shows alone.
            if (product.defaultReplenish) {
                textOption42?.visibility = View.GONE
                textOption41?.visibility = View.VISIBLE
                textOption40?.visibility = View.VISIBLE
            } else {
                textOption42?.visibility = View.VISIBLE
                textOption40?.visibility = View.GONE
                textOption41?.visibility = View.GONE
            }
        }

        // A disabled product keeps rows 10, 1, 2 and 3 visible and hides the others listed here.
        // Rows 14, 91, 92, 95 and 663 keep whatever visibility they already had.
        if (product.serverStatus == Utils.STATUS_DISABLE) {
            textOption10?.visibility = View.VISIBLE
            textOption1?.visibility = View.VISIBLE
            textOption2?.visibility = View.VISIBLE
            textOption3?.visibility = View.VISIBLE
            textOption4?.visibility = View.GONE
            textOption5?.visibility = View.GONE
            textOption6?.visibility = View.GONE
            textOption7?.visibility = View.GONE
            textOption8?.visibility = View.GONE
            textOption9?.visibility = View.GONE
            textOption12?.visibility = View.GONE
            textOption13?.visibility = View.GONE
            textOption661?.visibility = View.GONE
            textOption662?.visibility = View.GONE
        } else {
            // For every other status the checks run in sequence and later ones override earlier
            // ones, so their order matters. For example, the storeId check hides rows 10, 12 and
            // 13 that were just set here, and the modules check hides row 661 that the storeId
            // check may have shown.
            textOption10?.visibility = View.VISIBLE
            // If the status is none of review, public, sold out or solo combo and kind is not 2,
            // rows 12 and 13 keep their current visibility.
            if (product.serverStatus == Utils.STATUS_REVIEW) {
                textOption12?.visibility = View.GONE
                textOption13?.visibility = View.VISIBLE
            } else if (product.serverStatus == Utils.STATUS_PUBLIC
                || product.serverStatus == Utils.STATUS_SOLD_OUT
                || product.serverStatus == Utils.STATUS_SOLO_COMBO
                || product.kind == 2L
            ) {
                textOption12?.visibility = View.VISIBLE
                textOption13?.visibility = View.GONE
            }
            // When storeId is -1, rows 7 to 13 are hidden and rows 661 and 662 are shown. Row 663
            // is hidden here but can be shown again by the public-status check below.
            if (product.storeId == -1L) {
                textOption7?.visibility = View.GONE
                textOption8?.visibility = View.GONE
                textOption9?.visibility = View.GONE
                textOption10?.visibility = View.GONE
                textOption12?.visibility = View.GONE
                textOption13?.visibility = View.GONE
                textOption661?.visibility = View.VISIBLE
                textOption662?.visibility = View.VISIBLE
                textOption663?.visibility = View.GONE
            }
            // With modules, row 4 is shown and rows 7, 8, 9 and 661 are hidden. Without modules,
            // row 4 is hidden, replacing whatever the earlier steps set.
            if (product.modules.isNotEmpty()) {
                textOption8?.visibility = View.GONE
                textOption7?.visibility = View.GONE
                textOption9?.visibility = View.GONE
                textOption4?.visibility = View.VISIBLE
                textOption661?.visibility = View.GONE
            } else {
                textOption4?.visibility = View.GONE
            }
            if (product.serverStatus == Utils.STATUS_PUBLIC) {
                textOption663?.visibility = View.VISIBLE
            }
            // After this step exactly one of rows 7 and 8 is visible: row 7 when serverStatus is
            // 3, otherwise row 8. This replaces the hiding done by the storeId and modules checks
            // above.
            if (product.serverStatus == 3) {
                textOption8?.visibility = View.GONE
                textOption7?.visibility = View.VISIBLE
            } else {
                textOption8?.visibility = View.VISIBLE
                textOption7?.visibility = View.GONE
            }
            // When the provider's showPrice is false, rows 1 to 6 and 14 are hidden. This runs
            // after the modules check, so it also overrides the row 4 that check may have shown.
            if (!product.provider.target.showPrice) {
                textOption1?.visibility = View.GONE
                textOption2?.visibility = View.GONE
                textOption3?.visibility = View.GONE
                textOption4?.visibility = View.GONE
                textOption5?.visibility = View.GONE
                textOption6?.visibility = View.GONE
                textOption14?.visibility = View.GONE
            }
            // The modules and storeId conditions are checked again for row 8 because the
            // serverStatus-3 check above can make it visible again. Row 662 is also hidden here
            // when modules exist.
            if (product.modules.isNotEmpty()) {
                textOption662?.visibility = View.GONE
                textOption8?.visibility = View.GONE
            }
            // Worked case: status review, storeId -1, no modules, showPrice true and serverStatus
            // not 3. Row 10 is shown, then row 13 is shown and 12 hidden. The storeId block then
            // hides 10, 12 and 13 and shows 661 and 662. Next, row 4 is hidden, row 8 is shown and
            // row 7 hidden. Finally, this check hides row 8, leaving 661 and 662 visible among the
            // rows touched.
            if (product.storeId == -1L) {
                textOption8?.visibility = View.GONE
            }
        }
        // The dialog receives the view only once it is fully configured.
        dialog.setContentView(contentView)
    }

    /**
     * Keeps the fragment arguments for the product lookup in setupDialog.
     */
    private fun readArguments(arguments: Bundle) {
        bundle = arguments
    }

    companion object {
        const val TAG = "MenuProdDetailBottomSheet"
        const val PRODUCT_ID = "PRODUCT_ID"
        /**
         * The bundle should hold a Long under PRODUCT_ID. getLong returns 0 when the key is
         * absent, and that id is then looked up as is.
         */
        fun newInstance(bundle: Bundle): MenuProdDetailBottomSheet {
            val prodDetailBottomSheet = MenuProdDetailBottomSheet()
            prodDetailBottomSheet.arguments = bundle
            return prodDetailBottomSheet
        }
    }
}
