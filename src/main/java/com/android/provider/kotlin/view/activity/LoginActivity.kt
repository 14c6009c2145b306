/*
 * Signs a user in and prepares the app's local data before moving on. The code checks the username
 * and password fields, calls the login service, and stores or updates the provider account in
 * ObjectBox. It then runs a chain of callbacks: user info, then categories, then provinces, then
 * conservation kinds, and finally nextActivity. Preference flags let the category and province
 * downloads start only while their flag is unset, and most failures jump straight to nextActivity.
 * The launch intent's extras decide whether nextActivity returns to the caller or opens
 * MainActivity.
 */
package com.android.provider.kotlin.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.ConservationKindsQuery
import com.android.provider.kotlin.ProvinceQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.CategoryTask
import com.android.provider.kotlin.logic.sync.ProvinceTask
import com.android.provider.kotlin.logic.sync.UserInfoTask
import com.android.provider.kotlin.persistence.domain.common.DLogin
import com.android.provider.kotlin.persistence.domain.common.DUserInfo
import com.android.provider.kotlin.persistence.domain.product.DConservationKind
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils

import java.util.Date
import java.util.HashMap

class LoginActivity : BaseActivity() {
    /**
     * Extras of the launching intent, captured in onCreate and read only by nextActivity; null
     * when the activity was started without extras.
     */
    var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val intent = intent
        bundle = intent.extras


