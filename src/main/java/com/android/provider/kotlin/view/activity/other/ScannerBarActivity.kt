/*
 * Runs a camera barcode scanner screen built on ZXingScannerView, configured by the opening
 * intent's extras. In simple mode the first scanned text is returned to the caller as a "code"
 * extra with RESULT_OK, or RESULT_CANCELED if the text is empty, and the screen finishes.
 * Otherwise scanning continues, each code is added to a list and its size is shown beside a total
 * passed in. The camera runs only between onResume and onPause, and every handled result resumes
 * the preview and plays a beep.
 */
package com.android.provider.kotlin.view.activity.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.AudioPlayer
import com.android.provider.kotlin.view.common.Logger
import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerBarActivity : BaseActivity(), ZXingScannerView.ResultHandler {

    var mScannerView: ZXingScannerView? = null
    var mScannerSimple: Boolean = false
    var mScannerCode: String = ""
    /**
     * Codes collected in counting mode; duplicates are rejected only when a non-empty scanner code
     * was supplied.
     */
    var mListCodes: ArrayList<String> = arrayListOf()
    var txtRealScanner: TextView? = null
    var txtTotalScanner: TextView? = null
    var audioPlayer: AudioPlayer? = null
    /**
     * Shown once in txtTotalScanner as the expected count; stays 0 when the extra is absent.
     */
    var mTotalScanner = 0

    companion object {
        @JvmStatic
        val SCANNER_CODE = "scanner.code"
        @JvmStatic
        val SCANNER_SIMPLE = "scanner.simple"
        @JvmStatic
        val TOTAL_SCANNER = "total.scanner"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        mScannerView = findViewById<ZXingScannerView>(R.id.scannerView)
        txtRealScanner = findViewById(R.id.txtRealScanner)
        txtTotalScanner = findViewById(R.id.txtTotalScanner)
        mScannerView!!.setAspectTolerance(0.5f)
        if (intent.extras != null) {
            if (intent.extras!!.containsKey(TOTAL_SCANNER)) {
                mTotalScanner = intent.extras!!.getInt(TOTAL_SCANNER)
            }
            if (intent.extras!!.containsKey(SCANNER_SIMPLE)) {
                mScannerSimple = intent.extras!!.getBoolean(SCANNER_SIMPLE)
            }
            if (intent.extras!!.containsKey(SCANNER_CODE)) {
                mScannerCode = intent.extras!!.getString(SCANNER_CODE)!!
            }
        }
        audioPlayer = AudioPlayer("ringtone/zxing_beep.ogg", this)
        audioPlayer!!.stop()
        txtTotalScanner!!.text = mTotalScanner.toString()
        // Simple mode finishes after one scan, so both counter rows are hidden.
        if (mScannerSimple) {
            (txtRealScanner!!.parent as View).visibility = View.GONE
            (txtTotalScanner!!.parent as View).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        mScannerView!!.setResultHandler(this) // Register ourselves as a handler for scan results.
        mScannerView!!.startCamera()          // Start camera on resume
    }

    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()           // Stop camera on pause
    }

    override fun handleResult(rawResult: Result) {
        val resultValue = rawResult.text
        onValueScanner(resultValue, rawResult.barcodeFormat.toString())
        // ZXingScannerView stops its preview after delivering a result, so without this call no
        // further codes would be scanned.
        mScannerView!!.resumeCameraPreview(this)
        audioPlayer!!.playAudio()
    }

    private fun onValueScanner(aCode: String, s: String) {
        Logger.e("ScannerBarActivity $aCode")
        Logger.e("ScannerBarActivity $s")
        if (!mScannerSimple) {
            // Scanning "A" twice gives a count of 1 and one toast when mScannerCode is set, but a
            // count of 2 when it is empty.
            if (mScannerCode.isNotEmpty()) {
                if (mListCodes.indexOf(aCode) != -1) {
                    Toast.makeText(this, R.string.invalid_barcode, Toast.LENGTH_SHORT).show()
                } else {
                    mListCodes.add(aCode)
                }
            } else {
                mListCodes.add(aCode)
            }
            // The displayed count is the list size, independent of mTotalScanner.
            txtRealScanner!!.text = mListCodes.size.toString()
        } else {
            if (aCode.isNotEmpty()) {
                val result = Intent()
                result.putExtra("code", aCode)
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            }
        }
    }

}
