/*
 * Shows a product's module composition in a list, with the product's own price and the summed
 * price of its modules. The product comes from setProduct when one was given. Otherwise initView
 * loads it by the PRODUCT_ID argument through the application's controller. setupDialog first
 * stores the arguments and binds the views, then calls initView, which fills the adapter and the
 * two price texts. The price row starts hidden and is shown only when the session's showPrice flag
 * is true.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.entity.origin.EModule
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.adapter.product.ComboAdapter
import com.android.provider.kotlin.view.common.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Module composition BottomSheet
 * Use the [ModuleBottomSheet.newInstance] factory method to
 * create an instance of this fragment.
 */
class ModuleBottomSheet : BottomSheetDialogFragment() {
    private var recycleViewModuleComposition: RecyclerView? = null
    private var txtPriceProduct: TextView? = null
    private var txtPriceByStruct: TextView? = null
    private var lytBasePriceAndPriceForStruct: LinearLayout? = null

    private var bundle: Bundle? = null
    private var p: EProduct? = null
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * A product set here takes precedence over PRODUCT_ID, so the database lookup is skipped; call
     * it before the dialog is set up.
     */
    fun setProduct(ep: EProduct?){
        this.p = ep
    }

    /**
     * Read Arguments passed to this.
     *
     * @param bundle Bundle.
     */
    private fun readArguments(bundle: Bundle?){
        this.bundle = bundle
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        arguments?.let {
            readArguments(it)
        }

        val contentView =
            View.inflate(context, R.layout.layout_module_bottom_sheet, null)

        recycleViewModuleComposition = contentView.findViewById(R.id.recycleViewModuleComposition)
        recycleViewModuleComposition?.setHasFixedSize(true)
        recycleViewModuleComposition?.layoutManager = LinearLayoutManager(context)
        txtPriceProduct = contentView.findViewById(R.id.txtPriceProduct)
        txtPriceByStruct = contentView.findViewById(R.id.txtPriceByStruct)
        lytBasePriceAndPriceForStruct = contentView.findViewById(R.id.lytBasePriceAndPriceForStruct)
        // Hidden by default so prices stay out of view unless the session allows them.
        lytBasePriceAndPriceForStruct?.visibility = View.GONE
        // The application must implement IApplicationProvider, or the cast throws
        // ClassCastException; a null session makes the !! below throw.
        val session = (requireActivity().application as IApplicationProvider).session()
        if(session!!.showPrice){
            lytBasePriceAndPriceForStruct?.visibility = View.VISIBLE
        }

        // Must follow the findViewById calls, because initView writes into the list and price
        // views.
        initView()

        dialog.setContentView(contentView)
    }

    private fun initView() {
        val app                 = requireActivity().application as IApplicationProvider
        val controller          = app.box()
        val ctrlFile            = (requireActivity().application as IApplicationProvider).controllerManager().fileController
        if(this.p == null){
            // Needs an arguments bundle when no product was set, or bundle!! throws; getLong
            // returns 0 if PRODUCT_ID is absent.
            val product : EProduct = controller.product.get(bundle!!.getLong(PRODUCT_ID))
            val modules : MutableList<EModule> = product.modules
            // The file controller must be non-null for the adapter; the !! throws otherwise.
            val adapter = ComboAdapter(modules, controller, ctrlFile!!, requireContext())
            recycleViewModuleComposition!!.adapter = adapter
            // The base price is the product's own stored price, formatted by Utils and given a "$"
            // prefix.
            txtPriceProduct?.text = "$"+Utils.Companion.getFormatDouble(product.price)
            txtPriceByStruct?.text = this.priceOfComposition(product)
        }else{
            // The given product's module list must be non-null, or !! throws.
            val modules : MutableList<EModule> = this.p?.modules!!
            val adapter = ComboAdapter(modules, controller, ctrlFile!!, requireContext())
            recycleViewModuleComposition!!.adapter = adapter
            txtPriceProduct?.text   = "$" +  Utils.Companion.getFormatDouble( this.p?.price)
            txtPriceByStruct?.text  = this.priceOfComposition(this.p!!)
        }
    }

    /**
     * Sums productPrice times productQty over all modules: a module at 2.5 with qty 4 plus one at
     * 1.0 with qty 3 gives 10.0 + 3.0 = 13.0, formatted as "$" plus the Utils form of 13.0. A
     * product with no modules gives the formatted 0.0.
     */
    private fun priceOfComposition(product: EProduct) : String{
        var total = 0.0
        for (m in product.modules) {
            val price = m.productPrice.toDouble()
            val qty   = m.productQty.toDouble()
            val productTotal =  price * qty
            total += productTotal
        }
        return "$" + Utils.Companion.getFormatDouble(total)
    }


    companion object {

        const val TAG = "ModuleBottomSheet"
        /**
         * Bundle key for the id of the product that initView loads when setProduct was not called.
         */
        const val PRODUCT_ID = "PRODUCT_ID"

        /**
         * Use this factory method to create a new instance of
         * this fragment using some parameters.
         * @param bundle  Parameter Parameters
         * @return A new instance of fragment ModuleBottomSheet.
         */
        fun newInstance(bundle: Bundle) =
            ModuleBottomSheet().apply {
                // Stored as fragment arguments, so PRODUCT_ID is still there when the framework
                // re-creates the fragment.
                arguments = bundle
            }
    }
}