        findViewById<Button>(R.id.btnLogin).setOnClickListener { onLogin() }
        findViewById<TextView>(R.id.forgotPassword).setOnClickListener { forgotPassword() }
        findViewById<Button>(R.id.btnRegister).setOnClickListener { register() }
        findViewById<RelativeLayout>(R.id.btnHelp).setOnClickListener { help() }
        // These defaults are requested on every creation, before any login attempt.
        applicationProvider!!.defaultSite()
        applicationProvider!!.defaultCategories()
        applicationProvider!!.defaultProvinces()
    }

    private fun onLogin() {
        // Checks run in order: empty username, empty password, then email format. The first
        // failure shows a toast and returns, so no request is sent. A username of only spaces
        // passes the length check but fails the email match.
        val length = findViewById<EditText>(R.id.editUserName).text.toString().length
        if (length == 0) {
            Toast.makeText(this,
                R.string.username_empty,
                Toast.LENGTH_LONG).show()
            return
        }
        if (findViewById<EditText>(R.id.editPassword).text.toString().length == 0) {
            Toast.makeText(this,
                R.string.password_empty,
                Toast.LENGTH_LONG).show()
            return
        }

        val matcher = Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.editUserName).text.toString())
        if (!matcher.matches()) {
            Toast.makeText(this,
                R.string.invalid_mail,
                Toast.LENGTH_LONG).show()
            return
        }
        // The progress bar stays up until one of the paths through the login and sync chain
        // dismisses it.
        super.showProgressBar(R.string.login)
        val callback: IApplicationCallback = object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    val model: DLogin = result["body"] as DLogin
                    // A provider id of 0 is handled the same as a failed call: the user sees the
                    // invalid credentials message and nothing is stored.
                    if (model.provider != 0) {
                        insertOrUpdateAccount(model)
                    } else {
                        dismissProgressBar()
                        showSnackBar(findViewById<Button>(R.id.btnLogin), getString(R.string.user_or_password_invalid))
                    }

                } else {
                    dismissProgressBar()
                    showSnackBar(findViewById<Button>(R.id.btnLogin), getString(R.string.user_or_password_invalid))
                }

            }
        }

        serviceController!!.loginService(callback,
            findViewById<EditText>(R.id.editUserName).text.toString(),
            findViewById<EditText>(R.id.editPassword).text.toString())
    }

    private fun insertOrUpdateAccount(record: DLogin) {
        objectBoxController!!.resetSession();
        // The account is looked up by provider id. A missing account is built new from the login
        // response; an existing one only has its name, email, token fields, session and showPrice
        // overwritten, and its other stored fields are kept.
        var provider = objectBoxController!!.provider[record.provider.toLong()]
        if (provider == null) {
            provider = EProvider(
                record.provider.toLong(),
                record.userName,
                record.userName,
                null,
                null,
                record.expiresIn.toLong(),
                null,
                record.accessToken,
                record.tokenType,
                true,
                Date(),
                Date(),
                Utils.SITE_ID,
                0,
                0,
                null,
                null,
                false,
                null,
                null,
                false,
                false,
                false,
                false
            )
        } else {
            provider.name = record.userName
            provider.email = record.userName
            provider.expired = record.expiresIn.toLong()
            provider.token = record.accessToken
            provider.tokenType = record.tokenType
            provider.session = true
            // Each re-login of an existing account resets showPrice to false.
            provider.showPrice = false
        }

        // A missing distributor is stored as -1L; a distributor of 12 becomes 12L.
        if (record.distributor != null) {
            provider.distributorId = record.distributor.toLong()
        } else {
            provider.distributorId = -1L
        }

        // put saves both the new and the updated record, so the rest of the chain starts only
        // after the account is written.
        objectBoxController!!.provider.put(provider)
        // Once per install every stored account gets the default site (earlier builds stored
        // none), so a site chosen later in the settings is kept.
        if (!Preferences.getBooleanPreference(this, Utils.FORCE_UPDATE_SITE, false)) {
            Preferences.saveBooleanPreference(this, Utils.FORCE_UPDATE_SITE, true)
            objectBoxController!!.forceUpdateSite()
        }
        syncUserInfo()
    }

    private fun syncUserInfo() {

        // After the user info is stored, categories, provinces and conservation kinds are downloaded in turn
        val callback: IApplicationCallback = object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    val userInfo = result["body"] as DUserInfo
                    // UserInfoTask stores the downloaded info, and its completion lambda carries
                    // the chain forward; the lambda's argument is ignored.
                    UserInfoTask(baseContext, objectBoxController!!, { _ ->
                        showProgressBar("Espere por favor. Descargando nomencladores.")

                        // The flag is saved as true before the download starts. Categories are
                        // therefore fetched only while the flag is unset, and provinces and
                        // conservation kinds, which follow them, are reached only that way. A
                        // later login with the flag set goes straight to nextActivity.
                        if (!Preferences.getBooleanPreference(this@LoginActivity, Utils.SYNC_FORCE_CATEGORY, false)) {

                            Preferences.saveBooleanPreference(this@LoginActivity, Utils.SYNC_FORCE_CATEGORY, true)
                            retrieveCategories()

                        } else {

                            dismissProgressBar()
                            nextActivity()
                        }
                    }, applicationProvider!!.session()!!, userInfo).execute()
                } else {
                    // A failed user info call is only logged, so login still proceeds to the next
                    // screen.
                    Logger.e(result["message"].toString())
                    dismissProgressBar()
                    nextActivity()
                }
            }
        }
        serviceController!!.userInfoService(callback, applicationProvider!!.token())

    }

    internal fun retrieveCategories() {

        val callback = object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                if (success) {
                    val response = result["body"] as CategoryQuery.Data
                    CategoryTask(baseContext, objectBoxController!!.category, { _ ->

                        if (!Preferences.getBooleanPreference(this@LoginActivity, Utils.SYNC_FORCE_PROVINCE, false)) {

                            Preferences.saveBooleanPreference(this@LoginActivity, Utils.SYNC_FORCE_PROVINCE, true)
                            retrieveProvinces()

                        } else {

                            dismissProgressBar()
                            nextActivity()
                        }

                    }, response).execute()
                } else {
                    // A failed category download skips provinces and conservation kinds and ends
                    // the chain.
                    runOnUiThread {
                        dismissProgressBar()
                        nextActivity()
                    }
                }
            }

        }
        serviceController!!.categoryService(callback, applicationProvider!!.apolloGRAPHQL())
    }

    internal fun retrieveConservationKinds() {

        val callback = object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                val conservationKind =
                    if (success) {

                        val data = result["body"] as ConservationKindsQuery.Data
                        // A null list gives an empty list and a null name gives "". For example,
                        // entries with ids "3" and "5" become kinds 3L and 5L.
                        data.conservation_kinds?.map {
                            DConservationKind(it?.id!!.toLong(), it?.name ?: "")
                        }?.toMutableList() ?: arrayListOf()
                    } else {
                        // On failure, the built-in list from Utils is stored instead, so the local
                        // table still gets filled.
                        Utils.conservationKinds()
                    }

                // The kinds are stored on both paths, and then the chain always ends here.
                objectBoxController!!.addConservationKind(conservationKind)

                dismissProgressBar()
                nextActivity()
            }
        }
        serviceController!!.fetchConservationKind(callback, applicationProvider!!.apolloGRAPHQL())
    }

    internal fun retrieveProvinces() {

        val callback = object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {

                if (success) {

                    val response = result["body"] as ProvinceQuery.Data

                    // The completion lambda ignores its argument, so conservation kinds are
                    // fetched once this task finishes, whatever it reports.
                    ProvinceTask(baseContext, objectBoxController!!.province, { _ ->
                        retrieveConservationKinds()
                    }, false, response).execute()

                } else {

                    // A failed province download skips conservation kinds and goes to the next
                    // screen.
                    runOnUiThread {

                        Logger.e("Error sync province")
                        dismissProgressBar()
                        nextActivity()
                    }
                }

            }

        }
        serviceController!!.provinceService(callback, applicationProvider!!.apolloGRAPHQL())
    }

    internal fun nextActivity() {

        // Only the presence of the ACTION_NEW_LOGIN key matters, not its value. With it, the
        // activity finishes and returns to its caller instead of opening MainActivity.
        if (bundle != null) {

            if (bundle!!.containsKey(ACTION_NEW_LOGIN)) {

                this.finish()

                return
            }

        }
        // finish() follows, so the login screen is removed from the back stack.
        startActivity(Intent(this, MainActivity::class.java))
        this.finish()

    }

    private fun forgotPassword() {
        // Both forgotPassword and register hand a fixed web address to whatever app handles
        // ACTION_VIEW, usually a browser.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://apiprovider.provider.example/AccountSecurity/ForgotPassword")
        startActivity(intent)

    }

    private fun register() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?usp=sf_link")
        startActivity(intent)
    }

    companion object {
        /**
         * Extras key that callers add to the launch intent so nextActivity returns to them after
         * login.
         */
        @JvmStatic
        val ACTION_NEW_LOGIN = "ACTION_NEW_LOGIN"
    }
}
