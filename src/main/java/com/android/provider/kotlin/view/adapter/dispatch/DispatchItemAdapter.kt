/*
 * Shows the dispatches of one DDispatchGroup, one row for each entry of dispatchIds, and forwards
 * row actions to the IOnClick callbacks it is given. Each row asks the IObjectBoxController for
 * its order count and closed state, using the group's providerId and date. Each click builds a map
 * with date, dispatchId, providerId, the row's current position and positionParent. After changing
 * the data, callers pass a map with "position" to refresh or remove.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.dispatch.DDispatchGroup
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.impl.IOnClick

class DispatchItemAdapter constructor(
  private val dispatch: DDispatchGroup,
  private val context: Context,
  private var clickClosed: IOnClick,
  private val clickDeleted: IOnClick,
  private val clickDetail: IOnClick,
  private val box: IObjectBoxController,
  private val positionParent: Int,
  private val clickMultipleSelected: IOnClick,
  private val readOnly:Boolean
) :
  RecyclerView.Adapter<DispatchItemAdapter.DispatchItemHolder>() {

  /**
   * r["position"] must hold an Int; a missing key or another type makes the cast throw.
   */
  fun refresh(r: HashMap<String, Any>) {
    notifyItemChanged(r["position"] as Int)
  }

  /**
   * Only notifies the view, so the id must already be gone from dispatchIds or getItemCount will
   * not match.
   */
  fun remove(r: HashMap<String, Any>) {
    notifyItemRemoved(r["position"] as Int)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DispatchItemHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_dispatch, parent, false)
    return DispatchItemHolder(view)
  }

  override fun getItemCount(): Int {
    return dispatch.dispatchIds.size
  }

  override fun onBindViewHolder(holder: DispatchItemHolder, position: Int) {
    val dispatchId = (dispatch.dispatchIds[position]).toLong()
    holder.bind(dispatchId)
    // Listeners are replaced on each bind and read the holder's current position when clicked.
    holder.btnDispatchClosed?.setOnClickListener {
      currentParams(holder)?.let { clickClosed.click(it) }
    }

    holder.btnDispatchDelete?.setOnClickListener {
      currentParams(holder)?.let { clickDeleted.click(it) }
    }

    holder.itemView.setOnClickListener {
      currentParams(holder)?.let { clickDetail.click(it) }
    }

    // The checkbox tag holds the selection state: tag 0 sends checked=true and becomes 1, and any
    // other number sends false and becomes 0. A tag that does not parse as an int throws.
    holder.multipleSelection.setOnClickListener {view->
      val map = currentParams(holder) ?: return@setOnClickListener
      if (view.tag.toString().toInt() == 0){
        map["checked"] = true
        view.tag = 1
      }else{
        map["checked"] = false
        view.tag = 0
      }
      clickMultipleSelected.click(map)
    }
  }

  /**
   * adapterPosition is NO_POSITION while the holder is removed or awaiting layout; returning null
   * then makes the click do nothing.
   */
  private fun currentParams(holder: DispatchItemHolder): HashMap<String, Any>? {
    val p = holder.adapterPosition
    if (p == RecyclerView.NO_POSITION) return null
    return params(dispatch.dispatchIds[p].toLong(), p, positionParent)
  }

  private fun params(dispatchId: Long, position: Int, parent: Int): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    // Throws if the group's date is null; bind relies on the same non-null date.
    map["date"] = dispatch.date!!
    map["dispatchId"] = dispatchId
    map["providerId"] = dispatch.providerId
    map["position"] = position
    map["parent"] = parent
    return map
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemViewType(position: Int): Int {
    return position
  }

  inner class DispatchItemHolder(v: View) : RecyclerView.ViewHolder(v) {
    private var view: View = v
    var multipleSelection: CheckBox
    var textDispatch: TextView? = null
    var textState: TextView? = null
    var btnDispatchClosed: RelativeLayout? = null
    var btnDispatchDelete: RelativeLayout? = null
    var textDate:TextView
    init {
      multipleSelection = view.findViewById(R.id.multipleSelection) as CheckBox
      textDispatch = view.findViewById(R.id.textDispatch) as TextView?
      textState = view.findViewById(R.id.textState) as TextView?
      btnDispatchClosed = view.findViewById(R.id.btnDispatchClosed) as RelativeLayout?
      btnDispatchDelete = view.findViewById(R.id.btnDispatchDelete) as RelativeLayout?
      textDate = view.findViewById(R.id.textDate) as TextView
    }

    /**
     * Holders are recycled, so the state text and the close button are reset on each bind. The
     * button is then hidden with INVISIBLE, which keeps its space, when dispatchState is true or
     * the adapter is readOnly.
     */
    fun bind(e: Long) {
      textDispatch?.text = "Despacho #$e"
      textDate.text = "Total de órdenes: ${box.sizeDispatchById(dispatch.providerId, e, dispatch.date!!)}"
      textState?.text = ""
      btnDispatchClosed?.visibility = View.VISIBLE
      if (box.dispatchState(dispatch.providerId, e, dispatch.date!!)) {
        btnDispatchClosed?.visibility = View.INVISIBLE
        textState?.text = ""
      }

      if (readOnly){
        btnDispatchClosed?.visibility = View.INVISIBLE
      }
    }
  }
}
