/*
 * Edits one product log entry through a form that loads its saved values once, then writes every
 * edit straight back into the shared pLog object. onViewCreated finds the views, attaches a
 * watcher or listener to each input and schedules initView about 50 ms later. initView fills the
 * form from pLog and then sets edition to true. From then on, most changes also call
 * callbackEditAction, which sends "Update" to the registered IOnClick. Categories, alternative
 * categories, distributors and the barcode come from bottom sheets, dialogs or the scanner
 * activity, and validationForm checks the finished entry before it is accepted.
 */
package com.android.provider.kotlin.view.fragment.log

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory
import com.android.provider.kotlin.persistence.entity.log.ELogProduct
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.other.ScannerBarActivity
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.BaseFragment
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.IMenuList
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IValidation
import com.google.android.material.textfield.TextInputLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Hosted through BaseFragment. setContext, setActivityCallback and setActivityEditCallback give it
 * its context and callbacks, and setProductLog gives it the entry to edit.
 */
class ProductLogFragment : BaseFragment(), IValidation {
    /**
     * Taken from the application object in onViewCreated. initView uses its id to load this
     * provider's distributors.
     */
    var session: EProvider? = null
    /**
     * Taken from the application object in onViewCreated. It serves category lookups, the category
     * path walk and the distributor list.
     */
    var box: IObjectBoxController? = null
    internal var editWeight: EditText? = null
    private var editMinimumPurchase: EditText? = null
    private var editPrice: EditText? = null
    private var editStock: EditText? = null
    private var editProductName: EditText? = null
    private var editEsName: EditText? = null
    private var editEnName: EditText? = null
    private var editEsDescription: EditText? = null
    private var editEnDescription: EditText? = null
    private var editEsKeyword: EditText? = null
    private var editEnKeyword: EditText? = null
    private var chbDate: android.widget.CheckBox? = null
    /**
     * Stays false while initView fills the fields, so the setText calls made there do not report
     * edits. initView sets it to true when it finishes, even after an exception, and from then on
     * watchers call callbackEditAction.
     */
    internal var edition = false
    private var defaultReplenish: android.widget.CheckBox? = null
    private var lyt612: android.widget.LinearLayout? = null
    private var txtProductMessage: android.widget.TextView? = null
    private var layoutAssistance: android.widget.LinearLayout? = null
    private var lytPriceAndStock: android.widget.LinearLayout? = null
    private var layoutProductStock: android.widget.LinearLayout? = null
    internal var labelMark: TextInputLayout? = null
    private var editBarCode: EditText? = null
    private var btnScannerBarCode: android.widget.RelativeLayout? = null
    private var chbWeight: android.widget.CheckBox? = null
    private var btnConvertToG: android.widget.ImageButton? = null
    internal var editMarck: EditText? = null
    private var markEmpty: android.widget.CheckBox? = null
    private var labelEsName: TextInputLayout? = null
    private var layoutWeight: android.widget.LinearLayout? = null
    //Para spinner categorias
    private var lytSpinnerCategories: android.widget.LinearLayout? = null
    private var textSpinnerCategory: android.widget.TextView? = null
    private var textRootCategory: android.widget.TextView? = null
    //Para las nuevas categorias
    internal var btnAddAlternativeCategory: android.widget.Button? = null
    private var layoutAlternativeCategories: android.widget.LinearLayout? = null

    //Para distribuidor
    private var lyt61: android.widget.LinearLayout? = null
    private var textSpinnerDistributor: android.widget.TextView? = null
    /**
     * Stays empty until initView loads it. Before that, the distributor sheet offers only the
     * default entry.
     */
    private var distributor: List<EDistributorChildren> = ArrayList()

    //Para conservacion
    internal var textSpinnerConservationKind: android.widget.TextView? = null
    private var lytCostAndMiniInventory: android.widget.LinearLayout? = null

    /**
     * Holds the fragment arguments. initView and validationForm read its "combo" flag without a
     * null check, so the fragment needs arguments, as newInstance provides.
     */
    private var bundle: Bundle? = null
    /**
     * The entry being edited. Every field watcher changes it in place, and initView reads it only
     * once.
     */
    internal var pLog: ELogProduct? = null

