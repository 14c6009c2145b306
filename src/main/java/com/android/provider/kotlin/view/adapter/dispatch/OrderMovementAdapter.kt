/*
 * Shows a list of dispatch orders, each with its id, its province and municipality in upper case,
 * and a collapsible list of its products. On every bind the product list is rebuilt by inflating
 * one item view per product line, numbered from 1. For products made of modules, each module's
 * name is looked up by store id through the ObjectBox controller and added under the product name.
 * Item ids and view types equal the position, as in the summary adapter.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.dispatch.DOrderMov
import com.android.provider.kotlin.persistence.domain.dispatch.DProductOrderMov
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth

/**
 * orders is read by position only, and box is used only to resolve module products by store id.
 */
class OrderMovementAdapter(
    private val context: Context,
    private val orders: List<DOrderMov>,
    private val box: IObjectBoxController
    ): RecyclerView.Adapter<OrderMovementAdapter.OrderMovementHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderMovementHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_orders_movement, parent, false)
        return OrderMovementHolder(view)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: OrderMovementHolder, position: Int) {
        // The element is an order, despite the variable name.
        val product = orders[position]
        holder.bind(product)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A distinct view type per position means a holder is only rebound to the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class OrderMovementHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v

        var textOrderId: TextView? = null
        var textProvinceName: TextView? = null
        var textMunicipalityName: TextView? = null
        var textProductSummary: TextView? = null
        var layoutProductSummary: LinearLayout? = null
        var btnExpandedProductSummary : LinearLayout? = null
        var imageIndicatorProductSummary: SquareImageViewByWidth? = null

        init {
            textOrderId = v.findViewById(R.id.textOrderId)
            textProvinceName = v.findViewById(R.id.textProvinceName)
            textMunicipalityName = v.findViewById(R.id.textMunicipalityName)
            textProductSummary = v.findViewById(R.id.textProductSummary)
            layoutProductSummary = v.findViewById(R.id.layoutProductSummary)
            btnExpandedProductSummary = v.findViewById(R.id.btnExpandedProductSummary)
            imageIndicatorProductSummary = v.findViewById(R.id.imageIndicatorProductSummary)
        }

        /**
         * Labels here are fixed Spanish text, not resources. A null province or municipality
         * throws out of bind. Bind never sets the product list's visibility, so the starting state
         * comes from the layout and the expanded state is kept across rebinds.
         */
        fun bind(e: DOrderMov) {
             textOrderId?.text = "Id orden: ${e.orderId}"
             textProvinceName?.text = "Provincia: ${e.province!!.toUpperCase()}"
             textMunicipalityName?.text = "Municipio: ${e.municipality!!.toUpperCase()}"
             textProductSummary?.text = "Listado de productos (${e.products.size})"
             // Toggles the product list and its arrow indicator
             btnExpandedProductSummary!!.setOnClickListener {
                 // Only GONE counts as collapsed, so a list that is VISIBLE or INVISIBLE is hidden
                 // on tap.
                 if(layoutProductSummary!!.visibility == View.GONE){
                     layoutProductSummary!!.visibility = View.VISIBLE
                     imageIndicatorProductSummary!!.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
                 } else{
                     layoutProductSummary!!.visibility = View.GONE
                     imageIndicatorProductSummary!!.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                 }
             }
            inflateTableProductSummary(products = e.products)
        }

        /**
         * Clearing the container first keeps a rebind from adding a second copy of the items. A
         * product line with a null product throws out of the loop, leaving the items already
         * added.
         */
        private fun inflateTableProductSummary(products: List<DProductOrderMov>) {
            layoutProductSummary!!.removeAllViews()
            var index = 0
            for(prod in products) {
                val productOM = prod.product!!
                index += 1
                val view_item =
                    LayoutInflater.from(context).inflate(R.layout.widget_item_product_summary, null, false)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(8, 8, 8, 8)
                view_item.layoutParams = params
                val textNumber = view_item.findViewById<TextView>(R.id.textNumber)
                // The index is 1-based, so three products show #1, #2 and #3.
                textNumber.text = "#${index}"
                // A failure here leaves the item partly filled, but its count is still set and it
                // is still added.
                try {
                    val textProductName = view_item.findViewById<TextView>(R.id.textProductName)
                    textProductName.text = productOM.productNameEs
                    val textProductCode = view_item.findViewById<TextView>(R.id.textProductCode)
                    textProductCode.text = Utils.getHtml("<b>"+ context.getString(R.string.label_code) + " </b>"+ prod.barcode)
                    // Products made of modules list each module with its quantity under the name
                    val strBuilder = StringBuffer()
                    if (productOM.modules.size > 0) {
                        // E.g. modules A with quantity 2 and B with quantity 1 give the name
                        // followed by lines "(2) A" and "(1) B"; modules whose lookup returns null
                        // are left out.
                        strBuilder.append("<br>")
                        for (productModule in productOM.modules) {
                            val product =
                                box.productByStoreId(productModule.prodId!!)
                            if (product != null) {
                                strBuilder.append("(" + productModule.productQty.toString() + ") " + product.productNameEs)
                                strBuilder.append("<br>")
                            }
                        }
                        // The plain name text already set is read back and the module lines are
                        // added to it before conversion; a null module prodId throws before this,
                        // so the plain name stays.
                        textProductName.text =
                            Utils.getHtml(textProductName.text.toString() + strBuilder.toString())
                    }
                } catch (ex: Exception) {
                }
                val txtCount = view_item.findViewById<TextView>(R.id.textProductStock)
                txtCount.text = Utils.getHtml("<b>Cantidad: </b>" + prod.count)
                layoutProductSummary!!.addView(view_item)
            }
        }
    }

}
