package com.android.provider.kotlin.view.adapter.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

/**
 * titles, icons and codes are parallel lists read at the same position. The row count comes from
 * titles, so icons and codes need at least as many entries, or binding throws
 * IndexOutOfBoundsException.
 */
class MenuBottomSheetAdapter(
    private val context: Context,
    private val titles: List<String>,
    private val icons: List<Int>,
    private val codes: List<Int>,
    private val click: IOnClick,
    private val itemSelected: Int = 0
) :
    RecyclerView.Adapter<MenuBottomSheetAdapter.MenuBottomSheetHolder>() {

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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuBottomSheetHolder {
        return MenuBottomSheetHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_menu_list, parent, false)
        )
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return this.titles.size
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
    override fun onBindViewHolder(holder: MenuBottomSheetHolder, position: Int) {
        val p = this.titles[position]
        // The click reports this code, not the row position, so the callback does not depend on
        // list order.
        val code = this.codes[position]
        val resourceId = this.icons[position]
        holder.bind(p, code, resourceId)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click?.click(code)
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
        // The id is the row position.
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
        // One view type per position.
        return position
    }

    // Item view holder
    inner class MenuBottomSheetHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v

        private var textMenuTitle: TextView? = view.findViewById(R.id.textMenuTitle)
        private var menuIcon: AppCompatImageView? = view.findViewById(R.id.menuIcon)

        /**
         * Bind item view holder
         */
        fun bind(p: String, code: Int, resourceId: Int) {
            this.textMenuTitle?.text = p

            // Hidden first, so a row whose resourceId is -1 shows no icon. INVISIBLE keeps the
            // icon's space, so titles line up across rows.
            this.menuIcon?.visibility = View.INVISIBLE
            if (resourceId != -1) {
                this.menuIcon?.setImageResource(resourceId)
                this.menuIcon?.visibility = View.VISIBLE
            }
        }
    }

}