    /**
     * Used only to resolve the validation messages that come from string resources.
     */
    private var contextActivity: Context? = null
    /**
     * Receives validation failures through getSyncResult(true, map), with the text under the key
     * "message".
     */
    private var activity: IApplicationCallback? = null

    override fun setContext(context: Context) {
        contextActivity = context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
        activity = callback
    }

    /**
     * Built when the fragment is constructed and attached to the conservation row in
     * onViewCreated.
     */
    private val conservationKindListener: View.OnClickListener? = ConservationKindClickListener(this)

    /**
     * Stores the arguments so the combo flag can be read after the view exists.
     */
    private fun readArguments(bundle: Bundle?) {
        this.bundle = bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Arguments are read here, before the view is inflated, so bundle is ready by the time
        // initView runs.
        readArguments(arguments)
        return inflater.inflate(R.layout.fragment_product_info, container, false)
    }

    /**
     * Views are looked up and wired here. Filling them from pLog is deferred to initView so that
     * setProductLog has a chance to run first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lyt612 = view.findViewById(R.id.lyt612)
        lyt612?.setOnClickListener(conservationKindListener)
        textSpinnerConservationKind = view.findViewById(R.id.textSpinnerConservationKind)

        layoutAssistance = view.findViewById(R.id.layoutAssistance)
        // The assistance and price-and-stock blocks are removed from the layout with GONE, and the
        // product message is shown in their place.
        layoutAssistance?.visibility = View.GONE

        lytPriceAndStock = view.findViewById(R.id.lytPriceAndStock)
        lytPriceAndStock?.visibility = View.GONE

        txtProductMessage = view.findViewById(R.id.txtProductMessage)
        txtProductMessage?.visibility = View.VISIBLE

        layoutProductStock = view.findViewById(R.id.layoutProductStock)

        defaultReplenish = view.findViewById(R.id.defaultReplenish)

        // Both casts assume the hosting application implements IApplicationProvider.
        box = (getActivity()?.application as IApplicationProvider).box()
        session = (getActivity()?.application as IApplicationProvider).session()

        editWeight = this.view?.findViewById(R.id.editWeight)
        editWeight?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().trim().isEmpty()) {
                    pLog?.let {
                        it.weight = 0.0
                    }
                } else {
                    pLog?.let {
                        it.weight = editWeight?.text.toString().toDoubleOrNull() ?: 0.0
                    }
                }
                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editBarCode = this.view?.findViewById(R.id.editBarCode)
        editBarCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The barcode is trimmed and passed through Utils.escapeString before it is
                // stored. Scanner results reach this watcher too, because onActivityResult sets
                // this field's text.
                pLog?.apply { barCode = Utils.escapeString(editable.toString().trim()) }

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        // The scan button first goes through the camera permission check in scannerBarCode.
        btnScannerBarCode = view.findViewById(R.id.btnScannerBarCode)
        btnScannerBarCode?.setOnClickListener {
            scannerBarCode()
        }

        editProductName = view.findViewById(R.id.editProductName)
        editProductName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.apply { productName = Utils.escapeString(editable.toString().trim()) }

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editEsName = this.view?.findViewById(R.id.editEsName)
        editEsName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // The Spanish and English name, description and keyword watchers share one pattern:
            // each trims and escapes the text, stores it in its own pLog field, and reports the
            // edit once edition is true.
            override fun afterTextChanged(editable: Editable?) {
                pLog?.productNameEs =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        labelEsName = this.view?.findViewById(R.id.labelEsName)

        editEnName = view.findViewById(R.id.editEnName)
        editEnName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.productNameEn =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editEsDescription = view.findViewById(R.id.editEsDescription)
        editEsDescription?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.descriptionEs =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editEnDescription = view.findViewById(R.id.editEnDescription)
        editEnDescription?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.descriptionEn =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editEsKeyword = view.findViewById(R.id.editEsKeyword)
        editEsKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.keywordEs =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editEnKeyword = view.findViewById(R.id.editEnKeyword)
        editEnKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                pLog?.keywordEn =
                    Utils.escapeString(editable.toString().trim())

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        chbDate = view.findViewById(R.id.chbDate)

        // The checkbox state is stored directly as deliveryDate.
        chbDate?.setOnCheckedChangeListener { _, choice ->
            pLog?.deliveryDate = choice

            if (edition) {
                callbackEditAction()
            }
        }

        editMarck = view.findViewById(R.id.editMarck)
        editMarck?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The brand is stored trimmed and escaped, in the same way as the name fields.
                pLog?.apply { brand = Utils.escapeString(editable.toString().trim()) }
                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editMinimumPurchase = view.findViewById(R.id.editMinimumPurchase)
        editMinimumPurchase?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // An empty field stores a minimum purchase of 1 rather than 0. Any other text is
                // parsed as an Int.
                if (editable.toString().trim().isEmpty()) {
                    pLog?.minimumPurchase = 1
                } else {
                    pLog?.minimumPurchase =
                        editMinimumPurchase?.text.toString().toInt()
                }

                if (edition) {
                    callbackEditAction()
                }
            }
        })

        editPrice = view.findViewById(R.id.editPrice)
        editPrice?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Price and stock update pLog but do not call callbackEditAction, so changing only
            // these fields sends no "Update".
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().trim().isEmpty()) {
                    // An empty price field stores 0.0.
                    pLog?.price = 0.0
                } else {
                    pLog?.price = editPrice?.text.toString().toDouble()
                }
            }
        })

        editStock = view.findViewById(R.id.editStock)
        editStock?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString().trim().isEmpty()) {
                    // An empty stock field stores 0.
                    pLog?.stock = 0
                } else {
                    pLog?.stock = editStock?.text.toString().toInt()
                }
            }
        })

        //Para spinner categorias
        lytSpinnerCategories = view.findViewById(R.id.lytSpinnerCategories)
        // Tapping the category row opens the category bottom sheet, and the chosen category is
        // written in showCategories.
        lytSpinnerCategories?.setOnClickListener {
            showCategories()
        }
        textSpinnerCategory = view.findViewById(R.id.textSpinnerCategory)
        textRootCategory = view.findViewById(R.id.textRootCategory)
        //Para categorias alternativas.
        btnAddAlternativeCategory = view.findViewById(R.id.btnAddAlternativeCategory)
        // Each tap adds one more blank alternative category row.
        btnAddAlternativeCategory?.setOnClickListener {
            addAlternative()
        }
        layoutAlternativeCategories = view.findViewById(R.id.layoutAlternativeCategories)

        //Para spinner distribuidores
        lyt61 = view.findViewById(R.id.lyt61)
        // The distributor row stays GONE unless initView finds at least one distributor.
        lyt61?.setOnClickListener {
            showDistributor(it)
        }
        textSpinnerDistributor = view.findViewById(R.id.textSpinnerDistributor)

        lytCostAndMiniInventory = view.findViewById(R.id.lytCostAndMiniInventory)
        // INVISIBLE hides this block but keeps its space in the layout, unlike GONE.
        lytCostAndMiniInventory?.visibility = View.INVISIBLE

        labelMark = view.findViewById(R.id.labelMark)
        markEmpty = view.findViewById(R.id.markEmpty)
        // The brand checkbox and the gram conversion button are handled by listener classes that
        // receive this fragment.
        markEmpty?.setOnCheckedChangeListener(BrandCheckedChangeListener(this))
        layoutWeight = view.findViewById(R.id.layoutWeight)
        btnConvertToG = view.findViewById(R.id.btnConvertToG)
        btnConvertToG?.setOnClickListener(CalculateClickListener(this))

        // The 50 ms delay lets setProductLog, called after the fragment is created, set pLog
        // before initView reads it.
        val handler = Handler()
        handler.postDelayed({
            initView()
        }, 50)
    }

    /**
     * Builds parallel title, code and icon lists for MenuBottomSheet. Index 0 is always the
     * default distributor with code 0, and each loaded distributor follows with its id as the
     * code. Icons are all -1.
     */
    private fun showDistributor(v: View?) {
        val arguments = Bundle()
        val titles = ArrayList<String>()
        titles.add("Distribuidor Principal (Defecto)")
        val codes = ArrayList<Int>()
        codes.add(0)
        val icons = ArrayList<Int>()
        icons.add(-1)
        for (child: EDistributorChildren in distributor) {
            val title = child.name
            // The code is the distributor id narrowed to Int, and the selection is mapped back
            // through indexOfDistributor. For example, distributors with ids 7 and 12 give codes
            // [0, 7, 12], and choosing the second one returns 12, which is found at index 1.
            val code = child.id.toInt()
            titles.add(title)
            codes.add(code)
            icons.add(-1)
        }
        arguments.putString("MENU_TITLE", "Seleccione un distribuidor")
        arguments.putStringArrayList("TITLES", titles)
        arguments.putIntegerArrayList("CODES", codes)
        arguments.putIntegerArrayList("ICONS", icons)
        val fragment = MenuBottomSheet.newInstance(arguments)
        fragment.addMenuListener(object : IMenuList {
            override fun selected(what: Int) {
                // Code 0 stands for the default distributor. It stores distributorId 0 and tags
                // the text view with 0.
                if (what == 0) {
                    textSpinnerDistributor?.setText("Distribuidor Principal (Defecto)")
                    textSpinnerDistributor?.tag = 0
                    pLog?.distributorId = 0
                } else {
                    // The selected code is turned back into a list position so the name and id can
                    // be read from distributor.
                    val selection = indexOfDistributor(what)
                    textSpinnerDistributor?.text = distributor[selection].name
                    textSpinnerDistributor?.tag = distributor[selection].id.toInt()
                    pLog?.let {
                        it.distributorId =
                            distributor[selection].id
                    }
                }

                // A distributor choice reports an edit only after initView has finished.
                if (edition) {
                    callbackEditAction()
                }
            }
        })
        fragment.show(parentFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Scans the whole list and returns the position of the last distributor whose Int id matches,
     * or -1 when none matches.
     */
    private fun indexOfDistributor(distributorId: Int): Int {
        var index = -1
        var i = 0
        for (child: EDistributorChildren in distributor) {
            if (child.id.toInt() == distributorId) {
                index = i
            }
            i++
        }
        return index
    }

    /**
     * Copies pLog into the form. Each setText also runs that field's watcher, which writes the
     * value back into pLog, but edition is still false here, so no edits are reported. Everything
     * runs inside one try, so an exception leaves the remaining steps undone.
     */
    private fun initView() {
        try {
            //codigo de barras
            if (!pLog?.barCode.isNullOrEmpty()) {
                editBarCode?.setText(pLog?.barCode)
            }
            //Nombre del producto
            if (!pLog?.productName.isNullOrEmpty()) {
                editProductName?.setText(pLog?.productName)
            }
            //Nombre Esp
            if (!pLog?.productNameEs.isNullOrEmpty()) {
                editEsName?.setText(pLog?.productNameEs)
            }
            //Nombre de Ingles
            if (!pLog?.productNameEn.isNullOrEmpty()) {
                editEnName?.setText(pLog?.productNameEn)
            }
            //Descripcion Esp
            if (!pLog?.descriptionEs.isNullOrEmpty()) {
                editEsDescription?.setText(pLog?.descriptionEs)
            }
            //Descripcion Ingles
            if (!pLog?.descriptionEn.isNullOrEmpty()) {
                editEnDescription?.setText(pLog?.descriptionEn)
            }
            //PalabrasClaves Esp
            if (!pLog?.keywordEs.isNullOrEmpty()) {
                editEsKeyword?.setText(pLog?.keywordEs)
            }
            //PalabrasClaves Ingles
            if (!pLog?.keywordEn.isNullOrEmpty()) {
                editEnKeyword?.setText(pLog?.keywordEn)
            }
            //Marca
            if (!pLog?.brand.isNullOrEmpty()) {
                editMarck?.setText(pLog?.brand)
                // Having a saved brand clears the empty-brand checkbox.
                markEmpty?.isChecked = false
            }
            //Peso
            if ((pLog?.weight ?: 0.0) > 0) {
                editWeight?.setText(pLog?.weight.toString())
                chbWeight?.isChecked = false
            }

            // The minimum purchase and stock fields are always set, even when their values are
            // zero.
            editMinimumPurchase?.setText(pLog?.minimumPurchase.toString())
            editPrice?.setText("0")

            // A missing pLog leaves the price field at "0".
            if ((pLog?.price ?: 0.0) > 0) {
                editPrice?.setText(pLog?.price.toString())
            }
            editStock?.setText(pLog?.stock.toString())
            // A null deliveryDate leaves the checkbox unchecked.
            chbDate?.isChecked = pLog?.deliveryDate == true
            //Categoria
            pLog?.let {
                it.category.target?.let { root ->
                    textSpinnerCategory?.text = root.nameEs
                    textRootCategory?.text =
                        rootCategoryPath(root.id, ArrayList(), "es")
                    textRootCategory?.visibility = View.VISIBLE
                }
            }

            //categoria alternativa
            pLog?.let {
                // With no saved alternative categories, one blank row is added so the user has a
                // place to pick one. Otherwise one filled row with a visible delete button is
                // added per entry, in list order. removeAlternative finds rows by their delete tag.
                if (it.alternativeCategories!!.isNotEmpty()) {
                    for (ac: ELogAlternativeCategory in it.alternativeCategories!!) {
                        // Entries whose category id is not found in the box are skipped and get no
                        // row.
                        val alternativeCategory = box!!.category.get(ac.categoryId.toLong()) ?: continue
                        val layout = inflateLayout()
                        val textSpinnerAlternativeCategory: android.widget.TextView =
                            layout.findViewById(R.id.textSpinnerAlternativeCategory)
                        textSpinnerAlternativeCategory.text = alternativeCategory.nameEs

                        val btnDeleteAlternativeCategory: android.widget.RelativeLayout =
                            layout.findViewById(R.id.btnDeleteAlternativeCategory)
                        // The delete button is tagged with the category id, and removeAlternative
                        // later looks for this tag to find the row to remove.
                        btnDeleteAlternativeCategory.setTag(alternativeCategory.id)
                        val textRootAlternativeCategory: android.widget.TextView =
                            layout.findViewById(R.id.textRootAlternativeCategory)
                        textRootAlternativeCategory.text = rootCategoryPath(
                            alternativeCategory.id, ArrayList(), "es"
                        )
                        textRootAlternativeCategory.visibility = View.VISIBLE
                        btnDeleteAlternativeCategory.visibility = View.VISIBLE
                        layoutAlternativeCategories?.addView(layout)
                    }
                } else {
                    addAlternative()
                }
            }



            // For combos, stock and default replenishment are hidden but keep their space, and the
            // conservation row is removed entirely.
            if (bundle!!.getBoolean("combo")) {
                layoutProductStock?.visibility = View.INVISIBLE
                defaultReplenish?.visibility = View.INVISIBLE

                //Para que no aparezca conservacion cuando es un combo
                lyt612?.visibility = View.GONE
            }

            //Para spinner distribuidores
            distributor = box!!.myDistributors(session!!.id)
            // The row starts hidden and is shown only when the provider has distributors.
            lyt61?.visibility = View.GONE
            if (distributor.isNotEmpty()) {
                lyt61?.visibility = View.VISIBLE
                //Si distributor_id != 0 muestro el nombre del distruidor cargado en BD
                if (pLog?.distributorId != 0L) {
                    // Every distributor is compared, and the last one whose id equals
                    // distributorId sets the shown name. When nothing matches, the text stays as
                    // it was.
                    for (child: EDistributorChildren in distributor) {
                        val distributorId = child.id
                        if (pLog?.distributorId != null && distributorId == pLog?.distributorId) {
                            textSpinnerDistributor?.text = child.name
                        }
                    }
                } else {
                    //Si distribuidor es igual a cero quiere decir que debo mostrar el distribuidor por defecto
                    textSpinnerDistributor?.text = "Distribuidor Principal (Defecto)"
                    // A distributorId of 0 shows the default entry and tags it with 0, in the same
                    // way as selecting code 0 in showDistributor.
                    textSpinnerDistributor?.setTag(0)
                }
            }

            //Conservacion
            if (pLog?.conservation?.target != null) {
                // The tag holds the conservation target id as an Int, and the text shows its name.
                textSpinnerConservationKind?.tag = pLog?.conservation!!.targetId.toInt()
                textSpinnerConservationKind?.text = pLog?.conservation!!.target.name
            }

            // From here on, field changes call callbackEditAction.
            edition = true
        } catch (ex: Exception) {
            // The failure is only logged, and edition is still turned on, so later edits are
            // reported even though the form was only partly filled.
            Logger.e(ex.toString())
            edition = true
        }
    }

    /**
     * Adds a blank row. Its delete button has no tag until something else sets one.
     */
    private fun addAlternative() {
        val layout = inflateLayout()
        layoutAlternativeCategories?.addView(layout)
    }

    /**
     * Builds one alternative category row without attaching it, so the caller adds it to
     * layoutAlternativeCategories. The delete button opens the confirm dialog, and a tap anywhere
     * else on the row goes to AddAlternativeCategoryClickListener together with the row's text
     * views and delete button.
     */
    private fun inflateLayout(): View {
        val inflater = layoutInflater
        val view =
            inflater.inflate(R.layout.layout_item_alternative_category, null, false)
        // The row is inflated with no parent, so its layout parameters are set here: full width,
        // content height and a 16 dp top margin.
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, Dimension.dpToPx(16, requireContext()), 0, 0)
        val textSpinnerAlternativeCategory = view.findViewById<android.widget.TextView>(R.id.textSpinnerAlternativeCategory)
        val textRootAlternative = view.findViewById<TextView>(R.id.textRootAlternativeCategory)
        val deleteCategory = view.findViewById<android.widget.RelativeLayout>(R.id.btnDeleteAlternativeCategory)
        deleteCategory.setOnClickListener { showDialogDelete(it) }
        view.setOnClickListener(
            AddAlternativeCategoryClickListener(
                this,
                deleteCategory,
                textSpinnerAlternativeCategory,
                textRootAlternative
            )
        )
        view.layoutParams = layoutParams
        return view
    }

    /**
     * Returns the id of the last pLog.alternativeCategories entry whose categoryId equals the
     * given id narrowed to Int, or -1 when there is none.
     */
    internal fun isAlternativeCategories(caegoryId: Long): Int {
        var isAlternative = -1
        for (ac: ELogAlternativeCategory? in pLog?.alternativeCategories!!) {
            if (ac?.categoryId == caegoryId.toInt()) {
                if (ac != null) {
                    isAlternative = ac.id.toInt()
                }
            }
        }
        return isAlternative
    }

    /**
     * Adds an entry to pLog's list only, with its product link set back to pLog. No row is added
     * to the layout here.
     */
    internal fun addAlternativeCategories(cat: ECategory) {
        val ac = ELogAlternativeCategory().apply {
            categoryId = cat.id.toInt()
            product.target = pLog
        }
        pLog?.alternativeCategories!!.add(ac)
    }

    /**
     * Shows an informational dialog, built from the given view's context, saying that the category
     * is already selected. Its only button uses SelectedCategoryDialogClickListener.
     */
    internal fun showDialogSelectedCategory(v: View?) {
        val ctx = v!!.context
        val builder = androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.MyDialogTheme)
        builder.setMessage("Ya tienes seleccionada esa categoría.")
            .setTitle("Categoría alternativa").setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.ok, SelectedCategoryDialogClickListener)

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * v is the delete button of a row. On OK, the dialog is dismissed and its tag is parsed as a
     * Long category id for removeAlternative.
     */
    private fun showDialogDelete(v: View?) {
        val ctx = v!!.context
        val builder = androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.MyDialogTheme)
        builder.setMessage("Deseas eliminar la categoría alternativa.").setTitle("Eliminar")
            .setIcon(R.drawable.ic_app_logo)

