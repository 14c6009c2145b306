/*
 * Shows a list of ELogChange records as rows of labeled text fields and passes a tapped row's
 * record to the IOnClick callback. onCreateViewHolder inflates one row layout per holder, and the
 * holder's constructor looks up its seven TextViews once. onBindViewHolder then hands the record
 * at that position to bind, which fills each field the layout provides, and attaches a click
 * listener that holds the same record. Labels come from string resources read through the outer
 * adapter's context.
 */
package com.android.provider.kotlin.view.adapter.product.log

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.entity.log.ELogChange
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.IOnClick

class HistoryLogChangeAdapter(private val context: Context, private val logs: List<ELogChange>, private val click: IOnClick) : RecyclerView.Adapter<HistoryLogChangeAdapter.HistoryLCHolder>() {
    override fun getItemCount(): Int {
        return logs.size
    }

    /**
     * Ids are just positions, so they identify a slot rather than a record and shift whenever the
     * list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type; RecyclerView pools holders by
     * type, so a holder created for one position is only reused for that same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryLCHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_history_log_change, parent, false)
        return HistoryLCHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryLCHolder, position: Int) {
        val e = logs[position]
        holder.bind(e)
        // A new listener is set on each bind, so the record it captures always matches the row
        // currently shown.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               click.click(e)
            }
        })
    }

    inner class HistoryLCHolder: RecyclerView.ViewHolder {

        private val view: View

        var textLogId: TextView? = null
        var textLogUserName: TextView? = null
        var textLogCreated: TextView? = null
        var textLogObservation: TextView? = null
        var textLogAction: TextView? = null
        var textLogStatus: TextView? = null
        var textLogShopping: TextView? = null

        /**
         * Each lookup yields null if the layout lacks that id, which is why bind checks every
         * field before writing to it.
         */
        constructor(v: View) : super(v) {
            view = v
            this.textLogId = v.findViewById(R.id.textLogId)
            this.textLogUserName = view.findViewById(R.id.textLogUserName)
            this.textLogCreated = view.findViewById(R.id.textLogCreated)
            this.textLogObservation = view.findViewById(R.id.textLogObservation)
            this.textLogAction = view.findViewById(R.id.textLogAction)
            this.textLogStatus = view.findViewById(R.id.textLogStatus)
            this.textLogShopping = view.findViewById(R.id.textLogShopping)
        }

        fun bind(e: ELogChange) {
            // Every value follows its label wrapped in <b> tags, and the combined string goes
            // through Utils.getHtml; a field missing from the layout is simply skipped.
            if (this.textLogId != null) {
                this.textLogId!!.text = Utils.getHtml("<b>" + this@HistoryLogChangeAdapter.context.getString(R.string.log_id) + "</b> " + e.id.toString())
            }
            if (this.textLogUserName != null) {
                this.textLogUserName!!.text = Utils.getHtml("<b>" + this@HistoryLogChangeAdapter.context.getString(R.string.log_username) + "</b> " + e.username)
            }
            if (this.textLogCreated != null) {
                // "HH" is a 24-hour clock, so 14:30 and 02:30 show as "14:30" and "02:30".
                this.textLogCreated!!.text = Utils.getHtml("<b>" + this@HistoryLogChangeAdapter.context.getString(R.string.log_date) + "</b> " + DateFormat.format("MMM, dd 'de' yyyy HH:mm", e.created))
            }
            if (this.textLogObservation != null) {
                this.textLogObservation!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_observation) + "</b> " + e.observation)
            }
            // The shopping field is first set to the not-applied text and only overwritten when
            // updated is exactly 1, so updated values of 0 or 2 both show "No aplicado".
            if (this.textLogShopping != null) {
                this.textLogShopping!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_shopping) + "</b> No aplicado")
            }
            if(e.updated == 1L) {
                if (this.textLogShopping != null) {
                    this.textLogShopping!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_shopping) + "</b> Aplicado")
                }
            }
            if (this.textLogAction != null) {
                this.textLogAction!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_action) + "</b> " + Utils.getStatusLogChange(e.type))
            }
            // Same default-then-override pattern: status 1 shows "Automático", and any other
            // value, such as 0 or 3, keeps "Pendiente".
            if (this.textLogStatus != null) {
                this.textLogStatus!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_status) + "</b> Pendiente")
            }
            if(e.status == 1L) {
                if (this.textLogStatus != null) {
                    this.textLogStatus!!.text = Utils.getHtml("<b>" + context.getString(R.string.log_status) + "</b> Automático")
                }
            }
        }
    }

}
