/*
 * Fills a list-style AdapterView with help titles, one row per string in docs. Each row is
 * inflated once, and its TextView is kept in a ViewHolder stored in the view's tag so recycled
 * rows can reuse it.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.android.provider.kotlin.R

class HelpAdapter(context: Context, private val docs: List<String>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater

    init {
        this.layoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return docs.size
    }

    /**
     * This returns the position as Any, not the string, so callers that need the text must read
     * docs themselves.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // A row is inflated only when no recycled view is passed in; the tag read below then works
        // for both new and recycled rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_help, parent, false)

            val holder = ViewHolder(convertView.findViewById<TextView>(R.id.txtTitle))

            convertView.tag = holder
        }

        val holder = convertView.tag as ViewHolder

        holder.textView.text = docs[position]

        // Both branches set visibility so that a recycled row hidden earlier becomes visible
        // again; INVISIBLE still keeps the row's space.
        if(holder.textView.text.isEmpty()){ // hide dropdown view if it has no title
            (holder.textView.parent as View).visibility = View.INVISIBLE
        } else {
            (holder.textView.parent as View).visibility = View.VISIBLE
        }

        return convertView
    }

    data class ViewHolder(val textView: TextView)
}
