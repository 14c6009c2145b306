/*
 * Shows a stock-adjustment dialog. The caller sets the current stock with setStock, and the user
 * types or steps an adjustment in editStockUpdate. The text watcher is the only place that
 * recomputes diff from the field and refreshes the stock, adjustment and total labels. The minus
 * and plus buttons only rewrite the field text and leave the label refresh to the watcher. OK and
 * Cancel both dismiss the dialog, then report to the callback registered with addPriceListener,
 * and OK re-reads the field instead of using diff.
 */
package com.android.provider.kotlin.view.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.provider.kotlin.R

class StockDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    var txtTitle: TextView? = null
    var textStockReal: TextView? = null
    var textStockDiff: TextView? = null
    var textStockTotal: TextView? = null
    var editStockUpdate: EditText? = null
    var btnMinusStockUpdate: RelativeLayout? = null
    var btnAddStockUpdate: RelativeLayout? = null
    var btnCancel: Button? = null
    var btnOk: Button? = null
    var callback: IStock? = null
    /**
     * Stock value last passed to setStock; the watcher adds diff to it for the total label.
     */
    var sk = 0
    /**
     * Adjustment parsed from the edit field, 0 for empty or unparsable text; e.g. field "-3" with
     * sk 10 gives a total of 7.
     */
    var diff = 0

    /**
     * Result hook: accept receives the adjustment read from the field, not the stock plus
     * adjustment.
     */
    interface IStock {
        fun cancel()
        fun accept(stock: Int)
    }

    init {
        init()
    }

    /**
     * Views can only be found after setContentView, and setStock and setTitle rely on these
     * lookups having run from the constructor.
     */
    private fun init() {
        setContentView(R.layout.widget_stock)
        textStockReal = findViewById(R.id.textStockReal) as TextView?
        textStockDiff = findViewById(R.id.textStockDiff) as TextView?
        textStockTotal = findViewById(R.id.textStockTotal) as TextView?
        txtTitle = findViewById(R.id.txtTitle) as TextView?

        btnCancel = findViewById(R.id.btnCancel) as Button?
        btnCancel!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onCancel()
            }
        })

        btnOk = findViewById(R.id.btnOk) as Button?
        btnOk!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onAccept()
            }
        })

        editStockUpdate = findViewById(R.id.editStockUpdate) as EditText?
        editStockUpdate?.addTextChangedListener(object: TextWatcher {
            // Runs after every edit, including setText from the step buttons, so the three labels
            // always follow the field.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s!!.length == 0) {
                        textStockReal?.text = context.getString(R.string.count) + " " + sk.toString()
                        diff = 0
                        textStockDiff?.text = context.getString(R.string.diff) + " " + diff.toString()
                        textStockTotal?.text = context.getString(R.string.total) + ": " + (sk + diff).toString()
                    } else {
                        var count: Int
                        try {
                            // A lone "-" or a number beyond Int range fails here and counts as 0.
                            count = s.toString().toInt()
                        } catch (e: Exception) {
                            count = 0
                        }
                        diff = count
                        textStockReal?.text = context.getString(R.string.count) + " " + sk.toString()
                        textStockDiff?.text = context.getString(R.string.diff) + " " + diff.toString()
                        textStockTotal?.text = context.getString(R.string.total) + ": " + (sk + diff).toString()
                    }
                } catch (e: NumberFormatException) {
                    diff = 0
                    textStockReal?.text = context.getString(R.string.count) + " " + sk.toString()
                    textStockDiff?.text = diff.toString()
                    textStockTotal?.text = context.getString(R.string.total) + ": " + (sk + diff).toString()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        btnMinusStockUpdate = findViewById(R.id.btnMinusStockUpdate) as RelativeLayout?
        btnMinusStockUpdate!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // Steps the field down by one, e.g. "4" becomes "3"; "0" becomes "-1", since
                    // no lower bound is kept.
                    val diff = Integer.parseInt(
                            editStockUpdate?.text.toString()) - 1
                    editStockUpdate
                        ?.setText(diff.toString())
                } catch (e: NumberFormatException) {
                    // Empty or non-numeric text restarts the field at 0.
                    editStockUpdate
                        ?.setText("0")
                }

            }
        })

        btnAddStockUpdate = findViewById(R.id.btnAddStockUpdate) as RelativeLayout?
        btnAddStockUpdate!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // Steps the field up by one, e.g. "-1" becomes "0", which the watcher then
                    // shows as a zero adjustment.
                    val diff = Integer.parseInt(
                            editStockUpdate?.text.toString()) + 1
                    editStockUpdate?.setText(diff.toString())
                } catch (e: NumberFormatException) {
                    // Empty or non-numeric text starts at 1, as if stepping up from 0.
                    editStockUpdate?.setText("1")
                }

            }
        })
    }

    private fun onAccept() {
        // The dialog is dismissed before the callback runs, so it is already closed when accept is
        // called.
        dismiss()
        if (callback != null) {
            // Empty or unparsable input counts as 0
            callback!!.accept(editStockUpdate?.text.toString().toIntOrNull() ?: 0)
        }
    }

    private fun onCancel() {
        dismiss()
        if (callback != null) callback!!.cancel()
    }

    /**
     * Resets the labels to a zero adjustment without touching the edit field or diff, so text
     * already in the field stays until the next edit.
     */
    fun setStock(stock: Int) {
        sk = stock
        textStockReal!!.text = context.getString(R.string.count) + " " + stock.toString()
        textStockDiff!!.text = context.getString(R.string.diff) + " 0"
        textStockTotal!!.text = context.getString(R.string.total) + " " + (stock + 0).toString()
    }

    override fun setTitle(title: CharSequence?) {
        // Writes into the layout's own title view instead of the window title.
        txtTitle!!.text = title
    }

    fun addPriceListener(callback: IStock) {
        this.callback = callback
    }
}
