/*
 * Shows a dialog with a text field and OK and Cancel buttons, and reports the outcome to one
 * IDownloadUrl listener. The constructor inflates R.layout.widget_edit and wires both buttons.
 * Either button dismisses first, then calls accept with the field's text or calls cancel, without
 * any check on the text.
 */
package com.android.provider.kotlin.view.widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.provider.kotlin.R

class DownloadUrlDialog(context:Context, themeResId:Int) :
    Dialog(context,themeResId){
    var editText: EditText? = null
    var btnCancel: Button? = null
    var btnOk: Button? = null
    var callback: IDownloadUrl? = null
    var txtTitle: TextView? = null

    /**
     * Runs during construction, so the views exist before setTitle or addListener is called.
     */
    init {
        init()
    }
    private fun init() {
        setContentView(R.layout.widget_edit)
        editText =  findViewById(R.id.editText)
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
        dismiss()
        if (callback != null) {
            callback?.accept(editText?.text.toString())
        }
    }
    private fun onCancel(){
        dismiss()
        if (callback != null) {
            callback?.cancel()
        }
    }
    /**
     * Writes into the layout's own txtTitle view rather than the window title; the !! throws if
     * that view is absent.
     */
    override fun setTitle(title: CharSequence?) {
        txtTitle!!.text = title
    }

    /**
     * Keeps only the latest listener; an earlier one is replaced.
     */
    fun addListener(callback: DownloadUrlDialog.IDownloadUrl) {
        this.callback = callback
    }

    interface IDownloadUrl {
        fun accept(url: String?)
        fun cancel()
    }
}
