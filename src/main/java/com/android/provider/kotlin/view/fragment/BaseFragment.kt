/*
 * Abstract base for fragments that receive a context, activity callbacks and a product from
 * outside, and that share one lazily built progress dialog. showProgressBar builds the dialog on
 * first use, sets its title, shows it and then resizes it. dismissProgressBar hides it and drops
 * the reference, so the next show builds a new one.
 */
package com.android.provider.kotlin.view.fragment

import android.content.Context
import android.graphics.Rect

import androidx.fragment.app.Fragment

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.widget.ProgressBarDialog

abstract class BaseFragment: Fragment() {
    @JvmField var iOnClick: IOnClick?=null
    fun getIOnClick(): IOnClick? = iOnClick
    fun setIOnClick(callback: IOnClick?) { iOnClick = callback }
    var progressDialog: ProgressBarDialog?=null
    abstract fun setContext(context:Context)
    abstract fun setActivityCallback(callback: IApplicationCallback)
    abstract fun setActivityEditCallback(callback: IOnClick)
    abstract fun setProduct(p: EProduct?)
    protected fun showProgressBar(titleResourceId:Int){
        if (progressDialog==null) {
            progressDialog = ProgressBarDialog(
                context!!,
                R.style.MyDialogTheme
            )
        }
        progressDialog!!.setProgressTitle(titleResourceId)
        progressDialog!!.show()
        // Runs after show(), so the layout is applied to the dialog window that is already on
        // screen.
        defaultDialogSize()
    }
    protected fun dismissProgressBar(){
        if (progressDialog!=null){
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss()
        }
        // Cleared even when the dialog was not showing.
        progressDialog=null
    }


    // Sizes the progress dialog to 95% of the visible width and a fixed 150dp height
    private fun defaultDialogSize(){
        val displaySize= Rect()
        val window= this.activity?.window
        val value= Dimension.dpToPx(150,context!!)
        window!!.decorView.getWindowVisibleDisplayFrame(displaySize)
        // A visible frame 1080 px wide gives a dialog 1026 px wide.
        val w= (displaySize.width()*0.95f).toInt()
        progressDialog!!.window!!.setLayout(w,value)


    }
}
