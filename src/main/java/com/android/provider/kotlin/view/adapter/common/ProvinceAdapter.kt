/*
 * Shows a checkbox list of provinces, one row per EProvince in province. A row starts checked when
 * any EDistributor in distribution carries that province's id; isChecked works this out and hands
 * it to the holder's bind. Taps on the row or on its checkbox both pass the row's EProvince to
 * clickProvince, so the caller decides what selecting a province means.
 */
package com.android.provider.kotlin.view.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EProviderDelivery
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.view.impl.IOnClick

class ProvinceAdapter(private val province: List<EProvince>, private val distribution: List<EDistributor>, private var clickProvince: IOnClick, private var action: Int, private val providerProvince: List<EProviderDelivery>)
    : RecyclerView.Adapter<ProvinceAdapter.ProvinceHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProvinceAdapter.ProvinceHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_province, parent, false)
        return ProvinceHolder(view)
    }

    override fun getItemCount(): Int {
        return province.size
    }

    /**
     * Both listeners are set because a clickable CheckBox takes its own taps, which would
     * otherwise never reach the row's listener.
     */
    override fun onBindViewHolder(holder: ProvinceHolder, position: Int) {
        val item = province[position]
        holder.bind(item,isChecked(item))
        holder.itemView.setOnClickListener {
            clickProvince?.click(item)
        }
        holder.chbSelected?.setOnClickListener {
            clickProvince?.click(item)
        }
    }

    /**
     * Scans the whole distribution list on each bind; an empty list gives false. Example:
     * distributor provinceIds [3, 7] and a province with id 7 give true.
     */
    private fun isChecked(ep: EProvince): Boolean {
        var checked = false
        for(e in distribution){
            if(e.provinceId == ep.id){
                checked = true
            }
        }
        return checked
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView does not reuse a
     * holder from one position at another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ProvinceHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View = v
        var chbSelected: CheckBox = view.findViewById(R.id.chbSelected)

        /**
         * Text, checked and enabled state are all set on every bind, so a rebound holder keeps
         * nothing from an earlier bind.
         */
        fun bind(e: EProvince,c:Boolean) {
          this.chbSelected.text = e.name
            this.chbSelected.isChecked = c
            this.chbSelected.isEnabled = true

            // Same match rule as isChecked: the first distributor whose provinceId equals this
            // province's id.
            val d = distribution.firstOrNull{it.provinceId == e.id}

            // Provinces without a distributor are unchecked when the provider already delivers there
            if(d == null){
                if (providerProvince.isNotEmpty()) {
                    val o = providerProvince.find { it.provinceId == e.id }
                    if (o != null) {
                        this.chbSelected.isChecked = false
                    }
                }
            }

        }
    }
}
