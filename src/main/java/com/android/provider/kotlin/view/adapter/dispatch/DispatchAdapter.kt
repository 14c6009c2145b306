/*
 * Lists dispatch groups, one row per group showing its date and number of dispatch ids, with a
 * nested list that expands on tap. Expanding builds a DispatchItemAdapter for that group, passing
 * along the callbacks, box, readOnly and the row's position; collapsing removes it. Whether a row
 * is expanded is kept as 0 or 1 in the tag of the view that was clicked. Each row's popup menu
 * sends the group to clickMultipleClosed or clickExportProductSummaryAndOrders.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick

import java.util.Date

class DispatchAdapter(internal var dispatch: List<DDispatchGroup>,
                               private val context: Context,
                               private var clickClosed: IOnClick,
                               private val clickDeleted: IOnClick,
                               private val clickDetail: IOnClick,
                               private val box: IObjectBoxController,
                               internal val clickMultipleClosed: IOnClick,
                               private val clickMultipleSelected: IOnClick,
                               internal val clickExportProductSummaryAndOrders: IOnClick,
                               internal val readOnly:Boolean)
    : RecyclerView.Adapter<DispatchAdapter.DispatchHolder>() {

    /**
     * r must map "parent" to a group index and "position" to an index in that group's dispatchIds,
     * both as Int; the casts fail if a key is absent or has another type, and dispatchIds must be
     * an ArrayList at runtime. Example: {"parent": 2, "position": 0} removes the first id of the
     * third group. No notify call is made here.
     */
    fun removeChildren(r: HashMap<String, Any>) {
       (dispatch[r["parent"] as Int].dispatchIds as ArrayList<Long>).removeAt(r["position"] as Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DispatchAdapter.DispatchHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_group_dispatch, parent, false)
        return DispatchHolder(view)
    }

    override fun getItemCount(): Int {
        return dispatch.size
    }

    override fun onBindViewHolder(holder: DispatchHolder, position: Int) {
        holder.bind(dispatch[position])
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class DispatchHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        var btnMoreOptions: RelativeLayout = v.findViewById(R.id.btnMoreOptions)
        var layoutBaseView: LinearLayout = v.findViewById(R.id.layoutBaseView)
        /**
         * Stays true until bind asks box whether the group still has open dispatches; it decides
         * whether the multiple-close menu item appears.
         */
        var opened: Boolean = true
        var textDispatch: TextView? = v.findViewById(R.id.textDispatch)
        var textTotalOrders: TextView? = v.findViewById(R.id.textTotalOrders)
        var imageViewIndicator: ImageView = v.findViewById(R.id.imageViewIndicator)
        var recyclerViewDispatchItems: RecyclerView = v.findViewById(R.id.recyclerViewDispatchItems)
        var layoutItemView: LinearLayout = v.findViewById(R.id.layoutItemView)

        init {

            recyclerViewDispatchItems.setHasFixedSize(true)
            recyclerViewDispatchItems.layoutManager = LinearLayoutManager(context)

            // The header and the arrow share one toggle, so the new tag is copied to the other
            // view. Example: the header's tag goes from 0 to 1 and the arrow's tag is also set to
            // 1, so a later tap on either one collapses the row.
            layoutItemView.setOnClickListener {

                expandedOrCloseClickListener(it)
                imageViewIndicator.tag = it.tag
            }

            imageViewIndicator.setOnClickListener {

                expandedOrCloseClickListener(it)
                layoutItemView.tag = it.tag
            }

            btnMoreOptions.setOnClickListener {
                val menu = PopupMenu(it.context, it)
                menu.menuInflater.inflate(R.menu.menu_dispatch_multiple_close, menu.menu)

                // In read-only mode the multiple-close item is always hidden; otherwise it appears
                // only while opened is true.
                if(readOnly){
                    menu.menu.findItem(R.id.item_dispatch_multiple_closed).isVisible = false
                }else{
                    menu.menu.findItem(R.id.item_dispatch_multiple_closed).isVisible = opened
                }

                menu.show()
                menu.setOnMenuItemClickListener { item ->

                    when (item.itemId) {
                        // adapterPosition is read when the menu item is tapped, so the group sent
                        // is the one at the row's current position.
                        R.id.item_dispatch_multiple_closed -> clickMultipleClosed.click(dispatch[adapterPosition])
                        R.id.item_export_product_summary_and_orders -> clickExportProductSummaryAndOrders.click(dispatch[adapterPosition])
                    }

                    true
                }
            }
        }

        internal fun expandedOrCloseClickListener(it: View){
            // The tag is turned into an int from its string form, so the view must already carry a
            // numeric tag; any other tag makes toInt throw.
            if (it.tag.toString().toInt() == 0) {

                it.tag = 1
                imageViewIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)

                // A new child adapter is built on each expand, so the nested rows always show the
                // group's current dispatchIds.
                val adp = DispatchItemAdapter( dispatch[adapterPosition],context,clickClosed,clickDeleted,clickDetail,box,adapterPosition,  clickMultipleSelected,readOnly)
                recyclerViewDispatchItems.adapter = adp

            } else {

                it.tag = 0
                imageViewIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                // Removing the adapter empties the nested list until the next expand.
                recyclerViewDispatchItems.adapter = null
            }

        }

        fun bind(e: DDispatchGroup) {

            textTotalOrders?.text = "Despachos: ${e.dispatchIds.size}"
            // e.date must not be null; the bang assertion just below fails otherwise.
            textDispatch?.text = DateFormat.format("dd/MM/yyyy", e.date).toString()

            // White is set first so a row is reset when its date is no longer older than the
            // limit.
            layoutBaseView.setBackgroundColor(Color.WHITE)
            // A group more than 30 days before today gets the error colour. Example: 31 days gives
            // the error colour, and exactly 30 stays white.
            if ((Utils.daysBetweenTwoDates(e.date!!, Date())) > 30 ) {
                layoutBaseView.setBackgroundColor(ContextCompat.getColor(context, R.color.error))
            }

            // opened is true when box.dispatchOpened returns a non-empty list for this group's
            // ids, provider and date.
            opened = !box.dispatchOpened(e.dispatchIds.toMutableList(), e.providerId, e.date!!).isEmpty()

        }
    }
}
