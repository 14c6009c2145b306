package com.android.provider.kotlin.view.adapter.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * Single-choice category filter. The chosen category id is stored in Preferences under
 * SELECTED_FILTER_CATEGORY, so the selection outlives the adapter. Every row works out its
 * highlight from that stored value.
 */
class FilterCategoryAdapter(
    private val context: Context,
    private val categories: List<ECategory>,
    private val click: IOnClick
) :
    RecyclerView.Adapter<FilterCategoryAdapter.FilterHolder>() {
        /**
         * Position of the row last tapped in this adapter instance. -1 means no tap yet. On the
         * first tap it is looked up from the stored preference.
         */
        private var positionAfter: Int = -1
    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        return FilterHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_category_filter, parent, false)
        )
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position` parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        val p = categories[position]
        holder.bind(p)

        // Order matters here. The preference is saved before the previous row is notified, so that
        // row's rebind reads the new id and drops its highlight. The tapped row is then refreshed
        // directly instead of waiting for a notify.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val previous: Long = Preferences.getLongPreference(context, Utils.SELECTED_FILTER_CATEGORY, -1L)
                if (positionAfter == -1) positionAfter = categories.indexOfFirst { it.id == previous }
                // Inserta la categoria seleccionada
                Preferences.saveLongPreference(context, Utils.SELECTED_FILTER_CATEGORY, p.id)
                // Des marca el anterior elemento seleccionado
                if (positionAfter != -1) notifyItemChanged(positionAfter)
                // Posiciona
                positionAfter = position
                // Callback
                click?.click(p)
                // Refresca inmediatamente
                holder.refresh(p)
            }

        })
    }

    /**
     * Return the stable ID for the item at `position`. If [.hasStableIds]
     * would return false this method should return [RecyclerView.NO_ID]. The default implementation
     * of this method returns [RecyclerView.NO_ID].
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position
     */
    override fun getItemId(position: Int): Long {
        // The id is the row position, not the category id.
        return position.toLong()
    }

    /**
     * Return the view type of the item at `position` for the purposes
     * of view recycling.
     *
     *
     * The default implementation of this method returns 0, making the assumption of
     * a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * `position`. Type codes need not be contiguous.
     */
    override fun getItemViewType(position: Int): Int {
        // One view type per position, so holders are never shared between positions.
        return position
    }

    // Item view holder
    inner class FilterHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v

        private var textCategoryFilter: TextView? = view.findViewById(R.id.textCategoryFilter)

        /**
         * Bind item view holder
         */
        fun bind(e: ECategory) {
            textCategoryFilter?.text = e.nameEs

            refresh(e)
        }

        /**
         * Reads the preference on every call instead of caching it, so bind and tap both show the
         * latest stored choice. The default -1 applies when nothing has been saved yet.
         */
        fun refresh(e: ECategory) {
            // Obtiene el parametro de dato seleccionado
            val selected: Long = Preferences.getLongPreference(context, Utils.SELECTED_FILTER_CATEGORY, -1L)
            // Comparar y asignar
            if (selected == e.id) {
                textCategoryFilter?.setTextColor(Color.WHITE)
                // Bold is applied on top of the current typeface, so other styling on the text
                // view is kept.
                textCategoryFilter?.setTypeface(textCategoryFilter?.typeface, Typeface.BOLD)
            } else {
                textCategoryFilter?.setTypeface(Typeface.DEFAULT)
            }
        }
    }
}