        builder.setPositiveButton(
            R.string.ok,
            DialogInterface.OnClickListener { di, _ ->
                di.dismiss()
                removeAlternative(v.tag.toString().toLong())
            })
        // Cancel is handled by DeleteDialogClickListener, and nothing is removed.
        builder.setNegativeButton(R.string.cancel, DeleteDialogClickListener)

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The position is the entry's index in pLog.alternativeCategories. The row removed from
     * layoutAlternativeCategories is the one whose delete button is tagged with categoryId.
     * With no matching categoryId, neither the list nor the layout changes. If several
     * entries match, the last one is removed.
     */
    private fun removeAlternative(categoryId: Long) {
        // position ends up as the index of the last matching entry, and ac as that entry.
        var index = 0
        var position = 0
        var ac: ELogAlternativeCategory? = null
        for (temp: ELogAlternativeCategory? in pLog?.alternativeCategories!!) {
            if (temp?.categoryId == categoryId.toInt()) {
                position = index
                ac = temp
            }
            index++
        }
        // The layout is changed only after a matching entry has been removed from the list.
        if (ac != null) {
            pLog?.alternativeCategories!!.remove(ac)
            val layout = layoutAlternativeCategories!!
            for (i in 0 until layout.childCount) {
                val tag = layout.getChildAt(i).findViewById<View>(R.id.btnDeleteAlternativeCategory)?.tag
                // Tags are compared as text, so a Long tag such as 42 matches the id 42. Only the
                // first matching row is removed.
                if (tag?.toString() == categoryId.toString()) {
                    layout.removeViewAt(i)
                    break
                }
            }
        }
    }

