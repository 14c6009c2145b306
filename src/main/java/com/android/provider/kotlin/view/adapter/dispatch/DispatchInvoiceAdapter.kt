/*
 * Lists dispatch invoice lines in a RecyclerView, one row per DDispatchInvoice, showing name, id
 * and barcode as HTML, plus the count, the amount and the price. onCreateViewHolder inflates the
 * row and InvoiceHolder looks its views up once; onBindViewHolder then passes the item at that
 * position to bind. The adapter only reads the list it was given.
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
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchInvoice
import com.android.provider.kotlin.view.common.Utils

class DispatchInvoiceAdapter(private val context: Context, private val invoice: List<DDispatchInvoice>) :
        RecyclerView.Adapter<DispatchInvoiceAdapter.InvoiceHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_dispatch_invoice, parent, false)

        return InvoiceHolder(view)
    }

    override fun getItemCount(): Int {
        return invoice.size
    }

    override fun onBindViewHolder(holder: InvoiceHolder, position: Int) {
        holder.bind(invoice[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class InvoiceHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View? = null
        var textProductName: TextView?=null
        var textProductStock: TextView? = null
        var textProductImport: TextView? = null
        var rows: LinearLayout? = null
        var textProductPrice: TextView? = null

        /**
         * findViewById gives null for an id missing from the layout, so every field is nullable
         * and bind dereferences them with !!.
         */
        init {
            this.view = v
            textProductName = v.findViewById(R.id.textProductName) as TextView?
            textProductStock = view?.findViewById(R.id.textProductStock) as TextView?
            textProductImport = view?.findViewById(R.id.textProductImport) as TextView?
            rows = view?.findViewById(R.id.rows) as LinearLayout?
            textProductPrice = view?.findViewById(R.id.textProductPrice) as TextView?
        }

        fun bind(e: DDispatchInvoice) {
            // The row always ends up VISIBLE after these two lines.
            rows!!.visibility = View.GONE
            rows!!.visibility = View.VISIBLE
            // With labels from resources, name "Box", id 5 and barcode 77 become "<b>Box</b><b>
            // <br>[id label]:</b> 5 <br><b>[code label]:</b> 77", rendered by Utils.getHtml.
            val product = "<b>" + e.name + "</b><b> <br>${context.getString(R.string.label_id)}:</b> " + e.id.toString() + " <br><b>${context.getString(R.string.label_product_code)}:</b> " + e.barcode
            textProductName!!.text = Utils.getHtml(product)
            textProductImport!!.text = Utils.getHtml("$" + Utils.getFormatDouble(e.amount))
            textProductStock!!.text = Utils.getHtml(e.count.toString())
            // If formatting the price throws a NullPointerException, the price view keeps whatever
            // text it already had.
            try {
                textProductPrice!!.text = "$" + Utils.getFormatDouble(e.price)
            } catch (e: NullPointerException) {
            }
        }
    }
}
