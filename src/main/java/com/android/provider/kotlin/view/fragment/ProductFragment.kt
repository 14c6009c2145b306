/*
 * Drives the product-details step of a product form and keeps a shared EProduct p in step with the
 * inputs. Each text watcher or checkbox writes its parsed value straight into p and, once edition
 * is true, sends "Update" through iOnClick. setProduct must run before initView, which
 * onViewCreated schedules 50 ms after binding the views. initView copies p into the widgets and
 * turns edition on only at its end, so filling the form sends no updates. Category,
 * alternative-category and distributor choices go through bottom sheets and the ObjectBox
 * controller box, and validationForm checks p field by field, reporting the first problem to the
 * activity through getSyncResult.
 */
package com.android.provider.kotlin.view.fragment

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
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.domain.common.DNormalizeName
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory
import com.android.provider.kotlin.persistence.entity.origin.ECategory
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.activity.other.ScannerBarActivity
import com.android.provider.kotlin.view.common.Dimension
import com.android.provider.kotlin.view.common.Logger
import com.android.provider.kotlin.view.common.Utils
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryAlternativeBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.CategoryBottomSheet
import com.android.provider.kotlin.view.fragment.bottomsheet.MenuBottomSheet
import com.android.provider.kotlin.view.impl.ICallback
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
 * Implements IValidation so the host can call validationForm before leaving this step. The
 * overridden BaseFragment setters are how the host injects the context, the callbacks and the
 * product.
 */
class ProductFragment: BaseFragment(), IValidation {
    private var layoutProductStock: LinearLayout? = null
    private var btnYes: Button? = null
    private var btnNo: Button? = null
    private var layoutAssistance: LinearLayout? = null
    private var lytSpinnerCategories: LinearLayout? = null
    /**
     * ObjectBox controller taken from the application in onViewCreated. It serves category
     * lookups, breadcrumb paths and the distributor list.
     */
    var box: IObjectBoxController? = null
    internal var btnAddAlternativeCategory: Button? = null
    private var layoutAlternativeCategories: LinearLayout? = null
    internal var textSpinnerConservationKind: TextView? = null
    private var textSpinnerCategory: TextView? = null
    private var textRootCategory: TextView? = null
    internal var editWeight: EditText? = null
    /**
     * Signed-in provider taken from the application. It supplies defaultReplenish, defaultBrand,
     * showPrice and the id used to load distributors.
     */
    var session: EProvider? = null
    /**
     * Receives every message and action this fragment raises, as a map passed to getSyncResult.
     */
    private var activity: IApplicationCallback? = null
    /**
     * Only used to resolve string resources in validationForm, so setContext must run before
     * validation.
     */
    private var contextActivity: Context? = null
    /**
     * When non-null, validationForm rejects an English name equal to its normalizeValueUnit.
     */
    internal var normalize: DNormalizeName? = null
    private var btnScannerBarCode: RelativeLayout? = null
    private var editEnDescription: EditText? = null
    private var editEsDescription: EditText? = null
    private var editMarck: EditText? = null
    private var editBarCode: EditText? = null
    private var editEnKeyword: EditText? = null
    private var editEsKeyword: EditText? = null
    private var lyt612: LinearLayout? = null
    private var lytCostAndMiniInventory: LinearLayout? = null
    private var lyt61: LinearLayout? = null
    private var labelMark: TextInputLayout? = null
    private var labelEsName: TextInputLayout? = null
    private var layoutWeight: LinearLayout? = null
    internal var editProductName: EditText? = null
    internal var editEnName: EditText? = null
    internal var editEsName: EditText? = null
    private var editMinimumPurchase: EditText? = null
    private var editPrice: EditText? = null
    private var editStock: EditText? = null
    private var editCost: EditText? = null
    private var editInventoryMin: EditText? = null
    private var chbDate: CheckBox? = null
    private var markEmpty: CheckBox? = null
    private var btnConvertToG: ImageButton? = null
    /**
     * Product being edited. Every listener writes into it through ?., so input made while it is
     * null is dropped.
     */
    internal var p: EProduct? = null
    /**
     * Fragment arguments, copied in onCreateView and read for "combo" and EDITION.
     */
    private var bundle: Bundle? = null
    /**
     * Distributors of the session's provider. The list is empty until initView loads it.
     */
    private var distributor: List<EDistributorChildren> = mutableListOf()
    private var textSpinnerDistributor: TextView? = null
    private var defaultReplenish: CheckBox? = null
    /**
     * Becomes true only at the end of initView, and only when EDITION is true in the arguments.
     * While it is false, listeners update p without sending "Update".
     */
    internal var edition = false
    /**
     * Set once the user chooses to continue from the missing-brand question, so validationForm
     * does not ask again.
     */
    private var nextWithOutBrand = false
    /**
     * Set by btnYes, which lets validationForm accept a zero weight.
     */
    private var nextWithOutWeight = false

    override fun setContext(context: Context) {
        this.contextActivity = context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
            this.activity = callback
    }

    /**
     * iOnClick belongs to BaseFragment. This fragment only ever sends it the string "Update".
     */
    override fun setActivityEditCallback(callback: IOnClick) {
        this.iOnClick = callback
    }