    //Combobox Categorias
    private fun showCategories() {
        // The sheet starts with an empty bundle, and the chosen category comes back through
        // setCategorySelection.
        val fragment = CategoryBottomSheet.newInstance(Bundle())
        fragment.addCategoryListener(object : CategoryBottomSheet.ICategoryListener {
            override fun setCategorySelection(categorySelection: ECategory) {
                textSpinnerCategory?.text = categorySelection.nameEs
                // The selection becomes pLog's main category, the path is shown below it, and an
                // edit is reported once edition is true.
                pLog?.category!!.target = categorySelection
                textRootCategory?.text = rootCategoryPath(
                    categorySelection.id, ArrayList(), "es"
                )
                textRootCategory?.visibility = View.VISIBLE
                if (edition) {
                    callbackEditAction()
                }
            }
        })
        fragment.show(parentFragmentManager, "CategoryBottomSheet")
    }

    /**
     * Builds a slash-separated category path by asking box for the category behind each id and
     * adding its name to the front of tokens. The walk stops when the lookup returns null or the
     * category's ancestor is -1. For example, a category with ancestor 5, whose lookup then
     * returns a category with ancestor -1, gives "Parent/Child". lang "es" selects nameEs, and any
     * other value selects nameEn.
     */
    internal fun rootCategoryPath(id: Long?, tokens: MutableList<String>, lang: String): String {
        val category = box!!.getCategoryByAncestor(id)
        // When the lookup returns null, the names collected so far are joined. On the first call
        // that is an empty string.
        return if (category == null) TextUtils.join("/", tokens)
        else if (category.ancestor!! == -1L) {
            category.let {
                // A category whose ancestor is -1 is the top of the path, so its name goes first
                // and the recursion ends.
                tokens.add(0, if (lang == "es") it.nameEs!! else it.nameEn!!)
                TextUtils.join("/", tokens)
            }
        } else {
            category.nameEs.let { root ->
                tokens.add(0, if (lang == "es") root!! else category.nameEn!!)
            }
            // Otherwise the walk continues with the ancestor id, and tokens keeps growing.
            rootCategoryPath(category.ancestor, tokens, lang)
        }
    }

