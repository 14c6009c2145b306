/*
 * Shows the about screen: a toolbar titled with the app name and a back arrow, plus the features
 * text in a text view.
 */
package com.android.provider.kotlin.view.activity.other

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Utils

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.app_name)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        val txtFeatures: TextView = findViewById(R.id.txtFeatures)
        // The features resource passes through Utils.getHtml, the same helper ReportErrorsActivity
        // uses to display its built-up markup.
        txtFeatures.text = Utils.getHtml(getString(R.string.features))
    }

    /**
     * Up navigation only finishes this activity, returning to whatever screen started it; true
     * marks the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
