/*
 * Turns a JSON error report passed as the "report" extra into HTML shown in a text view. onCreate
 * stores the raw string in jsonv and posts initErrors 50 ms later on a Handler, so parsing and
 * rendering run after onCreate returns. Without extras, nothing is shown.
 */
package com.android.provider.kotlin.view.activity.other

import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReportErrorsActivity : BaseActivity() {
    var jsonv:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_errors)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Reporte de errores"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
        val intent = intent
        if (intent.extras != null){
            val b: Bundle = intent.extras!!
            // When extras exist, "report" must be among them, because !! throws on a missing key.
            jsonv = b.getString("report")!!
            Handler().postDelayed({ initErrors() }, 50)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun initErrors(){
        try {
            if (jsonv.isNotEmpty()) {
                val json = JSONArray(jsonv)
                var errors = ""
                for (i in 0 until json.length()) {
                    // Each array element is read as a string and parsed again, so entries may be
                    // either objects or JSON-encoded object strings.
                    val obj = JSONObject(json.getString(i))
                    val it = obj.keys()
                    while (it.hasNext()) {
                        val field = it.next()
                        // A ProductDisable key prints only its message. Any other key is treated
                        // as a column name, e.g. {"Price":"empty"} yields "<b>Columna:</b> Price
                        // <br>Error: empty <br><br>".
                        if (field == "ProductDisable")
                            errors += "<br>" + obj.getString(field) + " <br><br>"
                        else{
                            errors += "<b>" +"Columna:" + "</b>" + " " + field + " <br>"
                            errors += "Error: " + obj.getString(field) + " <br><br>"
                        }
                    }
                }
                findViewById<TextView>(R.id.txtErrorView).text = Utils.getHtml(errors)
            }
        } catch (e: JSONException) {
            // A malformed report is only logged, and the text view keeps its layout text.
            Logger.e("Error catch json $e")
        }
    }
}
