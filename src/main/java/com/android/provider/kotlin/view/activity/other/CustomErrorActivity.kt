/*
 * Shows crash details delivered by CustomActivityOnCrash and lets the user restart, close or email
 * the report. onCreate reads the error text and config from the launching intent. Without a config
 * it finishes at once, so every button handler can rely on config being set. The send path builds
 * a mailto link from the stored error and then closes the app.
 */
package com.android.provider.kotlin.view.activity.other

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity

class CustomErrorActivity : BaseActivity() {
    /**
     * Holds the full error details read in onCreate; onSend reuses them as the mail body.
     */
    var error:String = ""
    var config: CaocConfig? = null
    /**
     * Selects the recipient in onSend: false uses deployment_mail, true uses developer_mail.
     */
    private val Test_Mode = false

    internal var path = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_error)
        error = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this,intent)
        val errorDetailsText = findViewById<View>(R.id.error_details) as TextView
        errorDetailsText.text = error
        config = CustomActivityOnCrash.getConfigFromIntent(intent)
        if (config == null) {
            finish()
            return
        }
        // The restart button is wired only when the config asks for it and names an activity to
        // restart into.
        if (config!!.isShowRestartButton && config!!.restartActivityClass != null) {
            val closeButton = findViewById<View>(R.id.restart_button) as Button
            closeButton.text = getString(R.string.restart_app)
            findViewById<Button>(R.id.restart_button).setOnClickListener(View.OnClickListener {
                CustomActivityOnCrash.restartApplication(this@CustomErrorActivity, config!!)
            })
        } else {
            findViewById<Button>(R.id.closeButton).setOnClickListener(View.OnClickListener {
                CustomActivityOnCrash.closeApplication(this@CustomErrorActivity, config!!)
            })
        }
        // Whichever branch ran above, closeButton ends up closing the app through the config.
        findViewById<Button>(R.id.closeButton).setOnClickListener(View.OnClickListener {
            CustomActivityOnCrash.closeApplication(this@CustomErrorActivity, config!!)
        })

        findViewById<Button>(R.id.sendButton).setOnClickListener(View.OnClickListener {
            onSend()
        })
    }

    private fun onSend() {
        val emailIntent = Intent(Intent.ACTION_VIEW)
        // The body holds the active session email, or the text null when no session or email
        // exists, followed by the error. With Test_Mode false, the address comes from
        // deployment_mail.
        val data = Uri.parse("mailto:" + (if (Test_Mode) this.getString(
            R.string.developer_mail
        ) else this.getString(R.string.deployment_mail)) + "?subject=" + this.getString(R.string.app_report) + "&body=" + "Sesión activa: " + this.getApplication()?.session()?.email + "\n\n" + error)
        emailIntent.data = data
        try {
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            // No app handles mail links; the app is still closed below.
        }
        CustomActivityOnCrash.closeApplication(this,config!!)
    }
}
