/*
 * Collects a provider registration request from one form screen and submits it through the service
 * controller. Two pairs of radio buttons each reveal or hide an extra section of the form: the
 * parent provider section and the distribution section. When the register button is pressed,
 * `register()` checks the required fields in a fixed order and stops at the first failure with a
 * toast. It then escapes each field and builds an HTML message. That message and a token string go
 * into a `DSend`, which is passed to `sendRegisterAccountService`, and a callback reports the
 * outcome.
 */
package com.android.provider.kotlin.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.persistence.domain.common.DSend
import java.util.HashMap

/**
 * Holds no fields of its own, so every view is looked up again with `findViewById` each time it is
 * needed, and the current checked state of the radio buttons is the only state that `register()`
 * reads.
 */
class RegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_register)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The `!!` relies on `setSupportActionBar` having just installed the toolbar, so
        // `supportActionBar` is not null from here on.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setTitle(R.string.activity_register)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))


        // Both buttons of each pair share one handler, which branches on the clicked view's id.
        findViewById<RadioButton>(R.id.rbButtonOk).setOnClickListener { v -> rb(v) }
        findViewById<RadioButton>(R.id.rbButtonNo).setOnClickListener { v -> rb(v) }
        findViewById<Button>(R.id.btnRegister).setOnClickListener { register() }
        findViewById<RadioButton>(R.id.rbButtonParentOk).setOnClickListener{v-> father(v) }
        findViewById<RadioButton>(R.id.rbButtonParentNo).setOnClickListener { v -> father(v) }

    }

    /**
     * Keeps the parent pair mutually exclusive by hand: the clicked button becomes checked and its
     * partner unchecked. Choosing "Ok" shows `layoutFormParentProvider` and choosing "No" hides it
     * with `GONE`, which also removes the section from the layout. Ids other than these two are
     * ignored.
     */
    private fun father(v : View) {

        when (v.id) {
            R.id.rbButtonParentNo -> {
                val rbOk = findViewById<RadioButton>(R.id.rbButtonParentOk)
                rbOk.isChecked = false

                val rbNo = findViewById<RadioButton>(R.id.rbButtonParentNo)
                rbNo.isChecked = true

                val layout = findViewById<LinearLayout>(R.id.layoutFormParentProvider)
                layout.visibility = View.GONE
            }
            R.id.rbButtonParentOk -> {

                val rbOk = findViewById<RadioButton>(R.id.rbButtonParentOk)
                rbOk.isChecked = true

                val rbNo = findViewById<RadioButton>(R.id.rbButtonParentNo)
                rbNo.isChecked = false

                val layout = findViewById<LinearLayout>(R.id.layoutFormParentProvider)
                layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Works the same way as `father` for the distribution pair and toggles
     * `layoutFormDistributor`.
     */
    private fun rb(v : View) {

        when (v.id) {
            R.id.rbButtonNo -> {
                val rbOk = findViewById<RadioButton>(R.id.rbButtonOk)
                rbOk.isChecked = false

                val rbNo = findViewById<RadioButton>(R.id.rbButtonNo)
                rbNo.isChecked = true
                val layout = findViewById<LinearLayout>(R.id.layoutFormDistributor)
                layout.visibility = View.GONE
            }
            R.id.rbButtonOk -> {

                val rbOk = findViewById<RadioButton>(R.id.rbButtonOk)
                rbOk.isChecked = true

                val rbNo = findViewById<RadioButton>(R.id.rbButtonNo)
                rbNo.isChecked = false

                val layout = findViewById<LinearLayout>(R.id.layoutFormDistributor)
                layout.visibility = View.VISIBLE
            }
        }
    }

    // Validates the form, then sends the registration request as an HTML body
    private fun register() {

        // The checks run top to bottom and `return` at the first problem, so only one toast
        // appears per press. Nothing is sent until every applicable check passes.
        var mEditText = findViewById<EditText>(R.id.editUserName)
        if (mEditText.text.toString().isEmpty()) {
            // Removes every asterisk from the label so the toast shows a clean field name; for
            // example, a label "Phone *" becomes "Phone ".
            val message = getString(R.string.email).replace("*","")
            showToast("El campo $message está vacio.")
            return
        }

        // The email must match Android's `EMAIL_ADDRESS` pattern as a whole string, not just
        // contain an address somewhere inside it.
        if(!Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.editUserName).text.toString()).matches()) {
            val message = getString(R.string.email).replace("*","")
            val cl : String = getString(R.string.invalid_mail)
            showToast("El campo $message ${cl}")
            return
        }
        mEditText = findViewById(R.id.editProviderName)
        if (mEditText.text.toString().isEmpty()) {
            val message = getString(R.string.provider_name).replace("*","")
            showToast("El campo $message etsá vacio.")
            return
        }
        mEditText = findViewById(R.id.editPhone)
        if (mEditText.text.toString().isEmpty()) {
            val message = getString(R.string.phone).replace("*","")
            showToast("El campo $message etsá vacio.")
            return
        }

        mEditText = findViewById(R.id.editAddress)
        if (mEditText.text.toString().isEmpty()) {
            val message = getString(R.string.provider_address).replace("*","")
            showToast("El campo $message etsá vacio.")
            return
        }

        mEditText = findViewById(R.id.editCommercialProviderName)
        if (mEditText.text.toString().isEmpty()) {
            val message = getString(R.string.commercial_provider_name).replace("*","")
            showToast("El campo $message etsá vacio.")
            return
        }

       // The parent question is required: if neither parent button is checked, the request is
       // refused.
       if(!findViewById<RadioButton>(R.id.rbButtonParentOk).isChecked){
           if(!findViewById<RadioButton>(R.id.rbButtonParentNo).isChecked){
               showToast("Selecciona una opción de: ${getString(R.string.text_parent)}")
               return
           }
       }

        // The parent email is checked only when "Ok" is selected. When "No" is selected, that
        // field is not validated, but its text is still copied into the body below.
        if(findViewById<RadioButton>(R.id.rbButtonParentOk).isChecked){


            if(!Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.editParentProvider).text.toString()).matches()) {
                val message = getString(R.string.text_parent).replace("*","")
                val cl : String = getString(R.string.invalid_mail)
                showToast("El campo $message ${cl}")
                return
            }
        }

        // The four shipping fields are required only when the distribution "Ok" button is checked.
        // If neither distribution button is checked, the form is handled as if "No" were chosen.
        if(findViewById<RadioButton>(R.id.rbButtonOk).isChecked){

            mEditText = findViewById(R.id.editTimeShippingHav)
            if (mEditText.text.toString().isEmpty()) {
                val message = getString(R.string.time_shipping_hav).replace("*","")
                showToast("El campo $message etsá vacio.")
                return
            }

            mEditText = findViewById(R.id.editCostShippingHav)
            if (mEditText.text.toString().isEmpty()) {
                val message = getString(R.string.cost_hav).replace("*","")
                showToast("El campo $message etsá vacio.")
                return
            }

            mEditText = findViewById(R.id.editTimeShippingProv)
            if (mEditText.text.toString().isEmpty()) {
                val message = getString(R.string.time_shipping_country).replace("*","")
                showToast("El campo $message etsá vacio.")
                return
            }

            mEditText = findViewById(R.id.editCostShippingProv)
            if (mEditText.text.toString().isEmpty()) {
                val message = getString(R.string.cost_country).replace("*","")
                showToast("El campo $message etsá vacio.")
                return
            }
        }

        // Every value from user input passes through `htmlFieldText`, while the labels and tags
        // are fixed strings.
        val aux = StringBuffer()
        aux.append("<b>Datos generales:&nbsp;</b> <br><br>")
        aux.append("<b>&nbsp;- Nombre comercial:&nbsp;</b>  ${htmlFieldText(R.id.editCommercialProviderName)}<br>")
        aux.append("<b>&nbsp;- Correo electrónico:&nbsp;</b>  ${htmlFieldText(R.id.editUserName)}<br>")
        aux.append("<b>&nbsp;- Nombre y apellidos:&nbsp;</b>  ${htmlFieldText(R.id.editProviderName)}<br>")
        aux.append("<b>&nbsp;- Teléfono:&nbsp;</b>  ${htmlFieldText(R.id.editPhone)}<br>")
        aux.append("<b>&nbsp;- Dirección:&nbsp;</b>  ${htmlFieldText(R.id.editAddress)}<br>")
        // The Yes/No text reflects only `rbButtonParentOk`, so an unanswered question would show
        // "No". Validation above has already ruled that case out.
        aux.append("<b>&nbsp;- Hijo de:</b><br>&nbsp;Opción seleccionada: &nbsp;${if(findViewById<RadioButton>(R.id.rbButtonParentOk).isChecked) "Sí" else "No"}<br>&nbsp;Correo electrónico: ${htmlFieldText(R.id.editParentProvider)}<br><br><br>")



        if(findViewById<RadioButton>(R.id.rbButtonOk).isChecked){
            aux.append("<b>Voy a distribuir mis productos</b> <br><br>")

            aux.append("<b>Habana</b> <br>")
            aux.append("<b>&nbsp;- Tiempo de entrega:</b> ${htmlFieldText(R.id.editTimeShippingHav)}<br>")
            // In a Kotlin template, `$${...}` produces a literal dollar sign followed by the
            // value, so an input of 25 appears as "$25".
            aux.append("<b>&nbsp;- Costo de entrega:</b> $${htmlFieldText(R.id.editCostShippingHav)}<br><br>")

            aux.append("<b>Resto del país</b> <br>")
            aux.append("<b>&nbsp;- Tiempo de entrega:</b> ${htmlFieldText(R.id.editTimeShippingProv)}<br>")
            aux.append("<b>&nbsp;- Costo de entrega:</b> $${htmlFieldText(R.id.editCostShippingProv)}<br><br><br>")
        }
        aux.append("Enviado desde la App Proveedor SM23")

        // The body is the only request content built from the form; the remaining `DSend` field
        // set here is the token.
        val send = DSend()
        send.body    = aux.toString()

        // The token is read from a string resource and copied into the request as `tokenSecurity`.
        val token : String = getString(R.string.secret_token)
        send.tokenSecurity = token

        // The progress indicator stays up until the callback calls `dismissProgressBar`, which
        // happens first on both the success and failure paths.
        showProgressBar(R.string.progressbar_send_register)

        // The `!!` assumes `BaseActivity` always supplies a controller at this point. The callback
        // receives a success flag and a result map; on failure, the map's "code" entry is read as
        // a status code.
        getServiceController()!!.sendRegisterAccountService(object : IApplicationCallback{

            override fun getSyncResult(success: Boolean, result : HashMap<String, Any>) {

                // On success, the activity shows a toast and closes with `finish()`, returning the
                // user to the previous screen.
                dismissProgressBar()
                if(success)
                {
                    showToast("Su solicitud ha sido enviada. Espere confirmación por correo.")
                    finish()
                    return
                }else
                {
                    // The "code" value is converted through `toString()` and then parsed as an
                    // integer, so it may be stored as either a string or a number.
                    val status = Integer.valueOf( result["code"].toString() )
                    when(status){

                        // Status 404 is treated as a network error and handled by `netWorkError()`
                        // instead of the generic failure toast.
                        404-> {
                            netWorkError()
                            return
                        }
                    }

                    // Any other failure code shows this message. The activity stays open, so the
                    // user can retry without re-entering the form.
                    showToast("El registro no fue enviado")
                }
            }
        },send)
    }


    /**
     * Escapes the field text with TextUtils.htmlEncode before it goes into the HTML body, so user
     * input cannot add markup. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
     */
    private fun htmlFieldText(id : Int) : String {
        return TextUtils.htmlEncode(findViewById<EditText>(id).text.toString())
    }

    /**
     * The toolbar's up arrow arrives as `android.R.id.home` and simply closes this screen. Other
     * items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home-> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }
}
