/*
 * Collects a whole number in a dialog and reports it to one INumberInt listener. The constructor
 * inflates R.layout.widget_number_int and wires OK and Cancel. OK validates before closing: empty
 * text, or text that toIntOrNull rejects, shows a long toast and leaves the dialog open. Only a
 * parsed Int dismisses the dialog and reaches accept. Cancel always dismisses and then calls
 * cancel.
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
import com.google.android.material.textfield.TextInputLayout

class NumberIntDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    var editNumberInt: EditText? = null
    var labelNumberInt: TextInputLayout? = null
    var btnOk: Button? = null
    var txtTitle: TextView? = null
    var btnCancel: Button? = null
    var callback: INumberInt? = null

    /**
     * Runs during construction, so setNumberInt, setHint and setTitle find their views already
     * bound.
     */
    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.widget_number_int)
        editNumberInt = findViewById(R.id.editNumberInt)
        txtTitle = findViewById(R.id.txtTitle)
        labelNumberInt = findViewById(R.id.labelNumberInt)
        btnCancel = findViewById(R.id.btnCancel)
        btnCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onCancel()
            }
        })
        btnOk = findViewById(R.id.btnOk)
        btnOk!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onAccept()
            }
        })
    }

    private fun onAccept() {
        // isNullOrEmpty is also true when editNumberInt is missing, because the safe call yields
        // null, so the parse below always sees real text.
        if (editNumberInt?.text.isNullOrEmpty()) {
            Toast.makeText(context, "El campo no puede estar vacio!!!", Toast.LENGTH_LONG).show()
            return
        }
        // toIntOrNull rejects decimals and values beyond Int range: "3.5" or "3000000000" give
        // null, and the second toast appears.
        val number = editNumberInt?.text.toString().toIntOrNull()
        if (number == null) {
            Toast.makeText(context, "Numero no valido!!!", Toast.LENGTH_LONG).show()
            return
        }
        dismiss()
        if (callback != null) {
            // The text is parsed before dismiss; for example, "42" reaches the listener as 42.
            callback?.accept(number)
        }
    }

    private fun onCancel() {
        dismiss()
        if (callback != null) {
            callback?.cancel()
        }
    }

    /**
     * Fills the field with the number's decimal text, so 7 appears as "7"; does nothing if the
     * field was not found.
     */
    fun setNumberInt(number: Int) {
        if (editNumberInt != null){
            editNumberInt!!.setText(number.toString())
        }
    }

    override fun setTitle(title: CharSequence?) {
        txtTitle!!.text = title
    }
    /**
     * Sets the floating label text of the TextInputLayout, not of the EditText itself.
     */
    fun setHint (hint:String){
        if (labelNumberInt != null){
            labelNumberInt!!.hint = hint
        }
    }
    /**
     * Only one listener is kept; a later call replaces an earlier one.
     */
    fun addNumberIntListener(callback: INumberInt) {
        this.callback = callback
    }

    interface INumberInt {
        fun accept(stock: Int)
        fun cancel()
    }
}
