/*
 * Lets the user pick the provinces a product is delivered to, editing the product's provinces list
 * of EDistributor entries in place. Once the view exists, the object box and provider session are
 * read from the application, and initView runs 50 ms later. initView fills an empty list with
 * every eligible province, checks the matching radio button and builds a two-column
 * ProvinceAdapter. Radio clicks and province clicks then rewrite the list and rebuild the adapter,
 * and each change sends "Update" through the click callback. validationForm rejects an empty list
 * and reports a message to the activity callback.
 */
package com.android.provider.kotlin.view.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.provider.kotlin.R
import com.android.provider.kotlin.logic.impl.IApplicationCallback
import com.android.provider.kotlin.logic.impl.IApplicationProvider
import com.android.provider.kotlin.persistence.common.EnumAction
import com.android.provider.kotlin.persistence.entity.origin.EDistributor
import com.android.provider.kotlin.persistence.entity.origin.EProduct
import com.android.provider.kotlin.persistence.entity.origin.EProvider
import com.android.provider.kotlin.persistence.entity.origin.EProvince
import com.android.provider.kotlin.persistence.impl.IObjectBoxController
import com.android.provider.kotlin.view.adapter.common.ProvinceAdapter
import com.android.provider.kotlin.view.impl.IOnClick
import com.android.provider.kotlin.view.impl.IValidation

class ProvinceFragment : BaseFragment(), IValidation {

    private var bundle: Bundle?=null

    private var rbAddProdAllProvinces: RadioButton?=null
    private var rbAddProdOnlyHav: RadioButton?=null
    private var rbAddProdSelectProv: RadioButton?=null
    var recycleViewProvince: RecyclerView?=null
    /**
     * Set in onViewCreated; refresh and indexProvinceByProvider read it, so calling them earlier
     * throws.
     */
    private lateinit var session: EProvider
    var box: IObjectBoxController?=null
    /**
     * Product being edited; setProduct must run before initView, since most methods dereference
     * p?.provinces with !! and throw when it is null.
     */
    private var p: EProduct?=null
    private var contextActivity: Context?=null
    private var activity: IApplicationCallback?=null
    override fun setContext(context: Context) {
        this.contextActivity=context
    }

    override fun setActivityCallback(callback: IApplicationCallback) {
        this.activity=callback
    }

    override fun setProduct(p: EProduct?){
        this.p=p
    }
    /**
     * Fails when the product has no provinces: the message goes to the activity callback with true
     * as the first argument, and false is returned.
     */
    override fun validationForm():Boolean{

        if(p?.provinces!!.isEmpty()){
            val meta:HashMap<String,Any>  = hashMapOf()
            meta["message"]="Seleccione al menos 1 provincia de entrega."
            activity?.getSyncResult(true,meta)
            return false
        }
        return true
    }


