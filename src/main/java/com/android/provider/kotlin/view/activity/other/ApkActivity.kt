package com.android.provider.kotlin.view.activity.other

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.android.provider.kotlin.R
import com.android.provider.kotlin.persistence.domain.common.DApk
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Update screen: shows the version the server announced at the last version check and downloads
 * its APK into the app's Downloads folder; installing is left to the device.
 */
class ApkActivity : BaseActivity() {

    private var apk: DApk? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apk)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Actualizar"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        // ApplicationProvider.checkingAppUpdate stores the server's DApk body here when it announces
        // a newer version; an empty setting parses to null.
        val data = Preferences.getStringPreference(this, Utils.SERVER_SETTING, "")!!
        apk = try { Gson().fromJson(data, DApk::class.java) } catch (e: JsonSyntaxException) { null }

        val installed = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.textApkVersion).text =
            if (apk == null || apk!!.version.isEmpty()) "Versión instalada: $installed"
            else getString(R.string.version_available) + apk!!.version
        findViewById<TextView>(R.id.textApkFeatures).text = apk?.features ?: ""
        findViewById<Button>(R.id.btnApkDownload).isEnabled = !apk?.url.isNullOrEmpty()
        findViewById<Button>(R.id.btnApkDownload).setOnClickListener { download() }
    }

    /**
     * Streams the APK at DApk.url to <external files>/Download/providers_download.apk, the file
     * the settings sheet compares with the installed version, then offers it for installation.
     */
    private fun download() {
        showProgressBar("Descargando la versión ${apk!!.version}...")
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME)
        Thread {
            val downloaded = try {
                OkHttpClient().newCall(Request.Builder().url(apk!!.url).build()).execute().use { response ->
                    if (response.isSuccessful && response.body != null) {
                        file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                        true
                    } else false
                }
            } catch (e: IOException) {
                Logger.e("ApkActivity download $e")
                false
            }
            runOnUiThread {
                dismissProgressBar()
                if (downloaded) install(file)
                else showDialogInfo(this, getString(R.string.app_name), "No se pudo descargar la actualización.", null, getString(R.string.ok))
            }
        }.start()
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(
            FileProvider.getUriForFile(this, "com.android.provider.kotlin", file),
            "application/vnd.android.package-archive")
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        const val APK_NAME = "providers_download.apk"
    }
}
