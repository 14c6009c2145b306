/*
 * Lets a user type feedback and send it by email from a toolbar menu item. send checks the text
 * and prefixes it with the session's public name. It then builds a mailto link to deployment_mail
 * and hands it to any app that handles ACTION_VIEW.
 */
package com.android.provider.kotlin.view.activity.other

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity

class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(R.string.feedback)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.feedback_menu, menu)
        return true
    }

    /**
     * Handles both the send item and the toolbar home arrow. Every item, including unknown ones,
     * is reported as consumed by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.item_send -> send()
            android.R.id.home -> finish()
        }
        return true
    }

    private fun send() {
        val editFeedback: EditText = findViewById(R.id.editFeedback)
        // Only a completely empty field is rejected; text made only of spaces passes and is sent.
        if (editFeedback.text.isEmpty()){
            Toast.makeText(this,"Debes escribir al menos un comentario...",Toast.LENGTH_SHORT).show()
            return
        }
        val subject = getString(R.string.feedback)
        // With no session available, the prefix reads "Proveedor: null", since string
        // concatenation turns a null into that text.
        val comment = "Proveedor: "+this.getApplication()?.session()?.publicName + "\n\n"+editFeedback.text.toString()
        val intent_mail = "mailto:" + getString(R.string.deployment_mail)+"?subject="+subject+"&body="+comment
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(intent_mail)
        // ActivityNotFoundException means no app handles mailto links; the user is told and the
        // screen stays open.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this,"No hay una aplicación de correo disponible",Toast.LENGTH_SHORT).show()
        }
    }
}
