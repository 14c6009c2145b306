/*
 * Lists strings as rows and shows only the last path segment of each one. Tapping a row passes the
 * full string to the IOnClick callback.
 */
package com.android.provider.kotlin.view.adapter.dispatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.impl.IOnClick

class ViewItemAdapter constructor(
    private val elements: MutableList<String>,
    private var click: IOnClick
) : RecyclerView.Adapter<ViewItemAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_view_item, parent, false)
        return Holder(holder)
    }

    override fun getItemCount(): Int {
        return elements.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(elements[position])
        // The callback receives the full string, not the shortened name shown in the row.
        holder.itemView.setOnClickListener { click.click(elements[position]) }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so holders are never reused across positions.
        return position
    }

    inner class Holder(private var v: View) : RecyclerView.ViewHolder(v) {

        private val textFileName: TextView = v.findViewById<TextView>(R.id.textFileName)

        // Shows only the last path segment
        fun bind(e: String) {
            // "docs/2/report.pdf" shows as report.pdf, a string without "/" shows unchanged, and a
            // trailing "/" leaves the text empty.
            textFileName.text = e.split("/")[e.split("/").size - 1]
        }

    }

}
