/*
 * Lets the user import products or stock quantities from a spreadsheet and export a template or
 * the category list to external storage. The radio buttons choose the import kind, and for
 * products a version dialog stores the template version 1 to 6 in the tag of textSpinnerVersion,
 * which the import and the column-info dialog later read. importExcel opens a file picker with
 * request code 101 or 102, and onActivityResult routes the picked Uri either to a confirm dialog
 * and ExcelImportProductTask or to ExcelImportStockTask followed by a server stock update. Both
 * export buttons first sync categories from the server through syncCategory and then run
 * ExportCategoryTask. Each long step shows a progress bar that only the last callback in its chain
 * dismisses.
 */
package com.android.provider.kotlin.view.activity.other

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.android.provider.kotlin.BuildConfig
import com.android.provider.kotlin.CategoryQuery
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.sync.CategoryTask
import com.android.provider.kotlin.logic.sync.ExcelImportProductTask
import com.android.provider.kotlin.logic.sync.ExcelImportStockTask
import com.android.provider.kotlin.logic.sync.ExcelImportUpdateProductTask
import com.android.provider.kotlin.logic.sync.ExportCategoryTask
import com.android.provider.kotlin.persistence.domain.common.DStock
import com.android.provider.kotlin.persistence.domain.product.result.DStockResult
import com.android.provider.kotlin.view.activity.BaseActivity
import com.android.provider.kotlin.view.common.Dialog
import com.android.provider.kotlin.view.common.JsonUtils
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Preferences
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.impl.ICallback
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.IOException

class ImportExcelActivity : BaseActivity() {