    /**
     * Forwards Dexter's camera-permission callbacks to this fragment. Granted opens the scanner,
     * denied shows a toast, and a rationale shows a dialog that resumes or cancels the request.
     */
    inner class AppPermissionListener(private val activity: ProductFragment) :
        PermissionListener {
        override fun onPermissionGranted(response: PermissionGrantedResponse) {
            activity.showPermissionGranted(response.permissionName)
        }

        override fun onPermissionDenied(response: PermissionDeniedResponse) {
            activity.showPermissionDenied(response.permissionName,
                response.isPermanentlyDenied)
        }

        override fun onPermissionRationaleShouldBeShown(
            permission: PermissionRequest,
            token: PermissionToken
        ) {
            activity.showPermissionRationale(token)
        }
    }

    private fun readArguments(arguments: Bundle?) {
        bundle = arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This runs before onViewCreated, so bundle is ready when the "combo" flag is read there.
        readArguments(arguments)
        return inflater.inflate(R.layout.fragment_product_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lyt612 = view.findViewById(R.id.lyt612)
        textSpinnerConservationKind = view.findViewById(R.id.textSpinnerConservationKind)
        layoutAssistance = view.findViewById(R.id.layoutAssistance)
        // A combo product hides the assistance block here; initView hides more sections for the
        // same flag.
        if (bundle != null && bundle!!.containsKey("combo")) {
            if (bundle!!.getBoolean("combo")) {
                layoutAssistance?.visibility = View.GONE
            }
        }
        lytCostAndMiniInventory = view.findViewById(R.id.lytCostAndMiniInventory)
        layoutProductStock = view.findViewById(R.id.layoutProductStock)
        defaultReplenish= view.findViewById(R.id.defaultReplenish)
        // initView sets this box from the product's stored value when editing, otherwise from
        // session.defaultReplenish. This listener copies the box's state into p.
        defaultReplenish?.setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                p?.defaultReplenish = isChecked
                if (edition){
                    iOnClick?.click("Update")
                }
            }
        })
        (getActivity()?.application as IApplicationProvider).let {
            box = it.box()
        }
        (getActivity()?.application as IApplicationProvider).let {
            session = it.session()
        }
        if (lyt612 != null) {
            lyt612?.setOnClickListener(ConservationKindListener(this))
        }
        // Inside onViewCreated, this.view is already the inflated layout, so this matches
        // view.findViewById.
        editWeight = this.view?.findViewById(R.id.editWeight)
        editWeight?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isEmpty()) {
                    p?.weight = 0.0
                } else {
                    try {
                        p?.weight = editWeight?.text.toString().toDouble()
                    } catch (e: NumberFormatException) {
                        p?.weight = 0.0
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        editBarCode= this.view?.findViewById(R.id.editBarCode)
        editBarCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Stores the trimmed text after Utils.escapeString. The scanner result also
                // arrives here, through setText in onActivityResult.
                p?.barCode = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        // Tapping the scanner button first asks for the camera permission; the scanner opens only
        // after it is granted.
        view.findViewById<View>(R.id.btnScannerBarCode)?.let {
            btnScannerBarCode = it as RelativeLayout
            btnScannerBarCode?.setOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View) {
                    scannerBarCode()
                }
            })
        }
        editProductName= view.findViewById(R.id.editProductName)
        editProductName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.productName = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        editEsName= this.view?.findViewById(R.id.editEsName)
        editEsName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.productNameEs = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        labelEsName= this.view?.findViewById(R.id.labelEsName)
        editEnName= view.findViewById(R.id.editEnName)
        editEnName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.productNameEn = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        editEsDescription= view.findViewById(R.id.editEsDescription)
        editEsDescription?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.descriptionEs = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        editEnDescription= view.findViewById(R.id.editEnDescription)
        editEnDescription?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.descriptionEn = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        editEsKeyword= view.findViewById(R.id.editEsKeyword)
        editEsKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.keywordEs = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        editEnKeyword= view.findViewById(R.id.editEnKeyword)
        editEnKeyword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.keywordEn = Utils.escapeString(s.toString().trim())
                if (edition) iOnClick?.click("Update")
            }
        })
        chbDate= view.findViewById(R.id.chbDate)
        chbDate?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                p?.deliveryDate = isChecked
                if (edition)iOnClick?.click("Update")
            }
        })
        editMarck = view.findViewById(R.id.editMarck)
        editMarck?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                p?.brand = Utils.escapeString(s.toString().trim())
                if (edition)iOnClick?.click("Update")
            }
        })
        editMinimumPurchase = view.findViewById(R.id.editMinimumPurchase)
        editMinimumPurchase?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank or unparsable input falls back to 1 rather than 0. A typed "0" still
                // parses and is stored as 0.
                if(s.toString().trim().isEmpty()){
                    p?.minimumPurchase = 1
                }else{
                    try {
                        p?.minimumPurchase = editMinimumPurchase?.text.toString().toInt()
                    }catch (e: NumberFormatException){
                        p?.minimumPurchase = 1
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        editPrice=view.findViewById(R.id.editPrice)
        editPrice?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank or unparsable price stores 0.0, which validationForm rejects when
                // session.showPrice is true.
                if(s.toString().trim().isEmpty()){
                    p?.price = 0.toDouble()
                }else{
                    try {
                        p?.price = editPrice?.text.toString().toDouble()
                    }catch (e: NumberFormatException){
                        p?.price = 0.toDouble()
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        editStock= view.findViewById(R.id.editStock)
        editStock?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // toInt accepts a sign, so "-3" stores -3, which validationForm later rejects.
                // Blank or unparsable input stores 0.
                if(s.toString().trim().isEmpty()){
                    p?.stock = 0
                }else{
                    try {
                        p?.stock = editStock?.text.toString().toInt()
                    }catch (e: NumberFormatException){
                        p?.stock = 0
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        editCost= view.findViewById(R.id.editCost)
        editCost?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Parses s directly; blank or unparsable cost stores 0.0.
                if(s.toString().trim().isEmpty()){
                    p?.cost = 0.toDouble()
                }else{
                    try {
                        p?.cost = s.toString().toDouble()
                    }catch (e: NumberFormatException){
                        p?.cost = 0.toDouble()
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        editInventoryMin= view.findViewById(R.id.editInventoryMin)
        editInventoryMin?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if(s.toString().trim().isEmpty()){
                    // Blank or unparsable minimum inventory stores 0.
                    p?.minimumInventory = 0
                }else{
                    try {
                        p?.minimumInventory = s.toString().toInt()
                    }catch (e: NumberFormatException){
                        p?.minimumInventory = 0
                    }
                }
                if (edition) iOnClick?.click("Update")
            }
        })
        // The category row opens the single main-category picker.
        view.findViewById<View>(R.id.lytSpinnerCategories)?.let {
            lytSpinnerCategories = it as LinearLayout
            lytSpinnerCategories!!.setOnClickListener { showCategories() }
        }
        textSpinnerCategory = view.findViewById(R.id.textSpinnerCategory)
        textRootCategory = view.findViewById(R.id.textRootCategory)
        // Adds another empty alternative-category row. Nothing is added to p until a category is
        // picked in that row.
        view.findViewById<View>(R.id.btnAddAlternativeCategory)?.let {
            btnAddAlternativeCategory = it as Button
            btnAddAlternativeCategory?.setOnClickListener { addAlternative() }

        }
        layoutAlternativeCategories = view.findViewById(R.id.layoutAlternativeCategories)
        // The distributor row stays hidden unless initView finds distributors.
        view.findViewById<View>(R.id.lyt61)?.let {
            lyt61 = it as LinearLayout
            lyt61?.setOnClickListener { view->showDistributor(view) }
        }
        textSpinnerDistributor = view.findViewById(R.id.textSpinnerDistributor)
        labelMark = view.findViewById(R.id.labelMark)
        markEmpty = view.findViewById(R.id.markEmpty)
        // Checking the box hides the brand field and clears it, and the editMarck watcher then
        // stores an empty brand in p. Unchecking refills the field with session.defaultBrand when
        // that is non-null, otherwise with p.brand.
        markEmpty?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                labelMark?.visibility = if (isChecked) View.GONE else View.VISIBLE
               if (isChecked){
                   editMarck?.setText("")
               }else{
                   editMarck?.setText("${if (session?.defaultBrand != null) session?.defaultBrand else p?.brand}")
               }
            }
        })
        layoutWeight = view.findViewById(R.id.layoutWeight)
        btnConvertToG = view.findViewById(R.id.btnConvertToG)
        btnConvertToG?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val data = HashMap<String,Any>()
                data["action"] = "convert_to_g"
                data["message"] = "\"Te recomendamos pesar el producto completo: envase y empaque. Los kg deben ser convertidos a g y englobados en este valor.\" "
                // The recommendation text travels in the data map; the activity decides how to
                // show it. The calculator's weight comes back into editWeight.
                activity!!.getSyncResult(true, data)
                CalculateWeightClickListener(this@ProductFragment).onClick(v)
            }
        })
        btnYes = view.findViewById(R.id.btnYes)
        // Confirms going on without weight. It sets nextWithOutWeight, hides the assistance block,
        // and then hands the click to AssistanceClickListener.
        btnYes?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                nextWithOutWeight = true
                layoutAssistance!!.visibility = View.GONE
                AssistanceClickListener(this@ProductFragment).onClick(v)
            }
        })
        btnNo = view.findViewById(R.id.btnNo)
        // Only hides the assistance block; nextWithOutWeight stays false, so a zero weight still
        // stops validation.
        btnNo?.setOnClickListener(View.OnClickListener { layoutAssistance?.visibility = View.GONE })
        // initView runs 50 ms later on this thread's looper, so setProduct must have been called
        // by then. initView catches and logs any exception, which leaves the remaining fields
        // unfilled.
        Handler().postDelayed({initView()},50)

    }

    /**
     * Builds a menu whose first entry, code 0, is the default distributor, followed by one entry
     * per loaded distributor with its id as code and icon -1. For distributors with ids 5 and 9,
     * the codes are [0, 5, 9]. The three lists grow in step, so position i in each belongs to the
     * same entry.
     */
    private fun showDistributor(v:View) {
        val data = Bundle()
        val titles: MutableList<String> =
            mutableListOf()
        titles.add("Distribuidor Acme (Defecto)")
        val codes = mutableListOf<Int>()
        codes.add(0)
        val icons: MutableList<Int> =
            mutableListOf()
        icons.add(-1)
        for (children in distributor) {
            titles.add(children.name)
            codes.add(children.id.toInt())
            icons.add(-1)
        }
        data.putString("MENU_TITLE", "Seleccione un distribuidor")
        // These casts hold because mutableListOf builds a java.util.ArrayList on the JVM.
        data.putStringArrayList("TITLES", titles as ArrayList<String>)
        data.putIntegerArrayList("CODES", codes as ArrayList<Int>)
        data.putIntegerArrayList("ICONS", icons as ArrayList<Int>)
        val menuBottomSheet: MenuBottomSheet = MenuBottomSheet.newInstance(data)
        menuBottomSheet.addMenuListener(
            object : IMenuList {
                override fun selected(id: Int) {
                    // Code 0 resets the product to the default distributor. Any other code is
                    // mapped back to its position in distributor to get the name and id.
                    when (id) {
                        0 -> {
                            textSpinnerDistributor?.text = "Distribuidor Acme (Defecto)"
                            textSpinnerDistributor?.tag = 0
                            if (p != null)p!!.distributorId = 0
                        }
                        else -> {
                            val index: Int = indexOfDistributor(id)
                            textSpinnerDistributor?.text = distributor[index].name
                            textSpinnerDistributor?.tag = distributor[index].id.toInt()
                            if (p != null)p!!.distributorId = distributor[index].id
                        }
                    }
                    if (edition)iOnClick?.click("Update")
                }
            }
        )
        menuBottomSheet.show(childFragmentManager, "MenuListBottomSheet")
    }

    /**
     * Returns the position of the last distributor whose id, as Int, equals code, or -1 when none
     * does.
     */
    private fun indexOfDistributor(code: Int): Int {
        var position = -1
        var i = 0
        for (df in distributor){
            if (df.id.toInt() == code) {
                position = i
            }
            i++
        }
        return position
    }

    /**
     * Copies p into the widgets. Each setText fires the matching watcher, which writes the value
     * back into p through the same parsing; edition is still false then, so no "Update" is sent.
     */
    private fun initView(){
        try {
            // When editing, the box shows the product's stored flag; for a new product it starts
            // from session.defaultReplenish. Either way, its listener copies the shown state into
            // p.
            defaultReplenish?.isChecked = if (bundle?.getBoolean(EDITION) == true) p?.defaultReplenish ?: false else session?.defaultReplenish?:false
            if (p?.barCode?.isNotEmpty() == true) editBarCode?.setText(p?.barCode)
            if (p?.productName?.isNotEmpty() == true) editProductName?.setText(p?.productName)
            if (p?.productNameEs?.isNotEmpty() == true) editEsName?.setText(p?.productNameEs)
            if (p?.productNameEn?.isNotEmpty() == true) editEnName?.setText(p?.productNameEn)
            if (p?.descriptionEs?.isNotEmpty() == true) editEsDescription?.setText(p?.descriptionEs)
            if (p?.descriptionEn?.isNotEmpty() == true) editEnDescription?.setText(p?.descriptionEn)
            if (p?.keywordEs?.isNotEmpty() == true) editEsKeyword?.setText(p?.keywordEs)
            if (p?.keywordEn?.isNotEmpty() == true) editEnKeyword?.setText(p?.keywordEn)
            // If markEmpty was checked, unchecking it here fires its listener, which refills
            // editMarck from session.defaultBrand when that is non-null.
            if (p?.brand?.isNotEmpty() == true){
                editMarck?.setText(p?.brand)
                markEmpty?.isChecked = false
            }
            // Weight is shown only when positive, so a zero weight leaves the field blank.
            if (p?.weight!! > 0.0) editWeight?.setText("${p?.weight}")
            editMinimumPurchase?.setText("${p?.minimumPurchase}")
            // A non-positive price is shown as "0".
            if (p?.price!! > 0){
                editPrice?.setText("${p?.price}")
            }else{
                editPrice?.setText("0")
            }
            editStock?.setText("${p?.stock}")
            // Cost defaults to "0" and is replaced only by a positive stored cost.
            editCost?.setText("0")
            if (p?.cost != null) {
                if (p!!.cost!! > 0) {
                    editCost?.setText("${p?.cost}")
                }
            }
            editInventoryMin?.setText("${p?.minimumInventory}")
            // p.deliveryDate must be non-null here, or the !! throws and initView stops.
            chbDate?.isChecked = p?.deliveryDate!!
            if (p?.category?.target != null ){
                textSpinnerCategory?.text = p?.category!!.target.nameEs
                // The breadcrumb under the category comes from rootCategoryPath with Spanish names
                // joined by "/".
                textRootCategory?.text = rootCategoryPath(p?.category!!.target.id, mutableListOf(),"es")
                textRootCategory?.visibility = View.VISIBLE
            }
            if (p?.conservation?.target != null){
                textSpinnerConservationKind?.text = p?.conservation?.target?.name
                // The tag keeps the conservation id as an Int.
                textSpinnerConservationKind?.tag = p?.conservation?.targetId?.toInt()
            }
            // With no alternative categories, one empty row is shown so the user has a place to
            // pick one.
            if (p!!.alternativeCategories.isEmpty()) {
                addAlternative()
            } else {
                // Rows are added in list order.
                for (pAux in p?.alternativeCategories!!){
                    // A missing category leaves the row text empty. The delete button's tag keeps
                    // the category id, so removeAlternative and indexOfAlternativeView can find
                    // this row.
                    val c: ECategory? = box!!.category[pAux.categoryId.toLong()]
                    val view = inflateLayout()
                    val textSpinnerAlternativeCategory = view.findViewById<TextView>(R.id.textSpinnerAlternativeCategory)
                    textSpinnerAlternativeCategory.text = c?.nameEs
                    val btnDeleteAlternativeCategory = view.findViewById<RelativeLayout>(R.id.btnDeleteAlternativeCategory)
                    btnDeleteAlternativeCategory.tag = pAux.categoryId.toLong()
                    view.findViewById<TextView>(R.id.textRootAlternativeCategory)?.text = rootCategoryPath(pAux.categoryId.toLong(), mutableListOf(),"es")
                    view.findViewById<TextView>(R.id.textRootAlternativeCategory).visibility = View.VISIBLE
                    btnDeleteAlternativeCategory.visibility = View.VISIBLE
                    layoutAlternativeCategories?.addView(view)
                }
            }
            // For combo products, cost, minimum inventory, stock and replenish become invisible
            // but keep their space, while the conservation row is removed from the layout.
            if (bundle!!.getBoolean("combo")) {
                lytCostAndMiniInventory?.visibility = View.INVISIBLE
                layoutProductStock?.visibility = View.INVISIBLE
                defaultReplenish?.visibility = View.INVISIBLE
                lyt612?.visibility = View.GONE
            }
            //Distribuidores
            distributor = box!!.myDistributors(session?.id!!)
            lyt61?.visibility = View.GONE
            if (distributor.isNotEmpty()){
                lyt61?.visibility = View.VISIBLE
                // A distributorId of 0 means the default distributor and leaves the label
                // unchanged.
                if (p?.distributorId!=0L){
                    for (children in distributor){
                        val id = children.id
                        if (id == p?.distributorId){
                            textSpinnerDistributor?.text = children.name
                        }
                    }
                }
            }
            // edition is set only after every setText above has fired its listener, so loading the
            // product sends no "Update".
            if (bundle!!.containsKey(EDITION)){
                edition = bundle!!.getBoolean(EDITION)
            }
        }catch (ex: Exception){
            // Any failure, such as a null p or bundle, is logged and skips whatever was not yet
            // filled.
            Logger.e(ex.toString())

        }
    }

    /**
     * Appends an empty row; p stays unchanged until a category is picked in it.
     */
    private fun addAlternative(){
        val view = inflateLayout()
        layoutAlternativeCategories?.addView(view)
    }

    /**
     * Builds one alternative-category row with a 16 dp top margin. The delete button's tag holds
     * the row's category id and links the row to its entry in p.alternativeCategories. Clicking
     * the row opens CategoryAlternativeBottomSheet with the entry id found by
     * isAlternativeCategories.
     */
    private fun inflateLayout(): View {
        val view = layoutInflater.inflate(R.layout.layout_item_alternative_category, null, false)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, Dimension.dpToPx(16, requireContext()), 0, 0)
        val textSpinnerAlternativeCategory = view.findViewById<TextView>(R.id.textSpinnerAlternativeCategory)
        val textRootAlternativeCategory = view.findViewById<TextView>(R.id.textRootAlternativeCategory)
        val btnDeleteAlternativeCategory = view.findViewById<RelativeLayout>(R.id.btnDeleteAlternativeCategory)
        btnDeleteAlternativeCategory.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDialogDelete(v)
            }
        })
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Create an instance of the dialog fragment and show it
                val value: Int = isAlternativeCategories(btnDeleteAlternativeCategory.tag.toString().toLong())
                // value is -1 when the row's category is not among p's alternative categories.
                val dialog: DialogFragment = CategoryAlternativeBottomSheet.newInstance(1, value, p!!)
                if (dialog is CategoryAlternativeBottomSheet) {
                    dialog.addCategoryAlternativeListener(object : CategoryAlternativeBottomSheet.ICategoryAlternativeListener{
                        override fun setCategoryAlternativeSelection(
                            categorySelection: ECategory?,
                            code: String
                        ) {
                            // For "alternative_add", the pick is accepted only when it is neither
                            // an existing alternative nor the main category. It is then appended
                            // to p and shown in this row; otherwise the info dialog appears and
                            // nothing changes.
                            if (code.equals("alternative_add")) {
                                val cat = isAlternativeCategories(categorySelection!!.id)
                                if (cat == -1 && categorySelection.id != p?.category?.target?.id) {
                                    btnDeleteAlternativeCategory.tag = categorySelection.id
                                    addAlternativeCategories(categorySelection)
                                    textSpinnerAlternativeCategory.text = categorySelection.nameEs
                                    textRootAlternativeCategory.text = rootCategoryPath(
                                        categorySelection.id,
                                        mutableListOf(),"es"
                                    )
                                    btnDeleteAlternativeCategory.visibility = View.VISIBLE
                                    textRootAlternativeCategory.visibility = View.VISIBLE
                                    if (edition) iOnClick?.click("Update")
                                } else {
                                    showDialogSelectedCategory(v)
                                }

                            } else if (code.equals("alternative_update")) {
                                // For "alternative_update", the same duplicate check applies.
                                // Every entry whose categoryId equals this row's tag is switched
                                // to the new category, and then the tag follows so later deletes
                                // find the row.
                                val i = isAlternativeCategories(categorySelection!!.id)
                                if (i == -1 && categorySelection.id != p?.category?.target?.id) {
                                    for (pAux in p!!.alternativeCategories){
                                        if (pAux.categoryId == btnDeleteAlternativeCategory.tag.toString().toInt()){
                                            pAux.categoryId = categorySelection.id.toInt()
                                        }
                                    }
                                    btnDeleteAlternativeCategory.tag = categorySelection.id
                                    textSpinnerAlternativeCategory.text = categorySelection.nameEs
                                    textRootAlternativeCategory.text = rootCategoryPath(
                                        categorySelection.id,
                                        mutableListOf(),"es"
                                    )
                                    btnDeleteAlternativeCategory.visibility = View.VISIBLE
                                    textRootAlternativeCategory.visibility = View.VISIBLE
                                    if (edition) iOnClick?.click("Update")
                                } else {
                                    showDialogSelectedCategory(v)
                                }
                            }
                        }

                    })
                }
                dialog.show(childFragmentManager, "CategoryAlternativeBottomSheet")
            }
        })
        // The layout params are set on the row itself, so both callers get the margin without
        // passing params to addView.
        view.layoutParams = params

        return view
    }

    /**
     * Devuelve el id de la categoría alternativa que apunta a esa categoría, o -1 si no existe
     */
    internal fun isAlternativeCategories(category:Long): Int {
        // When several entries share the category, the id of the last one is returned.
        var index = -1
        for (pAux in p!!.alternativeCategories){
            if(pAux.categoryId == category.toInt()){
                index = pAux.id.toInt()
            }
        }
        return index
    }

    /**
     * Links the new entry back to p and appends it. It does no duplicate check; callers run
     * isAlternativeCategories first.
     */
    internal fun addAlternativeCategories(cat: ECategory) {
        val categoria = EAlternativeCategory()
        categoria.categoryId = cat.id.toInt()
        categoria.product.target = p
        categoria.let{
            p?.alternativeCategories!!.add(it)
        }
    }

    /**
     * Muestra un dialog informativo
     * @param v View
     */
    internal fun showDialogSelectedCategory(v: View?) {
        // v must be non-null, because the dialog is built on its context.
        val context = v!!.context
        val alertDialog = AlertDialog.Builder(context, R.style.MyDialogTheme)
        alertDialog.setMessage("Ya tienes seleccionada esa categoría.").setTitle("Categoría alternativa")
            .setIcon(R.drawable.ic_app_logo)
        alertDialog.setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
        val dialog = alertDialog.create()
        dialog.show()
    }

    /**
     * Confirming deletes by the tag of the clicked delete button, which holds the row's category
     * id.
     */
    private fun showDialogDelete(v: View) {
        val context = v.context
        val alertDialog = AlertDialog.Builder(context, R.style.MyDialogTheme)
        alertDialog.setMessage("Deseas eliminar la categoría alternativa.").setTitle("Eliminar")
            .setIcon(R.drawable.ic_app_logo)
        alertDialog.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, id: Int) {
                di?.dismiss()
                removeAlternative(v.tag.toString().toLong())
            }
        })
        alertDialog.setNegativeButton(R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        val dialog = alertDialog.create()
        dialog.show()
    }

    /**
     * Finds the entry whose categoryId matches the row's tag. It removes that entry from p and
     * removes the row whose delete button carries that id. When several entries match, the last one wins. When
     * none matches, nothing changes and no "Update" is sent.
     */
    private fun removeAlternative(id:Long){
        var alternativeCategory: EAlternativeCategory? = null
        var index = 0
        var i = 0
        for (pAux in p!!.alternativeCategories){
            if (pAux.categoryId == id.toInt()){
                index = i
                alternativeCategory = pAux
            }
            i++
        }
        if (alternativeCategory != null) {
            p!!.alternativeCategories.remove(alternativeCategory)
            // Finds the row by comparing the string form of each delete-button tag, so a Long tag
            // 12 and an id of 12 match.
            layoutAlternativeCategories!!.removeViewAt(indexOfAlternativeView(id))
            if (edition) iOnClick?.click("Update")
        }
    }

    /**
     * Returns the last row whose delete-button tag prints as id, or -1 when none does.
     */
    private fun indexOfAlternativeView(id: Long): Int {
        var position = -1
        for (j in 0 until layoutAlternativeCategories!!.childCount) {
            val tag = layoutAlternativeCategories!!.getChildAt(j)
                .findViewById<View>(R.id.btnDeleteAlternativeCategory)?.tag
            if (tag?.toString() == id.toString()) position = j
        }
        return position
    }

    /**
     * Opens the picker with an empty Bundle. A pick replaces p's main category, refreshes the
     * label and breadcrumb, and sends "Update" when editing.
     */
    private fun showCategories() {
        // Create an instance of the dialog fragment and show it
        val data = Bundle()
        val dialog: CategoryBottomSheet = CategoryBottomSheet.newInstance(data)
        dialog.addCategoryListener(object : CategoryBottomSheet.ICategoryListener{
            override fun setCategorySelection(categorySelection: ECategory) {
                textSpinnerCategory?.text = categorySelection.nameEs
                // p.category must exist here, or the !! throws.
                p?.category!!.target = categorySelection
                textRootCategory?.text = rootCategoryPath(categorySelection.id, mutableListOf(),"es")
                textRootCategory?.visibility = View.VISIBLE
                if (edition)iOnClick?.click("Update")
            }
        })
        dialog.show(childFragmentManager, "CategoryBottomSheet")
    }


    /**
     * Looks up id with getCategoryByAncestor and prepends that category's name (nameEs for "es",
     * nameEn for anything else). It then recurses on its ancestor until the ancestor is -1 or the
     * lookup returns null, and joins the names with "/". token is filled in place, so each call
     * needs a fresh list. For example, if 7 yields B with ancestor 3, and 3 yields A with ancestor
     * -1, the result is "A/B".
     */
    internal fun rootCategoryPath(id : Long?, token: MutableList<String>, language : String): String {
        val parent = box!!.getCategoryByAncestor(id)
        if (parent != null) {
            return if (parent.ancestor!! == (-1L)) {
                if (language == "es"){
                    token.add(0, parent.nameEs!!)
                }else{
                    token.add(0, parent.nameEn!!)
                }
                TextUtils.join("/", token)
            } else {
                if (language == "es"){
                    token.add(0, parent.nameEs!!)
                }else{
                    token.add(0, parent.nameEn!!)
                }
                rootCategoryPath(parent.ancestor, token,language)
            }
        } else {
            return TextUtils.join("/", token)
        }
    }

    /**
     * Must be called before initView runs; every listener writes into the product set here.
     */
    override fun setProduct(product: EProduct?) {
        p = product
    }


    /**
     * Realiza una validación de los campos para pasar al siguiente paso.
     * @return boolean
     */
    override fun validationForm(): Boolean {
        // Checks run in order. The first failure posts its text under "message" to the activity
        // and returns false, so later checks are skipped.
        if (p?.productName!!.isEmpty()) {
            val data = HashMap<String,Any>()
            data["message"] = "El nombre del producto esta vacio."
            activity?.getSyncResult(true,data)
            return false
        }
        if (p?.productNameEs!!.isEmpty()) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.spanish_name_is_empty)
            activity?.getSyncResult(true,data)
            return false
        }
        if (p?.productNameEn!!.isEmpty()) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.ingles_name_is_empty)
            activity?.getSyncResult(true,data)
            return false
        }
        // Rejects an English name that, once trimmed, equals normalize's normalizeValueUnit.
        if (normalize != null && normalize?.normalizeValueUnit == p?.productNameEn!!.trim()){
            val data = HashMap<String,Any>()
            data["message"] = getString(R.string.complete_english_name)
            activity?.getSyncResult(true,data)
            return false
        }
        if (p?.descriptionEs!!.isEmpty()) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.spanish_description_is_empty)
            activity?.getSyncResult(true,data)
            return false
        }
        if (p?.descriptionEn!!.isEmpty()) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.ingles_description_is_empty)
            activity?.getSyncResult(true,data)
            return false
        }
        if (p?.category?.target == null) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.select_the_category)
            activity?.getSyncResult(true,data)
            return false
        }
        // Conservation kind is required only for non-combo products, and bundle must be non-null
        // here.
        if (!bundle!!.getBoolean("combo")) {
            if (p?.conservation?.target == null){
                val data = HashMap<String,Any>()
                data["message"] = "Seleccione un tipo de conservación"
                activity?.getSyncResult(true,data)
                return false
            }
        }
        if (session!!.showPrice) {
            // Only the exact value 0.0 fails this check; a negative price passes it.
            if (p?.price!!.equals((0.0))) {
                val data = HashMap<String,Any>()
                data["message"] = contextActivity!!.getString(R.string.price_emtpy)
                activity?.getSyncResult(true,data)
                return false
            }
        }
        // Zero stock is allowed; only a negative count fails.
        if (p?.stock!! < 0) {
            val data = HashMap<String,Any>()
            data["message"] = contextActivity!!.getString(R.string.count_empty)
            activity?.getSyncResult(true,data)
            return false
        }
        if (session!!.showPrice) {
            // A product with modules may not cost more than the modules' total. With 2 × 3.0 and 1
            // × 4.5, the limit is 10.5, so 11.0 fails and 10.5 passes.
            if (!p?.modules!!.isEmpty()){
                if (p?.price!! > calculateModulePrice()){
                    showComboPriceInvalid()
                    return false
                }
            }
        }
        // A missing brand returns false here. If the user answers anything other than "yes",
        // nextWithOutBrand is set and the activity is asked for the next page directly, so the
        // next validation skips this question.
        if (p?.brand.isNullOrEmpty() && !nextWithOutBrand) {
            com.android.provider.kotlin.view.common.Dialog.showDialogAsk(requireContext(),object :ICallback{
                override fun callback(param: Any?) {
                    val id = param as String
                    if (id!="yes"){
                        nextWithOutBrand = true
                        val data = HashMap<String,Any>()
                        data["action"] = "next_page"
                        activity?.getSyncResult(true,data)
                    }
                }
            },"Su producto no tiene marca asignada?\nLa marca puede corresponder a industrias locales y mini-industrias o una propia del proveedor.","Agregar marca","Continuar")
            return false
        }
        if (p!=null) {
            // A zero weight blocks moving on until btnYes sets nextWithOutWeight. p.weight must be
            // non-null here.
            if (p!!.weight!! == 0.0 && !nextWithOutWeight){
                val data = HashMap<String,Any>()
                data.put("message","Su producto no tiene peso asignado para logística. Este peso incluye el envase.")
                activity?.getSyncResult(true,data)
                return false
            }
        }
        return true
    }

    private fun showComboPriceInvalid() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(),R.style.MyDialogTheme)
        // The message shows the formatted price of p and the module total, which
        // calculateModulePrice works out again here.
        builder.setMessage("El precio base del combo es mayor que la suma de los precios de los productos que lo conforman. \n\nPrecio del combo: $${Utils.getFormatDouble(p?.price)}\nPrecio calculado según su composición: $${calculateModulePrice()}\n\nEl cambio a proponer no será efectivo.")
            .setTitle(R.string.alert)
            .setIcon(R.drawable.ic_app_logo)
        builder.setPositiveButton(R.string.close,object: DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                dialogInterface.dismiss()
            }

        })
        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /**
     * Sums quantity × price over p's modules; an empty list gives 0.0.
     */
    private fun calculateModulePrice(): Double {
        var dAux = 0.0
        for (m in p?.modules!!){
            dAux += m.productQty * m.productPrice
        }
        return dAux
    }

    /**
     * There is nothing to reset here, so this returns false.
     */
    override fun reset(): Boolean {
        return false
    }

    private fun scannerBarCode(){
        // Dexter checks the camera permission and reports to AppPermissionListener, which calls
        // one of the three methods below.
        Dexter.withActivity(getActivity()).withPermission("android.permission.CAMERA").withListener(AppPermissionListener(this@ProductFragment)).check()
    }

    fun showPermissionGranted(permission: String) {
        // Starts the scanner in simple mode. The scanned code comes back in onActivityResult under
        // request 1111.
        val intent = Intent(getActivity(), ScannerBarActivity::class.java)
        intent.putExtra(ScannerBarActivity.SCANNER_SIMPLE, true)
        startActivityForResult(intent,START_FOR_RESULT_SCANNER_SIMPLE)
    }

    fun showPermissionDenied(
        permission: String,
        isPermanentlyDenied: Boolean
    ) {
        // Shows only a short toast, whether or not the denial is permanent.
        Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    fun showPermissionRationale(token: PermissionToken) {
        // OK continues the Dexter request and Cancel cancels it. Closing the dialog without a
        // button also cancels the request.
        AlertDialog.Builder(requireContext(),R.style.MyDialogTheme).setTitle(R.string.permission_rationale_title)
            .setMessage(R.string.permission_rationale_message)
            .setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
                token.cancelPermissionRequest()
            }
            .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                token.continuePermissionRequest()
            }
            .setOnDismissListener { token.cancelPermissionRequest() }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful scanner result is used, and its "code" extra must be present. setText
        // fires the barcode watcher, which stores the code in p and sends "Update" when editing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == START_FOR_RESULT_SCANNER_SIMPLE) {
                Logger.e(data?.getStringExtra("code")!!)
                editBarCode?.setText(data?.getStringExtra("code"))
            }
        }
    }

    /**
     * Sends action "conservation_kind" with unique set to -1 to the activity.
     */
    private val conservationKindListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            val data = HashMap<String,Any>()
            data["action"] = "conservation_kind"
            data["unique"] = -1
            activity?.getSyncResult(true,data)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches against scanner results.
         */
        const val START_FOR_RESULT_SCANNER_SIMPLE : Int = 1111
        /**
         * Argument key whose true value marks an edit of an existing product.
         */
        const val EDITION : String = "EDITION"
        const val DISABLE_EDIT_STOCK : String = "DISABLE_EDIT_STOCK"
        const val TAG : String = "ProductFragment"

        /**
         * Always sets arguments, which initView and validationForm need to be non-null. A missing
         * "combo" or EDITION key reads as false.
         */
        fun newInstance(bundle: Bundle): ProductFragment {
            val fragment = ProductFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
