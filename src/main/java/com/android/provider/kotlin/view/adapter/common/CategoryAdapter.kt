package com.android.provider.kotlin.view.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.SquareImageViewByWidth

/**
 * Shows one row per ECategory with its name, an optional icon and a marker that appears only when
 * the category has children. Clicks hand the tapped ECategory to clickCategory.
 */
class CategoryAdapter(
    private val categories: List<ECategory>,
    private val objectBox: IObjectBoxController,
    private var clickCategory: IOnClick
) : RecyclerView.Adapter<CategoryAdapter.CategoryHolder>() {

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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        return CategoryHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_category, parent, false)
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
    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        // The item is read once per bind, and the click listener below captures it, so a tap
        // reports the category bound at that moment.
        val p = categories[position]
        holder.bind(p)
        // A new listener replaces the old one on every bind, so a reused row never reports a
        // category it no longer shows.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickCategory?.click(p)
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
        // The id is the row position, so it follows the slot rather than the category in it.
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
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position it was created for.
        return position
    }

    // Item view holder
    inner class CategoryHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v

        var iconCategory: SquareImageViewByWidth? = view.findViewById(R.id.iconCategory)
        var titleCategory: TextView? = view.findViewById(R.id.titleCategory)
        var swapCategory: SquareImageViewByWidth? = view.findViewById(R.id.swapCategory)

        /**
         * Bind item view holder
         */
        fun bind(e: ECategory) {
            titleCategory?.text = e.nameEs

            // Hidden before the check, so a rebound row shows the marker only if haveChildren is
            // true for the current id. INVISIBLE keeps the marker's space, so titles stay aligned.
            swapCategory!!.visibility = View.INVISIBLE
            if (objectBox.haveChildren(e.id)) {
                swapCategory!!.visibility = View.VISIBLE
            }

            // Obtiene el drawable como se ha parametrizado
            val drawable = Utils.getDrawableRootCategory(e.id)

            // Oculta el icon del por defecto
            iconCategory?.visibility = View.INVISIBLE
            // Si no encuentra imagen y paramentrizado en Utils
            if (drawable != null && drawable == -1) {
                // A value of -1 from Utils means no icon is set for this category, so the icon
                // stays hidden.
                return
            }
            // Any value that passed the -1 check is used as a drawable resource id.
            iconCategory?.setImageResource(drawable!!)
            iconCategory?.visibility = View.VISIBLE
        }
    }

}
