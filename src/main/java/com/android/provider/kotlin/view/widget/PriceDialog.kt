/*
 * Collects a price in a dialog and reports it as a Float to one IPrice listener. The constructor
 * inflates R.layout.widget_price and wires OK and Cancel. OK first rejects empty text, then text
 * that toFloatOrNull cannot parse, and shows a toast in each case without closing. Cancel always
 * dismisses and then calls cancel.
 */
package com.android.provider.kotlin.view.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.android.provider.kotlin.R

class PriceDialog(context:Context, themeResId:Int) :
    Dialog(context,themeResId){
    var editPrice: EditText? = null
    var txtTitle: TextView? = null
    var btnOk: Button? = null
    var btnCancel: Button? = null
    var callback: IPrice? = null

    /**
     * Runs during construction, so setPrice and setTitle can use their views right away.
     */
    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.widget_price)
        editPrice =  findViewById(R.id.editPrice)
        txtTitle =  findViewById(R.id.txtTitle)
        btnCancel =  findViewById(R.id.btnCancel)
        btnCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onCancel()
            }
        })
        btnOk =  findViewById(R.id.btnOk)
        btnOk!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAccept()
            }
        })
    }
    private fun onAccept(){
        if (editPrice?.text.isNullOrEmpty()){
            Toast.makeText(context, "El campo no puede estar vacio!!!",Toast.LENGTH_LONG).show()
            return
        }
        // The dot is the only decimal separator accepted: "12,5" gives null and the second toast,
        // while "1e3" parses as 1000.0f.
        val price = editPrice?.text.toString().toFloatOrNull()
        if (price == null) {
            Toast.makeText(context, "Precio no valido!!!",Toast.LENGTH_LONG).show()
            return
        }
        dismiss()
        if (callback != null) {
            // The text is parsed as a Float before dismiss; for example, "12.5" reaches the
            // listener as 12.5f.
            callback?.accept(price)
        }
    }
    private fun onCancel(){
        dismiss()
        if (callback != null) {
            callback?.cancel()
        }
    }
    /**
     * A null price becomes the text "null", which OK later rejects as not a number; 12.5f shows as
     * "12.5".
     */
    fun setPrice(price: Float?){
        editPrice!!.setText(price.toString())
    }
    override fun setTitle(title: CharSequence?) {
        txtTitle!!.text = title
    }

    fun addPriceListener(callback: PriceDialog.IPrice) {
        this.callback = callback
    }

    interface IPrice {
        /**
         * Declared nullable, but onAccept only ever passes a parsed, non-null value.
         */
        fun accept(price:Float?)
        fun cancel()
    }
}
