/*
 * Shows dispatch orders in a RecyclerView as one card per DDispatchOrder, with the distributor
 * name and three collapsible sections: a summary of each order, the details of each order with its
 * product lines, and a product count summary. OrderHolder looks up its views once, and bind sets
 * the header texts and click listeners. A section's rows are built by its inflateTable method only
 * when that section is opened. Those builds query the ObjectBox controller for an order's product
 * lines and for products by store id, and the provider's showPrice flag decides whether money
 * values appear. Product rows carry a product id in their tag, which showProductDetail reads to
 * open ProductDetailActivity, and order summary rows carry the order id for the long-click
 * callback.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchOrder
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchSummary
import com.android.provider.kotlin.persistence.entity.origin.EOrder
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.product.ProductDetailActivity
import com.android.provider.kotlin.view.common.Utils.Companion.getFormatDouble
import com.android.provider.kotlin.view.common.Utils.Companion.getHtml
import com.android.provider.kotlin.view.impl.IOnLongClick
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth

/**
 * The orders list is only read by position here. longClicked may be null, and then long presses on
 * order summary rows are consumed with no action.
 */
class DispatchOrdersAdapter(private val context: Context,
                            private val orders: MutableList<DDispatchOrder>,
                            private val box: IObjectBoxController,
                            private val provider: EProvider,
                            val longClicked: IOnLongClick?): RecyclerView.Adapter<DispatchOrdersAdapter.OrderHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_dispatch_orders, parent, false)
        return OrderHolder(view)
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val element = orders[position]
        holder.bind(element)
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so RecyclerView only hands a
        // holder to a row at the same position, and the built rows and open sections stay with
        // that card.
        return position
    }

    override fun getItemId(position: Int): Long {
        // The id is the position, so it names a slot in the list rather than a particular order.
        return position.toLong()
    }

    /**
     * Holds the views of one card, looked up once in init and kept for the holder's life.
     */
    inner class OrderHolder(v: View): RecyclerView.ViewHolder(v) {

        private var view: View = v
        private var textDistributorName: TextView? = null

        private var btnExpanded: RelativeLayout? = null
        internal var layoutBody: LinearLayout? = null
        internal var layoutOrderSummary: LinearLayout? = null
        internal var layoutOrderDetail: LinearLayout? = null

        private var btnExpandedSummary: LinearLayout? = null
        internal var imageIndicatorSummary: ImageView? = null

        private var btnExpandedOrder: LinearLayout? = null
        internal var imageIndicatorOrder: ImageView? = null

        private var textOrderDetails: TextView? = null
        private var textOrderSummary: TextView? = null

        private var textProductSummary: TextView? = null
        internal var imageIndicatorProductSummary: SquareImageViewByWidth? = null
        internal var layoutProductSummary: LinearLayout? = null
        private var btnExpandedProductSummary: LinearLayout? = null

        init {
            // Each id must exist in adapter_dispatch_orders. A missing id leaves its field null,
            // and the !! in bind then throws.
            textDistributorName = v.findViewById(R.id.textDistributorName)

            btnExpanded = view.findViewById(R.id.btnExpanded)
            layoutBody = view.findViewById(R.id.layoutBody)
            layoutOrderSummary = view.findViewById(R.id.layoutOrderSummary)
            layoutOrderDetail = view.findViewById(R.id.layoutOrderDetail)

            btnExpandedSummary = view.findViewById(R.id.btnExpandedSummary)
            imageIndicatorSummary = view.findViewById(R.id.imageIndicatorSummary)

            btnExpandedOrder = view.findViewById(R.id.btnExpandedOrder)
            imageIndicatorOrder = view.findViewById(R.id.imageIndicatorOrder)

            textOrderDetails = view.findViewById(R.id.textOrderDetails)
            textOrderSummary = view.findViewById(R.id.textOrderSummary)

            textProductSummary = view.findViewById(R.id.textProductSummary)
            imageIndicatorProductSummary = view.findViewById(R.id.imageIndicatorProductSummary)
            layoutProductSummary = view.findViewById(R.id.layoutProductSummary)
            btnExpandedProductSummary = view.findViewById(R.id.btnExpandedProductSummary)
        }

        /**
         * Runs on every bind and replaces the four click listeners, so each listener captures the
         * current e. Sections are not collapsed here, so their open or closed state carries over a
         * rebind.
         */
        fun bind(e: DDispatchOrder) {
            textDistributorName!!.text = getHtml("<b>${context.getString(R.string.distributor)}</b>: ${e.distributor}")
            btnExpanded!!.setOnClickListener {
                // Toggles the whole body without touching the section indicators or rebuilding any
                // rows.
                layoutBody?.visibility = if (layoutBody?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            textOrderSummary!!.text = context.getString(R.string.order_summary) + " (${e.orders.size})"
            // Opening clears the rows and rebuilds them from e.orders, so repeated open and close
            // never duplicates rows. Closing only hides them, and a 180-degree indicator marks the
            // open state.
            btnExpandedSummary!!.setOnClickListener {
                if (layoutOrderSummary?.visibility == View.VISIBLE) {
                    layoutOrderSummary?.visibility = View.GONE
                    imageIndicatorSummary?.rotation = 0f
                } else {
                    layoutOrderSummary?.removeAllViews()
                    inflateTableOrderSummary(e.orders)
                    layoutOrderSummary?.visibility = View.VISIBLE
                    imageIndicatorSummary?.rotation = 180f
                }
            }

            // Shows the same count as the summary title, since both sections list e.orders.
            textOrderDetails!!.text = context.getString(R.string.order_detail) + " (${e.orders.size})"
            btnExpandedOrder!!.setOnClickListener {
                if (layoutOrderDetail?.visibility == View.VISIBLE) {
                    layoutOrderDetail?.visibility = View.GONE
                    imageIndicatorOrder?.rotation = 0f
                } else {
                    layoutOrderDetail?.removeAllViews()
                    inflateTableOrderDetails(e.orders)
                    layoutOrderDetail?.visibility = View.VISIBLE
                    imageIndicatorOrder?.rotation = 180f
                }
            }

            textProductSummary!!.text = context.getString(R.string.products_summary) + " (${e.summary.size})"
            // This title counts e.summary entries, not orders, so it can differ from the two
            // counts above.
            btnExpandedProductSummary!!.setOnClickListener {
                if (layoutProductSummary?.visibility == View.VISIBLE) {
                    layoutProductSummary?.visibility = View.GONE
                    imageIndicatorProductSummary?.rotation = 0f
                } else {
                    layoutProductSummary?.removeAllViews()
                    inflateTableProductSummary(e.summary)
                    layoutProductSummary?.visibility = View.VISIBLE
                    imageIndicatorProductSummary?.rotation = 180f
                }
            }
        }

        /**
         * Appends one row per order to layoutOrderSummary and never clears it, so callers must
         * clear it first. The index i is not used.
         */
        internal fun inflateTableOrderSummary(second: List<EOrder>) {
            second.forEachIndexed { i, e ->
                val row = LayoutInflater.from(context)
                    .inflate(R.layout.widget_dispatch_order_firts, null, false)
                // Rows are inflated with a null parent, which drops the root's layout_ attributes,
                // so the params are set here. Margins are given in pixels.
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(16, 16, 16, 16)
                row.layoutParams = lp

                val textOrderId = row.findViewById(R.id.textOrderId) as TextView
                textOrderId.text = getHtml("<b>${context.getString(R.string.sale_order)}:</b> ${e.orderId}")

                val textTotalAmount = row.findViewById(R.id.textTotalAmount) as TextView
                // When prices are hidden, the text holds "0.0" and the view stays INVISIBLE, which
                // keeps its space in the row.
                textTotalAmount.text = getHtml("<b>Importe: </b>$" + (if (provider.showPrice) getFormatDouble(e.totalAmount.toDouble()) else "0.0"))
                textTotalAmount.visibility = View.INVISIBLE

                if (provider.showPrice) {
                    textTotalAmount.visibility = View.VISIBLE
                }

                val textEstado = row.findViewById(R.id.textEstado) as TextView
                // State always gets a placeholder and is hidden, so it never shows.
                textEstado.text = getHtml("<b>${context.getString(R.string.state)}:</b> - ")
                textEstado.visibility = View.GONE

                val textBuyingDate = row.findViewById(R.id.textBuyingDate) as TextView
                // A missing date shows a bare " - " with no label. Otherwise the date is formatted
                // as two-digit day and month and a four-digit year.
                textBuyingDate.text = if (e.deliveryDate == null) " - " else
                    getHtml("<b>${context.getString(R.string.sale_date)}: </b>" +
                            DateFormat.format("dd/MM/yyyy", e.deliveryDate).toString())
                val textApprovalDate = row.findViewById(R.id.textApprovalDate) as TextView
                textApprovalDate.text = if (e.approvalDate == null) " - " else
                    getHtml("<b>${context.getString(R.string.approval_date)}: </b>" +
                            DateFormat.format("dd/MM/yyyy", e.approvalDate).toString())
                val textProvinceName = row.findViewById(R.id.textProvinceName) as TextView
                textProvinceName.text = getHtml("<b>${context.getString(R.string.province)}: </b>" +
                        "${e.province}, ${e.municipality}")

                // The tag hands the order id to the long-click callback. Returning true consumes
                // the press, so no ordinary click follows.
                row.tag = e.orderId
                row.setOnLongClickListener {
                    longClicked?.longClick(row)
                    true
                }
                layoutOrderSummary!!.addView(row)
            }
        }

        /**
         * Builds one card per order, fills it with that order's product lines from the box, and
         * appends it without clearing.
         */
        internal fun inflateTableOrderDetails(second: List<EOrder>) {
            second.forEachIndexed { i, e ->
                val row = LayoutInflater.from(context)
                    .inflate(R.layout.widget_dispatch_order_two, null, false)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(16, 16, 16, 16)
                row.layoutParams = lp

                val textHeaderOrderId = row.findViewById(R.id.textOrderId) as TextView
                textHeaderOrderId.text = getHtml("<b>${context.getString(R.string.label_order_id)}: </b>${e.orderId}")

                val textLocation = row.findViewById(R.id.textLocation) as TextView
                textLocation.text = "${e.municipality}, ${e.province}"

                val layoutItemOrder = row.findViewById(R.id.layoutItemOrder) as LinearLayout
                var totalPrice: Double = 0.0
                // The inner i and e shadow the outer ones. Here i is the line index within this
                // order and e is one product line, while the e.id in the call itself still refers
                // to the outer order.
                box.productOrdersList(e.id).forEachIndexed { i, e ->
                    val items = LayoutInflater.from(context)
                        .inflate(R.layout.widget_dispatch_order_three, null, false)
                    val lpItems = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    lpItems.setMargins(8, 8, 8, 8)
                    items.layoutParams = lpItems

                    val textNumber = items.findViewById(R.id.textNumber) as TextView
                    // Numbering restarts at 1 for each order, so an order's third line shows #3.
                    textNumber.text = getHtml("<b>#${i + 1}</b>")
                    val textProdName = items.findViewById(R.id.textProdName) as TextView
                    textProdName.text = getHtml("<b>${e.name}</b>")

                    val textProductCode = items.findViewById(R.id.textProductCode) as TextView
                    textProductCode.text = getHtml("<b>${context.getString(R.string.label_code)}: </b>${e.barCode}")

                    // This may be null when no stored product matches. The combo text is then
                    // empty and the row's tag becomes "null".
                    val product = box.productByStoreId(e.productId)

                    val textProdId = items.findViewById(R.id.textProdId) as TextView
                    textProdId.text = getHtml("<b>ID: </b>" + e.productId.toString())
                    // Only combo lines touch textKind. For other lines it keeps whatever state the
                    // layout gives it.
                    if (e.combo) {
                        val forCombo = formatStringCombo(product)
                        val textKind = items.findViewById(R.id.textKind) as TextView
                        textKind.visibility = View.GONE
                        // An empty combo string, such as for a single-module or missing product,
                        // leaves textKind GONE.
                        if (forCombo.isNotEmpty()) {
                            textKind.visibility = View.VISIBLE
                            textKind.text = getHtml(forCombo)
                        }
                    }

                    val textQuantity = items.findViewById(R.id.textQuantity) as TextView
                    textQuantity.text = getHtml("<b>${context.getString(R.string.count_summary)}: </b>${e.quantity}")
                    val textProductPrice = items.findViewById(R.id.textProductPrice) as TextView
                    textProductPrice.text = getHtml("<b>${context.getString(R.string.price)}: </b> $" + (if (provider.showPrice) getFormatDouble(e.price) else "0.0"))
                    textProductPrice.visibility = View.INVISIBLE

                    if (provider.showPrice) {
                        textProductPrice.visibility = View.VISIBLE
                    }

                    val textProductImport = items.findViewById(R.id.textProductImport) as TextView
                    textProductImport.text = getHtml("<b>${context.getString(R.string.label_importe)}: </b> $" + (if (provider.showPrice) getFormatDouble(e.amount.toDouble()) else "0.0"))
                    textProductImport.visibility = View.INVISIBLE

                    if (provider.showPrice) {
                        textProductImport.visibility = View.VISIBLE
                    }

                    // Line amounts are summed even when prices are hidden. For example, amounts of
                    // 10.5 and 4.5 give a total of 15.0.
                    totalPrice += e.amount

                    // With a null product the tag is "null", so the toLong in showProductDetail
                    // fails and the click does nothing.
                    items.tag = product?.id.toString()
                    items.setOnClickListener { showProductDetail(it) }
                    layoutItemOrder.addView(items)
                }

                val textTotalImport = row.findViewById(R.id.textTotalImport) as TextView
                // The if is the right operand of the concatenation, so the text is "$" followed by
                // either the formatted total or "0.0".
                textTotalImport.text = "$" +
                        if (provider.showPrice) getFormatDouble(totalPrice) else "0.0"

                val orderLine = row.findViewById(R.id.orderLine) as View
                val frmTotalAmount = row.findViewById(R.id.frmTotalAmount) as View

                // The divider and the total block are GONE unless prices are shown, which removes
                // their space from the card.
                orderLine.visibility = View.GONE
                frmTotalAmount.visibility = View.GONE

                if (provider.showPrice) {
                    orderLine.visibility = View.VISIBLE
                    frmTotalAmount.visibility = View.VISIBLE
                }
                layoutOrderDetail!!.addView(row)
            }
        }

        /**
         * Adds one row per DDispatchSummary, numbered by position from 1, and appends without
         * clearing.
         */
        internal fun inflateTableProductSummary(second: List<DDispatchSummary>) {
            second.forEachIndexed { i, e ->
                val row = LayoutInflater.from(context)
                    .inflate(R.layout.widget_item_product_summary, null, false)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(8, 8, 8, 8)
                row.layoutParams = lp

                val textNumber = row.findViewById(R.id.textNumber) as TextView
                textNumber.text = "#${i + 1}"

                val textProdName = row.findViewById(R.id.textProdName) as TextView
                textProdName.text = e.name

                val textProductCode = row.findViewById(R.id.textProductCode) as TextView
                textProductCode.text = getHtml("<b>${context.getString(R.string.label_code)} </b>${e.barcode}")

                val textProdId = row.findViewById(R.id.textProdId) as TextView
                textProdId.text = getHtml("<b>ID: </b>" + e.id.toString())
                if (e.product != null) {
                    // Only products with more than one module get their parts listed. A
                    // single-module product shows its name alone.
                    if(e.product!!.modules.size > 1) {
                        // Append the products that make up the combo below its name
                        val productResult = StringBuffer()
                        productResult.append("<br>")
                        for(productModule in e.product!!.modules) {
                            // A module with a null prodId is skipped, as in formatStringCombo.
                            // Modules with no stored product are left out.
                            val moduleRecord = productModule.prodId?.let { box.productByStoreId(it) }
                            if(moduleRecord != null) {
                                // This list uses productNameEs, while formatStringCombo uses
                                // productName.
                                productResult.append("(${productModule.productQty}) ${moduleRecord.productNameEs}")
                                productResult.append("<br>")
                            }
                        }
                        // The plain name set above is joined with the module lines as HTML. For
                        // example, a name followed by a "(2) X" line ends up on two lines.
                        textProdName.text = getHtml(textProdName.text.toString() + productResult.toString())
                    }
                }

                val textQuantity = row.findViewById(R.id.textQuantity) as TextView
                // This label is a fixed literal rather than a string resource.
                textQuantity.text = getHtml("<b>Cantidad: </b>${e.count}")

                // Summaries without a product get the tag "null", so their clicks do nothing.
                row.tag = e.product?.id.toString()
                row.setOnClickListener { showProductDetail(it) }
                layoutProductSummary!!.addView(row)
            }
        }

        /**
         * Returns a combo's module lines joined with <br>. It returns "" for a null record or one
         * with exactly one module, and an empty module list also yields "" through the join.
         */
        private fun formatStringCombo(record: EProduct?): String {
            if(record == null) {
                return ""
            }
            if(record.modules.size == 1) {
                return ""
            }
            val result = mutableListOf<String>()
            for(forRecord in record.modules) {
                try {
                    // A module whose prodId or stored product is null throws inside the try and is
                    // skipped, so only modules that resolve are listed.
                    val product = box.productByStoreId(forRecord.prodId!!)
                    result.add("(${forRecord.productQty}) ${product!!.productName}")
                } catch (e: Exception) {}
            }
            return TextUtils.join("<br>", result)
        }
    }

    // The clicked row's tag holds the product id
    internal fun showProductDetail(v: View?) {
        try {
            val intent = Intent(v?.context, ProductDetailActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The tag string must parse as a Long. A tag of "null" or any other text throws
            // NumberFormatException, which is caught, so no screen opens.
            intent.putExtra("id", v?.tag.toString().toLong())
            context.startActivity(intent)
        } catch (e: NumberFormatException) {}
    }
}