    /**
     * Always returns false and leaves the fields unchanged.
     */
    override fun reset(): Boolean {
        return false
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure, sending its message
     * to the activity and returning false. For example, with a product name but an empty Spanish
     * name, only spanish_name_is_empty is sent.
     */
    override fun validationForm(): Boolean {
        if (pLog?.productName!!.isEmpty()) {
            val map = HashMap<String, Any>()
            map["message"] = "El nombre del producto esta vacio."
            activity?.getSyncResult(true, map)
            return false
        }

        if (pLog?.productNameEs!!.isEmpty()) {
            val map = HashMap<String, Any>()
            map["message"] = contextActivity!!.getString(R.string.spanish_name_is_empty)
            activity?.getSyncResult(true, map)
            return false
        }
        if (pLog?.productNameEn!!.isEmpty()) {
            val map = HashMap<String, Any>()
            map["message"] = contextActivity!!.getString(R.string.ingles_name_is_empty)
            activity?.getSyncResult(true, map)
            return false
        }
        if (pLog?.descriptionEs!!.isEmpty()) {
            val map = HashMap<String, Any>()
            map["message"] = contextActivity!!.getString(R.string.spanish_description_is_empty)
            activity?.getSyncResult(true, map)
            return false
        }

        if (pLog?.descriptionEn!!.isEmpty()) {
            val map = HashMap<String, Any>()
            map["message"] = contextActivity!!.getString(R.string.ingles_description_is_empty)
            activity?.getSyncResult(true, map)
            return false
        }
        if (pLog?.category?.target == null) {
            val map = HashMap<String, Any>()
            map["message"] = contextActivity!!.getString(R.string.select_the_category)
            activity?.getSyncResult(true, map)
            return false
        }

        // Conservation is required only when the entry is not a combo, which matches initView
        // hiding that row for combos.
        if (!bundle!!.getBoolean("combo")) {
            if (pLog?.conservation?.target == null) {
                val map = java.util.HashMap<String, Any>()
                map["message"] = "Seleccione un tipo de conservación"
                activity?.getSyncResult(true, map)
                return false
            }
        }

        // Only an exact weight of 0.0 fails, and that includes text that the weight watcher could
        // not parse.
        if (pLog?.weight == 0.0) {
            val map = java.util.HashMap<String, Any>()
            map["message"] = "Su producto no tiene peso asignado para logística. Este peso incluye el envase."
            activity?.getSyncResult(true, map)
            return false
        }
        return true
    }

    /**
     * Asks Dexter for the camera permission. The answer comes back through AppPermissionListener
     * into the show methods below.
     */
    private fun scannerBarCode() {
        Dexter.withActivity(getActivity())
            .withPermission(Manifest.permission.CAMERA)
            .withListener(AppPermissionListener(this)).check()
    }

    /**
     * Despite its name, activity is this fragment. Each Dexter callback is forwarded to the
     * matching fragment method.
     */
    inner class AppPermissionListener(private val activity: ProductLogFragment) :
        PermissionListener {
        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            activity.showPermissionGranted(response.permissionName)
        }

        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            activity.showPermissionDenied(response.permissionName, response.isPermanentlyDenied)
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest,
            token: PermissionToken
        ) {
            activity.showPermissionRationale(token)
        }
    }

    /**
     * Starts the scanner in simple mode. The result returns to onActivityResult under
     * START_FOR_RESULT_SCANNER_SIMPLE.
     */
    fun showPermissionGranted(permission: String) {
        val intent = Intent(getActivity(), ScannerBarActivity::class.java)
        intent.putExtra(ScannerBarActivity.SCANNER_SIMPLE, true)
        startActivityForResult(intent, START_FOR_RESULT_SCANNER_SIMPLE)
    }

    /**
     * Shows a short toast whether or not the denial is permanent.
     */
    fun showPermissionDenied(permission: String, isPermanentlyDenied: Boolean) {
        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    /**
     * The permission token is handed to the cancel, OK and dismiss listeners, so Dexter hears back
     * whichever way the dialog closes.
     */
    fun showPermissionRationale(token: PermissionToken) {
        AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
            .setTitle(R.string.permission_rationale_title)
            .setMessage(R.string.permission_rationale_message)
            .setNegativeButton(android.R.string.cancel, CancelPermissionClickListener(token))
            .setPositiveButton(android.R.string.ok, ContinuePermissionClickListener(token))
            .setOnDismissListener(CancelPermissionDismissListener(token)).show()
    }

    /**
     * Only successful results for the scanner request code are handled, and everything else is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == START_FOR_RESULT_SCANNER_SIMPLE) {
                Logger.e(data?.getStringExtra("code")!!)
                // Setting the text runs the barcode watcher, which stores the escaped code in pLog
                // and reports an edit once edition is true.
                editBarCode?.setText(data?.getStringExtra("code"))
            }
        }
    }

    /**
     * Takes no action, because this fragment receives its data through setProductLog.
     */
    override fun setProduct(p: EProduct?) {
    }

    /**
     * The callback is stored through BaseFragment's setIOnClick, and callbackEditAction reads it
     * back.
     */
    override fun setActivityEditCallback(callback: IOnClick) {
        setIOnClick(callback)
    }

    /**
     * Sends "Update" to the registered IOnClick. Nothing happens if none is set.
     */
    internal fun callbackEditAction() {
        getIOnClick()?.click("Update")
    }

    /**
     * initView reads pLog once, about 50 ms after the view is created. An entry set after that is
     * still updated by the watchers, but its values are not shown in the fields.
     */
    fun setProductLog(pLog: ELogProduct?) {
        this.pLog = pLog
    }

    companion object {
        /**
         * The bundle becomes the fragment arguments, and its "combo" flag controls which rows are
         * shown and whether conservation is required.
         */
        fun newInstance(bundle: Bundle): ProductLogFragment {
            val fragment = ProductLogFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The request code shared by showPermissionGranted and onActivityResult for simple scans.
         */
        const val START_FOR_RESULT_SCANNER_SIMPLE = 1111
        const val TAG = "ProductFragment"

        const val DISABLE_EDIT_STOCK = "DISABLE_EDIT_STOCK"
    }
}
