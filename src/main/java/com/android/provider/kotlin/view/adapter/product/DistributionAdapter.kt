/*
 * Lists provinces in a RecyclerView, one adapter_distribution row each. A disabled checkbox marks
 * the provinces that appear in the distributor list, and titles of provinces whose ids are in
 * provinceEditions are drawn in red. onBindViewHolder first binds the name and checkbox. It then
 * resets the title to black before turning it red when needed, so the color always matches the
 * current province. The whole distributor list is searched on every bind through the holder's
 * indexOf.
 */
package com.android.provider.kotlin.view.adapter.product

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.impl.IObjectBoxController

/**
 * Rows come from provinces, not from distribution. The distribution and provinceEditions lists are
 * only read to decide each row's checkbox state and title color.
 */
internal class DistributionAdapter(private val context: Context,
                                   private val distribution: List<EDistributor>,
                                   private val objectBoxController: IObjectBoxController,
                                   private val provinces: List<EProvince>,
                                   private val provinceEditions: List<Long>) : RecyclerView.Adapter<DistributionAdapter.FilterHolder>() {

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        // create a new view
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_distribution, parent, false)
        return FilterHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        // The province id is compared against the Long ids in provinceEditions. A match anywhere
        // in that list makes the title red.
        val campaign = provinces[position]
        holder.bind(campaign)
        holder.defaultColor()
        if(provinceEditions.indexOf(campaign.id) != -1){
            holder.color()
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return provinces.size
    }

    // Provide a reference to the type of views you're using
    internal inner class FilterHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        private var chbSelected: CheckBox?=null
        private var titleProvince: TextView?=null

        init{
            chbSelected = v.findViewById(R.id.chbSelected)
            titleProvince = view.findViewById(R.id.titleProvince)
        }

        fun bind(e: EProvince) {
            this.titleProvince?.text = e.name
            // The checkbox is disabled, so it only shows coverage and cannot be toggled in the
            // row.
            this.chbSelected?.isEnabled = false
            this.chbSelected?.isChecked = indexOf(e.id) != -1
        }
        fun defaultColor() {
            this.titleProvince?.setTextColor(Color.BLACK)
        }
        fun color() {
            this.titleProvince?.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark))
        }
        // Returns the matching province id as int, or -1 when no distributor covers the province
        private fun indexOf(provinceId: Long): Int {
            // The loop does not stop at the first match, so every distributor is checked on each
            // call. For province id 7 with a distributor whose provinceId is 7, the result is 7
            // and the box is checked. With no such distributor, the result stays -1 and the box is
            // unchecked.
            var index = -1
            for(item in this@DistributionAdapter.distribution){
                if(item.provinceId == provinceId){
                    index = item.provinceId.toInt()
                }
            }
            return index
        }
    }
}
