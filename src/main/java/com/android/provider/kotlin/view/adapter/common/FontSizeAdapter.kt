package com.android.provider.kotlin.view.adapter.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.common.Preferences

/**
 * Each element is (label, size). The row's position, not its label, decides which preference key a
 * change is written to.
 */
class FontSizeAdapter(private val context: Context, private val elements: MutableList<Pair<String, Int>>) :
    RecyclerView.Adapter<FontSizeAdapter.FontSizeHolder>() {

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
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontSizeHolder {
        return FontSizeHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.adapter_edit_font_size, parent, false)
        )
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return elements.size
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
    override fun onBindViewHolder(holder: FontSizeHolder, position: Int) {
        holder.bind(elements[position])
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

    // Holder de vistas
    inner class FontSizeHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        private var textAttribute: TextView = view.findViewById(R.id.textAttribute)

        private var btnMinus: RelativeLayout = view.findViewById(R.id.btnMinus)
        var textFontSize: TextView = view.findViewById(R.id.textFontSize)
        private var btnAdd: RelativeLayout = view.findViewById(R.id.btnAdd)

        // Gestión de eventos
        init {
            // Listeners are set once per holder in init. They read the current text instead of a
            // captured value, so they act on whatever the latest bind wrote.
            btnMinus.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    // The text must parse as an Int, or toInt throws NumberFormatException. bind
                    // writes Int.toString(), and the buttons write only Int values.
                    var n: Int = textFontSize.text.toString().toInt()
                    // Lower bound is 0. A press at 0 changes nothing and saves nothing.
                    if (n > 0) {
                        n--
                        textFontSize.text = n.toString()
                        savePreferences()
                    }
                }

            })
            btnAdd.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    var n: Int = textFontSize.text.toString().toInt()
                    // There is no upper bound. Every press adds one and saves.
                    n++
                    textFontSize.text = n.toString()
                    savePreferences()
                }

            })
        }

        /**
         * Guardar campo asociado al tamaño de fuente
         */
        fun savePreferences() {
            var fontSize: Float
            // Obtiene el tamaño ingresado desde la vista
            fontSize = textFontSize.text.toString().toFloat()
            // Read at click time. Positions 0–7 map to fixed keys, so elements must be listed in
            // this key order. Any other position, including RecyclerView.NO_POSITION (-1), writes
            // nothing.
            when (adapterPosition) {
                0 -> {
                    Preferences.saveFloatPreference(context, "DISTRIBUTION_OF_CENTER", fontSize)
                }
                1 -> {
                    Preferences.saveFloatPreference(context, "LABEL_PROVIDER", fontSize)
                }
                2 -> {
                    Preferences.saveFloatPreference(context, "LABEL_ID_ORDER", fontSize)
                }
                3 -> {
                    Preferences.saveFloatPreference(context, "VALUE_ORDER", fontSize)
                }
                4 -> {
                    Preferences.saveFloatPreference(context, "LABEL_DISPATCH", fontSize)
                }
                5 -> {
                    Preferences.saveFloatPreference(context, "VALUE_DISPATCH", fontSize)
                }
                6 -> {
                    Preferences.saveFloatPreference(context, "LABEL_BLOCK", fontSize)
                }
                7 -> {
                    Preferences.saveFloatPreference(context, "VALUE_BLOCK", fontSize)
                }
            }
        }

        /**
         * Bind item view holder
         */
        fun bind(e: Pair<String, Int>) {
            // El nombre del atributo
            textAttribute.text = e.first
            // El tamaño del atributo
            textFontSize.text = e.second.toString()
        }
    }
}
