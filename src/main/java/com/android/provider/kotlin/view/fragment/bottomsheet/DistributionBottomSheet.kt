/*
 * Shows a bottom sheet with a two-column grid of province distribution entries, built from a
 * stored product, that product merged with its log, or a bare list of province ids. setupDialog
 * copies the fragment arguments into bundle, inflates the layout, sets up the RecyclerView and
 * then calls initView. initView needs bundle to be set first, and it picks one of three branches
 * by which keys the bundle holds. Each branch gives DistributionAdapter the entries, the
 * application controller, every province except id 2, and the ids found in the log (an empty list
 * outside the log branch).
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.view.adapter.product.DistributionAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DistributionBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only by readArguments in setupDialog; initView dereferences it, so arguments must be
     * present before the dialog is set up.
     */
    private var bundle: Bundle? = null
    private var recyclerViewDistribution: RecyclerView? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val arguments = arguments
        if (arguments != null) {
            readArguments(arguments)
        }

        val contentView = View.inflate(context, R.layout.layout_distribution_bottom_sheet, null)
        recyclerViewDistribution = contentView.findViewById(R.id.recyclerViewDistribution)
        recyclerViewDistribution?.setHasFixedSize(true)
        recyclerViewDistribution?.layoutManager = GridLayoutManager(context, 2)
        initView()

        dialog.setContentView(contentView)

        //TODO set callback for bottomSheet events

    }

    private fun initView() {
        // The Application object must implement IApplicationProvider, or this cast throws
        // ClassCastException.
        val controller = (requireActivity().application as IApplicationProvider).box()
        // The log branch is checked first because a bundle with both keys would also match the
        // product-only branch below. Only the presence of LOG_PROVINCES matters; its value is
        // never read.
        if (bundle!!.containsKey(PRODUCT_ID) && bundle!!.containsKey(LOG_PROVINCES)) { //Distribution from log
            val mProduct = controller.product.get(bundle!!.getLong(PRODUCT_ID))
            val provincesIds: MutableList<Long> = mutableListOf()
            val provinceList: MutableList<EDistributor> = mutableListOf()
            // The product's provinces are copied into a new list, so appending log entries does
            // not grow mProduct.provinces itself.
            provinceList.addAll(mProduct.provinces)
            // A storeId of -1 skips the log merge, which leaves only the product's own provinces
            // and an empty provincesIds.
            mProduct.takeIf { it.storeId != -1L }?.let { product ->
                controller.productLog(product.storeId)?.provinces!!.let {
                    // Every log province id goes into provincesIds, and ids not yet in
                    // provinceList are appended with their logged status. For example, product {3,
                    // 5} and log {5, 7} give provinceList {3, 5, 7} and provincesIds {5, 7}.
                    for (province in it) {
                        provincesIds.add(province.provinceId)
                        // The check runs against the growing provinceList, so an id that repeats
                        // in the log is appended only once.
                        if (!provinceList.isDistributionProductOriginal(province)) {
                            provinceList.add(EDistributor().also { distributor ->
                                distributor.provinceId = province.provinceId
                                distributor.status = province.status
                            })
                        }
                    }
                }
            }
            val adapter = DistributionAdapter(
                requireContext(),
                provinceList,
                controller, controller.provinceAll().filter { it.id != 2L },
                provincesIds
            )
            recyclerViewDistribution!!.adapter = adapter

        } else if (bundle!!.containsKey(PRODUCT_ID)) {
            // Here the product's own provinces list goes to the adapter directly rather than as a
            // copy, with no log ids.
            val mProduct = controller.product.get(bundle!!.getLong(PRODUCT_ID))
            val adapter = DistributionAdapter(
                requireContext(),
                mProduct.provinces,
                controller, controller.provinceAll().filter { it.id != 2L },
                mutableListOf()
            )
            recyclerViewDistribution!!.adapter = adapter
        } else if (bundle!!.containsKey(LIST_PROVINCES_IDS)) {
            // Each id is resolved through controller.province and wrapped in a new EDistributor
            // whose status keeps its default value.
            val listProvinceDistribution = bundle!!.getLongArray(LIST_PROVINCES_IDS)
            val provinceList = mutableListOf<EDistributor>()
            listProvinceDistribution!!.forEach {
                provinceList.add(
                    EDistributor().also { provinceDistribution ->
                        provinceDistribution.provinceId = controller.province.get(it).id
                    }
                )
            }
            val adapter =
                DistributionAdapter(
                    requireContext(),
                    provinceList,
                    controller,
                    controller.provinceAll().filter { it.id != 2L },
                    mutableListOf()
                )
            recyclerViewDistribution!!.adapter = adapter
        }
    }

    /**
     * Scans the list in order and returns true at the first matching provinceId. An empty list
     * returns false.
     */
    private fun List<EDistributor>.isDistributionProductOriginal(item: ELogDistributor): Boolean {
        forEach {
            if (it.provinceId == item.provinceId) {
                return true
            }
        }
        return false
    }

    /**
     * Dismisses the fragment once the sheet reaches STATE_HIDDEN; sliding is ignored.
     */
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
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
        const val TAG = "DistributionBottomSheet"
        const val PRODUCT_ID = "PRODUCT_ID"
        const val LIST_PROVINCES_IDS = "LIST_PROVINCES_IDS"
        const val LOG_PROVINCES = "LOG_PROVINCES"
        /**
         * The bundle becomes the fragment arguments that setupDialog reads. It should carry
         * PRODUCT_ID (optionally with LOG_PROVINCES) or LIST_PROVINCES_IDS.
         */
        fun newInstance(bundle: Bundle): DistributionBottomSheet {
            val fragment = DistributionBottomSheet()
            fragment.arguments = bundle
            return fragment
        }
    }
}
