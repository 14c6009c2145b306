/*
 * Shows a splash screen with the app's version, then after a short delay asks Dexter for write
 * access to external storage and routes on the answer. AppPermissionListener forwards Dexter's
 * three callbacks to the activity's show methods. A grant leads, after further delays, to
 * MainActivity when the application provider reports a session, and to LoginActivity otherwise. A
 * denial shows a toast and closes the splash. All delayed steps are posted on one Handler, whose
 * queue is cleared in onDestroy.
 */
package com.android.provider.kotlin.view.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import android.widget.Toast

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.Logger
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

class SplashScreenActivity : BaseActivity() {
    /**
     * Created without a Looper argument during construction, so it binds to the main thread's
     * looper and runs every posted step on the UI thread.
     */
    private val handler = Handler()

    inner class AppPermissionListener(private val activity: SplashScreenActivity) :
        PermissionListener {
        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            activity.showPermissionGranted()
        }

        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            activity.showPermissionDenied()
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest,
            token: PermissionToken
        ) {
            activity.showPermissionRationale(token)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Dimension.DimensionDevice(this, this)
        val signIn: TextView = findViewById(R.id.textInfo) as TextView
        signIn.text = getVersion()
        // The 500 ms pause keeps the splash visible before any permission dialog appears. On a
        // grant, the route to MainActivity adds 1000 ms, then another 500 ms, after the user's
        // answer.
        handler.postDelayed(Runnable { checkPermission() }, 500)
    }

    private fun getVersion(): String {
        return try {
            val manager: PackageManager = this.packageManager
            val info: PackageInfo = manager.getPackageInfo(this.packageName, 0)
            val codeVersion: String = getString(R.string.title_app_info)
            codeVersion + " " + info.versionName
        } catch (error: PackageManager.NameNotFoundException) {
            Logger.e("Error PackageManager $error")
            ""
        }
    }

    private fun checkPermission() {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(AppPermissionListener(this))
            .check()
    }

    fun showPermissionGranted() {
        handler.postDelayed(Runnable { nextActivity() }, 1000)
    }

    private fun nextActivity() {
        // Held as nullable but dereferenced with !!, so a null provider throws here.
        val application: IApplicationProvider? = applicationProvider
        // An existing session skips the login screen
        if (application!!.session() != null) {
            handler.postDelayed(Runnable { onPreload() }, 500)
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    fun showPermissionDenied() {
        Toast.makeText(baseContext, R.string.permission_denied, Toast.LENGTH_SHORT).show()
        finish()
    }

    fun showPermissionRationale(token: PermissionToken?) {
        // Cancel aborts the request, and OK lets Dexter go on to the system prompt. The dismiss
        // listener also cancels, which covers a dialog closed without either button.
        AlertDialog.Builder(this).setTitle(R.string.permission_rationale_title)
            .setMessage(R.string.permission_rationale_message)
            .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                token?.cancelPermissionRequest()
            }
            .setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    token?.continuePermissionRequest()
                }).setOnDismissListener {
                token?.cancelPermissionRequest()
            }.show()
    }

    private fun onPreload() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // A null token removes every pending runnable, so a delayed permission check or navigation
        // cannot start an activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