    /**
     * Zero-based index of the checked row in the version list, kept one below the tag of
     * textSpinnerVersion (index 2 goes with tag 3). The default 5 preselects "Version 6.0
     * (Recomendable)".
     */
    var positionSelected: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_excel)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // This must run before the lines below, because supportActionBar is null until a toolbar
        // is set and each !! would throw.
        setSupportActionBar(toolbar)

        supportActionBar!!.title = getString(R.string.nav_excel_import)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        toolbar.setTitleTextColor(ContextCompat.getColor(baseContext, R.color.textColorPrimaryInverse))

        // Both radio buttons share importClick, which tells them apart by view id.
        findViewById<RadioButton>(R.id.rbProductImport).setOnClickListener { v ->
            importClick(v)
        }
        findViewById<RadioButton>(R.id.rbSalesImport).setOnClickListener { v ->
            importClick(v)
        }
        findViewById<TextInputLayout>(R.id.labelSpinnerVersion).setOnClickListener { v ->
            spinnerVersion(v)
        }
        findViewById<RelativeLayout>(R.id.btnInfoVersion).setOnClickListener { v ->
            infoVersion(v)
        }
        findViewById<Button>(R.id.btnExportTemplate).setOnClickListener { v ->
            exportTemplate(v)
        }
        findViewById<Button>(R.id.btnImportExcel).setOnClickListener { v ->
            importExcel(v)
        }
        // Unlike btnExportTemplate, this button copies no assets; it only syncs and exports the
        // categories.
        findViewById<Button>(R.id.btnExportCategories).setOnClickListener {
            exportCategories()
        }
    }

    /**
     * Whatever the sync outcome, the export still runs, because syncCategory calls the callback on
     * success, on a failed CategoryTask and on a failed request. The progress bar stays up across
     * both steps and only the ExportCategoryTask completion dismisses it.
     */
    private fun exportCategories() {
        syncCategory(object : ICallback {
            override fun callback(param: Any?) {
                showProgressBar("Exportando las categorías...")
                ExportCategoryTask({
                    Logger.e("Finish sync categories")
                    dismissProgressBar()
                    // The completion map is expected to carry the written file name under
                    // "filename". A missing key prints as "null".
                    val messageSuccess = "En la raíz de tu SD: ${it["filename"]}"
                    val builder = AlertDialog.Builder(this@ImportExcelActivity, R.style.MyDialogTheme)
                    builder.setMessage(messageSuccess).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
                    builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    val dialog = builder.create()
                    dialog.show()
                }, objectBoxController!!).execute()
            }
        }, "Sincronizando las categorías...")
    }

    /**
     * Shows the progress bar with the given title but never dismisses it, so the callback must end
     * in a step that does. The callback always receives an empty string.
     */
    private fun syncCategory(callback: ICallback, title: String) {
        showProgressBar(title)
        serviceController!!.categoryService(object : IApplicationCallback {
            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {

                if (success) {
                    // The installed version is stored without dots, so a version name such as
                    // "1.4.2" is saved as "142".
                    val buildVersionInstall = BuildConfig.VERSION_NAME.replace(".", "")
                    Preferences.saveStringPreference(this@ImportExcelActivity, Utils.APP_VERSION_INSTALLED, buildVersionInstall)

                    // On success the body must hold CategoryQuery.Data; any other type makes this
                    // cast throw.
                    val data = result["body"] as CategoryQuery.Data

                    CategoryTask(baseContext, objectBoxController!!.category, {
                        // toBoolean is true only for the text "true" in any case, so a missing
                        // "success" key becomes "null" and counts as false.
                        if (it["success"].toString().toBoolean()) {
                            Logger.e(it["success"].toString())
                            callback.callback("")
                        } else {
                            Logger.e("No sync category")
                            callback.callback("")
                        }
                    }, data).execute()

                } else {
                    // Only this failure path is posted to the UI thread; on success the callback
                    // runs from the CategoryTask completion.
                    runOnUiThread {
                        Logger.e("Error sync category")
                        callback.callback("")
                    }
                }
            }
        }, applicationProvider!!.apolloGRAPHQL())
    }

    /**
     * Creates the import folder and an images subfolder, copies the "resources" asset folder into
     * the import folder and then runs the same category sync and export chain as exportCategories.
     * The success message shows the import folder path, not the exported category file.
     */
    private fun exportTemplate(v: View?) {

        val externalStorage = Environment.getExternalStorageDirectory()
        // The path is joined from the external storage root, two separators, FOLDER_ROOT, a
        // separator and FOLDER_IMPORT.
        val baseDir =
            externalStorage.absolutePath + File.separator + File.separator + Utils.FOLDER_ROOT + File.separator + Utils.FOLDER_IMPORT
        val newFileDirectory = File(baseDir)
        if (!newFileDirectory.exists()) {
            // The result of mkdirs is ignored; a folder that cannot be created surfaces later as
            // the IOException from the asset copy.
            newFileDirectory.mkdirs()
        }
        Logger.e(newFileDirectory.absolutePath)
        val imagesDirectory = File(newFileDirectory.absolutePath + File.separator + "images")
        if (!imagesDirectory.exists()) {
            imagesDirectory.mkdirs()
        }
        Logger.e(imagesDirectory.absolutePath)
        // If the asset copy throws, the trace is printed and an error dialog appears. The category
        // sync never starts.
        try {
            Utils.copyAssetsToFolder(
                assets,
                "resources",
                newFileDirectory.absolutePath + File.separator
            )
            Logger.e("onExportExcelTemplate Copy Asset")
            // The message is built before the sync starts and is only shown from the
            // ExportCategoryTask completion.
            val messageSuccess = StringBuilder()
            messageSuccess.append("En la raíz de tu SD: ").append(newFileDirectory.absolutePath)
                .append("\nCopíala y pégala en tu ordenador. \nSigue las intrucciones.")

            syncCategory(object : ICallback {
                override fun callback(param: Any?) {
                    ExportCategoryTask({
                        Logger.e("Finish sync categories")
                        dismissProgressBar()
                        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
                        builder.setMessage(messageSuccess).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
                        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        val dialog = builder.create()
                        dialog.show()
                    }, objectBoxController!!).execute()
                }
            }, "Exportando los recursos...")

        } catch (e: IOException) {
            e.printStackTrace()
            Dialog.showDialogInfo(this, null, "Exportar", "Error al copiar la plantilla.", "Aceptar")


        }
    }

    /**
     * The tag must hold a number from 1 to 6 as spinnerVersion writes it; any other number matches
     * no branch and shows nothing, and a tag that is not a number makes toInt throw.
     */
    private fun infoVersion(v: View?) {
        val typeImport: Int = findViewById<TextView>(R.id.textSpinnerVersion).tag.toString().toInt()
        when (typeImport) {
            1 -> {
                showInfoVersion1(v)
            }
            2 -> {
                showInfoVersion2(v)
            }
            3 -> {
                showInfoVersion3(v)
            }
            4 -> {
                showInfoVersion4(v)
            }
            5 -> {
                showInfoVersion5(v)
            }
            6 -> {
                showInfoVersion6(v)
            }
        }
    }


    /**
     * Lists the 11 columns of template version 1.0. Each later version lists every column of the
     * one before plus new ones.
     */
    private fun showInfoVersion1(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
        builder.setMessage(message.toString()).setTitle("Versión 1.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Version 2.0 has 15 columns; it adds the product name, delivery date, product group and
     * alternative categories to version 1.0.
     */
    private fun showInfoVersion2(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre del producto\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
            .append("- Fecha de entrega *\n")
            .append("- Grupo de producto *\n")
            .append("- Categorías alternativas *\n")

        builder.setMessage(message.toString()).setTitle("Versión 2.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Version 3.0 has 16 columns; it adds the weight column to version 2.0.
     */
    private fun showInfoVersion3(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre del producto\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
            .append("- Fecha de entrega\n")
            .append("- Grupo de producto\n")
            .append("- Categorías alternativas\n")
            .append("- Peso (Para uso de distribución) *\n")

        builder.setMessage(message.toString()).setTitle("Versión 3.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Version 4.0 has 18 columns; it adds the Spanish and English keyword columns to version 3.0.
     */
    private fun showInfoVersion4(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre del producto\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
            .append("- Fecha de entrega\n")
            .append("- Grupo de producto\n")
            .append("- Categorías alternativas\n")
            .append("- Peso (Para uso de distribución)\n")
            .append("- Palabras claves (ES) *\n")
            .append("- Palabras claves (EN) *\n")

        builder.setMessage(message.toString()).setTitle("Versión 4.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Version 5.0 has 19 columns; it adds the storage type column to version 4.0.
     */
    private fun showInfoVersion5(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre del producto\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
            .append("- Fecha de entrega\n")
            .append("- Grupo de producto\n")
            .append("- Categorías alternativas\n")
            .append("- Peso (Para uso de distribución)\n")
            .append("- Palabras claves (ES)\n")
            .append("- Palabras claves (EN)\n")
            .append("- Tipo de conservación *\n")

        builder.setMessage(message.toString()).setTitle("Versión 5.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Version 6.0 has 20 columns; it adds the automatic restocking column to version 5.0.
     */
    private fun showInfoVersion6(v: View?) {
        val builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)
        val message: StringBuilder = StringBuilder()
        message.append("- Código del proveedor\n")
            .append("- Nombre del producto\n")
            .append("- Nombre (ES)\n")
            .append("- Nombre (EN)\n")
            .append("- Descripción (ES)\n")
            .append("- Descripción (EN)\n")
            .append("- Precio\n")
            .append("- Cantidad\n")
            .append("- Marca\n")
            .append("- Categoría\n")
            .append("- Provincias\n")
            .append("- Imágenes\n")
            .append("- Fecha de entrega\n")
            .append("- Grupo de producto\n")
            .append("- Categorías alternativas\n")
            .append("- Peso (Para uso de distribución)\n")
            .append("- Palabras claves (ES)\n")
            .append("- Palabras claves (EN)\n")
            .append("- Tipo de conservación *\n")
            .append("- Reposición automática\n")

        builder.setMessage(message.toString()).setTitle("Versión 6.0").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The item listener is null, so tapping a row only checks it. The choice is read from the
     * dialog's ListView when OK is pressed, and closing the dialog any other way keeps the earlier
     * version.
     */
    private fun spinnerVersion(v: View?) {
        val arrayVersion =
            arrayOf<CharSequence>("Version 1.0", "Version 2.0", "Version 3.0", "Version 4.0", "Version 5.0", "Version 6.0 (Recomendable)")

        val builder: AlertDialog.Builder = AlertDialog.Builder(v?.context, R.style.MyDialogTheme)

        builder.setSingleChoiceItems(arrayVersion, this.positionSelected, null).setTitle("Tipos").setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.dismiss()
            // Row i sets the tag to i + 1 and positionSelected to i. For example, picking "Version
            // 3.0" gives index 2, tag 3 and positionSelected 2. The dialog opens with a row
            // already checked, so a position is normally present.
            val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
            when (selectedPosition) {
                0 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 1
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[0]
                    this.positionSelected = 0
                }
                1 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 2
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[1]
                    this.positionSelected = 1
                }
                2 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 3
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[2]
                    this.positionSelected = 2
                }
                3 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 4
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[3]
                    this.positionSelected = 3
                }
                4 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 5
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[4]
                    this.positionSelected = 4
                }
                5 -> {
                    findViewById<TextView>(R.id.textSpinnerVersion).tag = 6
                    findViewById<TextView>(R.id.textSpinnerVersion).text = arrayVersion[5]
                    this.positionSelected = 5
                }
            }
        }.show()
    }

    /**
     * Only the click listeners call this, each with its own view, which the !! relies on. The
     * version row is hidden for stock import because ExcelImportStockTask takes no version.
     */
    private fun importClick(v: View?) {
        when (v!!.id) {
            R.id.rbProductImport -> {
                findViewById<LinearLayout>(R.id.lytSpinnerVersion).visibility = View.VISIBLE
            }
            R.id.rbSalesImport -> {
                findViewById<LinearLayout>(R.id.lytSpinnerVersion).visibility = View.GONE
            }
        }
    }

    /**
     * Up navigation just closes this screen rather than starting a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }


    /**
     * If neither radio button is checked, nothing happens.
     */
    private fun importExcel(v: View?) {

        if (findViewById<RadioButton>(R.id.rbProductImport).isChecked) {
            // 101 and 102 must match the cases in onActivityResult and the companion constants, or
            // the picked file goes nowhere.
            fileExplorer(101)
        } else if (findViewById<RadioButton>(R.id.rbSalesImport).isChecked) {
            fileExplorer(102)
        }
    }


    private fun fileExplorer(requestCode: Int) {

        if (Build.VERSION.SDK_INT >= 19) {
            val intent = Intent()
            intent.setType("*/*")
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("*/*")
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Asks for confirmation before importing products; Cancel drops the picked Uri.
     */
    private fun startExcelImportService(data: Uri?) {
        val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
        builder.setMessage(R.string.excel_notify).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.start) { dialog, _ ->
            dialog.dismiss()
            onStartRunImportExcel(data)
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null Intent, as when the picker returns no data, ends here before the request code is
        // checked.
        data ?: return
        when (requestCode) {
            101 -> if (resultCode == Activity.RESULT_OK) {
                startExcelImportService(data.data)
            }

            102 -> if (resultCode == Activity.RESULT_OK) {
                startExcelImportSalesService(data.data)
            }
        }
    }

    /**
     * Reads the stock sheet, sends each row's product id and stock to the server and then applies
     * the answer locally through importStockProduct. The progress bar is dismissed in every
     * outcome except when the stock task completes successfully but the app-level service call
     * never calls back.
     */
    private fun startExcelImportSalesService(data: Uri?) {
        showProgressBar(R.string.import_product_sale_xls)
        ExcelImportStockTask(
            this,
            objectBoxController,
            {
                val count = it["product"] as List<HashMap<String, Any>>
                // An empty product list is handled like a failure. The else branch then reads the
                // "error" list and shows the error dialog, even when "success" is true.
                if (it["success"].toString().toBoolean() && count.isNotEmpty()) {
                    Logger.e(it["success"].toString())
                    val autoSales = ArrayList<DStock>()
                    count.forEach { itSale ->
                        val stock =
                            DStock()
                        // Each row's "id" and "stock" values are parsed from their text form, so
                        // each must print as a plain whole number or toInt throws.
                        stock.productId = itSale["id"].toString().toInt()
                        stock.stock = itSale["stock"].toString().toInt()
                        autoSales.add(stock)
                    }
                    serviceController!!.updateStocksService(
                        object : IApplicationCallback {
                            override fun getSyncResult(success: Boolean, result: HashMap<String, Any>) {
                                dismissProgressBar()
                                if (success) {
                                    val ds = result["body"] as DStockResult
                                    importStockProduct(ds)
                                } else {
                                    // A failed request is passed, with its result map, to
                                    // tryError.
                                    tryError(result, null, this@ImportExcelActivity)
                                }
                            }
                        },
                        applicationProvider!!.token(),
                        autoSales
                    )
                } else {
                    dismissProgressBar()
                    Logger.e("Error: ${it["message"]}")
                    val errors = it["error"] as ArrayList<HashMap<String, String>>
                    showDialogError(errors)
                }
            },
            applicationProvider?.session()!!,
            data!!
        ).execute()
    }

    /**
     * The server answers each product's new stock (the sent quantity already added), so it is
     * written over the local stock; a null stock keeps it. Nothing is
     * updated and no dialog shows unless the code is exactly "200".
     */
    fun importStockProduct(ds: DStockResult) {
        if (ds.code == "200") {
            //Actualiza los productos localmente.
            for (it in ds.body!!) {
                // The server's productId is looked up as the store id, and products not found
                // locally are skipped without notice.
                val product = objectBoxController!!.productByStoreId(it.productId!!.toLong())
                if (product != null) {
                    product.stock = it.stock ?: product.stock
                    objectBoxController!!.product.put(product)
                }
            }
            // The dialog cannot be cancelled, and unlike showDialogMessage its OK button leaves
            // this screen open.
            val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
            val message = "La cantidad de los productos importados ha sido actualizada y sincronizada con la tienda."
            builder.setMessage(message).setTitle("Información").setIcon(R.drawable.ic_app_logo)
            builder.setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * The template version is read from the tag twice: once for the task and again in the
     * completion, for the replace dialog.
     */
    private fun onStartRunImportExcel(data: Uri?) {
        showProgressBar(R.string.excel_processing)
        ExcelImportProductTask(
            this,
            objectBoxController,
            {
                dismissProgressBar()
                if (it["success"].toString().toBoolean()) {
                    Logger.e(it["success"].toString())
                    // Rows listed under "array_exists" are products that are already registered,
                    // according to the replace dialog's text. If the list is empty, the success
                    // dialog shows and closes the screen on OK.
                    val exits = it["array_exists"] as ArrayList<HashMap<String, Any>>
                    if (exits.isEmpty()) {
                        showDialogMessage("Todos los productos han sido guardados localmente.")
                    } else {
                        showDialogMessageReplace(exits, findViewById<TextView>(R.id.textSpinnerVersion).tag.toString().toInt())
                    }
                } else {
                    Logger.e("Error: ${it["message"]}")
                    val errors = it["error"] as ArrayList<HashMap<String, String>>
                    // A true "file_error" flag takes precedence over the row errors. If there is
                    // no flag and no row errors, the generic read error dialog shows.
                    if (it.containsKey("file_error") && (it["file_error"] as Boolean)) {
                        Dialog.showDialogInfo(this, null, "Importar", "Error al cargar el fichero excel.", "Aceptar")
                    } else if (errors.isNotEmpty()) {
                        showDialogError(errors)
                    } else {
                        showDialogError()
                    }
                }
            },
            applicationProvider?.session()!!,
            findViewById<TextView>(R.id.textSpinnerVersion).tag.toString().toInt(),
            data!!
        ).execute()
    }

    /**
     * Builds one line per row from its "code" entry. For example, codes A1 and B2 give "Cód. Prod:
     * A1\nCód. Prod: B2\n". A row without a code prints "null", since string concatenation turns a
     * null into that text.
     */
    private fun formatMessageArrayExists(arrayExists: ArrayList<HashMap<String, Any>>): String {
        val message: StringBuilder = StringBuilder()
        arrayExists.forEach {
            message.append("Cód. Prod: " + it.get("code")).append("\n")
        }
        return message.toString()
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. Yes reruns the listed rows through
     * ExcelImportUpdateProductTask with the same version; No closes the screen without running the
     * update.
     */
    private fun showDialogMessageReplace(arrayExists: ArrayList<HashMap<String, Any>>, version: Int) {
        val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
        builder.setMessage("Hay productos que ya estan registrados. Deseas reemplazar sus datos?\n\n${formatMessageArrayExists(arrayExists)}")
            .setTitle("Importando lote de productos").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton("Sí") { dialog, _ ->
            dialog.dismiss()
            showProgressBar(R.string.excel_processing)
            ExcelImportUpdateProductTask(
                this,
                objectBoxController,
                {
                    // The completion ignores its result map and always reports that every product
                    // was saved.
                    dismissProgressBar()
                    showDialogMessage("Todos los productos han sido guardados localmente.")
                },
                applicationProvider?.session()!!,
                version,
                arrayExists
            ).execute()
        }
        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * OK closes the whole screen, which ends every product import that succeeds.
     */
    fun showDialogMessage(message: String) {
        val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
        builder.setMessage(message).setTitle("Importando lote de productos").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton("Aceptar") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The dialog cannot be cancelled. "Errores" serializes the error rows to JSON under the extra
     * "report" and opens ReportErrorsActivity, leaving this screen open beneath it.
     */
    fun showDialogError(errors: ArrayList<HashMap<String, String>>) {
        val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
        val message = "Hay productos con errores. \nVerifíquelos y vuelva intentarlo."
        builder.setMessage(message).setTitle("Importando lote de productos").setIcon(R.drawable.ic_app_logo)
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.setNeutralButton("Errores") { dialog, _ ->
            dialog.dismiss()
            val intent = Intent(this, ReportErrorsActivity::class.java)
            intent.putExtra("report", JsonUtils.collectionMapToJson(errors).toString())
            startActivity(intent)
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shown when the product task fails without a file error or any row errors; OK only dismisses
     * it.
     */
    private fun showDialogError() {
        val builder = AlertDialog.Builder(findViewById<Button>(R.id.btnImportExcel).context, R.style.MyDialogTheme)
        val message = "Error al leer el archivo"
        builder.setMessage(message).setTitle("Importando lote de productos").setIcon(R.drawable.ic_app_logo)
        builder.setNegativeButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    companion object {
        /**
         * These equal the literal request codes 101 and 102 used in importExcel and
         * onActivityResult, so the two must be changed together.
         */
        const val REQUEST_CODE_EXCEL_PRODUCTS = 101
        const val REQUEST_CODE_EXCEL_SALES = 102

    }

}
