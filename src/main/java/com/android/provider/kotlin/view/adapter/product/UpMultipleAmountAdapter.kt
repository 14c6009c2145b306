/*
 * Shows a list of products as a RecyclerView where position 0 is a header with batch actions and
 * every other position is a row for adjusting one product's stock by a signed difference. The map
 * st, keyed by storeId, holds these differences and is the state shared by every part of the
 * adapter: the plus and minus buttons write to it, bind reads it back when rows are recycled, and
 * the header buttons clear it, fill it or pass it to the IOnClick callback. Seeded entries come
 * from the sk constructor argument.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * The sk entries are copied into st by the init block at the end, so later changes to st do not
 * write back into sk.
 */
class UpMultipleAmountAdapter(private val context: Context,
                              private val products: MutableList<EProduct>,
                              sk: HashMap<Long, Int>,
                              private val click: IOnClick) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the two view types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private val header = 0
    private val items = 1
    // Diferencia de cantidad por producto (storeId -> cantidad)

    var st: HashMap<Long, Int> = HashMap()

    /**
     * Only position 0 is the header, so products[0] is never bound as a row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) header else items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == items) {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_update_multiple_amount, parent, false)
            MultipleAmountHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_header_update_multiple_amount, parent, false)
            HeaderMultipleAmountHolder(view)
        }
    }
    override fun getItemCount(): Int {
        return products.size
    }
    /**
     * A recycled holder keeps its old listeners, so each bind replaces them with ones that capture
     * this position's product.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MultipleAmountHolder) {
            // Obtenemos los datos según la posición
            val product: EProduct = products[position]

            // Binding de los datos
            holder.bind(product, st)
            // The new value is based on the current text in the field, so a typed number also
            // counts: with 3 in the field and stock 10, pressing plus shows 4 and a total of 14.
            holder.btnAddStockUpdate?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Text that is empty or not a number counts as 0, so the result is 1.
                    val modelStock: Int = (holder.editStockUpdate?.text.toString().toIntOrNull() ?: 0)+1
                    holder.editStockUpdate?.setText(modelStock.toString())
                    holder.textStockTotal?.text = "Cantidad total: ${product.stock+modelStock}"
                    // The difference is stored right away so that bind can restore it after the
                    // row scrolls off screen and is recycled.
                    st[product.storeId] = modelStock
                }

            })
            // This works like plus but subtracts one, and nothing stops it going below zero: with
            // 0 in the field and stock 10, pressing minus stores -1 and shows a total of 9.
            holder.btnMinusStockUpdate?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val modelStock: Int = (holder.editStockUpdate?.text.toString().toIntOrNull() ?: 0)-1
                    holder.editStockUpdate?.setText(modelStock.toString())
                    holder.textStockTotal?.text = "Cantidad total: ${product.stock+modelStock}"
                    st[product.storeId] = modelStock
                }

            })
        } else if (holder is HeaderMultipleAmountHolder) {
            val header: HeaderMultipleAmountHolder = holder
            header.btnResetDiff?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // All differences are cleared and every row is rebound, so bind sets each
                    // field back to 0 and each total back to the real stock.
                    st.clear()
                    notifyDataSetChanged()
                }
            })
            // The current map is passed on as it stands, with only the products that were changed
            // or seeded.
            header.btnUpdateBatchDiff?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    click.click(st)
                }
            })
            header.btnInit?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Dialog.showForm(context, "Inicializa todos los productos con la misma cantidad",
                            "Introduce la cantidad", InputType.TYPE_CLASS_NUMBER, object : ICallback {
                        override fun callback(param: Any?) {
                            val texto: String = param as String
                            // An empty entry is rejected before the map is cleared, so the
                            // previous differences are kept.
                            if (texto.isEmpty()) {
                                Toast.makeText(context, "Debes introducir un número igual o mayor 0", Toast.LENGTH_LONG).show()
                                return
                            }

                            // The old entries are dropped so that the map holds only the new
                            // differences.
                            st.clear()
                            products.forEach {
                                // Products whose storeId is -1 get no entry.
                                if (it.storeId != -1L) {
                                    // The difference is the entry minus the current stock, so every
                                    // total becomes the entry: entering 0 gives stock 7 a difference
                                    // of -7 (total 0), entering 5 gives it -2 (total 5).
                                    st.put(it.storeId, Integer.parseInt(texto) - it.stock)
                                }
                            }
                            click.click(st)
                        }
                    })
                }
            })
        }
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }
    /**
     * The position itself is used as the item id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MultipleAmountHolder(v: View): RecyclerView.ViewHolder(v) {
        private val view: View = v
        private var textProductName: TextView?= null
        private var textProductId: TextView?= null
        private var textProductCategory: TextView?= null
        private var textProductStock: TextView?= null
        var btnMinusStockUpdate: RelativeLayout?= null
        var editStockUpdate: EditText?= null
        var btnAddStockUpdate: RelativeLayout?= null
        private var textProductState: TextView?= null
        var textStockTotal: TextView?= null
        init {
            textProductName = v.findViewById(R.id.textProductName)
            textProductId = view.findViewById(R.id.textProductId)
            textProductCategory = view.findViewById(R.id.textProductCategory)
            textProductStock = view.findViewById(R.id.textProductStock)
            btnMinusStockUpdate = view.findViewById(R.id.btnMinusStockUpdate)
            editStockUpdate = view.findViewById(R.id.editStockUpdate)
            btnAddStockUpdate = view.findViewById(R.id.btnAddStockUpdate)
            textProductState = view.findViewById(R.id.textProductState)
            textStockTotal = view.findViewById(R.id.textStockTotal)
        }
        /**
         * Every field is rewritten on each bind, because the holder may still show another
         * product's values.
         */
        fun bind(p: EProduct, k: HashMap<Long, Int>) {
            textProductName?.text = p.productName
            textProductId?.text = "ID: ${p.storeId.toString()}"
            textProductCategory?.text = if (p.category.target == null) "-" else p.category.target.nameEs
            textProductStock?.text = "Cantidad real: ${p.stock.toString()}"
            textStockTotal?.text = "Cantidad total: ${p.stock.toString()}"
            // The field shows the stored difference, and the total adds it to the stock: a stock
            // of 10 with a difference of -3 shows -3 and a total of 7.
            if (k.containsKey(p.storeId)) {
                editStockUpdate?.setText(k.get(p.storeId).toString())
                textStockTotal?.text = "Cantidad total: ${p.stock+Integer.parseInt(editStockUpdate?.text.toString())}"
            } else {
                // A product with no entry in the map shows 0, and its total stays equal to the
                // real stock.
                editStockUpdate?.setText("0")
            }
        }
    }
    inner class HeaderMultipleAmountHolder(v: View): RecyclerView.ViewHolder(v) {
        private val view: View = v
        var btnResetDiff: Button?= null
        var btnUpdateBatchDiff: Button?= null
        var btnInit: Button?= null
        init {
            btnResetDiff = v.findViewById(R.id.btnResetDiff)
            btnUpdateBatchDiff= view.findViewById(R.id.btnUpdateBatchDiff)
            btnInit = view.findViewById(R.id.btnInit)
        }
    }

    /**
     * This runs after st is initialized, because property initializers and init blocks run in the
     * order they are declared.
     */
    init {
        if (sk.size > 0) {
            sk.forEach {
                st.put(it.key, it.value)
            }
        }
    }
}
