/*
 * Shows a list of report file paths passed in the "files" extra and opens the tapped one in
 * another app. The click callback picks a viewer by file suffix. Both open methods wrap the path
 * in a FileProvider content URI granted for reading, then ask the package manager whether any
 * activity can handle it.
 */
package com.android.provider.kotlin.view.activity.office

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.provider.kotlin.R
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.adapter.dispatch.ViewItemAdapter
import com.android.provider.kotlin.view.impl.IOnClick

import java.io.File

import kotlin.text.endsWith

class ViewReportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_report)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Documentos"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))
        findViewById<RecyclerView>(R.id.recycleViewReport).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleViewReport).layoutManager = LinearLayoutManager(baseContext)
        // The "files" extra must be present, since !! throws on a missing list. It is copied into
        // a mutable list for the adapter, which hands a path string back through click.
        findViewById<RecyclerView>(R.id.recycleViewReport).adapter = ViewItemAdapter(intent.getStringArrayListExtra("files")!!.toMutableList(),object:
            IOnClick{
            override fun click(param: Any) {
                val url = param as String
                // The suffix check is case-sensitive and only .pdf is special: "a.pdf" opens as
                // PDF, while "a.PDF" or "a.xlsx" go down the Excel path.
                if (url.endsWith(".pdf"))
                    openViewFilePDF(url)
                else
                    openViewFileXLS(url)
            }
        })
    }

    private fun openViewFileXLS(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The authority string has to match the FileProvider declared for the app, and the file
        // must lie under its configured paths; otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            this,
            "com.android.provider.kotlin",
            File(path)
        )
        intent.setDataAndType(uri, "application/vnd.ms-excel")
        val packageManager = packageManager!!
        // resolveActivity returns null when no installed app handles this MIME type; startActivity
        // is then skipped and a toast explains why.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(
                this,
                "Su móvil no soporta Excel. Por favor instale una aplicación Google Play Store para visualizar xls.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun openViewFilePDF(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val uri = FileProvider.getUriForFile(
            this,
            "com.android.provider.kotlin",
            File(path)
        )
        intent.setDataAndType(uri, "application/pdf")
        val packageManager: PackageManager = packageManager!!
        // Unlike the Excel path, a missing PDF viewer gives the tap no feedback at all.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