    private fun readArguments(bundle: Bundle?){
        // Stores the arguments as given, null included.
        bundle.let {
            this.bundle=it
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments(arguments)
        return  LayoutInflater.from(context).inflate(R.layout.fragment_product_province,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hosting FragmentActivity, not the IApplicationCallback field of the same name
        box=(getActivity()?.application as IApplicationProvider).box()
        // Both casts assume the application implements IApplicationProvider; a null session throws
        // here.
        session=(getActivity()?.application as IApplicationProvider).session()!!
        rbAddProdAllProvinces=view.findViewById(R.id.rbAddProdAllProvinces)
        rbAddProdAllProvinces?.setOnClickListener{
            rdClick(it)
        }
        rbAddProdOnlyHav=view.findViewById(R.id.rbAddProdOnlyHav)
        rbAddProdOnlyHav?.setOnClickListener{
            rdClick(it)
        }
        rbAddProdSelectProv=view.findViewById(R.id.rbAddProdSelectProv)
        rbAddProdSelectProv?.setOnClickListener{
            rdClick(it)
        }
        recycleViewProvince=view.findViewById(R.id.recycleViewProvince)
        recycleViewProvince?.setHasFixedSize(true)
        recycleViewProvince?.layoutManager=GridLayoutManager(context,2)
        // initView is deferred by 50 ms through a Handler on the current thread, so it runs after
        // onViewCreated returns.
        Handler().postDelayed({
            initView()
        },50)

    }
    private val clickProvince = object : IOnClick{
        override fun click(param: Any) {
            next(param as EProvince)

        }
    }
    /**
     * Toggles one province: with no entry for pr.id, a new REGISTER distributor linked to p is
     * appended; otherwise that entry is removed. The adapter and radio button are rebuilt from the
     * new list, so a single tap can move the selection to another mode.
     */
    private fun next(pr: EProvince) {
        val index=indexOfProvinceOfProduct(pr.id)
        if(index==-1){
            val distributor=  EDistributor()
            distributor.status=EnumAction.REGISTER.v
            distributor.provinceId=pr.id
            distributor.product.target=p
            p?.provinces!!.add(distributor)
        }else
            p?.provinces!!.removeAt(index)
        getIOnClick()?.click("Update")
        // Province id 2 is left out of the grid here and in every other refresh call.
        refresh(box!!.provinceAll().filter { p -> p.id != 2.toLong() },p?.provinces!!,action())
        radioButtonSelected(action())
    }
    /**
     * Derives the mode from the list. One entry with provinceId 3 gives 1, and one other entry
     * gives 2. Any other non-empty size except 15 and 16 gives 2, while an empty list or a size of
     * 15 or 16 gives 0. For example, 4 entries give 2 and 15 give 0.
     */
    private fun action():Int{

        if (p?.provinces?.size == 1)
            return if(p?.provinces?.get(0)?.provinceId==3.toLong()) 1 else 2
        if(p?.provinces!!.isNotEmpty() && p?.provinces?.size!! !=15 && p?.provinces?.size!! !=16 )
            return 2
        return 0

    }

    private fun initView(){
        // An empty list is filled first, so the mode is derived from the filled list.
        if(p?.provinces!!.isEmpty()) all()
        radioButtonSelected(action())
        refresh(box!!.provinceAll().filter { p -> p.id != 2.toLong() },p?.provinces!!,action())
    }
    private fun refresh(prov: List<EProvince>,dist: List<EDistributor>,action:Int){
        if(recycleViewProvince!=null)
            // Builds a new adapter on each call instead of updating the old one; the provider's
            // delivery list is copied with toList.
            recycleViewProvince?.adapter= ProvinceAdapter(prov,dist,clickProvince,action,session.providerDelivery.toList())
    }
    /**
     * Any value other than 1 or 2 checks the all-provinces button.
     */
    private fun radioButtonSelected(op:Int){
        when(op){
            0->rbAddProdAllProvinces?.isChecked=true
            1->rbAddProdOnlyHav?.isChecked=true
            2->rbAddProdSelectProv?.isChecked=true
            else->rbAddProdAllProvinces?.isChecked=true
        }
    }
    private fun rdClick(v:View?){
        when(v?.id){
            R.id.rbAddProdAllProvinces -> {
                all()
                refresh(box!!.provinceAll().filter { p -> p.id != 2.toLong() }, p?.provinces!!,0)
                getIOnClick()?.click("Update")
            }
            R.id.rbAddProdOnlyHav -> {
                onlyHav()
                refresh(box!!.provinceAll().filter { p -> p.id != 2.toLong() },  p?.provinces!!,1)
                getIOnClick()?.click("Update")
            }
            // Keeps the current list and only re-renders the grid in mode 2.
            R.id.rbAddProdSelectProv -> {
                refresh(box!!.provinceAll().filter { p -> p.id != 2.toLong() },  p?.provinces!!,2)
                getIOnClick()?.click("Update")
            }
        }
    }
    /**
     * Replaces the whole list with one REGISTER distributor for province id 3; the copy made by
     * map lets removeAll run without reading from the list it changes.
     */
    private fun onlyHav(){
        val list = p?.provinces!!.map { d -> d }
        if(list.isNotEmpty()) {
            p?.provinces?.removeAll(list)
        }
        val distributor=  EDistributor()
        distributor.status=EnumAction.REGISTER.v
        distributor.provinceId=3.toLong()
        distributor.product.target=p
        p?.provinces!!.add(distributor)
    }
    /**
     * Adds a distributor for each active province that the provider actively delivers to and that
     * the product lacks. Entries already present stay, so a second run adds nothing new. It walks
     * the unfiltered provinceAll list.
     */
    private fun all(){
        for(province in box!!.provinceAll()) {
            if(province.active && indexProvinceByProvider(province.id ) && indexOfProvinceOfProduct(province.id)==-1) {
                val distributor = EDistributor()
                distributor.status = EnumAction.REGISTER.v
                distributor.provinceId = province.id
                distributor.product.target = p
                p?.provinces!!.add(distributor)
            }
        }
    }
    private fun indexProvinceByProvider(id:Long): Boolean {
        // With no provider delivery entries, no province qualifies, so all adds nothing.
        if(session.providerDelivery.toList().isEmpty()) return false
        return session.providerDelivery.toList().any { it.provinceId == id && it.active }
    }
    /**
     * Returns the index of the last entry with that provinceId, or -1 when none matches.
     */
    private fun indexOfProvinceOfProduct(provinceId:Long): Int {
        var i=-1
        var x=0
        for(p in this.p?.provinces!!){
            if(p.provinceId==provinceId)
                i=x
            x++
        }
        return i
    }
    companion object {
        const val PROVINCE_ACTION: String = "PROVINCE_ACTION"
        const val TAG = "ProvinceFragment"
        /**
         * Only stores the bundle; readArguments picks it up in onCreateView.
         */
        fun newInstance(bundle: Bundle): ProvinceFragment {
            val fragment = ProvinceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The callback is stored through setIOnClick; the "Update" notifications here reach it through
     * getIOnClick().
     */
    override fun setActivityEditCallback(callback: IOnClick) { this.setIOnClick(callback) }

    /**
     * Always reports false and changes nothing.
     */
    override fun reset(): Boolean {
        return false
    }



}
