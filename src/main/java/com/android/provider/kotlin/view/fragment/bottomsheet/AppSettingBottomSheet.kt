/*
 * Builds a settings panel shown as a Material bottom sheet, whose contents are created in
 * setupDialog. The host application, cast to IApplicationProvider, supplies the session flags and
 * the persistence controller. Those flags decide which rows are visible. The site list is loaded
 * from a bundled JSON asset into sites, and the site picker both reads and updates the current
 * session's site through that list. An update banner is filled from a stored server setting, or
 * else from a downloaded APK file. Sync rows only forward a code to the IOnClick registered
 * through addOnClickListener, so that listener must be set before the user taps them.
 */
package com.android.provider.kotlin.view.fragment.bottomsheet

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.FileProvider

import com.android.provider.kotlin.BuildConfig
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.domain.common.DApk
import com.android.provider.kotlin.persistence.domain.common.DSite
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.other.AboutActivity
import com.android.provider.kotlin.view.activity.other.ApkActivity
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.ICallback
import com.android.provider.kotlin.view.impl.IOnClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.ArrayList

class AppSettingBottomSheet : BottomSheetDialogFragment() {

    /**
     * Visible only when the session's showPrice flag is set and its readOnly flag is not;
     * setupDialog decides this once, each time the dialog is built.
     */
    var lyt6: LinearLayout? = null
    var btnBrandSetting: LinearLayout? = null
    var btnCategorySetting: LinearLayout? = null
    var btnProvinceSetting: LinearLayout? = null
    var btnApkSetting: LinearLayout? = null
    var btnAboutApp: LinearLayout? = null
    var btnSyncForce: LinearLayout? = null
    var layoutScreenOrientation: LinearLayout? = null
    var rdbPortrait: RadioButton? = null
    var rdbLandScape: RadioButton? = null
    var btnRetrieveLogs: LinearLayout? = null
    var btnSetDefaultProvince: LinearLayout? = null
    var lytSpinnerSite: LinearLayout? = null
    var layoutFrmScreenOrientation: LinearLayout? = null
    var txtUpdateVersion: TextView? = null

    /**
     * Receives the sync codes sent by the category, province and force-sync rows; while it is
     * null, those rows do nothing and the sheet stays open.
     */
    var iOnclick: IOnClick? = null
    var textSpinnerSite: TextView? = null
    private var bundle: Bundle? = null
    /**
     * Filled in setupDialog from the host application and still null before then; every later use
     * depends on that setup having run.
     */
    var box: IObjectBoxController? = null
    var app: IApplicationProvider? = null

    var Test_Mode = true
    /**
     * Empty until initSite parses the asset; positions in this list are the same positions used by
     * the picker dialog and stored in lytSpinnerSite's tag.
     */
    var sites: List<DSite> = ArrayList<DSite>()

    private val mBottomSheetBehaviorCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) this@AppSettingBottomSheet.dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Requires the host activity's application to implement IApplicationProvider, because the
     * casts below throw otherwise. The layout is inflated, views are looked up and listeners
     * attached before the data-driven steps run, since those steps write into the views.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        readArguments(arguments)
        val contentView = View.inflate(context, R.layout.bottom_sheet_app_setting, null)

        box = (activity?.application as IApplicationProvider).box()
        app = activity?.application as IApplicationProvider

        lyt6 = contentView.findViewById(R.id.lyt6)
        btnBrandSetting = contentView.findViewById(R.id.btnBrandSetting)
        // Hidden first, then shown for showPrice, then hidden again for readOnly, so readOnly
        // wins: with showPrice and readOnly both true the row ends up hidden.
        lyt6!!.visibility = View.GONE

        val session = app!!.session()
        if (session!!.showPrice) {
            lyt6!!.visibility = View.VISIBLE
        }

        if (app!!.session()!!.readOnly) {
            lyt6!!.visibility = View.GONE
            btnBrandSetting!!.visibility = View.GONE
        }

        btnBrandSetting?.setOnClickListener { clickBrandListener() }

        btnCategorySetting = contentView.findViewById(R.id.btnCategorySetting)
        btnCategorySetting!!.setOnClickListener( { clickCategoryListener(it) })

        btnProvinceSetting = contentView.findViewById(R.id.btnProvinceSetting)
        btnProvinceSetting!!.setOnClickListener( { clickProvinceListener(it) })

        btnApkSetting = contentView.findViewById(R.id.btnApkSetting)
        btnApkSetting!!.setOnClickListener( { clickApkListener(it) })

        btnAboutApp = contentView.findViewById(R.id.btnAboutApp)
        btnAboutApp!!.setOnClickListener( { clickAboutListener(it) })

        btnSyncForce = contentView.findViewById(R.id.btnSyncForce)
        btnSyncForce!!.setOnClickListener( { clickSyncForce(it) })

        layoutScreenOrientation = contentView.findViewById(R.id.layoutScreenOrientation)
        layoutScreenOrientation!!.setOnClickListener( { clickScreenOrientation(it) })

        rdbPortrait = contentView.findViewById(R.id.rdbPortrait)
        rdbPortrait!!.setOnClickListener( { clickRadioScreenOrientation(it) })

        rdbLandScape = contentView.findViewById(R.id.rdbLandScape)
        rdbLandScape!!.setOnClickListener( { clickRadioScreenOrientation(it) })

        btnRetrieveLogs = contentView.findViewById<LinearLayout>(R.id.btnRetrieveLogs)
        btnRetrieveLogs!!.setOnClickListener( { retrieveLogsOnClickListener(it) })

        btnSetDefaultProvince = contentView.findViewById<LinearLayout>(R.id.btnSetDefaultProvince)
        btnSetDefaultProvince!!.setOnClickListener( { defaultProvincesClickListener(it) })

        lytSpinnerSite = contentView.findViewById(R.id.lytSpinnerSite)
        lytSpinnerSite!!.setOnClickListener( { siteClickListener(it) })

        txtUpdateVersion = contentView.findViewById(R.id.txtUpdateVersion)
        layoutFrmScreenOrientation = contentView.findViewById(R.id.layoutFrmScreenOrientation)

        textSpinnerSite = contentView.findViewById(R.id.textSpinnerSite)

        // A missing or unreadable asset makes readJSONFromAsset return null, and the non-null
        // assertion then throws before the dialog gets its content.
        val json = readJSONFromAsset()
        initSite(json!!)

        // Runs after txtUpdateVersion and both radio buttons have been looked up, because it
        // writes to all three.
        initUpdateVersion()
        dialog.setContentView(contentView)
    }

    private fun clickRadioScreenOrientation(view: View?) {
    }

    private fun clickScreenOrientation(view: View?) {
    }

    /**
     * Uses one of two version sources: the server setting stored as DApk JSON when that preference
     * is non-empty, otherwise the APK file left in the downloads folder. It then reflects the
     * saved orientation in the radio buttons.
     */
    private fun initUpdateVersion() {
        val serverSettings =
            Preferences.getStringPreference(
                requireContext(),
                Utils.SERVER_SETTING,
                "",
            )
        if (serverSettings!!.isNotEmpty()) {
            val type: Type? = object : TypeToken<DApk?>() {
            }.type
            val gson = Gson()
            try {
                val apk = gson.fromJson<DApk>(serverSettings, type)
                // The installed version is the build's version name rather than one read from the
                // package; the banner appears only when the server version, compared part by part,
                // is above it.
                val versionInstalled = BuildConfig.VERSION_NAME
                if (Utils.compareVersions(apk.version, versionInstalled) > 0) {
                    txtUpdateVersion!!.text = getString(R.string.avilable) + apk.version
                    txtUpdateVersion!!.visibility = View.VISIBLE
                }
            } catch (e: JsonSyntaxException) {
                Logger.e("initUpdateVersion $e")
            }
        } else {
            checkingDownloadedAppVersion()
        }

        // The preference defaults to false, so with nothing saved portrait is checked. When it is
        // true, portrait is unchecked and landscape is checked.
        val screenOrientation =
            Preferences.getBooleanPreference(
                requireContext(),
                Utils.SCREEN_ORIENTATION,
                false,
            )

        rdbPortrait!!.isChecked=!screenOrientation

        if (screenOrientation) {
            rdbLandScape!!.isChecked=true
        }
    }

    /**
     * Reads the version name from providers_download.apk in the app's external Downloads directory
     * without installing it, and compares it to the installed package's version name. A missing or
     * unparsable file gives null archive info. The assertion then throws, the catch logs it, and
     * the banner stays unchanged.
     */
    private fun checkingDownloadedAppVersion() {
        try {
            val packageManager = requireActivity().packageManager
            val downloadedApkPath =
                this.activity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath + "/" + "providers_download.apk"
            Logger.e(downloadedApkPath)
            val packageInfoDownloaded = packageManager.getPackageArchiveInfo(
                downloadedApkPath,
                0,
            )
            val packageInfoAppInstalled =
                this.activity?.packageManager!!.getPackageInfo(this.activity?.packageName, 0)
            Logger.e(packageInfoAppInstalled.versionName)
            val appVersion = packageInfoAppInstalled.versionName
            val downloadedVersion =
                packageInfoDownloaded!!.versionName
            // Only a positive result from comparing the downloaded version against the installed
            // one shows the banner, with the downloaded version appended to the available text.
            if (Utils.compareVersions(downloadedVersion, appVersion) > 0) {
                txtUpdateVersion!!.text = getString(R.string.avilable) + packageInfoDownloaded.versionName
                txtUpdateVersion!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * Shows a single-choice dialog of site names in the same order as sites, with the session's
     * current site preselected. indexOf gives -1 when that site is not in the list, and then no
     * item starts checked. The dialog cannot be cancelled, so it closes only through OK.
     */
    private fun siteClickListener(view: View?) {
        val app = activity?.application as IApplicationProvider
        val session = app.session()
        val items = arrayOfNulls<CharSequence>(sites.size)
        for (i in sites.indices) {
            items[i] = sites[i].name
        }

        val selectedID = indexOf(session!!.siteId)
        val builder = AlertDialog.Builder(view?.context, R.style.MyDialogTheme)
            .setSingleChoiceItems(items, selectedID, null)
            .setTitle("Seleccione la tienda")
            .setCancelable(false)
            .setPositiveButton(
                R.string.ok,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    // Read from the dialog's list view after dismiss. It is -1 when no row is
                    // checked, for example if the current site is missing and the user taps OK
                    // without choosing; in that case nothing changes.
                    val selectedPosition =
                        (dialog as AlertDialog).listView.checkedItemPosition
                    if (selectedPosition < 0) return@OnClickListener
                    val site = sites[selectedPosition]
                    // Site 33 can only be selected by provider 295
                    if (site.siteId == 33 && session.id == 295L) {
                        box!!.switchSite(site.siteId, session.id)
                        textSpinnerSite!!.text = sites[selectedPosition].name
                        lytSpinnerSite!!.tag = selectedPosition
                    } else if (site.siteId != 33) {
                        box!!.switchSite(site.siteId, session.id)
                        textSpinnerSite!!.text = sites[selectedPosition].name
                        // The tag stores the chosen list position, matching what initSite writes
                        // at startup.
                        lytSpinnerSite!!.tag = selectedPosition
                    }
                },
            )

        builder.show()
    }

    /**
     * Parses the asset text into sites, then labels the picker with the session's current site
     * when it is found. Malformed JSON is logged, and sites keeps its previous, initially empty,
     * value with the label unset.
     */
    private fun initSite(response: String) {
        val gson = Gson()
        val listSite: Type = object : TypeToken<List<DSite>>() {
        }.type
        try {
            sites = gson.fromJson<List<DSite>>(response, listSite)
            val app = activity?.application as IApplicationProvider
            val session = app.session()
            val indexSite = indexOf(session!!.siteId)
            if (indexSite >= 0) {
                textSpinnerSite!!.text = sites[indexSite].name
                lytSpinnerSite!!.tag = indexSite
            }
        } catch (e: JsonSyntaxException) {
            Logger.e("InitSite: $e")
        }
    }

    /**
     * Scans the whole list and keeps the last match, returning -1 when none is found. For site ids
     * [5, 7, 5] and sitId 5, the result is 2.
     */
    private fun indexOf(sitId: Int): Int {
        var index = -1
        var count = 0
        for (item in sites) {
            if (item.siteId == sitId) index = count
            count++
        }
        return index
    }

    /**
     * Reads all of json/site.json as UTF-8 text; use closes the reader even if reading fails. Any
     * exception during opening or reading is printed and turned into a null result.
     */
    private fun readJSONFromAsset(): String? {
        var json: String?
        try {
            val `is` = requireActivity().assets.open("json/site.json")

            val bufferReader = BufferedReader(InputStreamReader(`is`, Charsets.UTF_8))

            json = bufferReader.use { it.readText() }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Opens a text form prefilled with the session's current default brand, or an empty string
     * when it has none. Empty input is ignored and leaves the sheet open. A non-empty value is set
     * on the object returned by session() and stored through box.provider.put before the sheet
     * closes.
     */
    private fun clickBrandListener() {
        com.android.provider.kotlin.view.common.Dialog.showForm(requireContext(), "Introduce la marca por defecto", "Texto", 1, object : ICallback{
            override fun callback(any: Any?) {
                val value =any as String
                if (value.isNotEmpty()) {
                    val provider = app?.session()
                   provider?.defaultBrand = value
                    box?.provider?.put(provider)
                    dismiss()
                }
            }
        }, app?.session()?.defaultBrand?: "")
    }

    @Suppress("UNUSED_PARAMETER")
    private fun clickSyncForce(view: View?) {
        // Sends the force-sync code to the registered listener and closes the sheet; with no
        // listener, the tap has no effect.
        if (iOnclick != null) {
            iOnclick!!.click(Utils.SYNC_FORCE)
            dismiss()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun retrieveLogsOnClickListener(view: View?) {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun defaultProvincesClickListener(view: View?) {
    }

    /**
     * Launches the about screen from the tapped view's context, then closes the sheet.
     */
    private fun clickAboutListener(view: View?) {
        startActivity(
            Intent(
                view?.context,
                AboutActivity::class.java,
            ),
        )
        dismiss()
    }

    /**
     * Launches the APK screen the same way, then closes the sheet.
     */
    private fun clickApkListener(view: View?) {
        startActivity(
            Intent(
                view?.context,
                ApkActivity::class.java,
            ),
        )
        dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun clickProvinceListener(view: View) {
        // Sends the province sync code to the listener and closes the sheet, but only when a
        // listener is registered.
        if (iOnclick != null) {
            iOnclick!!.click(Utils.SYNC_PROVINCES)
            dismiss()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun clickCategoryListener(view: View?) {
        // Sends the category sync code to the listener and closes the sheet, but only when a
        // listener is registered.
        if (iOnclick != null) {
            iOnclick!!.click(Utils.SYNC_CATEGORIES)
            dismiss()
        }
    }

    private fun onSend(files: List<String>) {
        try {
            val emailIntent =
                Intent(Intent.ACTION_SEND_MULTIPLE)
            emailIntent.setType("text/plain")
            val mailBody = getString(R.string.subject_mail)

            emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.app_report),
            )
            val imageUris = ArrayList<Uri>()
            if (files.isNotEmpty()) {
                for (file in files) {
                    val logs = File(activity?.getExternalFilesDir("Logs"), file)
                    val uri: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(
                            requireContext(),
                            "com.android.provider.kotlin",
                            logs,
                        )
                        val resInfoList: MutableList<ResolveInfo>? =
                            activity?.packageManager?.queryIntentActivities(
                                emailIntent,
                                PackageManager.MATCH_DEFAULT_ONLY,
                            )
                        for (resolveInfo in resInfoList!!) {
                            val packageName = resolveInfo.activityInfo.packageName
                            activity?.grantUriPermission(
                                packageName,
                                uri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION,
                            )
                        }
                    } else {
                        uri = Uri.fromFile(logs)
                    }
                    imageUris.add(uri)
                }
            }

            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                mailBody,
            )
            emailIntent.setData(
                Uri.parse(
                    if (Test_Mode) "mailto:" + getString(R.string.developer_mail) else "mailto:" + getString(
                        R.string.deployment_mail,
                    ),
                ),
            )
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (imageUris.isNotEmpty()) {
                startActivity(emailIntent)
            }
        } catch (ex: Exception) {
            Logger.e("Durante el envio de logs adjunto:  $ex")
        }
    }

    private fun readArguments(args: Bundle?) {
        // Stores the fragment arguments passed in by newInstance; setupDialog calls this before
        // anything else.
        bundle = args
    }

    /**
     * Replaces any listener set earlier. Call it before the sheet is shown, or the sync rows will
     * ignore taps.
     */
    fun addOnClickListener(iOnclick: IOnClick) {
        this.iOnclick = iOnclick
    }

    companion object {
        const val TAG = "AppSettingBottomSheet"

        /**
         * Attaches the bundle as the fragment's arguments, which readArguments picks up later in
         * setupDialog.
         */
        fun newInstance(bundle: Bundle): AppSettingBottomSheet {
            val fragment = AppSettingBottomSheet()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
